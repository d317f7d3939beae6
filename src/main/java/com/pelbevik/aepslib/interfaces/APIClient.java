package com.pelbevik.aepslib.interfaces;

import com.pelbevik.aepslib.utils.Constant;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one Retrofit instance for the AEPS services. Biometric transactions can take long,
 * so the same timeout as the Volley requests is used.
 */
public class APIClient {

    private static Retrofit retrofit = null;

    /**
     * Built once on first use; synchronized so two threads share one instance.
     */
    public static synchronized Retrofit getClient() {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(Constant.VOLLEY_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                    .readTimeout(Constant.VOLLEY_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                    .writeTimeout(Constant.VOLLEY_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                    .build();
            // Retrofit rejects a base URL whose path does not end in "/", and it resolves the
            // service paths against that URL.
            retrofit = new Retrofit.Builder()
                    .baseUrl(Constant.BASEURL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build();
        }
        return retrofit;
    }
}
