/*
 * Drives the login and main screens end to end against the loopback server. Each test builds the
 * screens it needs, clicks the way a user would, and then polls toasts, queued activity starts,
 * preferences and the server's request counts. Request handling runs off the main thread, so
 * outcomes are awaited with waitFor rather than asserted at once. Along with successful, failed
 * and unreachable logins, the tests cover the two main tabs, the back key, debug mode, choosing a
 * server and the help link.
 */
package com.selvario.lzsy.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.selvario.lzsy.AppTestBase;
import com.selvario.lzsy.R;
import com.selvario.lzsy.config.MyApplication;
import com.selvario.lzsy.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import webtest.jsbridge.BridgeWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest extends AppTestBase {

    /**
     * Returns right after the click without waiting, so each test chooses which outcome to wait
     * for.
     */
    private LoginActivity clickLogin(String user, String psw) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.activity_login_user)).setText(user);
        ((EditText) activity.findViewById(R.id.activity_login_psw)).setText(psw);
        activity.findViewById(R.id.activity_login_btn).performClick();
        return activity;
    }

    @Test
    public void serverLoginStoresTheUserAndOpensTheMainScreen() throws Exception {
        LoginActivity activity = clickLogin("zhangsan", "zs123456");
        // waitFor idles the main looper on each round, so the login callback's toast and its
        // activity start are both posted by the time this returns.
        waitFor(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
        // getNextStartedActivity removes the queued intent from the shadow, so a later call would
        // not see it again.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        SPUtils sp = SPUtils.getInstance();
        assertTrue(sp.getBoolean("isLogin"));
        assertEquals("zs123456", sp.getString("userPsw"));
        assertEquals("zhangsan@example.com", sp.getString("Email"));
        assertEquals("溯源科技", sp.getString("OrgName"));
        assertEquals("13800000000", sp.getString("Phone"));
        // The token is issued by the server and has no fixed value, so only its length is checked.
        assertTrue(sp.getString("appToken").length() > 10);
        assertEquals("张三", MyApplication.aCache().getAsString("nickName"));
        assertEquals("zhangsan", MyApplication.aCache().getAsString("userAccount"));
        assertTrue(MyApplication.aCache().getAsString("loginBean").contains("\"token\""));
        // Exactly one request to the user-detail path followed the login.
        assertEquals(1, server.requests("/api/user/1"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity activity = clickLogin("zhangsan", "wrong");
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login starts nothing and leaves the token at the empty string that getString
        // returns for a missing key.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals("", SPUtils.getInstance().getString("appToken"));
    }

    @Test
    public void unreachableServerShowsLoginFailed() throws Exception {
        // IpConfig is the address the app logs in to; AppTestBase points it at the loopback
        // server, and this test overrides it with port 1 so the request fails.
        SPUtils.getInstance().put("IpConfig", "http://127.0.0.1:1/");
        clickLogin("zhangsan", "zs123456");
        waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void mainScreenShowsTheHomeTabAndTheUsersName() {
        MyApplication.aCache().put("nickName", "张三");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = activity.findViewById(R.id.activity_main_tab);
        // Exactly two tabs, and the first pager page carries the home title.
        assertEquals(2, tabs.getChildCount());
        ViewPager pager = activity.findViewById(R.id.activity_main_view_pager);
        assertEquals("首页", pager.getAdapter().getPageTitle(0));
        assertEquals("张三", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void secondTabOpensTheSettingsAndItsAboutUs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = activity.findViewById(R.id.activity_main_tab);
        // click() idles the main looper after the click, so the pager's page change has already
        // run when getCurrentItem is read.
        click(tabs.getChildAt(1));
        ViewPager pager = activity.findViewById(R.id.activity_main_view_pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("设置", pager.getAdapter().getPageTitle(1));
        // The about-us entry lives on the settings page, which the tab switch above made current.
        click(activity.findViewById(R.id.activity_setting_about_us));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void demoAccountOpensTheScannerOnTheFirstTapOnceTheCameraIsAllowed() {
        LoginActivity activity = clickLogin("iosapp01", "123456");
        // With no camera grant, the first tap only asks for the permission; Robolectric records
        // that request as a started intent whose extra lists the permission names.
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(Manifest.permission.CAMERA, ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);
        // Nothing else was started yet: the scanner waits for the permission result.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Fragment request = activity.getFragmentManager().findFragmentByTag("RxPermissions");
        // Delivers the grant to the fragment registered under the RxPermissions tag, as the system
        // would; after that the scanner opens without a second tap.
        request.onRequestPermissionsResult(42, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void backKeyClosesEveryActivity() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // One back press on the main screen finishes the earlier login screen as well, because
        // both are registered in the ActivityManager list that AppTestBase clears before each
        // test.
        main.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(login.isFinishing());
        assertTrue(main.get().isFinishing());
    }

    @Test
    public void fiveTapsOnTheHeaderTurnOnDebugMode() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each of the first four taps toasts the remaining count 5 - i, so 4 after the first tap
        // and 1 after the fourth; debugShow stays off until the fifth tap.
        for (int i = 1; i <= 4; i++) {
            activity.onClick(activity.findViewById(R.id.activity_login_header));
            assertEquals("还差" + (5 - i) + "步将打开调试模式", ShadowToast.getTextOfLatestToast());
        }
        assertTrue(!SPUtils.getInstance().getBoolean("debugShow"));
        activity.onClick(activity.findViewById(R.id.activity_login_header));
        assertTrue(SPUtils.getInstance().getBoolean("debugShow"));
        // A sixth tap changes nothing and only reports that debug mode is already on.
        activity.onClick(activity.findViewById(R.id.activity_login_header));
        assertEquals("您已处于调试模式", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chosenServerIsStoredAndUsedForTheNextLogin() throws Exception {
        // The stored list holds an address on port 1 first and the test server second, and the
        // current address is the port-1 one, so the next login can succeed only if the choice is
        // applied.
        SPUtils.getInstance().put("IpConfigJson", new com.google.gson.Gson().toJson(Arrays.asList("http://127.0.0.1:1/", server.baseUrl())));
        SPUtils.getInstance().put("IpConfig", "http://127.0.0.1:1/");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.activity_login_header).performLongClick();
        Spinner spinner = ShadowDialog.getLatestDialog().findViewById(R.id.spinner);
        // Calls the spinner's listener directly for position 1, the test server, as a user's
        // selection would.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 1, 1);
        assertEquals(server.baseUrl(), SPUtils.getInstance().getString("IpConfig"));
        // The chosen address moves to the front of the stored list.
        assertTrue(SPUtils.getInstance().getString("IpConfigJson").startsWith("[\"" + server.baseUrl()));
        ((EditText) activity.findViewById(R.id.activity_login_user)).setText("lisi");
        ((EditText) activity.findViewById(R.id.activity_login_psw)).setText("ls123456");
        // Logging in as a second account now succeeds, which shows the newly chosen address is the
        // one in use.
        activity.findViewById(R.id.activity_login_btn).performClick();
        waitFor(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void serviceLinkOpensTheHelpPage() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.activity_login_service).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewActivityService.class.getName(), next.getComponent().getClassName());
        WebviewActivityService help = Robolectric.buildActivity(WebviewActivityService.class, next).setup().get();
        BridgeWebView webView = help.findViewById(R.id.report_webview);
        // BridgeWebView wraps an Android WebView reached through getView, and the help page's
        // address is fixed in the app.
        assertEquals("http://help.example:88/app/explain.html", shadowOf((android.webkit.WebView) webView.getView()).getLastLoadedUrl());
    }
}
