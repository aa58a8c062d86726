/*
 * Binds UserModel to UserPresenter through BaseModel, passing the presenter up in the constructor,
 * and supplies an IUser.M implementation from getContract as a new anonymous instance on every
 * call.
 */
package com.selvario.lzsy.ui.activity.userMVP;

import com.selvario.lzsy.base.baseMvp.BaseModel;

import java.util.Map;

public class UserModel extends BaseModel<UserPresenter,IUser.M> {

    public UserModel(UserPresenter userPresenter) {
        super(userPresenter);
    }

    @Override
    public IUser.M getContract() {

        return new IUser.M() {
            @Override
            public void requestUser(Map<String, Object> map) {

            }
        };
    }
}
