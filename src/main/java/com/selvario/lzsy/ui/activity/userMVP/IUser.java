/*
 * Groups two contracts: VP carries a parameter-map request plus a UserBean result callback and an
 * error callback; M takes a request map.
 */
package com.selvario.lzsy.ui.activity.userMVP;

import com.selvario.lzsy.bean.UserBean;

import java.util.Map;

//面向接口编程
public interface IUser
{
    interface VP{

        void requstUserData(Map<String,Object> param);

        void requseGetUserDataResult(UserBean userData);

        void requseLoginError(Throwable e);

    }

    interface M {
        void requestUser(Map<String, Object> map);
    }



}
