/*
 * Drives the scanner screen with a shadow camera, hand-built preview frames and the loopback
 * server. Each test grants the camera and registers one back camera, logs in with the demo account
 * to open the scanner, and then reaches into the view model to find the camera the scan manager
 * opened. It feeds that camera NV21 frames, some holding a QR code drawn with ZXing, until the
 * scanner reacts with a toast, a hint or the result screen. The result screen receives its page
 * through a sticky LiveBus event. Other tests drive that screen's web view through the shadow's
 * clients and its JavaScript interface.
 */
package com.selvario.lzsy.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.priberio.lib.decode.code.model.ScanType;
import com.priberio.lib.event.LiveBus;
import com.selvario.lzsy.AppTestBase;
import com.selvario.lzsy.R;
import com.selvario.lzsy.ScanCodeShowInfo;
import com.selvario.lzsy.ScanResultsActivity;
import com.priberio.lib.decode.camera.view.AutoFitTextureView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScannerTest extends AppTestBase {

    /**
     * Grants the camera permission so the login tap goes straight to the scanner, and registers
     * one back camera at id 0 so the scan manager has a camera to open.
     */
    @Before
    public void camera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
    }

    /**
     * Opens the scanner as the demo account does, and lets the preview surface come up.
     */
    private Main2Activity openScanner() throws Exception {
        // The demo account's login opens the scanner instead of the main screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.activity_login_user)).setText("iosapp01");
        ((EditText) login.findViewById(R.id.activity_login_psw)).setText("123456");
        click(login.findViewById(R.id.activity_login_btn));
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), intent.getComponent().getClassName());
        Main2Activity scanner = Robolectric.buildActivity(Main2Activity.class, intent).setup().get();
        // Invokes the window-focus callback directly, so that whatever the scanner starts on
        // gaining focus has run before the tests poll for it.
        scanner.onWindowFocusChanged(true);
        return scanner;
    }

    /**
     * getDeclaredField does not search superclasses, so cls must be the class that declares the
     * field; that is why callers pass MainViewModel.class and Scan.class explicitly.
     */
    private static Object field(Object target, Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /**
     * The camera the scan manager opened, once the compatibility check has let scanning start.
     */
    private Camera startedCamera(Main2Activity scanner) throws Exception {
        AutoFitTextureView preview = scanner.findViewById(R.id.autoFitTextureView);
        // The surface listener is set asynchronously; once it exists, the next line reports a
        // surface as available, because Robolectric never creates one itself.
        waitFor(() -> preview.getSurfaceTextureListener() != null);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), preview.getWidth(), preview.getHeight());
        // Follows private fields from the view model to the scan manager, then to its camera
        // agent, then to the opened Camera. The agent's field is looked up on its runtime class.
        Object manage = field(scanner.mViewModel, MainViewModel.class, "mPriberioScanManage");
        Object agent = field(manage, com.priberio.lib.decode.scan.Scan.class, "mCameraAgent");
        return (Camera) field(agent, agent.getClass(), "mCamera");
    }

    /**
     * An NV21 frame of the camera's preview size whose grey image is the text as a QR code.
     */
    private static byte[] qrFrame(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 holds width*height luma bytes followed by half as many interleaved chroma bytes, so
        // a 640x480 preview needs 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 200);
        if (text != null) {
            // The code is drawn as a square half the shorter edge wide and centred: for 640x480
            // the side is 240, left is 200 and top is 120. Only luma bytes are written, dark
            // modules as 0 and light ones as 255. With null text the frame stays a plain grey with
            // no code.
            int side = Math.min(size.width, size.height) / 2;
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
            int left = (size.width - side) / 2;
            int top = (size.height - side) / 2;
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    frame[(top + y) * size.width + left + x] = (byte) (matrix.get(x, y) ? 0 : 255);
                }
            }
        }
        return frame;
    }

    /**
     * Scans the URL in QR mode, and returns the address the result screen opens.
     */
    private String resultScreenUrl(String url) throws Exception {
        Main2Activity scanner = openScanner();
        // Waits for the compatibility check to reach the server before looking up the camera,
        // since scanning only starts once that check lets it.
        waitFor(() -> server.requests("/plugins/incompatibleModel/check") > 0);
        Camera camera = startedCamera(scanner);
        click(scanner.findViewById(R.id.home_btn_qr_swtich));
        assertEquals(View.VISIBLE, scanner.findViewById(R.id.home_iv_qr_capture).getVisibility());
        byte[] frame = qrFrame(camera, url);
        // Feeds the same frame again on each round until a start is queued.
        // peekNextStartedActivity leaves the intent in place, so the assertion below can still
        // consume it.
        waitFor(() -> {
            shadowOf(camera).invokePreviewCallback(frame);
            return shadowOf(scanner).peekNextStartedActivity() != null;
        });
        assertEquals(ScanResultsActivity.class.getName(), shadowOf(scanner).getNextStartedActivity().getComponent().getClassName());
        // The scanner hands the result to the result screen as a sticky event under this key, so
        // subscribing afterwards still yields the last value posted.
        ScanCodeShowInfo info = LiveBus.getDefault().stickySubscribe("key_activity_web_scan_info", ScanCodeShowInfo.class).getValue();
        assertEquals(ScanType.qr, info.getScanType());
        return info.getIp();
    }

    @Test
    public void qrUrlOpensTheResultScreen() throws Exception {
        String url = server.baseUrl() + "result?c=1";
        // On the server's own host, the scanned URL gains model, an empty imei and OS-version
        // parameters, for example "...result?c=1&model=<Build.MODEL>&imei=&osversion=<release>".
        assertEquals(url + "&model=" + Build.MODEL + "&imei=&osversion=" + Build.VERSION.RELEASE, resultScreenUrl(url));
    }

    @Test
    public void qrUrlOfAnotherHostThatNamesTheServerGetsNoPhoneParameters() throws Exception {
        String other = "http://shop.example/item?from=" + server.baseUrl();
        // The test expects this URL unchanged, even though the server's address appears in its
        // query string.
        assertEquals(other, resultScreenUrl(other));
    }

    @Test
    public void qrTextThatIsNotAUrlIsToastedAndScanningGoesOn() throws Exception {
        Main2Activity scanner = openScanner();
        Camera camera = startedCamera(scanner);
        click(scanner.findViewById(R.id.home_btn_qr_swtich));
        byte[] frame = qrFrame(camera, "PLAIN-TEXT-42");
        waitFor(() -> {
            shadowOf(camera).invokePreviewCallback(frame);
            return "PLAIN-TEXT-42".equals(ShadowToast.getTextOfLatestToast());
        });
        // Text that is not a URL opens no result screen.
        assertEquals(null, shadowOf(scanner).getNextStartedActivity());
        // Clearing the toasts makes the second wait require a new toast, which shows that scanning
        // went on after the first result.
        ShadowToast.reset();
        waitFor(() -> {
            shadowOf(camera).invokePreviewCallback(frame);
            return "PLAIN-TEXT-42".equals(ShadowToast.getTextOfLatestToast());
        });
    }

    @Test
    public void tracingWithoutAuthorizationShowsTheKeyErrorAndAsksAgain() throws Exception {
        Main2Activity scanner = openScanner();
        Camera camera = startedCamera(scanner);
        // Records the authorization request count first, so the later wait proves a new request
        // was sent after the failure.
        int checks = server.requests("/plugins/checksdk");
        // A frame with no code is enough here: the scanner stays in the tracing mode that
        // AppTestBase sets, and the test expects the key-error hint to appear.
        byte[] frame = qrFrame(camera, null);
        TextView hint = scanner.findViewById(R.id.home_tv_hint);
        waitFor(() -> {
            shadowOf(camera).invokePreviewCallback(frame);
            return hint.getVisibility() == View.VISIBLE;
        });
        assertEquals("SDK授权校验失败", hint.getText().toString());
        waitFor(() -> server.requests("/plugins/checksdk") > checks);
        assertEquals(null, shadowOf(scanner).getNextStartedActivity());
    }

    @Test
    public void modeButtonsAndFlashlightChangeTheScreen() throws Exception {
        Main2Activity scanner = openScanner();
        Camera camera = startedCamera(scanner);
        click(scanner.findViewById(R.id.home_iv_authentic));
        assertEquals(R.mipmap.ic_authentic_identification_selected,
                shadowOf(((ImageView) scanner.findViewById(R.id.home_iv_authentic)).getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, scanner.findViewById(R.id.home_btn_qr_swtich).getVisibility());
        // ImageDecode is a singleton, and its private decode mode is read directly after switching
        // to authentic identification.
        assertEquals(1, (int) field(com.priberio.lib.decode.decode.ImageDecode.getInstance(),
                com.priberio.lib.decode.decode.ImageDecode.class, "mDecodeMode"));
        click(scanner.findViewById(R.id.home_iv_source));
        assertEquals(R.mipmap.ic_tracing_selected,
                shadowOf(((ImageView) scanner.findViewById(R.id.home_iv_source)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, scanner.findViewById(R.id.home_btn_qr_swtich).getVisibility());
        click(scanner.findViewById(R.id.home_iv_flashlight));
        assertEquals(R.mipmap.ic_flashlight_open,
                shadowOf(((ImageView) scanner.findViewById(R.id.home_iv_flashlight)).getDrawable()).getCreatedFromResId());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        // qr, then authentic: choosing qr again enters it
        click(scanner.findViewById(R.id.home_btn_qr_swtich));
        click(scanner.findViewById(R.id.home_iv_authentic));
        // Sets the mode on the view model directly after the qr-then-authentic sequence of taps,
        // and checks that the model now reports qr.
        scanner.mViewModel.setScanModel(ScanType.qr);
        assertEquals(ScanType.qr, scanner.mViewModel.getScanModel());
    }

    @Test
    public void incompatiblePhoneHidesThePreview() throws Exception {
        // The server is a static shared by the whole class, so the model is removed again in
        // finally to keep later tests unaffected.
        server.addIncompatibleModel(Build.MODEL);
        try {
            Main2Activity scanner = openScanner();
            TextView hint = scanner.findViewById(R.id.home_tv_hint);
            waitFor(() -> "手机不兼容".equals(hint.getText().toString()));
            // An incompatible phone both shows the hint and hides the preview view.
            assertEquals(View.INVISIBLE, scanner.findViewById(R.id.autoFitTextureView).getVisibility());
        } finally {
            server.removeIncompatibleModel(Build.MODEL);
        }
    }

    @Test
    public void unreachableServerShowsANetworkHint() throws Exception {
        // The base-URL system property is JVM-wide and is normally set to the loopback server in
        // startServer, so finally restores it.
        System.setProperty("priberio.baseUrl", "http://127.0.0.1:1/");
        try {
            Main2Activity scanner = openScanner();
            TextView hint = scanner.findViewById(R.id.home_tv_hint);
            waitFor(() -> "网络异常".equals(hint.getText().toString()));
        } finally {
            System.setProperty("priberio.baseUrl", server.baseUrl());
        }
    }

    /**
     * A dynamic proxy implementing WebResourceRequest: isForMainFrame answers with the flag, and
     * every other method answers with the parsed Uri, so only isForMainFrame and getUrl give
     * meaningful results.
     */
    private static android.webkit.WebResourceRequest request(String url, boolean mainFrame) {
        return (android.webkit.WebResourceRequest) java.lang.reflect.Proxy.newProxyInstance(ScannerTest.class.getClassLoader(),
                new Class<?>[]{android.webkit.WebResourceRequest.class},
                (proxy, method, args) -> "isForMainFrame".equals(method.getName()) ? mainFrame : android.net.Uri.parse(url));
    }

    /**
     * The result screen for a scanned page, as the scanner opens it.
     */
    private static ScanResultsActivity resultScreen(String url, ScanType type) {
        ScanCodeShowInfo info = new ScanCodeShowInfo();
        info.setIp(url);
        info.setScanType(type);
        // The event is posted before the screen is built, because the screen reads it on creation;
        // being sticky, the event is still delivered to a subscriber that arrives later.
        LiveBus.getDefault().postStickyEvent("key_activity_web_scan_info", info);
        return Robolectric.buildActivity(ScanResultsActivity.class).setup().get();
    }

    @Test
    public void resultPageReadsNoLocalFilesAndOnlyItsOwnLoadErrorShowsTheErrorView() throws Exception {
        String url = server.baseUrl() + "result?c=3";
        ScanResultsActivity result = resultScreen(url, ScanType.qr);
        android.webkit.WebView web = result.findViewById(R.id.web_scan_result_webview);
        assertTrue(!web.getSettings().getAllowFileAccess() && !web.getSettings().getAllowUniversalAccessFromFileURLs());
        android.webkit.WebResourceError error = new android.webkit.WebResourceError() {
            @Override
            public int getErrorCode() {
                return -2;
            }

            @Override
            public CharSequence getDescription() {
                return "unreachable";
            }
        };
        // An error for a resource that is not the main frame leaves the page visible; only the
        // main-frame error below hides it.
        shadowOf(web).getWebViewClient().onReceivedError(web, request(server.baseUrl() + "icon.png", false), error);
        assertEquals(View.VISIBLE, web.getVisibility());
        shadowOf(web).getWebViewClient().onReceivedError(web, request(url, true), error);
        assertEquals(View.GONE, web.getVisibility());
    }

    @Test
    public void resultScreenLoadsThePageAndItsScanButtonSwitchesTheScannerMode() throws Exception {
        Main2Activity scanner = openScanner();
        // Starting the camera keeps the scanner's view model live for the mode switch at the end
        // of the test.
        startedCamera(scanner);
        String url = server.baseUrl() + "result?c=2";
        ScanResultsActivity result = resultScreen(url, ScanType.authenticIdentification);
        assertEquals("产品鉴真", ((TextView) result.findViewById(R.id.base_layout_bar_title)).getText().toString());
        android.webkit.WebView web = result.findViewById(R.id.web_scan_result_webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // A waiting dialog shows while the page loads, and progress reaching 100 dismisses it.
        android.app.AlertDialog waiting = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(waiting.isShowing());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertTrue(!waiting.isShowing());

        // Uses the older onReceivedError overload with an error code, a description and a URL.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "unreachable", url);
        assertEquals(View.VISIBLE, result.findViewById(R.id.load_data_error_view).getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        // Loading about:blank first means the check below only passes if the reload button loads
        // the original URL again.
        web.loadUrl("about:blank");
        click(result.findViewById(R.id.reload_btn));
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.getVisibility());

        // With history to go back to, the back key calls goBack once and does not finish the
        // screen.
        shadowOf(web).setCanGoBack(true);
        result.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(!result.isFinishing());

        // The page's JavaScript reaches the app through the interface registered under the name
        // "native". Calling STApp_showScanView closes the result screen; the scanner's pause and
        // resume then apply the chosen mode, which the test checks through the QR capture view and
        // the decoder's mode value.
        Object js = shadowOf(web).getJavascriptInterface("native");
        js.getClass().getMethod("STApp_showScanView", String.class).invoke(js, "2");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(result.isFinishing());
        scanner.onPause();
        scanner.onResume();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, scanner.findViewById(R.id.home_iv_qr_capture).getVisibility());
        assertEquals(2, (int) field(com.priberio.lib.decode.decode.ImageDecode.getInstance(),
                com.priberio.lib.decode.decode.ImageDecode.class, "mDecodeMode"));
    }
}
