/*
 * Retrofit declaration that posts a JSON body to microatm_transaction.php on the client's base URL
 * and returns the reply as a JsonObject.
 */
package com.mr.mini.atm;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface NPSApi {
    @Headers("Content-Type: application/json")
    @POST("microatm_transaction.php")
    Call<JsonObject> sendMicroAtmTxn(@Body JsonObject body);
}
