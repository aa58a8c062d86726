/*
 * Sends the upgrade-check request to the server address stored under "IpConfig" and reports the
 * outcome to MainPresenter. The caller's map is passed to the UpAppBean endpoint unchanged. The
 * call subscribes on the io scheduler and observes on the Android main thread, so the presenter
 * callbacks run on the UI thread. A transport or parsing error goes to requseLoginError, and each
 * emitted response goes to requseUpAppResult.
 */
package com.selvario.lzsy.ui.activity.mainMVP;

import com.selvario.lzsy.base.baseMvp.BaseModel;
import com.selvario.lzsy.bean.UpAppBean;
import com.selvario.lzsy.net.IpConfig;
import com.selvario.lzsy.net.RetrofitUtils;
import com.selvario.lzsy.utils.SPUtils;

import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpAppMainModel extends BaseModel<MainPresenter, IUpAppMain.M> {
    public UpAppMainModel(MainPresenter presenter) {
        super(presenter);
    }

    @Override
    public IUpAppMain.M getContract() {
        return new IUpAppMain.M() {
            @Override
            public void requestLogin(Map<String, Object> map) {
                // Read on every call and falls back to IpConfig.SERVERUSERONE when no address is
                // stored.
                String ip = SPUtils.getInstance().getString("IpConfig", IpConfig.SERVERUSERONE);
                RetrofitUtils.getITypeConstan(ip).UpAppBean(map)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<UpAppBean>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                                // Errors are routed through the method named requseLoginError,
                                // although this is the upgrade request.
                                mPresenter.getContract().requseLoginError(e);

                            }

                            // The response is forwarded without inspecting its content, so any
                            // success flag must be checked by the receiver.
                            @Override
                            public void onNext(UpAppBean loginBean) {

                                //发射数据    回调结果
                                mPresenter.getContract().requseUpAppResult(loginBean);
                            }
                        });
            }

        };
    }
}
