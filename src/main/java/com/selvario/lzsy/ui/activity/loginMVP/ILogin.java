/*
 * Declares the login contracts: VP carries the request and its result or error between view and
 * presenter, and M is the model-side request that does the work.
 */
package com.selvario.lzsy.ui.activity.loginMVP;

import com.selvario.lzsy.bean.LoginBean;

public interface ILogin {

    interface VP {
        /**
         * 请求登录
         */
        void requstLogin(String ip,String code);

        /**
         * 请求登录结果
         */
        void requseLoginResult(LoginBean loginBean);

        /**
         * 请求登录错误
         */
        void requseLoginError(Throwable e);
    }

    interface M {
        /**
         * 请求登录
         */
        void requestLogin(String ip,String code);

    }
}
