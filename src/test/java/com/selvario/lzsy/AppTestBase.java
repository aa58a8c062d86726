package com.selvario.lzsy;

import android.app.Activity;
import android.os.Looper;

import com.selvario.lzsy.config.MyApplication;
import com.selvario.lzsy.utils.ActivityManager;
import com.selvario.lzsy.utils.SPUtils;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import server.LzsyServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against the server stand-in on loopback; both the SDK's and the app's server
 * settings point at it. Static singletons that outlive one test's application are reset.
 */
public abstract class AppTestBase {
    protected static LzsyServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LzsyServer.start();
        System.setProperty("priberio.baseUrl", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void resetApp() throws Exception {
        setStatic(MyApplication.class, "context", RuntimeEnvironment.getApplication());
        setStatic(SPUtils.class, "mInstance", null);
        // a click left pending by an earlier test would keep Butter Knife's clicks off
        setStatic(DebouncingOnClickListener.class, "enabled", true);
        ((List<?>) field(ActivityManager.class, "mActivities").get(ActivityManager.getActivityManager())).clear();
        ((java.util.Map<?, ?>) field(com.priberio.lib.event.LiveBus.class, "mBus").get(com.priberio.lib.event.LiveBus.getDefault())).clear();
        setStatic(com.selvario.lzsy.ui.activity.MainViewModel.class, "mScanType", com.priberio.lib.decode.code.model.ScanType.tracing);
        SPUtils.getInstance().put("IpConfig", server.baseUrl());
        // the raw sounds are short placeholders that the media shadow plays as 100 ms clips
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /**
     * Runs the main looper until the condition holds, letting background work finish.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Clicks the view and lets the main looper run what the click posted.
     */
    protected static void click(android.view.View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Logs in through the login screen, as a user does.
     */
    protected static void login(String user, String psw) throws Exception {
        Activity activity = org.robolectric.Robolectric.buildActivity(com.selvario.lzsy.ui.activity.LoginActivity.class).setup().get();
        ((android.widget.EditText) activity.findViewById(R.id.activity_login_user)).setText(user);
        ((android.widget.EditText) activity.findViewById(R.id.activity_login_psw)).setText(psw);
        activity.findViewById(R.id.activity_login_btn).performClick();
        waitFor(() -> SPUtils.getInstance().getBoolean("isLogin"));
    }

    private static Field field(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        field(cls, name).set(null, value);
    }
}
