/*
 * Declares UserPresenter as the BasePresenter whose type parameters link UserModel, UserActivity
 * and the IUser.VP contract.
 */
package com.selvario.lzsy.ui.activity.userMVP;

import com.selvario.lzsy.base.baseMvp.BasePresenter;
import com.selvario.lzsy.ui.activity.UserActivity;

public class UserPresenter extends BasePresenter<UserModel, UserActivity, IUser.VP> {

    @Override
    public UserModel getmmodelInstance() {
        return null;
    }

    @Override
    public IUser.VP getContract() {
        return null;
    }
}
