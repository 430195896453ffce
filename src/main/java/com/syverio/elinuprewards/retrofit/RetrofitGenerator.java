package com.syverio.elinuprewards.retrofit;

import retrofit2.Retrofit;

/**
 * The Retrofit every screen creates its NewApi* services from. ServiceGenerator builds it: Gson,
 * the RxJava2 call adapter, the base URL setting and main-thread callbacks.
 */
public class RetrofitGenerator {

    public static Retrofit getRetrofit() {
        return ServiceGenerator.buildRetrofit();
    }
}
