/*
 * Copies caller-supplied location, user, app, phone and scan details, plus the network state, into
 * the matching statics in Constants, where later scans read them.
 */
package com.priberio.lib.decode.scan.addition;

import com.priberio.lib.decode.configuration.Constants;
import com.priberio.lib.decode.scan.model.AppInfo;
import com.priberio.lib.decode.scan.model.PhoneInfo;
import com.priberio.lib.decode.scan.model.ScanInfo;

/**
 * Every caller makes a new instance, so all values go to the shared statics in Constants.
 */
public class AdditionMessageManage implements AdditionScatteredMessage {

    @Override
    public void setLocationDetails(double lng, double lat, String detailsAddress) {
        Constants.Location.longitude = lng;
        Constants.Location.latitude = lat;
        Constants.Location.address = detailsAddress;
    }

    @Override
    public void setUserName(String userName) {
        Constants.AppInfo.userName = userName;
    }

    @Override
    public void setAppInfo(AppInfo appInfo) {
        // appInfo must not be null; each field is copied as is, including nulls.
        Constants.AppInfo.lang = appInfo.getLang();
        Constants.AppInfo.packageName = appInfo.getPackagename();
        Constants.AppInfo.sunkey = appInfo.getSunkey();
    }

    @Override
    public void setPhoneInfo(PhoneInfo phoneInfo) {
        Constants.PhoneInfo.brand = phoneInfo.getBrand();
        Constants.PhoneInfo.model = phoneInfo.getModel();
        Constants.PhoneInfo.osVersion = phoneInfo.getOsVersion();
        Constants.PhoneInfo.imei = phoneInfo.getImei();
    }

    /**
     * Not part of AdditionScatteredMessage, so callers need this class, not the interface, to set
     * scan parameters or the network state.
     */
    public void setScanInfo(ScanInfo scanInfo) {
        Constants.ScanInfo.cameraType = scanInfo.getCameraType();
        Constants.ScanInfo.maxDistance = scanInfo.getMaxDistance();
        Constants.ScanInfo.minDistance = scanInfo.getMinDistance();
        // picQuality is stored under Constants.ScanInfo.PIC_QUALITY.
        Constants.ScanInfo.PIC_QUALITY = scanInfo.getPicQuality();
    }

    /**
     * @param online false:离线  true:在线
     */
    public void setNetState(boolean online) {
        Constants.isNetOnline = online;
    }
}
