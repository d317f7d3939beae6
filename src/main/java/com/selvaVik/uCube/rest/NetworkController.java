package com.selvaVik.uCube.rest;

import com.google.gson.JsonObject;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * HTTP client of the payment processor.
 */
public class NetworkController {
    /** Processor base URL, ending with "/"; the app sets it before a payment. */
    public static String BASE_URL;

    private static Retrofit retrofit;
    private static String retrofitBaseUrl;

    public interface PaymentAuthApi {
        /** Answer: JSON with "responsecode" ("00" = approved) and optional hex "issuerauthdata". */
        @POST("paymentAuth")
        Call<JsonObject> paymentAuth(@Body RequestParams params);
    }

    /** Service for the current BASE_URL (the client is rebuilt when the URL changed). */
    public static synchronized PaymentAuthApi getService() {
        // Read once, so the null check, the comparison and the build all use the same URL.
        String baseUrl = BASE_URL;
        if (baseUrl == null) {
            throw new IllegalStateException("NetworkController.BASE_URL is not set");
        }
        // Rebuilt only when the URL changed, so calls share one client. Retrofit rejects a base
        // URL that does not end with "/".
        if (retrofit == null || !baseUrl.equals(retrofitBaseUrl)) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            // BASIC logs request and response lines only, not the bodies that carry card data and
            // credentials.
            logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(logging)
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build();
            retrofitBaseUrl = baseUrl;
        }
        // Returns a new proxy on each call, over the cached Retrofit.
        return retrofit.create(PaymentAuthApi.class);
    }
}
