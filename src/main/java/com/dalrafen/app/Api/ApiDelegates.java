/*
 * Declares a POST to insert-api that sends a String body and expects a String reply.
 */
package com.dalrafen.app.Api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiDelegates {

    @POST("insert-api")
    Call<String> insert_api(@Body String body
    );
}
