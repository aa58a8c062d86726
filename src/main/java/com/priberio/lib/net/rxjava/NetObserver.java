/*
 * Turns one Retrofit response into NetCallback calls.
 */
package com.priberio.lib.net.rxjava;

import com.priberio.lib.net.callback.NetCallback;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Hands a 2xx body to the callback as text; any other reply or failure goes to onError.
 */
public class NetObserver implements Observer<Response<ResponseBody>> {
    private final NetCallback mNetCallback;

    public NetObserver(NetCallback netCallback) {
        mNetCallback = netCallback;
    }

    @Override
    public void onSubscribe(Disposable d) {
        mNetCallback.onSubscribe(d);
    }

    @Override
    public void onNext(Response<ResponseBody> response) {
        // A non-2xx code or a missing body is wrapped in an HttpException built from the response.
        if (!response.isSuccessful() || response.body() == null) {
            mNetCallback.onError(new HttpException(response));
            return;
        }
        try {
            // Reads the whole body as text; a read failure goes to onError instead.
            mNetCallback.onResponse(response.body().string());
        } catch (Exception e) {
            mNetCallback.onError(e);
        }
    }

    @Override
    public void onError(Throwable e) {
        mNetCallback.onError(e);
    }

    @Override
    public void onComplete() {
    }
}
