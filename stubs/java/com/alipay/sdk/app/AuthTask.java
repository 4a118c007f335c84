// Stand-in for the Alipay SDK's com.alipay.sdk.app.AuthTask (com.alipay.sdk:alipaysdk-android:15.8.40).
// The real authV2 needs the Alipay app or the network; here it answers at once, not authorised
// (resultStatus "6001", never "9000").
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.Map;

public class AuthTask {

    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        return PayTask.unpaid();
    }
}
