/*
 * Retrofit endpoint that posts any body as JSON to a full URL and returns the raw response.
 */
package com.priberio.lib.net;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiService {

    @POST
    Observable<Response<ResponseBody>> postJsonNet(@Url String url, @Body Object body);
}
