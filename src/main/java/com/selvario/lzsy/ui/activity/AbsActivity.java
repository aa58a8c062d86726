/*
 * Base for MVVM activities. onCreate reads the view model class from the subclass's type argument,
 * fetches it through ViewModelProviders and calls dataObserver. setContentView binds views and
 * calls initViews. If a subclass sets its content after super.onCreate, initViews runs after
 * dataObserver and the view model already exists.
 */
package com.selvario.lzsy.ui.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.selvario.lzsy.R;

import java.lang.reflect.ParameterizedType;

import butterknife.ButterKnife;

/**
 * MVVM 基类: the view model of the type argument, views bound when the content is set, then
 * initViews; dataObserver is where subclasses observe the view model.
 */
public abstract class AbsActivity<T extends BaseViewModel> extends AppCompatActivity {

    protected T mViewModel;
    protected Context mContext;
    protected String tag = getClass().getSimpleName();
    private Bundle mSavedInstanceState;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Kept so setContentView, which gets no bundle, can pass it on to initViews.
        mSavedInstanceState = savedInstanceState;
        // Works only for a direct subclass that names a concrete type, e.g. class X extends
        // AbsActivity<WebViewModel>. A further subclass or a raw type makes this cast fail at
        // runtime.
        Class<T> cls = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        // ViewModelProviders keeps the instance across configuration changes, so a rotated
        // activity gets the same view model.
        mViewModel = ViewModelProviders.of(this).get(cls);
        dataObserver();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Only setContentView(int) is overridden, so other setContentView overloads skip both
        // binding and initViews.
        ButterKnife.bind(this);
        initViews(mSavedInstanceState);
    }

    public void initViews(Bundle savedInstanceState) {
    }

    protected void dataObserver() {
    }

    /**
     * Called by the toolbar back arrow; subclasses can override it to do work before finishing.
     */
    protected void onFinish() {
        finish();
    }

    /**
     * 标题栏: the title, and a back arrow that calls onFinish.
     */
    protected void initBackToolbar(String title) {
        ((TextView) findViewById(R.id.base_layout_bar_title)).setText(title);
        View back = findViewById(R.id.base_layout_bar_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFinish();
            }
        });
    }

    protected void activityJumps(Intent intent) {
        startActivity(intent);
    }
}
