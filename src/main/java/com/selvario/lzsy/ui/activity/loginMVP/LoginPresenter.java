/*
 * Relays login traffic between LoginActivity and LoginModel. requstLogin hands the credentials to
 * the model's contract, and the model's result and error callbacks are forwarded unchanged to the
 * view's contract.
 */
package com.selvario.lzsy.ui.activity.loginMVP;

import com.selvario.lzsy.base.baseMvp.BasePresenter;
import com.selvario.lzsy.bean.LoginBean;
import com.selvario.lzsy.ui.activity.LoginActivity;
import com.selvario.lzsy.utils.LogUtil;

public class LoginPresenter extends BasePresenter<LoginModel, LoginActivity, ILogin.VP> {
    public LoginPresenter() {

    }

    @Override
    public LoginModel getmmodelInstance() {
        // A new model bound to this presenter is created on each call.
        return new LoginModel(this);
    }

    @Override
    public ILogin.VP getContract() {
        return new ILogin.VP() {
            @Override
            public void requstLogin(String ip,String code) {
                // This catches only exceptions thrown while starting the request; asynchronous
                // network failures arrive later through requseLoginError.
                try {
                    //调用model的方法，请求数据
                    mModel.getContract().requestLogin(ip,code);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("数据异常信息"+this,"requstLogin:========= "+e.toString());
                }
            }

            @Override
            public void requseLoginResult(LoginBean loginBean) {
                // A failed login (isSuccess false) also arrives here, not at the error callback.
                mView.getContract().requseLoginResult(loginBean);

            }

            /**
             * 请求登录错误
             */
            @Override
            public void requseLoginError(Throwable e) {
                mView.getContract().requseLoginError(e);
            }
        };
    }
}
