/*
 * Collects player usage events and sends them to a log upload client through one process-wide
 * instance. `getInstance` lazily creates it under a class lock. `init` must run before reporting,
 * because it sets the session tag that every `reportEvent` call attaches. `init` also configures
 * the log client and runs setup on a two-thread pool, which `queryInfo` shares. Report failures
 * are caught and printed, so logging never throws to the caller.
 */
package com.ksyun.media.player.stats;

import android.content.Context;
import android.os.Handler;

import com.log.client.core.LogClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class PlayerStats {
    private static PlayerStats instance;
    private Context context;
    private ExecutorService executor;

    private String sessionTag;

    private boolean started;

    public static PlayerStats getInstance(){
        synchronized (PlayerStats.class){
            if(instance == null){
                instance = new PlayerStats();
            }
            return instance;
        }
    }
    private PlayerStats(){
        // Two worker threads let the init and query tasks run at the same time without blocking
        // the caller.
        executor = Executors.newFixedThreadPool(2);
        started = false;
    }


    public void init(Context context, Handler eventHandler, String version){
        // Later calls only resume the log client. The context and session tag from the first call
        // are kept, and a different version passed in later is ignored.
        if(started){
            LogClient.getInstance().resume();
            return;
        }
        this.context = context;
        sessionTag = buildSessionTag(version);
        LogClient.with(this.context).setCredentials("ACCESS_KEY_ID_PLACEHOLDER", "ACCESS_KEY_SECRET_PLACEHOLDER");
        // 2 * 60 * 1000 = 120000 ms, so buffered logs upload every two minutes.
        LogClient.getInstance().setUploadInterval(2*60*1000L);
        executor.execute(new InitTask(eventHandler, this.context));
        // The flag is set after the init task is queued, not after it finishes, so it marks that
        // `init` was called rather than that setup completed.
        started = true;
    }

    public void queryInfo(Handler eventHandler){
        if(executor != null){
            executor.execute(new QueryTask(eventHandler));
        }
    }

    public void reportEvent(String eventName){
        if(eventName == null) return;
        try {
            LogClient.getInstance().log(eventName, sessionTag);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void reportEvent(JSONObject eventName){
        if(eventName == null) return;
        try {
            LogClient.getInstance().log(eventName.toString(), sessionTag);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * `isRealTime` is passed through to the log client alongside the tag. The two other overloads
     * use the client's default.
     */
    public void reportEvent(JSONObject eventName, boolean isRealTime){
        if(eventName == null) return;
        try {
            LogClient.getInstance().log(eventName.toString(), sessionTag, isRealTime);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // Joins the dot-separated version parts behind a fixed prefix, e.g. "1.2.3" -> "ksyplayer_android_123"
    private String buildSessionTag(String version){
        // A null version gives a null session tag, which is then sent with every event.
        if(version == null) return null;
        StringBuffer sb = new StringBuffer();
        String[] ss = version.split("\\.");
        sb.append("ksyplayer_android_");
        for(int i = 0; i < ss.length; i++){
            sb.append(ss[i]);
        }

        return sb.toString();
    }


}
