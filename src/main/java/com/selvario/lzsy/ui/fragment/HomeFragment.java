package com.selvario.lzsy.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvario.lzsy.R;
import com.selvario.lzsy.config.MyApplication;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

/**
 * 首页: the user's name and the web apps he may use.
 */
public class HomeFragment extends Fragment {

    @BindView(R.id.base_layout_bar_user)
    ImageView ivUser;
    @BindView(R.id.base_layout_bar_title)
    TextView tvTitle;
    @BindView(R.id.fragment_home_recycler)
    RecyclerView recyclerView;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.ll_progressbar)
    LinearLayout mllProgressBar;

    private Unbinder unbinder;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvTitle.setText("首页");
        tvName.setText(MyApplication.aCache().getAsString("nickName"));
    }

    @OnClick(R.id.base_layout_bar_user)
    public void initOnClick(View view) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
