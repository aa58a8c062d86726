/*
 * Declares the extra caller details a scan can carry: location, user name, app info and phone
 * info; AdditionMessageManage stores them in Constants.
 */
package com.priberio.lib.decode.scan.addition;

import com.priberio.lib.decode.scan.model.AppInfo;
import com.priberio.lib.decode.scan.model.PhoneInfo;

/**
 * 附加信息
 */
public interface AdditionScatteredMessage {
    void setLocationDetails(double lng, double lat, String detailsAddress);

    void setUserName(String userName);

    void setAppInfo(AppInfo appInfo);

    void setPhoneInfo(PhoneInfo phoneInfo);
}
