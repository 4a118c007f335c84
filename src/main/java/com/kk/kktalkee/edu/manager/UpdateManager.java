/*
 * Downloads an update APK over HTTP into an "update" folder on external storage, shows progress on
 * a caller-supplied SeekBar and TextView, then starts installation; it can also read the version
 * code of the APK saved there. downLoadFile stores the views and context in fields, writes the
 * stream to a fixed file name, posts progress through the handler and ends by calling installApk.
 * One shared instance is reached through instance().
 */
package com.kk.kktalkee.edu.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.kk.common.Util;
import com.kk.common.permission.KKPermissions;
import com.kk.common.permission.OnPermission;
import com.kk.kktalkee.edu.app.TBApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class UpdateManager {

    private TextView progressTv;      // 进度

    private SeekBar seekBar;  // 进度条

    private int length;   //文件大小

    private Context mContext;  //上下文对象

    private int progress;  //文件下载是数据显示

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the UpdateManager. The download loop posts its Runnables here; a Message that arrives shows
     * the last stored progress in progressTv.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            progressTv.setText(progress+"%");
        }
    };

    public static UpdateManager instance;

    /**
     * Lazily creates the shared instance on the first call, and every later call returns that same
     * object.
     */
    public static UpdateManager instance()
    {
        if(instance == null)
            instance = new UpdateManager();
        return instance;
    }


    /**
     * 安装APK升級
     */
    public void installApk(Activity activity) {
        // Returns quietly when no downloaded file exists, so a call before any download does
        // nothing.
        File file = new File(Environment.getExternalStorageDirectory() + "/update/" + "优学网互动课堂.apk");
        if (!file.exists()) {
            return;
        }
        String path = file.getPath();
        // From Android 8.0, installing needs the install-unknown-apps grant. If it is already held
        // the install starts at once; otherwise REQUEST_INSTALL_PACKAGES is requested, and the
        // install runs only when every requested permission is granted. A denial does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (activity.getPackageManager().canRequestPackageInstalls()) {
                Util.installApk(activity, path);
            } else {
                KKPermissions.with(activity)
                        .showFailedTip(true,false)
                        .permissions(Manifest.permission.REQUEST_INSTALL_PACKAGES).request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> grantedPermissions, boolean isAll) {
                        if (isAll) {
                            Util.installApk(activity, path);
                        }
                    }

                    @Override
                    public void noPermission(List<String> deniedPermissions) {

                    }
                });
            }
        } else {
            Util.installApk(activity, path);
        }
    }

    /**
     * 下载更新文件，完成后安装
     */
    public File downLoadFile(final Activity activity, String strPath, Context context, SeekBar seekBar, TextView textView) {
        // The target is the "update" folder under external storage with the same fixed name that
        // installApk checks.
        String ROOT_DIR = Environment.getExternalStorageDirectory().toString();
        String APP_PATH = ROOT_DIR + "/update/";
        this.mContext = context;
        this.seekBar = seekBar;
        this.progressTv = textView;

        //判断APK存储的文件夹是否存在，没有则创建
        File dir = new File(APP_PATH);
        if (!dir.exists()) dir.mkdirs();

        //声明将要下载到本地的APK文件
        File file = new File(APP_PATH + "优学网互动课堂.apk");
        try {

            //创建URL
            URL url = new URL(strPath);
            //创建连接
            final HttpURLConnection con = (HttpURLConnection) url.openConnection();
            // 获取输入流
            final InputStream is = con.getInputStream();

            final FileOutputStream fos = new FileOutputStream(file);
            length = con.getContentLength();

            //声明数组BYTE，相当于缓冲区的一块内存
            byte[] buf = new byte[256];
            //声明变量count，记录每次读取的字节数
            int count = 0;
            con.connect();
            double count2 = 0;

            //得到响应码
            int responseCode = con.getResponseCode();
            // A status of 400 or above only shows a short toast, writes nothing, and still falls
            // through to installApk.
            if (responseCode >= 400) {
                Toast.makeText(TBApplication.getAppContext(), "连接超时", Toast.LENGTH_SHORT).show();
            } else {

                // Each pass reads up to 256 bytes, adds the count to the running total and turns
                // it into a whole percent. With length 2000 and 500 bytes read, 500/2000*100 gives
                // 25. The loop stops at end of stream, or once the percent reaches exactly 100.
                while (true) {
                    count = is.read(buf);

                    count2 += count;

                    this.progress = (int) (((float) count2 / length) * 100);

                    //更新进度条
                    if (seekBar != null) {
                        // The lambda reads the progress field when it runs, not when it is posted,
                        // so queued posts can show a newer value.
                        handler.post(() -> {

                            //更新进度条
                            seekBar.setProgress(progress);
                            textView.setText(progress + "%");
                        });

                    }

                    if (count <= 0)
                        break;

                    fos.write(buf, 0, count);

                    if (progress == 100)
                        break;

                }
            }

            installApk(activity);

            // 完毕，关闭所有链接
            con.disconnect();
            fos.close();
            is.close();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Exceptions are only printed, and the File is returned in every case, so the return value
        // alone does not show success.
        return file;
    }

    /**
     * Parses the archive under /sdcard/update/ without installing it, and returns its versionCode.
     * It returns 0 when PackageManager gives null because the file is absent or unreadable.
     */
    public int readNativeApkInfo(Context context)
    {
        this.mContext = context;
        PackageManager packageManager = this.mContext.getPackageManager();
        //读apk的
       PackageInfo info = packageManager.getPackageArchiveInfo("/sdcard/update/" + "优学网互动课堂.apk", PackageManager.GET_PROVIDERS);
        int appVersionCode = 0;
        if(info!=null){
            ApplicationInfo appInfo = info.applicationInfo;
            String appName = packageManager.getApplicationLabel(appInfo).toString();
            String packageName = appInfo.packageName;  //得到安装包名称
            String version = info.versionName;       //得到版本信息
            appVersionCode = info.versionCode;
        }

        return appVersionCode;
    }

}
