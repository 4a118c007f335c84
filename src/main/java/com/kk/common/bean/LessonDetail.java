package com.kk.common.bean;

import android.support.annotation.Keep;

/**
 * amount, ranking and online_rate are strings, so any arithmetic needs parsing first.
 */
@Keep
public class LessonDetail {
    public int rollcall_count; //点名 次数
    public int rollcall_response_count;//点名回复次数
    public String amount; //节奏时长
    public int arrive_late;//迟到 1 是迟到，0是准时
    public int leave_early;//早退 1 是早退，0正常
    public String rzd; // 跟读列表链接
    public String ranking; //课堂表现评级
    public String online_rate; //在线率
    public int class_test; //有无练习 0没有，1有
}
