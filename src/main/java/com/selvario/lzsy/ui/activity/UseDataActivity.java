/*
 * Shows the logged-in user's details as a read-only list, one text row per field in a vertical
 * RecyclerView. Name and account come from the base activity's aCache, while organisation, phone
 * and e-mail come from SharedPreferences. The bar's back arrow closes the screen.
 */
package com.selvario.lzsy.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvario.lzsy.R;
import com.selvario.lzsy.adapter.UserDataAdapter;
import com.selvario.lzsy.base.BaseActivity;
import com.selvario.lzsy.ui.activity.userMVP.IUser;
import com.selvario.lzsy.ui.activity.userMVP.UserPresenter;
import com.selvario.lzsy.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.OnClick;

/**
 * 用户信息: what was stored at login.
 */
public class UseDataActivity extends BaseActivity<UserPresenter, IUser.VP> {

    @BindView(R.id.activity_user_detail_recycler)
    RecyclerView recyclerView;
    @BindView(R.id.base_layout_bar_title)
    TextView tvTitle;
    @BindView(R.id.base_bar_all)
    RelativeLayout rlBar;
    @BindView(R.id.base_layout_bar_back)
    ImageView ivBack;

    @Override
    public UserPresenter getPresenterInstance() {
        return new UserPresenter();
    }

    @Override
    public IUser.VP getContract() {
        return null;
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_user_detail;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        tvTitle.setText("用户信息");
        ivBack.setVisibility(View.VISIBLE);
        SPUtils sp = SPUtils.getInstance();
        List<String> rows = new ArrayList<>();
        // A cache key that was never stored makes the row read "null" through string
        // concatenation, while a missing preference key leaves the value blank, because
        // SPUtils.getString defaults to "".
        rows.add("姓名: " + aCache.getAsString("nickName"));
        rows.add("账号: " + aCache.getAsString("userName"));
        rows.add("单位: " + sp.getString("OrgName"));
        rows.add("电话: " + sp.getString("Phone"));
        rows.add("邮箱: " + sp.getString("Email"));
        // Each call to initData builds a new list and a new adapter, so the rows show the stored
        // values as they are at that moment.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new UserDataAdapter(this, rows));
    }

    @OnClick(R.id.base_layout_bar_back)
    @Override
    public void onClick(View v) {
        // finish closes only this screen and returns to whatever started it.
        finish();
    }
}
