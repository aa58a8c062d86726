package com.priberio.lib.net;

import com.priberio.lib.net.url.NetBaseUrl;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds an ApiService backed by a new OkHttp client and Retrofit instance on every call.
 */
public class RetrofitManage {
    /**
     * In seconds; used for both the connect and the read timeout.
     */
    private static final int TIME_OUT = 15;

    public ApiService createService() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .build();
        // The RxJava2 adapter lets ApiService return Observable, and the Gson converter writes
        // request bodies as JSON.
        return new Retrofit.Builder()
                .baseUrl(NetBaseUrl.getBaseUrl())
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }
}
