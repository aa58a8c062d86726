/*
 * Base presenter that builds its model from the subclass factory during construction and holds a
 * view reference that bindView sets and unBindView clears.
 */
package com.selvario.lzsy.base.baseMvp;

import com.selvario.lzsy.base.BaseActivity;

public abstract class BasePresenter<M extends BaseModel,V extends BaseActivity, CONTRACT> extends SuperBase<CONTRACT> {
    public V mView;
    public M mModel;

    public BasePresenter(){
        // Runs a subclass override before that subclass's own field initializers, so the factory
        // must not rely on them.
        mModel = getmmodelInstance();
    }

    public void bindView(V view){
        this.mView = view;
        //绑定
    }

    public void unBindView(V view){
        // The argument is ignored; whatever view is bound gets cleared.
        this.mView = null;
        //解绑
    }

    public abstract M getmmodelInstance();
}
