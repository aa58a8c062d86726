/*
 * Relays the upgrade check between MainActivity and UpAppMainModel. requstUpApp passes the
 * caller's parameter map to the model's requestLogin method, and the model's result or error is
 * forwarded unchanged to the view's contract.
 */
package com.selvario.lzsy.ui.activity.mainMVP;

import com.selvario.lzsy.base.baseMvp.BasePresenter;
import com.selvario.lzsy.bean.UpAppBean;
import com.selvario.lzsy.ui.activity.MainActivity;
import com.selvario.lzsy.utils.LogUtil;

import java.util.Map;

public class MainPresenter extends BasePresenter<UpAppMainModel, MainActivity, IUpAppMain.VP> {
    public MainPresenter() {

    }

    @Override
    public UpAppMainModel getmmodelInstance() {
        // A new model bound to this presenter is created on each call.
        return new UpAppMainModel(this);
    }

    @Override
    public IUpAppMain.VP getContract() {
        return new IUpAppMain.VP() {
            @Override
            public void requstUpApp(Map<String, Object> map) {
                // This catches only exceptions thrown synchronously while starting the request;
                // network failures come back through requseLoginError.
                try {
                    //调用model的方法，请求数据
                    mModel.getContract().requestLogin(map);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("数据异常信息"+this,"requstLogin:========= "+e.toString());
                }
            }

            @Override
            public void requseUpAppResult(UpAppBean loginBean) {
                mView.getContract().requseUpAppResult(loginBean);

            }

            /**
             * 请求升级错误
             */
            @Override
            public void requseLoginError(Throwable e) {
                mView.getContract().requseLoginError(e);
            }
        };
    }
}
