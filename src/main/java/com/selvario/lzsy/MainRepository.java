/*
 * Asks a server whether a phone model is compatible by posting a PhoneInfo as JSON through
 * RetrofitManage. The request runs on the RxJava io scheduler, and its result is observed on the
 * Android main thread by a NetObserver that wraps the caller's NetCallback.
 */
package com.selvario.lzsy;

import com.priberio.lib.decode.decode.BaseRepository;
import com.priberio.lib.decode.scan.model.PhoneInfo;
import com.priberio.lib.net.RetrofitManage;
import com.priberio.lib.net.callback.NetCallback;
import com.priberio.lib.net.rxjava.NetObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MainRepository extends BaseRepository {

    RetrofitManage retrofitManage;

    public MainRepository() {
        // One RetrofitManage per repository, reused by every request.
        retrofitManage = new RetrofitManage();
    }

    public void chekPhoneCompatibility(NetCallback netCallback,PhoneInfo phoneInfo){
        retrofitManage.createService()
                .postJsonNet("plugins/incompatibleModel/check", phoneInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver(netCallback));
    }
}
