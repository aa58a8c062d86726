package com.priberio.lib.decode.scan.model;

/**
 * 应用信息
 */
public class AppInfo {
    /**
     * Fields are filled by setters and copied one by one by AdditionMessageManage.setAppInfo; any
     * left unset stay null there too.
     */
    private String lang;
    private String packagename;
    private String sunkey;

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getSunkey() {
        return sunkey;
    }

    public void setSunkey(String sunkey) {
        this.sunkey = sunkey;
    }
}
