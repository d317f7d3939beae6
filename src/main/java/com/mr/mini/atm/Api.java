/*
 * Builds one Retrofit client on first use and hands out NPSApi service proxies from it. The client
 * converts bodies with Gson and uses an OkHttp client with 100-second connect and read timeouts
 * and basic request logging. The base URL comes from the "microatm.api.url" system property when
 * it is set, or the built-in default otherwise.
 */
package com.mr.mini.atm;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Api {
    private static final String BASE_URL = System.getProperty("microatm.api.url", "https://payments.example/api/microatm/");
    private static Retrofit retrofit;
    private static final int TIMEOUT_CONNECT = 100;
    private static final int TIMEOUT_READ = TIMEOUT_CONNECT;

    private static OkHttpClient getOkHttpClient() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        return new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_CONNECT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_READ, TimeUnit.SECONDS)
                .addInterceptor(logging)
                .build();
    }

    private static Retrofit getClient() {
        // Built once, on the first call, and reused by every later call, so the base URL and
        // timeouts are fixed from then on.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(getOkHttpClient())
                    .build();
        }
        return retrofit;
    }

    public static NPSApi getService() {
        // Each call makes a new proxy, but every proxy shares the same client.
        return getClient().create(NPSApi.class);
    }
}
