/*
 * Runs the login screen: initData refills the account and password saved by the last successful
 * login and seeds a stored JSON list of server addresses. onClick checks the input, then either
 * opens Main2Activity for a fixed demo account once camera permission is granted, or shows a
 * progress dialog and passes the credentials to the presenter. The outcome comes back through
 * ContractView, which dismisses that dialog and, on success, stores the account, password, names,
 * token and serialized LoginBean before opening MainActivity. Taps on the header image count
 * toward debug mode, and a long press opens a server configuration dialog.
 */
package com.selvario.lzsy.ui.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.google.gson.Gson;
import com.selvario.lzsy.R;
import com.selvario.lzsy.base.BaseActivity;
import com.selvario.lzsy.bean.LoginBean;
import com.selvario.lzsy.config.MyApplication;
import com.selvario.lzsy.dialog.ConfigDialog;
import com.selvario.lzsy.ui.activity.loginMVP.ILogin;
import com.selvario.lzsy.ui.activity.loginMVP.LoginPresenter;
import com.selvario.lzsy.utils.ActivityManager;
import com.selvario.lzsy.utils.LogUtil;
import com.selvario.lzsy.utils.MyToast;
import com.selvario.lzsy.utils.SPUtils;
import com.selvario.lzsy.utils.StringUtils;
import com.priberio.lib.utils.toast.ToastUtil;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * getContract and getPresenterInstance return a new object on every call.
 */
public class LoginActivity extends BaseActivity<LoginPresenter , ILogin.VP> {

    private static final String TAG = "LoginActivity";

    @BindView(R.id.activity_login_user)
    EditText edUser;
    @BindView(R.id.activity_login_psw)
    EditText edPsw;
    @BindView(R.id.activity_login_header)
    ImageView ivHeader;

    /**
     * Created only on the server-login path of onClick; ContractView's result and error methods
     * dismiss it, so they depend on that path having run first.
     */
    private ProgressDialog progressDialog;
    /**
     * Counts header taps for this instance only and restarts at zero when the activity is
     * recreated, while the debug flag it leads to persists in SPUtils.
     */
    private int debugTapCount;
    /**
     * Null until initData runs; afterwards it holds the JSON array of server addresses handed to
     * ConfigDialog on a long press.
     */
    private String ipConfigJson;
    @BindView(R.id.activity_login_service)
    TextView mLoginService;

    @Override
    public ILogin.VP getContract() {
        return new ContractView();
    }

    @Override
    public LoginPresenter getPresenterInstance() {
        return new LoginPresenter();
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_login;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

        // Both keys are written together only after a successful login in requseLoginResult.
        if (!StringUtils.isEmpty(aCache.getAsString("userAccount"))){
            edUser.setText(aCache.getAsString("userAccount"));

        }
        if (!StringUtils.isEmpty(SPUtils.getInstance().getString("userPsw"))){
            edPsw.setText(SPUtils.getInstance().getString("userPsw"));
        }

        // Seed the selectable server list on first start
        ipConfigJson = SPUtils.getInstance().getString("IpConfigJson");
        // Seeds only when nothing is stored yet, so a list stored later is kept on later starts.
        if (TextUtils.isEmpty(ipConfigJson)) {
            List<String> ipList = new ArrayList<>();
            ipList.add("https://www.service.example/gateway-nginx/");
            ipList.add("http://192.168.1.131:1000/");
            ipList.add("https://serv4.service.example/gateway-nginx/");
            ipList.add("http://203.0.113.10:1000/");
            ipList.add("http://192.168.1.128:1000/");
            ipList.add("https://test.service.example/gateway-nginx/");
            ipConfigJson = new Gson().toJson(ipList);
            SPUtils.getInstance().put("IpConfigJson", ipConfigJson);
        }


    }

    /**
     * Returning true consumes the long press, so the same press is not also counted as a debug tap
     * in onClick; both dialog callbacks are empty.
     */
    @OnLongClick(R.id.activity_login_header)
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.activity_login_header:
                ConfigDialog configDialog = new ConfigDialog(LoginActivity.this, 1, ipConfigJson);
                configDialog.setOnDialogClickListener(new ConfigDialog.OnDialogClickListener() {
                    @Override
                    public void onOKClick() {
                    }

                    @Override
                    public void onCancelClick() {

                    }

                });
                configDialog.show();

                break;
        }
        return true;
    }


    @Override
    @OnClick({R.id.activity_login_btn, R.id.activity_login_header, R.id.activity_login_service})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_login_btn:
                // Both fields are checked after trimming, so input of only spaces shows the
                // matching toast and stops here.
                if (StringUtils.isEmpty(edUser.getText().toString().trim())){
                    MyToast.show(MyApplication.getContext(),"请输入账号");
                    return;
                }
                if (StringUtils.isEmpty(edPsw.getText().toString().trim())){
                    MyToast.show(MyApplication.getContext(),"请输入密码");
                    return;
                }
                // Demo account opens Main2Activity without a server login
                if("iosapp01".equals(edUser.getText().toString().trim())   &&       "123456".equals(edPsw.getText().toString().trim())){
                    RxPermissions rxPermissions = new RxPermissions(LoginActivity.this);
                    rxPermissions.request(Manifest.permission.CAMERA)
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean granted) {
                                    if (granted){
                                        Intent main2Activity = new Intent(LoginActivity.this , Main2Activity.class);
                                        startActivity(main2Activity);
                                    }else if(!granted){
                                        MyToast.show(MyApplication.getContext(),"您没有授权该应用读取权限，请在设置--隐私中打开授权");
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable e) {
                                    e.printStackTrace();
                                }
                            });
                    return;
                }



                // The last argument makes the dialog cancelable, so it can be closed before the
                // result arrives; the trimmed credentials then go through ContractView to the
                // presenter.
                progressDialog = ProgressDialog.show(LoginActivity.this, "提示", "正在登陆中", false, true);
                LogUtil.i(TAG, "登录的账号: " + edUser.getText().toString().trim());
                getContract().requstLogin(edUser.getText().toString().trim(), edPsw.getText().toString().trim());

                break;
            case R.id.activity_login_header:
                // Five taps on the header turn on debug mode
                if (SPUtils.getInstance().getBoolean("debugShow")) {
                    ToastUtil.show(LoginActivity.this , "您已处于调试模式");
                    return;
                }
                debugTapCount += 1;

                // Example: the third tap leaves debugTapCount at 3 and the toast reports 5 - 3 = 2
                // steps left; the fifth tap stores debugShow as true.
                if (debugTapCount >= 5) {
                    ToastUtil.show(LoginActivity.this , "您已处于调试模式");
                    SPUtils.getInstance().put("debugShow", true);
                    LogUtil.i(TAG, "打开调试模式: ");
                } else {
                    ToastUtil.show(LoginActivity.this , "还差" + (5 - debugTapCount) + "步将打开调试模式");
                }


                break;
            case R.id.activity_login_service:
                startActivity(new Intent(LoginActivity.this,WebviewActivityService.class));
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back pops every activity tracked by ActivityManager and returns false without calling
        // super, so the base class does not handle this key; other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtil.i(TAG, "按下了back键   onKeyDown(): ");
            ActivityManager.getActivityManager().popAllActivity();

            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Called only from a successful requseLoginResult, after all login data has been written.
     */
    private void initJump() {


        ToastUtil.show(LoginActivity.this, "登录成功");

        startActivity(new Intent(MyApplication.getContext(), MainActivity.class));



    }

    /**
     * requstLogin forwards to the presenter's contract, while the other two methods handle a
     * returned LoginBean or an error.
     */
    private class ContractView implements ILogin.VP{

        @Override
        public void requstLogin(String user, String psw) {
            mPresenter.getContract().requstLogin(user , psw);
        }

        @Override
        public void requseLoginResult(LoginBean loginBean) {
            progressDialog.dismiss();
            if (loginBean.isSuccess()) {

                SPUtils.getInstance().put("isLogin", true);



                String s = new Gson().toJson(loginBean);

                // Remember whether a different account logged in than last time
                String oldLoginName = aCache.getAsString("userAccount");
                // This check must stay before the new account is written to aCache below, or it
                // would always see the current one. Example: stored "a" and entered "a" gives
                // isChange false; no stored account or a different one gives true.
                if (oldLoginName != null && oldLoginName.equals(edUser.getText().toString().trim())) {
                    SPUtils.getInstance().put("isChange", false);
                } else {
                    SPUtils.getInstance().put("isChange", true);
                }

                SPUtils.getInstance().put("userName",loginBean.getData().getUsername());

                aCache.put("loginBean", s);
                aCache.put("userName", loginBean.getData().getUsername());
                aCache.put("nickName",loginBean.getData().getNickName());
                String oldLogin = aCache.getAsString("isChange");
                LogUtil.i(TAG, "requseLoginResult: " + oldLogin);

                // The trimmed values saved here match what was sent to the presenter, and initData
                // reads them back on the next start.
                SPUtils.getInstance().put("userPsw", edPsw.getText().toString().trim());
                aCache.put("userAccount", edUser.getText().toString().trim());
                SPUtils.getInstance().put("appToken", loginBean.getData().getToken());

                initJump();

            } else {
                // On an unsuccessful result the server message is shown and nothing is stored, so
                // the previous credentials stay for prefilling.
                String s = loginBean.getMessage();
                ToastUtil.show(LoginActivity.this, s);

            }

        }

        @Override
        public void requseLoginError(Throwable throwable) {
            // The throwable is only logged; the user sees a generic failure toast.
            progressDialog.dismiss();
            ToastUtil.show(LoginActivity.this, "登录失败");
            LogUtil.i(TAG, "登录失败: " + throwable.toString());

        }
    }

}
