/*
 * Declares the upgrade-check contracts: VP carries the request parameter map and the resulting
 * UpAppBean or error between view and presenter, and M is the model-side request.
 */
package com.selvario.lzsy.ui.activity.mainMVP;

import com.selvario.lzsy.bean.UpAppBean;

import java.util.Map;

public interface IUpAppMain {

    interface VP {
        /**
         * 请求升级
         */
        void requstUpApp(Map<String,Object> map);

        /**
         * 请求升级结果
         */
        void requseUpAppResult(UpAppBean loginBean);

        /**
         * 请求升级错误
         */
        void requseLoginError(Throwable e);
    }

    interface M {
        /**
         * 请求升级
         */
        void requestLogin(Map<String,Object> map) ;

    }
}
