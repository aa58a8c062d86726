/*
 * Password change screen. It reads the old password and the new one twice, then checks them
 * against the stored password. It then posts the change to the server address kept in SPUtils,
 * sending the stored token. On success it saves the new password and closes. BaseActivity sets the
 * layout from initView and binds the presenter, but this screen calls the network directly.
 */
package com.selvario.lzsy.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvario.lzsy.R;
import com.selvario.lzsy.base.BaseActivity;
import com.selvario.lzsy.bean.LoginBean;
import com.selvario.lzsy.net.IpConfig;
import com.selvario.lzsy.net.RetrofitUtils;
import com.selvario.lzsy.ui.activity.userMVP.IUser;
import com.selvario.lzsy.ui.activity.userMVP.UserPresenter;
import com.selvario.lzsy.utils.MyToast;
import com.selvario.lzsy.utils.SPUtils;
import com.selvario.lzsy.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import butterknife.BindView;
import butterknife.OnClick;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 修改密码
 */
public class ChangePswActivity extends BaseActivity<UserPresenter, IUser.VP> {

    @BindView(R.id.base_layout_bar_title)
    TextView tvTitle;
    @BindView(R.id.base_bar_all)
    RelativeLayout rlBar;
    @BindView(R.id.base_layout_bar_back)
    ImageView ivBack;
    @BindView(R.id.btn_ok)
    Button mOkBtn;
    @BindView(R.id.et_login_psw)
    EditText mEtLoginPsw;
    @BindView(R.id.et_new_psw)
    EditText mEtNewPsw;
    @BindView(R.id.et_new_again_psw)
    EditText mEtNewAgainPsw;

    @Override
    public UserPresenter getPresenterInstance() {
        return new UserPresenter();
    }

    /**
     * No contract is provided; BaseActivity never calls this.
     */
    @Override
    public IUser.VP getContract() {
        return null;
    }

    /**
     * BaseActivity passes this id to setContentView before ButterKnife fills the fields above.
     */
    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_change_psw;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        tvTitle.setText("修改密码");
        ivBack.setVisibility(View.VISIBLE);
        // The OK button has a plain listener rather than an @OnClick binding, so each tap goes
        // straight to changePsw.
        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePsw();
            }
        });
    }

    /**
     * ButterKnife wires this to the back arrow only, so it finishes without checking which view
     * was clicked.
     */
    @OnClick(R.id.base_layout_bar_back)
    @Override
    public void onClick(View v) {
        finish();
    }

    private void changePsw() {
        // All three inputs are trimmed, so leading or trailing spaces never become part of a
        // password.
        String oldPsw = mEtLoginPsw.getText().toString().trim();
        // final so the observer below can save it after success.
        final String newPsw = mEtNewPsw.getText().toString().trim();
        String againPsw = mEtNewAgainPsw.getText().toString().trim();
        // Checks run in order: empty fields, wrong old password, mismatched new passwords; the
        // first failure shows its toast and returns.
        if (StringUtils.isEmpty(oldPsw) || StringUtils.isEmpty(newPsw) || StringUtils.isEmpty(againPsw)) {
            MyToast.show(this, "请输入密码");
            return;
        }
        // Compared with the password saved under userPsw, so a wrong old password never reaches
        // the server.
        if (!oldPsw.equals(SPUtils.getInstance().getString("userPsw"))) {
            MyToast.show(this, "原密码错误");
            return;
        }
        if (!newPsw.equals(againPsw)) {
            MyToast.show(this, "两次输入的新密码不一致");
            return;
        }
        Map<String, String> headers = new HashMap<>();
        // The token saved under appToken is sent as the Authorization value exactly as stored; no
        // prefix is added here.
        headers.put("Authorization", SPUtils.getInstance().getString("appToken"));
        Map<String, Object> params = new HashMap<>();
        params.put("oldPassword", oldPsw);
        params.put("newPassword", newPsw);
        // The server address comes from IpConfig in SPUtils, falling back to SERVERUSERONE. The
        // request runs on the io scheduler, and results arrive on the main thread where the toasts
        // and finish run.
        RetrofitUtils.getITypeConstan(SPUtils.getInstance().getString("IpConfig", IpConfig.SERVERUSERONE)).changePassword(headers, params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LoginBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and parse errors all give the same toast; the exception itself
                        // is not shown.
                        MyToast.show(ChangePswActivity.this, "修改失败");
                    }

                    @Override
                    public void onNext(LoginBean result) {
                        // A delivered reply can still report failure, and then the server's
                        // message is shown as is.
                        if (result.isSuccess()) {
                            // Saving newPsw keeps the local old-password check in step with the
                            // server for the next change.
                            SPUtils.getInstance().put("userPsw", newPsw);
                            MyToast.show(ChangePswActivity.this, "修改成功");
                            finish();
                        } else {
                            MyToast.show(ChangePswActivity.this, result.getMessage());
                        }
                    }
                });
    }
}
