/*
 * Response of the download call, parsed by Gson through ApiService. data carries the package
 * address, file name, version name, update date, description lines and the forced-update flag.
 */
package com.selvario.lzsy.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 安装包下载信息
 */
public class DownLoadBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Serializable, and also the type of UpAppBean's data.
     */
    public static class DataBean implements Serializable {
        private String appDlUrl;
        private String fileName;
        private String appVersionName;
        private String updateDate;
        /**
         * Stays null when the JSON has no description field.
         */
        private List<String> description;
        /** 0 可选更新, 1 强制更新 */
        private int forcedUpdate;

        public String getAppDlUrl() {
            return appDlUrl;
        }

        public String getFileName() {
            return fileName;
        }

        public String getAppVersionName() {
            return appVersionName;
        }

        public String getUpdateDate() {
            return updateDate;
        }

        public List<String> getDescription() {
            return description;
        }

        public int getForcedUpdate() {
            return forcedUpdate;
        }
    }
}
