/*
 * Application subclass whose onCreate stores itself as a static context. It then installs a logger
 * gated by a stored flag and initializes an SDK manager, Utils, the X5 web core, the file
 * downloader and analytics. On API 24 and up it replaces the VM StrictMode policy, and it installs
 * a debug toolkit when a stored flag is set. Static getters expose the context and a cache in the
 * app files directory, so both depend on onCreate having run first.
 */
package com.selvario.lzsy.config;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.util.Log;

import com.didichuxing.doraemonkit.DoraemonKit;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.selvario.lzsy.bean.SpBean;
import com.selvario.lzsy.utils.ACache;
import com.selvario.lzsy.utils.DownloadHelper;
import com.selvario.lzsy.utils.LogUtil;
import com.selvario.lzsy.utils.SPUtils;
import com.selvario.lzsy.utils.Utils;
import com.priberio.lib.decode.authorization.SDKManager;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;

public class MyApplication extends Application {
    /**
     * Set once in onCreate; getContext returns null before then, and aCache needs it to build its
     * path.
     */
    private static Context context;
    private static ACache aCache;
    private static final String TAG = "MyApplication";
    /**
     * Starts false; it is public, so callers may write it directly as well as through setUpApp.
     */
    public boolean isUpApp = false ;

    @Override
    public void onCreate() {
        super.onCreate();
        // The null check is repeated inside the lock, so only the first caller stores the context
        // and later calls leave it unchanged.
        if (context == null) {
            synchronized (MyApplication.class){
                if (context == null)
                    context = this;
            }
        }

        //日志初始化 省略包名 打印log
        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(true) //（可选）是否显示线程信息。默认情况下为true
                .methodCount(0) //（可选）要显示的方法行的数量。 递增1将增加结果中的偏移量。默认情况下2
                .methodOffset(5) // （可选）跳过显示的调用栈信息
                .build();
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
            @Override
            public boolean isLoggable(int priority, @Nullable String tag) {
                // Evaluated on every log call, so changing the stored debugShow flag turns logger
                // output on or off without a restart.
                return SPUtils.getInstance().getBoolean(SpBean.debugShow);
            }
        });


        //sdk初始化
        SDKManager.getInstance().initialize(this.getApplicationContext());

        Utils.init(this);

        initX5();

        initFileDownLoader();

        initUmeng();


        // android 7.0及以上设置默认的VmPolicy
        if (Build.VERSION.SDK_INT >= 24) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            // An empty builder yields a policy with no detections, which replaces the default VM
            // policy; this stops file URIs that leave the app from triggering a StrictMode
            // exception on API 24 and up.
            StrictMode.setVmPolicy(builder.build());
        }

        //判断是否是debug模式
        boolean isDebug = SPUtils.getInstance().getBoolean(SpBean.isDebug);
        // Read once per process start, so a changed isDebug value takes effect only on the next
        // launch.
        if (isDebug) {
            LogUtil.i(TAG,"初始化: DoraemonKit");
            DoraemonKit.install(this);
        }

    }

    private void initUmeng() {
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_APP_KEY");
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);//普通统计场景类型
        MobclickAgent.setCatchUncaughtExceptions(true);//开启错误日志收集
    }

    private void initFileDownLoader() {
        // Gives the shared DownloadHelper singleton this application; InstallDialog later
        // registers its listener and adds tasks on the same instance.
        DownloadHelper.getInstance().init(this);
    }

    private void initX5() {
        //搜集本地tbs内核信息并上报服务器，服务器返回结果决定使用哪个内核。
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean x5Loaded) {
                // x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                Log.d("app", " onViewInitFinished is " + x5Loaded);
            }

            // Left empty; only the view-initialization result is logged.
            @Override
            public void onCoreInitFinished() {

            }
        };
        // Uses the application context rather than the Application itself; the callback above only
        // logs whether X5 loaded.
        QbSdk.initX5Environment(this.getApplicationContext(), cb);
    }

    public boolean isUpApp() {
        return isUpApp;
    }

    public void setUpApp(boolean upApp) {
        isUpApp = upApp;
    }

    /**
     * Returns null if called before onCreate has run.
     */
    public static Context getContext() {
        return context;
    }

    public static ACache aCache(){
        // Builds the cache for files/userDB on every call and overwrites the static field, so the
        // field only mirrors the most recent result.
        aCache = ACache.get(new File(context.getFilesDir(),"userDB"));
        return aCache;
    }
}
