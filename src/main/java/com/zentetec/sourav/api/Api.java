/*
 * Builds and caches the Retrofit clients that turn ApiService method calls into HTTP requests.
 * getService, getDService and getService(type) each pick one of two Retrofit instances and return
 * an ApiService proxy on it. Each instance is configured with the Gson converter and its own
 * OkHttpClient from getOkHttpClient. Both live in static fields, are created on first use and are
 * then reused.
 */
package com.zentetec.sourav.api;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Api {

    // The system property "api.base.url" points the app at another server (the stand-in in tests).
    public static final String BASE_URL = System.getProperty("api.base.url", "https://dmt.paygate.example/api/ws/");
    /**
     * Reads the same property with the same default as BASE_URL, so the distributor client targets
     * the same base address as the default one.
     */
    private static final String BASE_D_URL = System.getProperty("api.base.url", "https://dmt.paygate.example/api/ws/");

    private static Retrofit retrofit = null;
    private static Retrofit distributorRetrofit = null;
    private static final int TIMEOUT_CONNECT = 100; // 100 seconds
    private static final int TIMEOUT_READ = 100;
    public static int RESPONSE_NO = 0;
    public static int RESPONSE_YS = 1;
    public static int RESPONSE_UN = 2;

    /**
     * Matches "distributor" ignoring case, so "Distributor" also selects the distributor client.
     * Any other string falls to the default client, and a null type throws NullPointerException.
     */
    private static Retrofit getClient(String type) {
        if (type.equalsIgnoreCase("distributor")) {
            return getDClient();
        } else {
            return getClient();
        }
    }

    /**
     * Each call builds a fresh OkHttpClient, so the two Retrofit instances do not share a
     * connection pool.
     */
    private static OkHttpClient getOkHttpClient() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // Request and response lines only; bodies carry PINs and OTPs
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        return new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_CONNECT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_READ, TimeUnit.SECONDS)
                .addInterceptor(loggingInterceptor)
                .build();
    }

    private static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(getOkHttpClient())
                    .build();
        }
        return retrofit;
    }

    private static Retrofit getDClient() {
        if (distributorRetrofit == null) {
            distributorRetrofit = new Retrofit.Builder()
                    .baseUrl(BASE_D_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(getOkHttpClient())
                    .build();
        }
        return distributorRetrofit;
    }

    public static ApiService getService() {
        return getClient().create(ApiService.class);
    }
    public static ApiService getDService() {
        return getDClient().create(ApiService.class);
    }

    public static ApiService getService(String type) {
        return getClient(type).create(ApiService.class);
    }
}
