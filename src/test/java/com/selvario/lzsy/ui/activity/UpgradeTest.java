/*
 * Robolectric tests of the upgrade flow: the version check on the main screen opening
 * InstallDialog, the forced-update and failed-download paths, InstallationAppActivity's download,
 * and FileUtils.saveFile on a stream that breaks off. Activities run against the AppTestBase test
 * server. Each test reads the server's request count for a path before acting and compares against
 * it afterwards, so traffic from earlier tests does not skew the check. A finished download ends
 * in an ACTION_VIEW intent, which installIntent takes from the application's queue of started
 * activities.
 */
package com.selvario.lzsy.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvario.lzsy.AppTestBase;
import com.selvario.lzsy.R;
import com.selvario.lzsy.bean.DownLoadBean;
import com.selvario.lzsy.dialog.InstallDialog;
import com.selvario.lzsy.ui.activity.modelupapp.InstallationAppActivity;
import com.selvario.lzsy.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest extends AppTestBase {

    /**
     * Polls the application's queue of started activities until an ACTION_VIEW intent appears. The
     * one-element array lets the lambda store the match, because a captured local must be
     * effectively final.
     */
    private static Intent installIntent() throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // getNextStartedActivity removes each intent it returns, so other launches ahead of
            // the install intent are used up and skipped on later polls.
            if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
                found[0] = intent;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void newerVersionOpensTheDialogAndOkInstallsTheDownloadedApk() throws Exception {
        // A logged-in start makes MainActivity both check for an upgrade and fetch the user's
        // apps, so the wait below needs the dialog and also a zip request newer than the baseline.
        login("zhangsan", "zs123456");
        int zips = server.requests("/apps/storage.zip");
        Robolectric.buildActivity(MainActivity.class).setup();
        // the home page downloads its apps meanwhile
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof InstallDialog && server.requests("/apps/storage.zip") > zips);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("版本号:1.1", text(dialog, R.id.tv_version));
        assertEquals("发布时间:2026-12-01", text(dialog, R.id.tv_time));
        assertEquals(2, ((RecyclerView) dialog.findViewById(R.id.rv_description)).getAdapter().getItemCount());
        // The close icon stays visible here because this release is not forced; the forced case
        // below hides it.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_close).getVisibility());
        // Clicking OK swaps the button row for the progress bar right away, before the download
        // ends.
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.progessbar).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.activity_up_linearLayout).getVisibility());
        Intent install = installIntent();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is saved in a folder named after the version, so release 1.1 ends in
        // lzsy-1.1/lzsy-1.1.apk.
        assertTrue(install.getData().getPath().endsWith("lzsy-1.1/lzsy-1.1.apk"));
    }

    @Test
    public void aDownloadThatBreaksOffIsNotSaved() throws Exception {
        // The stream returns 3000 bytes and then fails, like a connection reset partway through a
        // download.
        java.io.InputStream breaksOff = new java.io.InputStream() {
            private int read;

            @Override
            public int read() throws java.io.IOException {
                // read counts up from 0, so calls 0 to 2999 return 'x' and call 3000 throws.
                if (read++ < 3000) {
                    return 'x';
                }
                throw new java.io.IOException("connection reset");
            }
        };
        // The body claims 10000 bytes, so the failure comes after 3000 of them, partway through
        // the copy.
        okhttp3.ResponseBody body = okhttp3.ResponseBody.create(null, 10000, okio.Okio.buffer(okio.Okio.source(breaksOff)));
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.zip");
        // saveFile answers null when the copy fails instead of returning a partial file.
        assertEquals(null, com.selvario.lzsy.utils.FileUtils.saveFile(file.getPath(), body));
    }

    @Test
    public void noNewerVersionShowsNothing() throws Exception {
        // With release version code 1 the server offers nothing newer, so no dialog may appear.
        server.setReleaseVersionCode(1);
        try {
            int checks = server.requests("/api/app/upgrade");
            Robolectric.buildActivity(MainActivity.class).setup();
            waitFor(() -> server.requests("/api/app/upgrade") > checks);
            // The sleep and the idle of the main looper give a late response time to post a
            // dialog, so its absence means something.
            Thread.sleep(300);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertFalse(ShadowDialog.getLatestDialog() instanceof InstallDialog);
        } finally {
            // Restores code 2 so later tests still get offered the update.
            server.setReleaseVersionCode(2);
        }
    }

    @Test
    public void forcedUpdateHidesCancelAndAFailedDownloadSaysSo() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        InstallDialog dialog = new InstallDialog(main);
        // The bean points at a zip the server does not have and sets forcedUpdate to 1, so one
        // dialog covers both the forced layout and the failed download.
        dialog.setDownFile(new Gson().fromJson("{\"appDlUrl\":\"" + server.baseUrl() + "apps/missing.zip\",\"fileName\":\"missing.zip\","
                + "\"appVersionName\":\"1.2\",\"updateDate\":\"2026-12-10\",\"description\":[\"必须更新\"],\"forcedUpdate\":1}", DownLoadBean.DataBean.class));
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.iv_close).getVisibility());
        // A forced update also cannot be dismissed by touching outside.
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        dialog.findViewById(R.id.btn_ok).performClick();
        // The toast joins the bean's fileName with the failure text that follows it.
        waitFor(() -> "missing.zipapk下载失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void installationScreenCancelsOrDownloadsWithTheToken() throws Exception {
        // This first screen only checks that the close icon finishes it, so it needs no login.
        InstallationAppActivity cancelled = Robolectric.buildActivity(InstallationAppActivity.class).setup().get();
        cancelled.findViewById(R.id.iv_close).performClick();
        assertTrue(cancelled.isFinishing());

        login("zhangsan", "zs123456");
        // Storage permissions are granted so that OK goes on to the download.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        InstallationAppActivity screen = Robolectric.buildActivity(InstallationAppActivity.class).setup().get();
        int downloads = server.requests("/api/app/download");
        screen.findViewById(R.id.btn_ok).performClick();
        Intent install = installIntent();
        assertTrue(install.getData().getPath().endsWith("lzsy-1.1/lzsy-1.1.apk"));
        // Exactly one download-info request is made for the click.
        assertEquals(downloads + 1, server.requests("/api/app/download"));
    }

    @Test
    public void installationScreenComesBackWhenTheDownloadInfoFails() throws Exception {
        // An invalid appToken makes the download-info request fail.
        SPUtils.getInstance().put("appToken", "not-a-token");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        InstallationAppActivity screen = Robolectric.buildActivity(InstallationAppActivity.class).setup().get();
        screen.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> "获取下载信息失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the screen shows the button row again and hides the progress bar, so
        // the user can retry.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.activity_up_linearLayout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.progessbar).getVisibility());
    }
}
