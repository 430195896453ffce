package com.syverio.elinuprewards.retrofit;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGenerator {
    /**
     * Retrofit rejects a base URL that does not end in "/". The relative interface paths are
     * appended after v1/.
     */
    public static final String NEW_API_BASE_URL = "https://api.syverio.io/v1/";

    private static Retrofit.Builder builder = new Retrofit.Builder()
            .baseUrl(NEW_API_BASE_URL)
            .addConverterFactory(GsonConverterFactory.create());

    private static Retrofit retrofit = builder.build();

    private static HttpLoggingInterceptor loggingInterceptor =
            new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC);

    private static OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();

    /**
     * Each call builds a new client with 50-second connect, write and read timeouts instead of
     * OkHttp's 10-second defaults.
     */
    private static OkHttpClient clientBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(50, TimeUnit.SECONDS)
                .writeTimeout(50, TimeUnit.SECONDS)
                .readTimeout(50, TimeUnit.SECONDS);
        return builder.build();
    }

    public static <S> S createService(Class<S> serviceClass) {
        // Each call rebuilds retrofit with a fresh client. Services created earlier keep the
        // client they were built with.
        builder.client(clientBuilder());
        retrofit = builder.build();
        return retrofit.create(serviceClass);
    }
}
