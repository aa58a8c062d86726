/*
 * Device and app facts collected through setters and turned into JSON. It has no getters, so the
 * values are read only by serialization such as Gson.
 */
package com.selvario.lzsy.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 系统信息, handed to the web apps
 */
public class SystemBean {
    private String model;
    private String appVersion;
    private String imei;
    private String osType;
    private String osVersion;
    private String sdkVersion;
    /**
     * The JSON key is isPDA while the field is pDA, so renaming the field does not change the
     * output.
     */
    @SerializedName("isPDA")
    private boolean pDA;

    public void setModel(String model) {
        this.model = model;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setPDA(boolean pDA) {
        this.pDA = pDA;
    }
}
