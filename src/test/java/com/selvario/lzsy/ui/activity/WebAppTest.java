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
import com.priberio.lib.decode.decode.ImageDecode1;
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
    private static final String PAGE = new File("stubs/server/apps/storage/index.html").getAbsolutePath();
    private WebviewActivityPhone activity;
    private WebView page;
    private int callbacks;

    @Before
    public void openApp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        login("zhangsan", "zs123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivityPhone.class).putExtra("webUrl", PAGE);
        activity = Robolectric.buildActivity(WebviewActivityPhone.class, intent).setup().get();
        BridgeWebView bridge = activity.findViewById(R.id.report_webview);
        page = (WebView) bridge.getView();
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
        Object nativeBridge = shadowOf(page).getJavascriptInterface("WebViewJavascriptBridgeNative");
        Method send = nativeBridge.getClass().getDeclaredMethod("send", String.class);
        send.setAccessible(true);
        send.invoke(nativeBridge, message.toString());
        shadowOf(Looper.getMainLooper()).idle();
        JsonObject toPage = lastMessageToPage();
        return toPage != null && callbackId.equals(toPage.has("responseId") ? toPage.get("responseId").getAsString() : null)
                && toPage.has("responseData") ? toPage.get("responseData").getAsString() : null;
    }

    private JsonObject lastMessageToPage() {
        String script = shadowOf(page).getLastEvaluatedJavascript();
        String prefix = "WebViewJavascriptBridge._handleMessageFromNative(";
        if (script == null || !script.startsWith(prefix)) {
            return null;
        }
        String quoted = script.substring(prefix.length(), script.length() - 2);
        return new Gson().fromJson(new Gson().fromJson(quoted, String.class), JsonObject.class);
    }

    private Object scanManage() throws Exception {
        Field field = WebviewActivityPhone.class.getDeclaredField("mPriberioScanManage");
        field.setAccessible(true);
        return field.get(activity);
    }

    private Camera camera() throws Exception {
        Field agentField = com.priberio.lib.decode.scan.Scan.class.getDeclaredField("mCameraAgent");
        agentField.setAccessible(true);
        Object agent = agentField.get(scanManage());
        Field cameraField = agent.getClass().getDeclaredField("mCamera");
        cameraField.setAccessible(true);
        return (Camera) cameraField.get(agent);
    }

    private static int decodeMode() throws Exception {
        Field field = ImageDecode1.class.getDeclaredField("mDecodeMode");
        field.setAccessible(true);
        return (int) field.get(ImageDecode1.getInstance());
    }

    /**
     * initScanView, then the layout pass and the preview surface that follow it.
     */
    private AutoFitTextureView initScanView(String data) throws Exception {
        call("initScanView", data);
        AutoFitTextureView preview = activity.findViewById(R.id.capture_preview);
        preview.getViewTreeObserver().dispatchOnGlobalLayout();
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        return preview;
    }

    @Test
    public void pageLoadsAndInitScanViewPlacesThePreviewAndScansOnce() throws Exception {
        assertEquals("file://" + PAGE, shadowOf(page).getLastLoadedUrl());
        AutoFitTextureView preview = initScanView("{\"x\":10,\"y\":20,\"width\":80,\"height\":30,\"mode\":2,\"flash\":false}");
        int width = ScreenUtils.getScreenWidth(activity);
        int height = ScreenUtils.getScreenHeight(activity);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) preview.getLayoutParams();
        assertEquals((int) (width * 0.8f) + 10, params.width);
        assertEquals((int) (height * 0.3f), params.height);
        assertEquals((int) (width * 0.1f), params.leftMargin);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.capture_crop).getVisibility());
        assertEquals(2, decodeMode());
        Object manage = scanManage();
        preview.getViewTreeObserver().dispatchOnGlobalLayout();
        assertSame(manage, scanManage());
    }

    @Test
    public void qrResultGoesToThePageOnceWithinThreeSeconds() throws Exception {
        initScanView("{\"x\":0,\"y\":0,\"width\":100,\"height\":100,\"mode\":2,\"flash\":false}");
        Camera camera = camera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 255);
        int side = Math.min(size.width, size.height) / 2;
        String code = "http://s.qr-scan.example/app/s?c=V100,C200,T300";
        BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, side, side);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                frame[((size.height - side) / 2 + y) * size.width + (size.width - side) / 2 + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        waitFor(() -> {
            shadowOf(camera).invokePreviewCallback(frame);
            JsonObject message = lastMessageToPage();
            return message != null && "syncScanResult".equals(message.has("handlerName") ? message.get("handlerName").getAsString() : null);
        });
        JsonObject result = new Gson().fromJson(lastMessageToPage().get("data").getAsString(), JsonObject.class);
        assertEquals("V100", result.get("vid").getAsString());
        assertEquals("C200", result.get("cid").getAsString());
        assertEquals("T300", result.get("tpid").getAsString());
        assertEquals("QR", result.get("mode").getAsString());
        assertEquals(code, result.get("codeStr").getAsString());
        // scanning resumes, the same code is read again and is dropped as a repeat
        call("switchScanMode", "{\"mode\":\"QR\"}");
        page.evaluateJavascript("", null);
        Field running = ImageDecode1.class.getDeclaredField("mRunning");
        running.setAccessible(true);
        waitFor(() -> {
            shadowOf(camera).invokePreviewCallback(frame);
            return !(boolean) running.get(ImageDecode1.getInstance());
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", shadowOf(page).getLastEvaluatedJavascript());
    }

    @Test
    public void scanViewHandlersAnswerThePage() throws Exception {
        AutoFitTextureView preview = initScanView("{\"x\":0,\"y\":0,\"width\":50,\"height\":50,\"mode\":2,\"flash\":false}");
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
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());
        call("error", "{\"message\":\"page failed\"}");
        String log = new String(Files.readAllBytes(new File(Constants.LOG_PATH, "error.log").toPath()), "UTF-8");
        assertTrue(log.contains("page failed"));
        call("existApplet", "{}");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void userSystemAndPositionAnswers() throws Exception {
        JsonObject user = new Gson().fromJson(call("getUserInfo", ""), JsonObject.class);
        assertEquals("张三", user.getAsJsonObject("data").get("nickName").getAsString());
        JsonObject system = new Gson().fromJson(call("getSystemInfo", ""), JsonObject.class);
        assertEquals("1.0", system.get("appVersion").getAsString());
        assertEquals(android.os.Build.MODEL, system.get("model").getAsString());
        assertEquals("0", system.get("osType").getAsString());
        assertEquals("质检员", call("getPosition", ""));
    }

    @Test
    public void voicePromptsPlayTheNamedSoundOnly() throws Exception {
        BridgeWebView bridge = activity.findViewById(R.id.report_webview);
        Field handlers = BridgeWebView.class.getDeclaredField("mHandlers");
        handlers.setAccessible(true);
        Object handler = ((java.util.Map<?, ?>) handlers.get(bridge)).get("voicePrompts");
        Field pool = handler.getClass().getDeclaredField("val$soundPool");
        pool.setAccessible(true);
        ShadowSoundPool soundPool = shadowOf((android.media.SoundPool) pool.get(handler));
        call("voicePrompts", "{\"type\":\"StockSuccess\"}");
        assertTrue(soundPool.wasResourcePlayed(R.raw.stocksuccess));
        assertTrue(!soundPool.wasResourcePlayed(R.raw.stockfail));
        soundPool.clearPlayed();
        call("voicePrompts", "{\"type\":\"Nothing\"}");
        for (int raw : new int[]{R.raw.stocksuccess, R.raw.stockfail, R.raw.packsuccess, R.raw.packfail, R.raw.shipsuccess,
                R.raw.shipfail, R.raw.removesuccess, R.raw.failsuccess, R.raw.scansuccess, R.raw.scanfail, R.raw.scanrepeat}) {
            assertTrue(!soundPool.wasResourcePlayed(raw));
        }
    }
}
