/*
 * Generic Retrofit endpoints whose path is passed per call through @Url and resolved against the
 * client's base URL; each returns the raw reply body.
 */
package com.dalrafen.app.Api;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiCalls {
    @POST
    Call<ResponseBody> postNoBody(@Url String url);

    @POST
    Call<ResponseBody> post(@Url String url, @Body RequestBody requestBody);

    @GET
    Call<ResponseBody> getNoBody(@Url String url);

    @GET
    Call<ResponseBody> get(@Url String url, @Body RequestBody requestBody);
}
