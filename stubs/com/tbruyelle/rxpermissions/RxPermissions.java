// Stand-in for RxPermissions (com.tbruyelle.rxpermissions, not served by any registry here): only the
// members the app calls. It asks the system for the permissions and emits whether all are granted.
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import rx.Observable;

public class RxPermissions {
    private final Activity mActivity;

    public RxPermissions(Activity activity) {
        mActivity = activity;
    }

    public Observable<Boolean> request(String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            granted &= mActivity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (!granted) {
            mActivity.requestPermissions(permissions, 0);
        }
        return Observable.just(granted);
    }
}
