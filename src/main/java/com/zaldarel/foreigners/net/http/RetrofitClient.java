package com.zaldarel.foreigners.net.http;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit that ForeignersApiService creates its API from. The server's address is
 * read once from the system property "foreigners.baseUrl"; without it the app talks to the server
 * stand-in on this machine.
 */
public enum RetrofitClient {
    INSTANCE;

    public static final String BASE_URL_KEY = "foreigners.baseUrl";

    private final Retrofit retrofit;

    RetrofitClient() {
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_KEY, "http://127.0.0.1:8099/"))
                .client(OKHttpFactory.INSTANCE.getOkHttpClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }
}
