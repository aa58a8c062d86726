/*
 * Retrofit description of the server calls; each returns an RxJava Observable that emits the
 * parsed response. The header maps carry values such as the Authorization token that
 * ChangePswActivity adds.
 */
package com.selvario.lzsy.net;

import com.selvario.lzsy.bean.DownLoadBean;
import com.selvario.lzsy.bean.LoginBean;
import com.selvario.lzsy.bean.PremissionBean;
import com.selvario.lzsy.bean.UpAppBean;
import com.selvario.lzsy.bean.UserDetailBean;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;
import rx.Observable;

public interface ApiService {

    /**
     * The Gson converter sends the map as the JSON body.
     */
    @POST("api/user/login")
    Observable<LoginBean> login(@Body Map<String, Object> params);

    /**
     * userId fills the {userId} path segment.
     */
    @GET("api/user/{userId}")
    Observable<UserDetailBean> getDetailedUser(@Path("userId") String userId, @HeaderMap Map<String, String> headers);

    @GET("api/app/list")
    Observable<PremissionBean> getAppList(@HeaderMap Map<String, String> headers);

    @POST("api/user/password")
    Observable<LoginBean> changePassword(@HeaderMap Map<String, String> headers, @Body Map<String, Object> params);

    /**
     * Answers with UpAppBean, whose data reuses the download details type.
     */
    @POST("api/app/upgrade")
    Observable<UpAppBean> UpAppBean(@Body Map<String, Object> params);

    /**
     * Takes a raw RequestBody, so the caller supplies the body's content type and bytes.
     */
    @POST("api/app/download")
    Observable<DownLoadBean> download(@HeaderMap Map<String, String> headers, @Body RequestBody body);
}
