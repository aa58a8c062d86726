/*
 * Mutable data holder for an app package name, OS type, version code, model number and version
 * name, each filled in through its setter before use.
 */
package com.selvario.lzsy.bean;

public class PutDownLoadBean {
    private String appPkgName ;
    private int osType ;
    private int appVersionCode ;
    private int model ;

    public String getAppPkgName() {
        return appPkgName;
    }

    public void setAppPkgName(String appPkgName) {
        this.appPkgName = appPkgName;
    }

    public int getOsType() {
        return osType;
    }

    public void setOsType(int osType) {
        this.osType = osType;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }

    /**
     * There is no getter, so inside this class only the setter touches it; the int fields default
     * to 0 and the strings to null until set.
     */
    private String appVersionName;

    public void setAppVersionName(String name) {
        appVersionName = name;
    }
}
