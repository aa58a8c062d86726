/*
 * Base for MVP activities. onCreate sets the layout id from initView and binds views with
 * ButterKnife. It then fetches the shared cache, creates the presenter and binds it to this
 * activity, and registers the activity with ActivityManager. initData runs last. onDestroy undoes
 * the view binding, the presenter binding and the registration.
 */
package com.selvario.lzsy.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.selvario.lzsy.base.baseMvp.BasePresenter;
import com.selvario.lzsy.config.MyApplication;
import com.selvario.lzsy.utils.ACache;
import com.selvario.lzsy.utils.ActivityManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * MVP 基类: content view from initView, views bound, presenter bound to the view, then initData.
 */
public abstract class BaseActivity<P extends BasePresenter, CONTRACT> extends AppCompatActivity implements IActivity {

    public P mPresenter;
    protected ACache aCache;
    private Unbinder mUnbinder;

    public abstract P getPresenterInstance();

    /**
     * Declared for subclasses; the lifecycle code here never calls it.
     */
    public abstract CONTRACT getContract();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView returns a layout resource id, which must be set before ButterKnife.bind can
        // find views.
        setContentView(initView(savedInstanceState));
        mUnbinder = ButterKnife.bind(this);
        aCache = MyApplication.aCache();
        mPresenter = getPresenterInstance();
        mPresenter.bindView(this);
        ActivityManager.getActivityManager().pushActivity(this);
        // Runs last, so subclasses can use bound views, the presenter and aCache in initData.
        initData(savedInstanceState);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the ButterKnife-bound view fields before the presenter lets go of this view.
        mUnbinder.unbind();
        mPresenter.unBindView(this);
        ActivityManager.getActivityManager().popActivity(this);
    }
}
