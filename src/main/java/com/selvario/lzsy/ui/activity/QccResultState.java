package com.selvario.lzsy.ui.activity;

/*******************************************************
 *
 * QccResultState
 *
 * @Description: qcc整体状态
 *
 *
 *******************************************************/
public enum  QccResultState {

    ok,                     //量子云码，量子防伪码都正确
    /**
     * Produced from SDK state 2 and carries CodeFigureInfo.
     */
    ok_scan_resulted,       //量子云码，无证书
    no_scan_resulted,       //量子防伪码，扫描结果出错
    error_s_a,              //量子云码扫描防伪码
    error_a_s,              //量子防伪码扫描云码
    error_net,              //网络出错
    error_key,              //sdkKey出错
    error_location,         //没有位置信息
    error_scan_server,      //服务器问题
    error_exception,         //未知异常
    /**
     * From SDK state 10007. Posted without resuming decoding.
     */
    copy_code,
    /**
     * From SDK state 10008. Carries TestInfo.
     */
    test_info
}
