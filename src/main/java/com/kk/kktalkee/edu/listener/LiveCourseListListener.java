/*
 * Callback that gets the raw OkHttp Response on success, and only a bare signal on failure.
 */
package com.kk.kktalkee.edu.listener;

import okhttp3.Response;

public interface LiveCourseListListener {
    void reqCourseLiveListSuccess(Response response);

    void reqFailed();
}
