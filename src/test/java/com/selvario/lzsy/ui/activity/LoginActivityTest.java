/*
 * Checks two things about the login screen: it fills its fields from the stored account (kept in
 * the app cache) and the stored password (kept in preferences), and it rejects an empty account
 * with a toast before any request reaches the loopback server.
 */
package com.selvario.lzsy.ui.activity;

import android.widget.EditText;

import com.selvario.lzsy.AppTestBase;
import com.selvario.lzsy.R;
import com.selvario.lzsy.config.MyApplication;
import com.selvario.lzsy.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTestBase {

    @Test
    public void startsWithTheStoredAccountAndPassword() {
        MyApplication.aCache().put("userAccount", "zhangsan");
        SPUtils.getInstance().put("userPsw", "zs123456");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("zhangsan", ((EditText) activity.findViewById(R.id.activity_login_user)).getText().toString());
        assertEquals("zs123456", ((EditText) activity.findViewById(R.id.activity_login_psw)).getText().toString());
        // The screen's own setup stores a server list under IpConfigJson, although this test
        // stored none.
        assertFalse(SPUtils.getInstance().getString("IpConfigJson").isEmpty());
    }

    @Test
    public void emptyAccountIsRefusedWithoutARequest() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.activity_login_psw)).setText("zs123456");
        activity.findViewById(R.id.activity_login_btn).performClick();
        // The pause gives any background request time to arrive, so a count of zero means no
        // request was sent, not merely none yet.
        Thread.sleep(200);
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requests("/api/user/login"));
    }
}
