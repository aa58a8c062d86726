/*
 * Process-wide keyed event bus: each key maps to one MutableLiveData made on first use, and both
 * subscribing and posting go through that map, so a late observer still gets the last value.
 */
package com.priberio.lib.event;

import android.arch.lifecycle.MutableLiveData;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件总线: one MutableLiveData per key, so a late observer still gets the last value.
 */
public class LiveBus {
    private static final LiveBus mLiveBus = new LiveBus();
    private final Map<String, MutableLiveData<Object>> mBus = new HashMap<>();

    private LiveBus() {
    }

    public static LiveBus getDefault() {
        return mLiveBus;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> MutableLiveData<T> stickySubscribe(String key, Class<T> type) {
        MutableLiveData<Object> liveData = mBus.get(key);
        if (liveData == null) {
            liveData = new MutableLiveData<>();
            mBus.put(key, liveData);
        }
        return (MutableLiveData<T>) liveData;
    }

    public void postStickyEvent(String key, Object value) {
        MutableLiveData<Object> liveData = stickySubscribe(key, Object.class);
        // On the main thread setValue updates observers at once; elsewhere postValue hands off to
        // the main thread, and several posts before it runs keep only the last value.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveData.setValue(value);
        } else {
            liveData.postValue(value);
        }
    }
}
