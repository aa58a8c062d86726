/*
 * Robolectric tests of WebviewActivityPhone running the local storage page: the scan preview and
 * its layout, QR decoding, scan and flash switches, error logging, user and system info, and voice
 * prompts. openApp grants the camera, registers one camera, logs in, builds the activity on the
 * page file, and calls onPageFinished itself. Tests reach the scan manager, camera, decoder mode
 * and handler map through reflection. They feed QR frames they draw themselves into the camera's
 * preview callback and read results from the last script the activity evaluated. Decoding results
 * are polled with waitFor, and the main looper is idled after each bridge call so posted replies
 * run.
 */
package com.selvario.lzsy.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.priberio.lib.decode.camera.view.AutoFitTextureView;
import com.priberio.lib.decode.decode.ImageDecode;
import com.selvario.lzsy.AppTestBase;
import com.selvario.lzsy.R;
import com.selvario.lzsy.config.Constants;
import com.selvario.lzsy.utils.ScreenUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;

import webtest.jsbridge.BridgeWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web app's page drives WebviewActivityPhone through the bridge: each call is the message the
 * page's bridge script sends, and each answer is read from the script the bridge runs in the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebAppTest extends AppTestBase {
    /**
     * The path resolves against the directory the tests run in.
     */
    private static final String PAGE = new File("stubs/server/apps/storage/index.html").getAbsolutePath();
    private WebviewActivityPhone activity;
    private WebView page;
    /**
     * Counts bridge calls, so each call in a test gets its own callbackId: cb_1, cb_2, and so on.
     */
    private int callbacks;

    @Before
    public void openApp() throws Exception {
        // The camera permission and a camera with orientation 90 are set up before the activity is
        // built, so the scan view can open a camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        login("zhangsan", "zs123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivityPhone.class).putExtra("webUrl", PAGE);
        activity = Robolectric.buildActivity(WebviewActivityPhone.class, intent).setup().get();
        BridgeWebView bridge = activity.findViewById(R.id.report_webview);
        page = (WebView) bridge.getView();
        // The shadow WebView runs no page and calls no client by itself, so the finished-page
        // callback is fired by hand with the file URL.
        shadowOf(page).getWebViewClient().onPageFinished(page, "file://" + PAGE);
    }

    /**
     * Calls a native handler as the page does, and returns the native answer (null when none).
     */
    private String call(String handler, String data) throws Exception {
        String callbackId = "cb_" + (++callbacks);
        JsonObject message = new JsonObject();
        message.addProperty("handlerName", handler);
        message.addProperty("data", data);
        message.addProperty("callbackId", callbackId);
        // The bridge's Java object is found under the name the page script uses. Its send method
        // is private, so it is called through reflection.
        Object nativeBridge = shadowOf(page).getJavascriptInterface("WebViewJavascriptBridgeNative");
        Method send = nativeBridge.getClass().getDeclaredMethod("send", String.class);
        send.setAccessible(true);
        send.invoke(nativeBridge, message.toString());
        // Idling the main looper runs the handler and any reply it posts before the page's
        // messages are read.
        shadowOf(Looper.getMainLooper()).idle();
        JsonObject toPage = lastMessageToPage();
        // Returns responseData only when the last message to the page has this call's responseId.
        // A handler that sends no reply leaves an older message behind, so the answer is null.
        return toPage != null && callbackId.equals(toPage.has("responseId") ? toPage.get("responseId").getAsString() : null)
                && toPage.has("responseData") ? toPage.get("responseData").getAsString() : null;
    }

    private JsonObject lastMessageToPage() {
        String script = shadowOf(page).getLastEvaluatedJavascript();
        String prefix = "WebViewJavascriptBridge._handleMessageFromNative(";
        // Any other script, or no script at all, is not a bridge message.
        if (script == null || !script.startsWith(prefix)) {
            return null;
        }
        // Removing the prefix and the two trailing characters that close the call leaves a quoted
        // JSON string. It is decoded twice: first to a String, then to an object.
        String quoted = script.substring(prefix.length(), script.length() - 2);
        return new Gson().fromJson(new Gson().fromJson(quoted, String.class), JsonObject.class);
    }

    private Object scanManage() throws Exception {
        Field field = WebviewActivityPhone.class.getDeclaredField("mPriberioScanManage");
        field.setAccessible(true);
        return field.get(activity);
    }

    private Camera camera() throws Exception {
        // The scan manager's camera agent and the agent's Camera are private, so both are read
        // through reflection.
        Field agentField = com.priberio.lib.decode.scan.Scan.class.getDeclaredField("mCameraAgent");
        agentField.setAccessible(true);
        Object agent = agentField.get(scanManage());
        Field cameraField = agent.getClass().getDeclaredField("mCamera");
        cameraField.setAccessible(true);
        return (Camera) cameraField.get(agent);
    }

    /**
     * Reads the decoder singleton's mode. Initializing with mode 2 or switching to QR gives 2;
     * switching to QCC gives 0.
     */
    private static int decodeMode() throws Exception {
        Field field = ImageDecode.class.getDeclaredField("mDecodeMode");
        field.setAccessible(true);
        return (int) field.get(ImageDecode.getInstance());
    }

    /**
     * initScanView, then the layout pass and the preview surface that follow it.
     */
    private AutoFitTextureView initScanView(String data) throws Exception {
        // The activity sizes the preview on the global layout pass and opens the camera once the
        // surface is available. Both events are fired here by hand, with a 100 by 100 surface.
        call("initScanView", data);
        AutoFitTextureView preview = activity.findViewById(R.id.capture_preview);
        preview.getViewTreeObserver().dispatchOnGlobalLayout();
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        return preview;
    }

    @Test
    public void pageLoadsAndInitScanViewPlacesThePreviewAndScansOnce() throws Exception {
        assertEquals("file://" + PAGE, shadowOf(page).getLastLoadedUrl());
        // the page is a local file, and it may not read other local files
        assertTrue(page.getSettings().getAllowFileAccess() && !page.getSettings().getAllowUniversalAccessFromFileURLs());
        AutoFitTextureView preview = initScanView("{\"x\":10,\"y\":20,\"width\":80,\"height\":30,\"mode\":2,\"flash\":false}");
        int width = ScreenUtils.getScreenWidth(activity);
        int height = ScreenUtils.getScreenHeight(activity);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) preview.getLayoutParams();
        // The page gives the size in percent of the screen. On a 480-pixel-wide screen, a width of
        // 80 with x of 10 gives 384 + 10 = 394, and the left margin gives 48.
        assertEquals((int) (width * 0.8f) + 10, params.width);
        // The height of 30 is taken as 30 percent of the screen height.
        assertEquals((int) (height * 0.3f), params.height);
        assertEquals((int) (width * 0.1f), params.leftMargin);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.capture_crop).getVisibility());
        assertEquals(2, decodeMode());
        Object manage = scanManage();
        // A second layout pass must not make the scan manager again, so the same instance is
        // expected.
        preview.getViewTreeObserver().dispatchOnGlobalLayout();
        assertSame(manage, scanManage());
    }

    /**
     * A camera frame, white, with the code's QR symbol in its middle.
     */
    private static byte[] qrFrame(Camera camera, String code) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A YUV 4:2:0 preview frame has width × height luma bytes plus half as many chroma bytes.
        // A 640 by 480 preview therefore takes 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // All bytes set to 255 make a white picture.
        java.util.Arrays.fill(frame, (byte) 255);
        // The symbol's side is half the shorter edge. For 640 by 480 that is 240, drawn from row
        // 120 and column 200 in the luma plane only.
        int side = Math.min(size.width, size.height) / 2;
        BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, side, side);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                frame[((size.height - side) / 2 + y) * size.width + (size.width - side) / 2 + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }

    /**
     * The result the page got last through syncScanResult, null when its last message is another.
     */
    private JsonObject lastScanResult() {
        JsonObject message = lastMessageToPage();
        // Only syncScanResult messages count; a reply to a call or any other message gives null.
        if (message == null || !"syncScanResult".equals(message.has("handlerName") ? message.get("handlerName").getAsString() : null)) {
            return null;
        }
        return new Gson().fromJson(message.get("data").getAsString(), JsonObject.class);
    }

    /**
     * Feeds the camera the code's frame until the page gets that code.
     */
    private JsonObject scanUntilThePageGets(Camera camera, String code) throws Exception {
        byte[] frame = qrFrame(camera, code);
        // The same frame is fed on every poll until the page receives this code, because one frame
        // may not be decoded.
        waitFor(() -> {
            shadowOf(camera).invokePreviewCallback(frame);
            JsonObject result = lastScanResult();
            return result != null && code.equals(result.get("codeStr").getAsString());
        });
        return lastScanResult();
    }

    @Test
    public void qrResultGoesToThePageOnceWithinThreeSeconds() throws Exception {
        initScanView("{\"x\":0,\"y\":0,\"width\":100,\"height\":100,\"mode\":2,\"flash\":false}");
        Camera camera = camera();
        String code = "http://s.qr-scan.example/app/s?c=V100,C200,T300";
        JsonObject result = scanUntilThePageGets(camera, code);
        // The three comma-separated values after c= arrive as vid, cid and tpid, and the mode is
        // reported as QR.
        assertEquals("V100", result.get("vid").getAsString());
        assertEquals("C200", result.get("cid").getAsString());
        assertEquals("T300", result.get("tpid").getAsString());
        assertEquals("QR", result.get("mode").getAsString());
        // scanning goes on, the same code is read again and is dropped as a repeat
        page.evaluateJavascript("", null);
        Field running = ImageDecode.class.getDeclaredField("mRunning");
        running.setAccessible(true);
        byte[] frame = qrFrame(camera, code);
        // Frames keep coming until the decoder's mRunning flag reads false, which means it has
        // stopped handling the repeated code.
        waitFor(() -> {
            shadowOf(camera).invokePreviewCallback(frame);
            return !(boolean) running.get(ImageDecode.getInstance());
        });
        shadowOf(Looper.getMainLooper()).idle();
        // The marker is still the last script, so the repeat never reached the page.
        assertEquals("", shadowOf(page).getLastEvaluatedJavascript());
    }

    @Test
    public void eachNewQrCodeReachesThePage() throws Exception {
        initScanView("{\"x\":0,\"y\":0,\"width\":100,\"height\":100,\"mode\":2,\"flash\":false}");
        Camera camera = camera();
        // a code with nothing after its "=" is dropped
        byte[] empty = qrFrame(camera, "http://s.qr-scan.example/app/s?c=");
        // Twenty frames 20 ms apart give the decoder time to act on the empty code. The page must
        // still have no result afterwards.
        for (int i = 0; i < 20; i++) {
            shadowOf(camera).invokePreviewCallback(empty);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(null, lastScanResult());
        scanUntilThePageGets(camera, "http://s.qr-scan.example/app/s?c=V101,C201,T301");
        // A second, different code also gets through, so only repeats of the last code are
        // dropped.
        assertEquals("V102", scanUntilThePageGets(camera, "http://s.qr-scan.example/app/s?c=V102,C202,T302").get("vid").getAsString());
    }

    @Test
    public void setScanStatusStopsAndResumesScanning() throws Exception {
        initScanView("{\"x\":0,\"y\":0,\"width\":100,\"height\":100,\"mode\":2,\"flash\":false}");
        Camera camera = camera();
        String code = "http://s.qr-scan.example/app/s?c=V103,C203,T303";
        // setScanStatus answers with the status it was given, as a string.
        assertEquals("false", call("setScanStatus", "{\"status\":false}"));
        byte[] frame = qrFrame(camera, code);
        // With scanning off, twenty frames of a valid code still produce no result.
        for (int i = 0; i < 20; i++) {
            shadowOf(camera).invokePreviewCallback(frame);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(null, lastScanResult());
        assertEquals("true", call("setScanStatus", "{\"status\":true}"));
        scanUntilThePageGets(camera, code);
    }

    @Test
    public void scanViewHandlersAnswerThePage() throws Exception {
        // a mode switch before the scan view exists is ignored
        call("switchScanMode", "{\"mode\":\"QR\"}");
        // The mode switch above had no scan view to act on; this call creates one.
        AutoFitTextureView preview = initScanView("{\"x\":0,\"y\":0,\"width\":50,\"height\":50,\"mode\":2,\"flash\":false}");
        // showScanView answers with the visibility it was given and hides or shows the preview to
        // match.
        assertEquals("false", call("showScanView", "{\"show\":false}"));
        assertEquals(View.GONE, preview.getVisibility());
        assertEquals("true", call("showScanView", "{\"show\":true}"));
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertEquals("true", call("setScanStatus", "{\"status\":true}"));
        call("switchScanMode", "{\"mode\":\"QCC\"}");
        assertEquals(0, decodeMode());
        call("switchScanMode", "{\"mode\":\"QR\"}");
        assertEquals(2, decodeMode());
        assertEquals("true", call("setFlashStatus", "{\"status\":true}"));
        // Turning the flash on puts the camera in torch mode.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());
        call("error", "{\"message\":\"page failed\"}");
        // The error handler appends the page's message to error.log in Constants.LOG_PATH.
        String log = new String(Files.readAllBytes(new File(Constants.LOG_PATH, "error.log").toPath()), "UTF-8");
        assertTrue(log.contains("page failed"));
        // existApplet finishes the activity.
        call("existApplet", "{}");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void userSystemAndPositionAnswers() throws Exception {
        // The user info answer wraps the fields in a data object. The system info answer holds
        // them at the top level.
        JsonObject user = new Gson().fromJson(call("getUserInfo", ""), JsonObject.class);
        assertEquals("张三", user.getAsJsonObject("data").get("nickName").getAsString());
        JsonObject system = new Gson().fromJson(call("getSystemInfo", ""), JsonObject.class);
        assertEquals("1.0", system.get("appVersion").getAsString());
        assertEquals(android.os.Build.MODEL, system.get("model").getAsString());
        // osType is the string 0 on this platform.
        assertEquals("0", system.get("osType").getAsString());
        assertEquals("质检员", call("getPosition", ""));
    }

    @Test
    public void voicePromptsPlayTheNamedSoundOnly() throws Exception {
        BridgeWebView bridge = activity.findViewById(R.id.report_webview);
        // Handlers are kept in the bridge's private mHandlers map, keyed by name.
        Field handlers = BridgeWebView.class.getDeclaredField("mHandlers");
        handlers.setAccessible(true);
        Object handler = ((java.util.Map<?, ?>) handlers.get(bridge)).get("voicePrompts");
        // The voicePrompts handler keeps its SoundPool in a field named val$soundPool. It is read
        // through reflection so the shadow can report what was played.
        Field pool = handler.getClass().getDeclaredField("val$soundPool");
        pool.setAccessible(true);
        ShadowSoundPool soundPool = shadowOf((android.media.SoundPool) pool.get(handler));
        call("voicePrompts", "{\"type\":\"StockSuccess\"}");
        assertTrue(soundPool.wasResourcePlayed(R.raw.stocksuccess));
        // A StockSuccess prompt plays its own sound and not the matching failure sound.
        assertTrue(!soundPool.wasResourcePlayed(R.raw.stockfail));
        // The record of played sounds is cleared, so the next check sees only the unknown type.
        soundPool.clearPlayed();
        call("voicePrompts", "{\"type\":\"Nothing\"}");
        // An unknown type plays none of the eleven prompt sounds.
        for (int raw : new int[]{R.raw.stocksuccess, R.raw.stockfail, R.raw.packsuccess, R.raw.packfail, R.raw.shipsuccess,
                R.raw.shipfail, R.raw.removesuccess, R.raw.failsuccess, R.raw.scansuccess, R.raw.scanfail, R.raw.scanrepeat}) {
            assertTrue(!soundPool.wasResourcePlayed(raw));
        }
    }
}
