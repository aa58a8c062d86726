/*
 * Base for models that keep the presenter passed in at construction.
 */
package com.selvario.lzsy.base.baseMvp;

public abstract class BaseModel<P extends BasePresenter, CONTRACT> extends SuperBase<CONTRACT> {
    public P mPresenter;

    public BaseModel(P presenter) {
        this.mPresenter = presenter;
    }
}
