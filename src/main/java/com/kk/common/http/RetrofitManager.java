/*
 * Singleton that builds one Retrofit client over IApi and turns each endpoint into a call that
 * reports through a callback. Each public method creates a Call; the SMS methods first build a
 * timestamp and a sign with generateSign. Every call then goes through request, which enqueues it
 * and hands the outcome to an IResult on the main thread. The first instance() call runs init,
 * which fixes the client, the handler and the base URL from then on.
 */
package com.kk.common.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.kk.common.Logger;
import com.kk.common.bean.Course;
import com.kk.common.bean.PlayInfo;
import com.kk.common.bean.SMSCode;
import com.kk.common.util.MD5Util;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager {
    public static final String TAG = "RetrofitManager";
    /**
     * 20000 ms, used alike for the connect, read and write timeouts.
     */
    public static final int TIME_OUT = 20 * 1000;
    private IApi mApi;
    private static volatile RetrofitManager sInstance;
    private Handler mHandler;

    private RetrofitManager() {
        init();
    }

    /**
     * Double-checked locking: the volatile field lets later callers skip the lock once the
     * instance exists. The synchronized block stops two first callers from building two clients.
     */
    public static RetrofitManager instance() {
        if (sInstance == null) {
            synchronized (RetrofitManager.class) {
                if (sInstance == null) {
                    sInstance = new RetrofitManager();
                }
            }
        }
        return sInstance;
    }

    private void init() {
        // Bound to the main looper, so every callback posted by request runs on the UI thread,
        // whichever OkHttp worker got the response.
        mHandler = new Handler(Looper.getMainLooper());
        // Logs full request and response bodies through Logger.d, so nothing prints unless
        // Logger.DEBUG is true.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(message -> {
            if (!TextUtils.isEmpty(message)) Logger.d(TAG, "request " + message);
        });

        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .connectTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                .readTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.MILLISECONDS).build();
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(ServerConfig.URL)
                .addConverterFactory(GsonConverterFactory.create()).build();
        mApi = retrofit.create(IApi.class);
    }


    /**
     * 获取课程信息
     */
    public void getCourse(IResult<Course> callback) {
        // The sid is fixed here, so callers cannot choose which course record is asked for.
        Call<Result<Course>> call = mApi.getCourse("school.example");
        request(call, callback);
    }

    /**
     * 获取回放信息
     */
    public void getVodInfo(String lid,int uid, IResult<List<PlayInfo>> callback) {
        Call<Result<List<PlayInfo>>> call = mApi.getVodInfo(lid,uid);
        request(call, callback);
    }

    /**
     * 获取直播信息
     */
    public void getLiveInfo(String liveid, int id, IResult<PlayInfo> callback) {
        Call<Result<PlayInfo>> call = mApi.getLiveInfo(liveid,id);
        request(call, callback);
    }


    public void getBanner(IResult<Test> callback) {

    }
    /**
     * 获取验证码
     */
    public void sendCode(String phoneNum, int oid, IResult<SMSCode> callback) {
        // Millisecond timestamp as text, sent as the time parameter and also folded into the sign.
        String time =  System.currentTimeMillis() + "";
        // TreeMap keeps the keys sorted, which fixes the order in which generateSign joins them:
        // oid, phoneNum, time.
        Map<String, String> map = new TreeMap<>();
        map.put("phoneNum", phoneNum);
        map.put("time", time);
        map.put("oid", oid + "");
        String sign = generateSign(map, time);
        Call<Result<SMSCode>> call = mApi.sendCode(phoneNum, time, oid, sign);
        request(call, callback);
    }

    /**
     * 校验验证码
     */
    public void verifyCode(String phoneNum, String verifyCode, int oid, IResult<SMSCode> callback) {
        String time = System.currentTimeMillis() + "";
        Map<String, String> map = new TreeMap<>();
        map.put("phoneNum", phoneNum);
        map.put("time", time);
        map.put("oid", oid + "");
        // verifyCode sorts last, so the signed keys read "oidphoneNumtimeverifyCode".
        map.put("verifyCode", verifyCode);
        String sign = generateSign(map, time);

        Call<Result<SMSCode>> call = mApi.verifyCode(phoneNum, verifyCode, time, oid, sign);
        request(call, callback);
    }

    /**
     * Shared dispatch for every endpoint: enqueue runs the call off the calling thread, and each
     * outcome is posted to mHandler before the callback sees it. With a null callback the response
     * is dropped and nothing is posted.
     */
    private <T> void request(Call<Result<T>> call, IResult<T> callback) {
        call.enqueue(new Callback<Result<T>>() {
            @Override
            public void onResponse(Call<Result<T>> call, Response<Result<T>> response) {
                if (callback != null) {
                    mHandler.post(() -> {
                        if (response != null && response.isSuccessful()) {
                            Result<T> result = response.body();
                            // With an empty body no callback method runs, so the caller gets
                            // neither onResult nor onError.
                            if (result == null || !(result instanceof Result)) return;
                            // Success is judged by ret in the body, not by the HTTP status. An
                            // HTTP 200 whose body has ret 500 goes to onError(500, message).
                            if (result.ret == 200) {
                                callback.onResult(result.data);
                            } else {
                                callback.onError(result.ret, result.message);
                            }
                        } else {
                            // For a non-2xx status the HTTP code and the response message are
                            // passed on; for example, a 404 reaches onError as 404.
                            Logger.w(TAG, "error => " + response.code());
                            callback.onError(response.code(), response.message());
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<Result<T>> call, Throwable t) {
                if (callback != null) {
                    // Network errors, timeouts and body-conversion failures all arrive here and
                    // are reported as -1 with a fixed text; the Throwable itself is not passed on.
                    mHandler.post(() -> callback.onError(-1, "Exception"));
                }
            }
        });
    }

    /**
     * Builds the sign from the map in its iteration order: every key joined, then every value
     * joined in the same order. For oid=7, phoneNum=555 and time=1000, the first digest input is
     * "oidphoneNumtime75551000", and the time digest "1000" follows it. A null map gives an empty
     * sign.
     */
    public static String generateSign(Map<String, String> arg, String mTime) {
        if (arg == null) {
            return "";
        }
        StringBuilder hashKey = new StringBuilder();
        StringBuilder hashValue = new StringBuilder();

        // A null value is appended as the text "null", and a different iteration order changes the
        // string and so the sign.
        for (Map.Entry<String, String> entry : arg.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            hashKey.append(key);
            hashValue.append(value);
        }

        StringBuilder builder = new StringBuilder();
        builder.append(hashKey);
        builder.append(hashValue);

        String md5Result = builder.toString();
        // 签名 = MD5(所有键 + 所有值) 拼接 MD5(时间)
        String sign = MD5Util.parseStrToMd5L32(md5Result) + MD5Util.parseStrToMd5L32(mTime);
        return sign;
    }
}
