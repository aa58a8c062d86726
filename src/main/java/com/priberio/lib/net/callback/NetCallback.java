/*
 * Callback for a network call: the body text, the failure, and the subscription.
 */
package com.priberio.lib.net.callback;

import io.reactivex.disposables.Disposable;

public interface NetCallback {
    void onResponse(String data);

    void onError(Throwable error);

    void onSubscribe(Disposable d);
}
