/*
 * Reads scan codes from a bonded Bluetooth device over an RFCOMM socket, one code per line, and
 * reports adapter state changes and link drops. registerReceive stores the callback, registers the
 * broadcast receiver and starts a reading thread. unRegisterReceive unregisters the receiver,
 * closes the socket and clears the callback. Codes are posted to the main thread and dropped once
 * the callback is cleared.
 */
package com.priberio.lib.bluetooth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.priberio.lib.bluetooth.callback.BLReceiveCallback;
import com.priberio.lib.utils.log.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 蓝牙扫码枪: reads one code per line from a paired serial (SPP) device, and reports a dropped link
 * and the adapter's state changes.
 */
@SuppressLint("MissingPermission")
public class BLReceiveDataManage {
    private static final String TAG = "BLReceiveDataManage";
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private BLReceiveCallback mCallback;
    private BroadcastReceiver mReceiver;
    private BluetoothSocket mSocket;

    public BLReceiveDataManage(Context context, Activity activity) {
        mContext = context;
    }

    /**
     * A repeat call only replaces the callback: the early return skips registering a second
     * receiver and starting another connection.
     */
    public void registerReceive(BLReceiveCallback callback) {
        mCallback = callback;
        if (mReceiver != null) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                    mCallback.onLocalBLStateChange(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR));
                } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intent.getAction())) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // A disconnect from any device is reported, not just the scanner's; a missing
                    // device extra gives an empty name.
                    mCallback.onBLDropped(device == null ? "" : device.getName());
                }
            }
        };
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        mContext.registerReceiver(mReceiver, filter);
        connect();
    }

    /**
     * Reads from the first paired device on a worker thread.
     */
    private void connect() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Logs and gives up, without retry, when there is no adapter, the adapter is off, or
        // nothing is bonded.
        if (adapter == null || !adapter.isEnabled() || adapter.getBondedDevices().isEmpty()) {
            LogUtil.w(TAG, "no paired device");
            return;
        }
        // Takes whatever device the bonded set's iterator returns first.
        final BluetoothDevice device = adapter.getBondedDevices().iterator().next();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    // Stored before connect so unRegisterReceive can close it, which makes a
                    // blocked connect or read fail with an IOException.
                    mSocket = socket;
                    socket.connect();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                    String line;
                    // Blank lines are skipped; the loop ends when the device closes the stream.
                    while ((line = reader.readLine()) != null) {
                        final String code = line.trim();
                        if (!code.isEmpty()) {
                            mMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mCallback != null) {
                                        mCallback.onBLScanCodeResult(code);
                                    }
                                }
                            });
                        }
                    }
                } catch (IOException e) {
                    // A failed connect, a lost link and a close all end here; the thread logs and
                    // exits, and nothing reconnects.
                    LogUtil.w(TAG, "read: " + e);
                }
            }
        }, TAG).start();
    }

    /**
     * Each step checks its field first, so a second call does nothing.
     */
    public void unRegisterReceive() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException e) {
                LogUtil.w(TAG, "close: " + e);
            }
            mSocket = null;
        }
        mCallback = null;
    }
}
