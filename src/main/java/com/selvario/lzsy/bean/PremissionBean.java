/*
 * Response of getAppList: a success flag, a message and one DataBean per web app. Each DataBean
 * mixes server fields, read-only here, with progress and onClick, the only two with setters, which
 * track the local download and unpacking.
 */
package com.selvario.lzsy.bean;

import java.util.List;

/**
 * 用户可用的 web 应用
 */
public class PremissionBean {
    private boolean success;
    private String message;
    /**
     * Null when the JSON has no data field.
     */
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String appName;
        private String appIcon;
        /** 应用压缩包地址 */
        private String appUrl;
        private String fileName;
        /** 解压后的入口页面 */
        private String entry;
        /** 下载进度 0..100 */
        private int progress;
        /** 已下载解压，可以打开 */
        private boolean onClick;

        public String getAppName() {
            return appName;
        }

        public String getAppIcon() {
            return appIcon;
        }

        public String getAppUrl() {
            return appUrl;
        }

        public String getFileName() {
            return fileName;
        }

        public String getEntry() {
            return entry;
        }

        public int getProgress() {
            return progress;
        }

        /**
         * The setter does not clamp, so values outside 0..100 are stored as given.
         */
        public void setProgress(int progress) {
            this.progress = progress;
        }

        public boolean isOnClick() {
            return onClick;
        }

        /**
         * Only this setter changes the flag after parsing; it starts false unless the JSON sets
         * it.
         */
        public void setOnClick(boolean onClick) {
            this.onClick = onClick;
        }
    }
}
