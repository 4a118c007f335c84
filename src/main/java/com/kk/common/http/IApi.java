/*
 * Retrofit service definition in which each method maps one server endpoint, relative to the base
 * URL set in RetrofitManager. Each returns a Call whose JSON body Gson reads into a Result
 * wrapper. The GET endpoints keep a fixed query string in the path and add their arguments as more
 * query parameters, while getCourse posts a form field to ENTRANCE instead. sendCode and
 * verifyCode also need a time and a sign that RetrofitManager computes from the same argument
 * values.
 */
package com.kk.common.http;

import com.kk.common.bean.Course;
import com.kk.common.bean.PlayInfo;
import com.kk.common.bean.SMSCode;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface IApi {
    interface Key {
        String userCode = "userCode";
        String userPwd = "userPwd";
        String pdaSN = "pdaSN";
    }

    /***
     * 入口
     */
    String KEY_ENTRANCE = "meShow/entrance";
    /***
     * KeyParameter
     */
    String KEY_PARAMETER = "parameter";
    /**
     * 课程信息
     */
    String ENTRANCE = "eschool/api/s";

    /**
     * 获取直播课平台课程信息
     */
    @GET("index.php?g=api&m=viewinfo&a=getLiveinfo")
    Call<Result<PlayInfo>> getLiveInfo(@Query("liveid") String liveid, @Query("uid") int uid);
    /***
     *获取直播回放信息
     */
    @GET("index.php?g=api&m=viewinfo&a=getDotinfoAndroid")
    Call<Result<List<PlayInfo>>> getVodInfo(@Query("lid") String lid, @Query("uid") int uid);
    /**
     * 课程信息
     */
    @FormUrlEncoded
    @POST(ENTRANCE)
    Call<Result<Course>> getCourse(@Field("sid") String sid);

    /**
     * The time and sign must come from the same generateSign call over phoneNum, time and oid,
     * which is what RetrofitManager.sendCode does.
     */
    @GET("index.php?g=api&m=message&a=sendMsg")
    Call<Result<SMSCode>> sendCode(
            @Query("phoneNum") String phoneNum,
            @Query("time") String time,
            @Query("oid") int oid,
            @Query("sign") String sign);

    @GET("index.php?g=api&m=message&a=checkMsg")
    Call<Result<SMSCode>> verifyCode(
            @Query("phoneNum") String phoneNum,
            @Query("verifyCode") String verifyCode,
            @Query("time") String time,
            @Query("oid") int oid,
            @Query("sign") String sign);
}
