/*
 * Decides whether the SDK counts as authorized, using either a cached result in shared preferences
 * or a server check. initialize validates the context, stores it in BaseApplication and then calls
 * getSDKAuthorizaion. That method returns early when the static flag is already set, uses the
 * cached ScanInfo when the stored check time is under a day old, and otherwise posts the package
 * name, manifest key and device model to the server. Both paths hand a ScanInfo to a new
 * AdditionMessageManage and set the static mIsAuthorization flag that isAuthorization reports.
 */
package com.priberio.lib.decode.authorization;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.priberio.lib.SystemUtil;
import com.priberio.lib.base.BaseApplication;
import com.priberio.lib.decode.annotation.NotProguard;
import com.priberio.lib.decode.authorization.model.AuthorizationDetails;
import com.priberio.lib.decode.authorization.model.AuthorizationModle;
import com.priberio.lib.decode.scan.addition.AdditionMessageManage;
import com.priberio.lib.decode.scan.model.ScanInfo;
import com.priberio.lib.event.LiveBus;
import com.priberio.lib.net.RetrofitManage;
import com.priberio.lib.net.rxjava.NetObserver;
import com.priberio.lib.utils.log.LogUtil;
import com.priberio.lib.utils.sharedpreferences.SpUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import retrofit2.Response;

@NotProguard
public class SDKManager {

    private static final String TAG = SDKManager.class.getSimpleName();
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static SDKManager mSDKSdkManager;
    private RetrofitManage mRetrofitManage;
    private NetObserver mNetObserver;
    /**
     * Static, so every caller sees one result: set true by a successful local load or a server
     * code "0", and set false by any other server code.
     */
    private static boolean mIsAuthorization;
    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms, one day; a stored check time younger than this skips
     * the network call.
     */
    private final long CHECK_TIME = 1000 * 60 * 60 * 24;

    private SDKManager() {
    }

    public static SDKManager getInstance() {
        // The outer check avoids taking the lock once the instance exists; the inner check stops
        // two threads that both passed the outer check from each creating an instance.
        if (null == mSDKSdkManager) {
            synchronized (SDKManager.class) {
                if (mSDKSdkManager == null) {
                    mSDKSdkManager = new SDKManager();
                }
            }
        }
        return mSDKSdkManager;
    }

    @NotProguard
    public void initialize(Context context) {
        // Null and non-Application contexts are rejected before anything is stored.
        if (context == null)
            throw new IllegalArgumentException("context can not be null");

        if (!(context instanceof Application)) {
            throw new RuntimeException(
                    "context must be an Application Context");
        }
        BaseApplication.setAPPContext(context);
        getSDKAuthorizaion(context);

    }

    public void getSDKAuthorizaion(Context context) {
        if (isAuthorization())
            return;
        // With no stored time the default 0 is used, so the difference equals the current epoch
        // millis, far more than a day, and the server check runs.
        long time = SpUtil.getInt(context,
                "key_authorization_time", 0);
        long betwennTime = System.currentTimeMillis() - time;
        // Example: a time stored one hour ago gives 3,600,000 < 86,400,000, so the cached data is
        // loaded and the method returns here whichever way the load goes.
        if (betwennTime < CHECK_TIME) {
            boolean isLoadSucc = loadLocatAuthorization(context);
            if (isLoadSucc)
                return;
            return;
        }
        authorizationVerify(context);
    }

    /**
     * 加载本地持久化数据
     *
     * @return
     */
    public boolean loadLocatAuthorization(Context context) {
        // A null or empty cached string returns false without parsing.
        String keyPer = SpUtil.getString(context,
                "key_authorization_key", null);
        if (null != keyPer && keyPer.length() > 0) {
            ScanInfo scanInfo = JSON.parseObject(keyPer, ScanInfo.class);
            if (null != scanInfo) {
                AdditionMessageManage additionMessageManage = new AdditionMessageManage();
                additionMessageManage.setScanInfo(scanInfo);
                // The parsed ScanInfo is posted as a sticky event under "key_sdk_info" as well as
                // being handed to AdditionMessageManage.
                LiveBus.getDefault().postStickyEvent("key_sdk_info", scanInfo);
                mIsAuthorization = true;
                return true;
            }
        }
        return false;
    }

    private void authorizationVerify(Context context1) {
        // The request body carries the package name, the manifest API key, the device model and
        // ostype "0".
        String packageName = SystemUtil.getPackageName(context1);
        String AccessKey = getSDKKey(context1);

        AuthorizationModle authorizationModle = new AuthorizationModle();
        authorizationModle.setPackagename(packageName);
        authorizationModle.setSuntechkey(AccessKey);
        authorizationModle.setModel(SystemUtil.getModel());
        authorizationModle.setOstype("0");
        // The Retrofit wrapper is built on first use and reused by later checks.
        if (null == mRetrofitManage)
            mRetrofitManage = new RetrofitManage();
        // The request runs on the io scheduler and the reply is handled on the main thread; the
        // error consumer does nothing, so a failed request leaves the flag as it was.
        mRetrofitManage.createService().postJsonNet("plugins/checksdk", authorizationModle)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<ResponseBody>>() {
                               @Override
                               public void accept(Response<ResponseBody> responseBodyResponse) throws Exception {
                                   // Only an HTTP 200 reply is parsed; any other status leaves the
                                   // flag unchanged.
                                   if (responseBodyResponse.isSuccessful() && responseBodyResponse.code() == 200) {
                                       try {
                                           String result = responseBodyResponse.body().string();
                                           AuthorizationDetails detail = JSON.parseObject(result, AuthorizationDetails.class);
                                           String code = detail.getCode();
                                           // Code "0" builds a ScanInfo from the reply's camera
                                           // type, distances and picture quality, and marks the
                                           // SDK authorized.
                                           if ("0".equals(code)) {
                                               ScanInfo scanInfo = new ScanInfo();
                                               String cameraType = detail.getCameraType();
                                               LogUtil.i(TAG, "cameraType: " + cameraType);
                                               scanInfo.setCameraType(cameraType);
                                               scanInfo.setMaxDistance(detail.getMinDistance());
                                               scanInfo.setMinDistance(detail.getMaxDistance());
                                               //设置最低画质
                                               scanInfo.setPicQuality(detail.getPicQuality());
                                               AdditionMessageManage additionMessageManage = new AdditionMessageManage();
                                               additionMessageManage.setScanInfo(scanInfo);
                                               mIsAuthorization = true;
                                           } else {
                                               mIsAuthorization = false;
                                           }
                                       } catch (Exception e) {
                                           e.printStackTrace();
                                       }
                                   }
                               }
                           }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        });
    }

    /**
     * 获取密钥
     *
     * @param context
     * @return
     */
    public String getSDKKey(Context context) {
        // "" is returned when the package info or its metadata is missing; Bundle.getString gives
        // null when the key itself is absent.
        String string = "";
        String pkgName = SystemUtil.getPackageName(context);
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Bundle metaData = null;
        if (null != applicationInfo) {
            metaData = applicationInfo.metaData;
        }
        if (metaData != null) {
            string = metaData.getString("com.priberio.lbsapi.API_KEY");
        }
        return string;
    }

    public boolean isAuthorization() {
        return mIsAuthorization;
    }

    /**
     * 改变网络状态
     *
     * @param flag false:离线  true:在线
     */
    @NotProguard
    public void changeNetState(boolean flag) {
        // Forwards the online or offline state through a fresh AdditionMessageManage.
        AdditionMessageManage additionMessageManage = new AdditionMessageManage();
        additionMessageManage.setNetState(flag);
    }

}
