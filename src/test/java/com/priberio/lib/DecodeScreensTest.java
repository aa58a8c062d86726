/*
 * Runs each scanning path into the decode screens: built-in decoding of camera frames, PDA scan
 * broadcasts, a Bluetooth scanner socket, the scan-manager camera, and the third-party and EMDK
 * managers. Settings in the "priberio_sp" preferences pick the path before a screen is built, and
 * reflection reaches private cameras and sockets. waitFor from AppTestBase polls for results that
 * arrive later, and a scanned "c=V1,C2,T3" is expected to come out as "vid=V1&cid=C2&tpid=T3".
 */
package com.priberio.lib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixletra.lib.camera.CameraManager;
import com.ixletra.lib.qrcode.EmdkManager;
import com.ixletra.lib.qrcode.QrCodeCallback;
import com.ixletra.lib.qrcode.ThirdpartyQrCodeManager;
import com.priberio.lib.example.CodeScanActivity;
import com.selvario.lzsy.AppTestBase;
import com.selvario.lzsy.R;
import com.symbol.emdk.EMDKBase;
import com.symbol.emdk.EMDKManager;
import com.symbol.emdk.barcode.BarcodeManager;
import com.symbol.emdk.barcode.ScanDataCollection;
import com.symbol.emdk.barcode.ScannerResults;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The decode base screens and the scanners under them, through the example screen (the SDK's
 * base) and subclasses of the app's two bases.
 */
@RunWith(RobolectricTestRunner.class)
public class DecodeScreensTest extends AppTestBase {

    /** the app's copy of the decode base, showing what it receives */
    public static class AppDecodeScreen extends com.selvario.lzsy.ui.activity.DecodeActivity {
        /**
         * Each callback adds a tagged entry, so assertions show both the code and which of the two
         * callbacks received it.
         */
        final List<String> codes = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_decode_example);
        }

        @Override
        public void priberioCodeResule(String result) {
            codes.add("priberio:" + result);
        }

        @Override
        public void qrCodeResule(String result) {
            codes.add("qr:" + result);
        }
    }

    /** the scan-manager base */
    public static class Decode2Screen extends com.selvario.lzsy.ui.activity.Decode2Activity {
        final List<String> codes = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_webview_phone);
            // -1 is MATCH_PARENT for width and height, so the preview fills its frame.
            findViewById(R.id.capture_preview).setLayoutParams(new android.widget.FrameLayout.LayoutParams(-1, -1));
        }

        @Override
        public void priberioCodeResule(String decodeMsg) {
            codes.add("priberio:" + decodeMsg);
        }

        @Override
        public void qrCodeResule(String decodeMsg) {
            codes.add("qr:" + decodeMsg);
        }
    }

    private Context context;

    @Before
    public void device() {
        context = RuntimeEnvironment.getApplication();
        // One back-facing camera with id 0 and orientation 90 is registered before each test, so
        // screens that open the camera find one.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
    }

    /** a setting in the SDK's preferences, as the host app's settings screen would store it */
    private void sdkPref(String key, String value) {
        // commit writes synchronously, so the setting is stored before the next screen is built
        // and reads it.
        context.getSharedPreferences("priberio_sp", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    private static Object field(Object target, Class<?> cls, String name) throws Exception {
        // getDeclaredField looks only in cls itself, so callers pass the declaring class, such as
        // DecodeActivity for an AppDecodeScreen.
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /** an NV21 frame of the camera's preview size with the text as a QR code in the middle */
    private static byte[] qrFrame(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 holds width*height luma bytes followed by half as many chroma bytes, so 640x480
        // gives 307200 + 153600 = 460800; filling with 255 makes the luma plane white.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 255);
        // The code's side is half the shorter dimension, so 480 gives 240.
        int side = Math.min(size.width, size.height) / 2;
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // Only the luma plane is written, centred: for 640x480 and side 240 the top-left
                // module lands at row 120, column 200, index 120*640+200 = 77000, with dark
                // modules set to 0.
                frame[((size.height - side) / 2 + y) * size.width + (size.width - side) / 2 + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }

    private static void scanBroadcast(String value) {
        Intent intent = new Intent("android.intent.action.SCANRESULT");
        intent.putExtra("value", value);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Running the main looper delivers the broadcast to registered receivers before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void builtInDecoderReadsAQrCodeFromTheSurfaceViewCamera() throws Exception {
        CodeScanActivity screen = Robolectric.buildActivity(CodeScanActivity.class).setup().get();
        SurfaceView preview = screen.findViewById(R.id.capture_preview);
        SurfaceHolder holder = preview.getHolder();
        // The fake surface holder's callbacks are called by hand, so the screen gets
        // surfaceCreated as it would on a device.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        screen.onWindowFocusChanged(true);
        // The camera is read from the private field of the CameraManager singleton.
        Camera camera = (Camera) field(CameraManager.get(), CameraManager.class, "mCamera");
        byte[] frame = qrFrame(camera, "BUILT-IN-QR-7");
        TextView result = screen.findViewById(R.id.decode_example_result);
        // Each poll feeds one more frame until the result view shows the decoded text, so the
        // check does not rest on a single frame.
        waitFor(() -> {
            shadowOf(camera).invokePreviewCallback(frame);
            return "BUILT-IN-QR-7".equals(result.getText().toString());
        });
    }

    @Test
    public void pdaScannerBroadcastReachesQrCodeResule() throws Exception {
        // "external" with no scan mode set routes codes from the PDA scan broadcast.
        sdkPref("key_interior_extrnal", "external");
        CodeScanActivity screen = Robolectric.buildActivity(CodeScanActivity.class).setup().get();
        // a code with nothing after its "=" is dropped
        scanBroadcast("http://s.qr-scan.example/app/s?c=");
        // The three comma-separated fields of c= become vid, cid and tpid in the shown result.
        scanBroadcast("http://s.qr-scan.example/app/s?c=V1,C2,T3");
        assertEquals("vid=V1&cid=C2&tpid=T3", ((TextView) screen.findViewById(R.id.decode_example_result)).getText().toString());
    }

    @Test
    public void externalModeOnTheBuiltInLzymValueUsesThePdaScanner() throws Exception {
        sdkPref("key_interior_extrnal", "external");
        sdkPref("scan_code_mode_key", "lzym_value");
        // Both screens exist at once, and the single broadcast below must reach each of them.
        CodeScanActivity sdkScreen = Robolectric.buildActivity(CodeScanActivity.class).setup().get();
        AppDecodeScreen appScreen = Robolectric.buildActivity(AppDecodeScreen.class).setup().get();
        scanBroadcast("http://s.qr-scan.example/app/s?c=V2,C3,T4");
        assertEquals("vid=V2&cid=C3&tpid=T4", ((TextView) sdkScreen.findViewById(R.id.decode_example_result)).getText().toString());
        // The app screen receives the code through qrCodeResule, as the "qr:" tag shows.
        assertEquals(Collections.singletonList("qr:vid=V2&cid=C3&tpid=T4"), appScreen.codes);
    }

    @Test
    public void appDecodeBaseTakesPdaScansToo() throws Exception {
        sdkPref("key_interior_extrnal", "external");
        AppDecodeScreen screen = Robolectric.buildActivity(AppDecodeScreen.class).setup().get();
        scanBroadcast("http://s.qr-scan.example/app/s?c=V4,C5,T6");
        assertEquals(Collections.singletonList("qr:vid=V4&cid=C5&tpid=T6"), screen.codes);
    }

    @Test
    public void bluetoothScannerLinesReachPriberioCodeResuleAndAStateChangeWarns() throws Exception {
        sdkPref("key_interior_extrnal", "external");
        sdkPref("scan_code_mode_key", "bluetooth_value");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // An enabled adapter with one bonded device gives the Bluetooth path a device to connect
        // to.
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice gun = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(adapter).setBondedDevices(Collections.singleton(gun));
        AppDecodeScreen screen = Robolectric.buildActivity(AppDecodeScreen.class).setup().get();
        // The private manager is read from the DecodeActivity base, where it is declared.
        Object manage = field(screen, com.selvario.lzsy.ui.activity.DecodeActivity.class, "mBlReceiveDataManage");
        // Waits until the connection has set the private socket field.
        waitFor(() -> field(manage, manage.getClass(), "mSocket") != null);
        BluetoothSocket socket = (BluetoothSocket) field(manage, manage.getClass(), "mSocket");
        // One newline-ended line is fed as scanner input; its fields arrive through
        // priberioCodeResule, not qrCodeResule.
        shadowOf(socket).getInputStreamFeeder().write("V9,C8,T7\n".getBytes(StandardCharsets.UTF_8));
        waitFor(() -> screen.codes.contains("priberio:vid=V9&cid=C8&tpid=T7"));
        // Reporting the adapter as off must leave an alert dialog showing once the looper has run.
        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
    }

    @Test
    public void scanManagerBaseReadsTheVendorQrCode() throws Exception {
        Decode2Screen screen = Robolectric.buildActivity(Decode2Screen.class).setup().get();
        com.priberio.lib.decode.camera.view.AutoFitTextureView preview = screen.findViewById(R.id.capture_preview);
        // The texture listener is called by hand with a 100x100 texture, as if the preview surface
        // had become available.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new android.graphics.SurfaceTexture(0), 100, 100);
        // Private fields are followed from the screen to its scan manager, then the Scan base's
        // camera agent, then its Camera.
        Object manage = field(screen, com.selvario.lzsy.ui.activity.Decode2Activity.class, "mPriberioScanManage");
        Object agent = field(manage, com.priberio.lib.decode.scan.Scan.class, "mCameraAgent");
        Camera camera = (Camera) field(agent, agent.getClass(), "mCamera");
        byte[] frame = qrFrame(camera, "http://s.qr-scan.example/app/s?c=V7,C7,T7");
        waitFor(() -> {
            shadowOf(camera).invokePreviewCallback(frame);
            return !screen.codes.isEmpty();
        });
        // Exactly one code is expected, even though waitFor may have fed the frame several times
        // before it was seen.
        assertEquals(Collections.singletonList("qr:vid=V7&cid=C7&tpid=T7"), screen.codes);
        // once the listener is unregistered, no further code reaches it
        ((com.priberio.lib.decode.scan.PriberioScanManage) manage).unRegisterScanListerer(null);
        byte[] next = qrFrame(camera, "http://s.qr-scan.example/app/s?c=V8,C8,T8");
        // About a second of frames with a new code follows, idling the looper each time, and the
        // count must stay at one.
        for (int i = 0; i < 50; i++) {
            shadowOf(camera).invokePreviewCallback(next);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, screen.codes.size());
    }

    @Test
    public void otherPdaAndDeviceSdkScannersHandTheDecodedCodeOn() throws Exception {
        List<String> codes = new ArrayList<>();
        QrCodeCallback callback = new QrCodeCallback() {
            @Override
            public void QrCodeResult(String scanCode, String decodeInfo, int circulation) {
                // Records decodeInfo and circulation together, such as "A,B,C/0".
                codes.add(decodeInfo + "/" + circulation);
            }

            @Override
            public void BarCodeResult(String barcode) {
            }
        };
        ThirdpartyQrCodeManager thirdparty = new ThirdpartyQrCodeManager(context, callback);
        thirdparty.openScanner();
        // Sent as the third-party scanner's broadcast; the expected "A,B,C/0" shows that only the
        // c= fields before the brace reach decodeInfo, with circulation 0.
        context.sendBroadcast(new Intent("com.zkc.scancode").putExtra("code", "http://s.vendor.example/app/s?c=A,B,C{22}"));
        shadowOf(Looper.getMainLooper()).idle();
        // Closed before the check, since the looper has already delivered the code.
        thirdparty.closeScanner();
        assertEquals(Collections.singletonList("A,B,C/0"), codes);

        EmdkManager emdk = new EmdkManager();
        // init comes first; the test then calls onOpened itself with a manager whose barcode
        // manager is empty, in place of the service.
        emdk.init(context);
        // a device that reports no scanners opens without one
        emdk.onOpened(new EMDKManager() {
            @Override
            public EMDKBase getInstance(FEATURE_TYPE type) {
                return new BarcodeManager();
            }
        });
        emdk.setOnQrCodeCallback(callback);
        ArrayList<ScanDataCollection.ScanData> data = new ArrayList<>();
        data.add(new ScanDataCollection.ScanData("http://s.vendor.example/app/s?c=D,E,F"));
        // A successful collection with one scan, whose result is codes.get(1), after the
        // third-party entry.
        emdk.onData(new ScanDataCollection(ScannerResults.SUCCESS, data));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("D,E,F/0", codes.get(1));
    }
}
