/*
 * Sends the device's PhoneInfo to a server compatibility check and hands the response to a
 * NetCallback.
 */
package com.selvario.lzsy.ui.activity;

import com.priberio.lib.decode.decode.BaseRepository;
import com.priberio.lib.decode.scan.model.PhoneInfo;
import com.priberio.lib.net.RetrofitManage;
import com.priberio.lib.net.callback.NetCallback;
import com.priberio.lib.net.rxjava.NetObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MainRepository extends BaseRepository {

    RetrofitManage retrofitManage = new RetrofitManage();

    public void chekPhoneCompatibility(NetCallback callback, PhoneInfo phoneInfo) {
        // Posts phoneInfo as JSON to this relative path and runs the request on an RxJava IO
        // thread. The result is delivered on the Android main thread through a NetObserver
        // wrapping the callback.
        retrofitManage.createService().postJsonNet("plugins/incompatibleModel/check", phoneInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver(callback));
    }

}
