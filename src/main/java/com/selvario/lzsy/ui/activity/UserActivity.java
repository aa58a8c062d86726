/*
 * Settings screen for the logged-in user. initView supplies the layout, and initData fills in the
 * title, the nickname and email, and the app version. It shows the debug toggle only when a stored
 * flag allows it. One onClick, bound to six views, does several jobs: it opens user details or
 * password change, confirms logout, or closes the screen. It also stores the debug flags, or asks
 * before returning a result to the caller for a re-download. The presenter is created here, but
 * every callback of the view contract is empty.
 */
package com.selvario.lzsy.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvario.lzsy.R;
import com.selvario.lzsy.base.BaseActivity;
import com.selvario.lzsy.bean.UserBean;
import com.selvario.lzsy.config.MyApplication;
import com.selvario.lzsy.dialog.ConfigDialog;
import com.selvario.lzsy.ui.activity.userMVP.IUser;
import com.selvario.lzsy.ui.activity.userMVP.UserPresenter;
import com.selvario.lzsy.utils.ActivityManager;
import com.selvario.lzsy.utils.SPUtils;
import com.selvario.lzsy.utils.StatusBarUtil;
import com.selvario.lzsy.utils.SystemUtil;
import com.priberio.lib.utils.toast.ToastUtil;

import java.util.Map;

/**
 * @Description : 用户界面的信息
 */
public class UserActivity extends BaseActivity<UserPresenter, IUser.VP> {
  private static final String TAG = "UserActivity";
  /**
   * Shared by the detail and password cases; each click builds a fresh Intent, so no state carries
   * over between clicks.
   */
  private Intent intent;
  @BindView(R.id.tv_cache)
  TextView mTvCache;

  @BindView(R.id.activity_user_name)
  TextView mTvUserName;  //用户姓名

  @BindView(R.id.activity_user_email)
  TextView mTvUserEmail;  //用户邮箱

  @BindView(R.id.bgbtn)
  ToggleButton mBgBtn;   //调试模式开关

  @BindView(R.id.tv_version)
  TextView mTvVersion;   //版本信息

  @BindView(R.id.base_layout_bar_back)
  ImageView ivBack;

  @BindView(R.id.base_layout_bar_title)
  TextView tvTitle;

  @BindView(R.id.base_bar_all)
  RelativeLayout rlBar;

  @OnClick({R.id.activity_user_detail,
      R.id.activity_user_change_psw,
      R.id.activity_user_back_app,
      R.id.base_layout_bar_back,
      R.id.bgbtn,
      R.id.tv_cache,})
  @Override
  public void onClick(View v) {
    // Only the ids listed in the annotation reach this method, and each has a case; any other id
    // would match nothing and be ignored.
    switch (v.getId()) {
      //用户信息
      case R.id.activity_user_detail:
        intent = new Intent(MyApplication.getContext(), UseDataActivity.class); //用户信息
        startActivity(intent);
        break;

      //修改密码
      case R.id.activity_user_change_psw:
        intent = new Intent(MyApplication.getContext(), ChangePswActivity.class);
        startActivity(intent);
        break;

      //返回app(退出登录 然后跳到登录界面)
      case R.id.activity_user_back_app:
        ConfigDialog loginOutDialog = new ConfigDialog(UserActivity.this, 0);
        loginOutDialog.setOnDialogClickListener(new ConfigDialog.OnDialogClickListener() {
          @Override
          public void onOKClick() {
            // Clearing isLogin first means the stored state is already logged out when the login
            // screen is launched and the other activities are popped.
            SPUtils.getInstance().put("isLogin", false);
            Intent intent = new Intent(MyApplication.getContext(), LoginActivity.class);
            startActivity(intent);
            //关闭登录界面以上的所有activity(除了登录界面),每次开启登录界面时都是最新的
            ActivityManager.getActivityManager().popAllActivityExceptOne(LoginActivity.class);
          }

          @Override
          public void onCancelClick() {

          }
        });
        loginOutDialog.show();
        break;

      //退出activity
      case R.id.base_layout_bar_back:
        finish();
        break;

      //调试模式开关的点击事件
      case R.id.bgbtn:
        // A ToggleButton flips its state before click listeners run, so isChecked is already the
        // new value the user sees.
        boolean checked = mBgBtn.isChecked();
        SPUtils.getInstance().put("isDebug", checked);
        // debugShow gets the same value as isDebug, so turning debug off also hides this toggle
        // the next time initData runs.
        SPUtils.getInstance().put("debugShow", checked);
        if (checked) {
          ToastUtil.show(this, "调试模式已开启,请重启设备");
        } else {
          ToastUtil.show(this, "调试模式已关闭,请重启设备");
        }
        break;

      //重新下载
      case R.id.tv_cache:
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("重新下载需要几分钟时间，是否需要重新下载?");
        builder.setCancelable(true);
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent(UserActivity.this, MainActivity.class);
            // Returns result code 1 to the activity that started this one for a result; the Intent
            // carries no extras, so the code alone signals the re-download.
            setResult(1, intent);
            finish();
          }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {

          }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
        break;
    }
  }

  @Override
  public int initView(@Nullable Bundle savedInstanceState) {
    return R.layout.activity_user;
  }

  @Override
  public void initData(@Nullable Bundle savedInstanceState) {
    StatusBarUtil.setStatusBarColor(UserActivity.this, Color.parseColor("#0a9dff"));

    tvTitle.setText("设置");
    ivBack.setVisibility(View.VISIBLE);
    boolean debugShow = SPUtils.getInstance().getBoolean("debugShow");
    // E.g. after debug is switched off here, debugShow is false and the toggle is GONE on the next
    // visit, leaving no way to turn it back on from this screen.
    mBgBtn.setVisibility(debugShow?View.VISIBLE:View.GONE);
    boolean debug = SPUtils.getInstance().getBoolean("isDebug");
    mBgBtn.setChecked(debug);
    // The nickname is read from aCache, inherited from BaseActivity, while the email comes from
    // SPUtils, so the two are stored in different places.
    String nickName = aCache.getAsString("nickName");
    mTvUserName.setText(nickName);  //设置用户名称
    String email = SPUtils.getInstance().getString("Email");
    mTvUserEmail.setText(email);
    String version = SystemUtil.getVersionName(this);   //获取当前版本号

    mTvVersion.setText("版本号:" + version);  //显示版本号

  }

  @Override
  public UserPresenter getPresenterInstance() {
    // A new presenter is returned on each call.
    return new UserPresenter();
  }

  @Override
  public IUser.VP getContract() {
    // All three callbacks are empty, so anything the presenter delivers through this contract is
    // dropped.
    return new IUser.VP() {

      @Override
      public void requseGetUserDataResult(UserBean userBean) {

      }

      @Override
      public void requstUserData(Map<String, Object> params) {

      }

      @Override
      public void requseLoginError(Throwable throwable) {

      }
    };
  }
}
