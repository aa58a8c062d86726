/*
 * Plain holder for the authorization request fields: package name, key, device model and OS type,
 * all strings with getter and setter pairs. No field is checked or defaulted, so each reads null
 * until set.
 */
package com.priberio.lib.decode.authorization.model;

/**
 * 授权请求体
 */
public class AuthorizationModle {
    private String packagename;
    private String suntechkey;
    private String model;
    private String ostype;

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getSuntechkey() {
        return suntechkey;
    }

    public void setSuntechkey(String suntechkey) {
        this.suntechkey = suntechkey;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOstype() {
        return ostype;
    }

    public void setOstype(String ostype) {
        this.ostype = ostype;
    }
}
