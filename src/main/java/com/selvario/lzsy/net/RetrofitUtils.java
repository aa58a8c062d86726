/*
 * Builds an ApiService for a given server address, with 15-second connect and read timeouts, Gson
 * conversion and RxJava 1 call adapters.
 */
package com.selvario.lzsy.net;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtils {
    private static final int TIME_OUT = 15;

    /**
     * @param baseUrl 服务器地址, ending in "/"
     */
    public static ApiService getITypeConstan(String baseUrl) {
        // Each call builds a new client and Retrofit instance; nothing is cached between calls.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .build();
        // Retrofit throws unless the base url ends with a slash; relative paths such as
        // api/user/login are resolved against it.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }
}
