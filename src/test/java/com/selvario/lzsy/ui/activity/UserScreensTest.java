/*
 * Robolectric tests of the screens a signed-in user sees: the home app list, the user screen with
 * its cache, debug and logout actions, the user detail list, the password change and the settings
 * fragment. Flags such as isLogin and debugShow are written through SPUtils before an activity is
 * built, because the screens read them during setup. Navigation is checked through the next
 * started intent on the shadow. A child result is handed back to MainActivity with receiveResult,
 * because separately built activities do not exchange results themselves. Request counts per path
 * are taken before acting, so only new traffic is compared.
 */
package com.selvario.lzsy.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvario.lzsy.AppTestBase;
import com.selvario.lzsy.R;
import com.selvario.lzsy.ui.fragment.HomeFragment;
import com.selvario.lzsy.ui.fragment.SettingFragment;
import com.selvario.lzsy.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserScreensTest extends AppTestBase {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void homePageDownloadsTheUsersAppsAndOpensOne() throws Exception {
        login("zhangsan", "zs123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.fragment_home_recycler);
        // The row can exist before its icon turns visible, so both conditions are awaited before
        // the row is clicked.
        waitFor(() -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.adapter_user_premission_img).getVisibility() == View.VISIBLE);
        // Once the list is filled the loading overlay is gone.
        assertEquals(View.GONE, main.findViewById(R.id.ll_progressbar).getVisibility());
        View item = list.getChildAt(0);
        assertEquals("仓储管理", ((TextView) item.findViewById(R.id.adapter_user_premission_name)).getText().toString());
        item.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WebviewActivityPhone.class.getName(), intent.getComponent().getClassName());
        // The webUrl extra is a local file path. The test checks that the app's index.html really
        // exists on disk, not only that the path string is right.
        File page = new File(intent.getStringExtra("webUrl"));
        assertTrue(page.getPath().endsWith("storage/index.html"));
        assertTrue(page.isFile());
    }

    @Test
    public void userIconOpensTheUserScreenAndRedownloadReloadsTheApps() throws Exception {
        // Both counts are read before login so that the whole run is measured.
        int lists = server.requests("/api/app/list");
        int zips = server.requests("/apps/storage.zip");
        login("zhangsan", "zs123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first start downloads the app zip once.
        waitFor(() -> server.requests("/apps/storage.zip") == zips + 1);
        main.findViewById(R.id.base_layout_bar_user).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), intent.getComponent().getClassName());
        UserActivity user = Robolectric.buildActivity(UserActivity.class, intent).setup().get();
        user.findViewById(R.id.tv_cache).performClick();
        // Confirms the cache-clear dialog. That closes the user screen with result code 1, which
        // is the signal for MainActivity to reload.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertTrue(user.isFinishing());
        assertEquals(1, shadowOf(user).getResultCode());
        // Robolectric does not pass results between activities built separately, so the user
        // screen's result is given to MainActivity by hand.
        shadowOf(main).receiveResult(intent, shadowOf(user).getResultCode(), shadowOf(user).getResultIntent());
        // The reload fetches the list and the zip again, so each load costs one list request and
        // one zip request: 2 of each in all.
        waitFor(() -> server.requests("/apps/storage.zip") == zips + 2);
        assertEquals(lists + 2, server.requests("/api/app/list"));
    }

    @Test
    public void userScreenShowsTheUserAndTheDebugSwitchOnceDebugIsOn() {
        // The nickname comes from the application's ACache and the email from SPUtils; the screen
        // reads both stores.
        com.selvario.lzsy.config.MyApplication.aCache().put("nickName", "张三");
        SPUtils.getInstance().put("Email", "zhangsan@example.com");
        UserActivity hidden = Robolectric.buildActivity(UserActivity.class).setup().get();
        // Without debugShow the debug toggle stays hidden.
        assertEquals(View.GONE, hidden.findViewById(R.id.bgbtn).getVisibility());
        assertEquals("设置", text(hidden, R.id.base_layout_bar_title));
        assertEquals("张三", text(hidden, R.id.activity_user_name));
        assertEquals("zhangsan@example.com", text(hidden, R.id.activity_user_email));
        assertEquals("版本号:1.0", text(hidden, R.id.tv_version));
        hidden.findViewById(R.id.base_layout_bar_back).performClick();
        assertTrue(hidden.isFinishing());

        // debugShow is set before a new UserActivity is built, because the earlier instance
        // already read it during setup.
        SPUtils.getInstance().put("debugShow", true);
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        View toggle = user.findViewById(R.id.bgbtn);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        toggle.performClick();
        // One click turns isDebug on and shows the restart hint.
        assertTrue(SPUtils.getInstance().getBoolean("isDebug"));
        assertEquals("调试模式已开启,请重启设备", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void userDetailListsTheStoredData() throws Exception {
        login("lisi", "ls123456");
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        user.findViewById(R.id.activity_user_detail).performClick();
        Intent intent = shadowOf(user).getNextStartedActivity();
        UseDataActivity detail = Robolectric.buildActivity(UseDataActivity.class, intent).setup().get();
        RecyclerView list = detail.findViewById(R.id.activity_user_detail_recycler);
        // The detail list has five rows: the name first and the email last.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("姓名: 李四", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("邮箱: lisi@example.com", ((TextView) list.getChildAt(4)).getText().toString());
    }

    /**
     * Builds a fresh password screen for each attempt, fills the old password and the two new
     * ones, and clicks OK. It returns the activity so callers can check whether it finished.
     */
    private ChangePswActivity changePsw(String old, String psw, String again) {
        ChangePswActivity activity = Robolectric.buildActivity(ChangePswActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_login_psw)).setText(old);
        ((EditText) activity.findViewById(R.id.et_new_psw)).setText(psw);
        ((EditText) activity.findViewById(R.id.et_new_again_psw)).setText(again);
        activity.findViewById(R.id.btn_ok).performClick();
        return activity;
    }

    @Test
    public void changePasswordRefusesBadInputAndChangesItOnTheServer() throws Exception {
        // A separate server account is made so that changing its password leaves the accounts
        // other tests log in with untouched.
        server.addAccount("wangwu", "ww123456", "王五", "", "", "", "");
        login("wangwu", "ww123456");
        // The checks run in order: empty old password, then wrong old password, then new passwords
        // that differ. Each input here trips exactly one of them.
        changePsw("", "a", "a");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        changePsw("wrong", "a", "a");
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        changePsw("ww123456", "new1", "new2");
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        // None of the three rejected attempts reached the server, so these checks happen on the
        // device.
        assertEquals(0, server.requests("/api/user/password"));
        ChangePswActivity done = changePsw("ww123456", "ww654321", "ww654321");
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(done.isFinishing());
        // After a successful change the new password is also stored locally under userPsw.
        assertEquals("ww654321", SPUtils.getInstance().getString("userPsw"));
        // Clearing isLogin lets the login helper sign in again, this time with the new password.
        SPUtils.getInstance().put("isLogin", false);
        login("wangwu", "ww654321");
    }

    @Test
    public void logoutAsksThenOpensTheLoginScreenAndClosesTheRest() {
        // isLogin is set directly, so this test needs no server login.
        SPUtils.getInstance().put("isLogin", true);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        user.findViewById(R.id.activity_user_back_app).performClick();
        // Cancelling the dialog keeps the login state and leaves MainActivity running.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_config_cancel).performClick();
        assertTrue(SPUtils.getInstance().getBoolean("isLogin"));
        assertFalse(main.isFinishing());
        user.findViewById(R.id.activity_user_back_app).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_config_ok).performClick();
        assertFalse(SPUtils.getInstance().getBoolean("isLogin"));
        assertEquals(LoginActivity.class.getName(), shadowOf(user).getNextStartedActivity().getComponent().getClassName());
        // Confirming logout finishes MainActivity too, not just the user screen, so the login
        // screen is all that remains.
        assertTrue(main.isFinishing());
        assertTrue(user.isFinishing());
    }

    @Test
    public void settingsSwitchVoiceAndOpenAboutUs() {
        // A plain FragmentActivity hosts the fragment. commitNow adds it right away, so its views
        // can be found on the next line.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, SettingFragment.newInstance()).commitNow();
        ImageView voice = host.get().findViewById(R.id.fragment_setting_open_voice);
        click(voice);
        // The drawable is identified by the resource it was made from. The first click shows off
        // and the second shows on again, so the switch starts on.
        assertEquals(R.drawable.off, shadowOf(voice.getDrawable()).getCreatedFromResId());
        click(voice);
        assertEquals(R.drawable.on, shadowOf(voice.getDrawable()).getCreatedFromResId());
        host.get().findViewById(R.id.activity_setting_about_us).performClick();
        // The About screen launch is read from the application's shadow, not from the host
        // activity's.
        Intent intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), intent.getComponent().getClassName());
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, intent).setup().get();
        // The About screen shows the same version name as the user screen.
        assertEquals("版本号:1.0", text(about, R.id.about_us_version));
        assertNotNull(about.findViewById(R.id.base_layout_bar_back));
    }
}
