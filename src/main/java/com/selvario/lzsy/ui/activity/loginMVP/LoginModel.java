/*
 * Performs a two-step login against the server address stored under "IpConfig". It first posts the
 * user name and password. On success it fetches the user's detail record with the returned token
 * and caches contact fields in SPUtils, then reports to the presenter. Both network calls
 * subscribe on the io scheduler and observe on the Android main thread, so presenter callbacks
 * arrive on the UI thread. A failure of either call goes to requseLoginError.
 */
package com.selvario.lzsy.ui.activity.loginMVP;

import com.selvario.lzsy.base.baseMvp.BaseModel;
import com.selvario.lzsy.bean.LoginBean;
import com.selvario.lzsy.bean.UserDetailBean;
import com.selvario.lzsy.net.IpConfig;
import com.selvario.lzsy.net.RetrofitUtils;
import com.selvario.lzsy.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginModel extends BaseModel<LoginPresenter, ILogin.M> {
    private static final String TAG = "LoginModel";
    public LoginModel(LoginPresenter presenter) {
        super(presenter);
    }

    @Override
    public ILogin.M getContract() {
        return new ILogin.M() {
            @Override
            public void requestLogin(String ip,String code) {

                // Read on every request, so a newly stored server address applies to the next
                // login; it falls back to IpConfig.SERVERUSERONE when nothing is stored.
                String markIp = SPUtils.getInstance().getString("IpConfig", IpConfig.SERVERUSERONE) ;

                Map<String, Object> map =new HashMap<>();
                // The parameter named ip is sent as the username field and code as the password
                // field.
                map.put("username", ip);
                map.put("password", code);
                RetrofitUtils.getITypeConstan(markIp).login(map)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<LoginBean>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                                // Transport or parsing failure of the login call itself; in this
                                // case no detail request is made.
                                mPresenter.getContract().requseLoginError(e);

                            }

                            @Override
                            public void onNext(LoginBean loginBean) {
                                // A rejected login is reported through the result callback, not
                                // the error callback, so the receiver must check isSuccess itself;
                                // getData is not read in this case.
                                if (!loginBean.isSuccess()) {
                                    mPresenter.getContract().requseLoginResult(loginBean);
                                    return;
                                }
                                // The token is placed in the Authorization header exactly as
                                // returned, with no prefix added.
                                String token = loginBean.getData().getToken();
                                HashMap<String, String> hashMap = new HashMap<>();
                                hashMap.put("Authorization",token);
                                // Reuses markIp from the login call, so both requests go to the
                                // same server even if the stored address changes in between.
                                RetrofitUtils.getITypeConstan(markIp).getDetailedUser(loginBean.getData().getUserId(),hashMap)
                                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Observer<UserDetailBean>() {
                                            @Override
                                            public void onCompleted() {

                                            }

                                            @Override
                                            public void onError(Throwable e) {

                                                // Here the login itself succeeded but the presenter
                                                // sees only an error; the LoginBean is not passed
                                                // on.
                                                mPresenter.getContract().requseLoginError(e);

                                            }

                                            @Override
                                            public void onNext(UserDetailBean userDetailBean) {
                                                UserDetailBean.DataBean data = userDetailBean.getData();
                                                String email = data.getEmail();
                                                String orgName = data.getOrgName();
                                                String phone = data.getPhone();
                                                // These values are stored before the result
                                                // callback, so code reacting to a successful login
                                                // can already read them from SPUtils; null fields
                                                // are passed to put as they are.
                                                SPUtils.getInstance().put("Email",email);
                                                SPUtils.getInstance().put("OrgName",orgName);
                                                SPUtils.getInstance().put("Phone",phone);
                                                SPUtils.getInstance().put("position",data.getPosition());

                                                //发射数据    回调结果
                                                mPresenter.getContract().requseLoginResult(loginBean);
                                            }
                                        });

                            }
                        });

            }

        };
    }
}
