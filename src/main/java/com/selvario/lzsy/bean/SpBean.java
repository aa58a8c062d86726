/*
 * Key names for values stored through SPUtils; interface fields are implicitly public static
 * final, and each value equals its field name.
 */
package com.selvario.lzsy.bean;

public interface SpBean {
    String appToken = "appToken";
    String userName = "userName";
    String userPsw = "userPsw";
    String isLogin = "isLogin";
    String OrgName = "OrgName";
    String Phone = "Phone";
    String position = "position";
    String Email = "Email";
    String isChange = "isChange";
    String debugShow = "debugShow";
    String isDebug = "isDebug";
    String IpConfig = "IpConfig";
    String IpConfigJson = "IpConfigJson";

}
