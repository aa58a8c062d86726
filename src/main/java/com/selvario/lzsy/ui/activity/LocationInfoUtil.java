package com.selvario.lzsy.ui.activity;

import com.priberio.lib.location.LocationInfo;

/**
 * 系统定位: the app has no location source of its own yet, so there is none to give.
 */
public class LocationInfoUtil {

    public static LocationInfo getLocationInfo() {
        return null;
    }
}
