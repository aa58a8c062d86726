/*
 * Process-wide mutable settings shared through public statics: camera zoom and preview targets,
 * app, phone, scan and location details, the decode mode, and test switches. AdditionMessageManage
 * writes most of the nested groups, so every reader sees the latest call from any caller.
 */
package com.priberio.lib.decode.configuration;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 共享配置
 */
public class Constants {
    /** 相机支持的缩放比 */
    public static List<Integer> zooms = new ArrayList<>();
    /**
     * -1 until a zoom level has been picked.
     */
    public static int camera_zoom_level = -1;
    /** 目标缩放比 x100 */
    public static int CURRENT_CAMERA_ZOOM = 150;
    public static int previewdesWidth;
    public static int previewdesHeight;
    /**
     * Starts online; AdditionMessageManage.setNetState changes it.
     */
    public static boolean isNetOnline = true;

    public static class AppInfo {
        public static String userName;
        public static String lang;
        public static String packageName;
        public static String sunkey;
    }

    public static class PhoneInfo {
        public static String brand;
        public static String osVersion;
        public static String model;
        public static String imei;
    }

    public static class ScanInfo {
        public static int PIC_QUALITY;
        public static String cameraType;
        public static int maxDistance;
        public static int minDistance;
    }

    public static class Location {
        public static double longitude;
        public static double latitude;
        public static String address;
    }

    public static class DecodeConstant {
        /**
         * Unset until assigned, so it reads 0.
         */
        public static int decodeMode;
    }

    public static class Test {
        /**
         * Both test switches start off.
         */
        public static boolean isTest = false;
        public static boolean isWriteTextInfo = false;
    }
}
