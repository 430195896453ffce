package com.syverio.elinuprewards.retrofit;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGenerator {
    /**
     * Retrofit rejects a base URL that does not end in "/". The relative interface paths are
     * appended after v1/.
     */
    public static final String NEW_API_BASE_URL = "https://api.syverio.io/v1/";

    /**
     * The system property elinup.base_url, when set, points the app at another server (a run
     * sets it to the local backend stand-in). It is read each time a Retrofit is built.
     */
    public static final String BASE_URL_PROPERTY = "elinup.base_url";

    private static Retrofit.Builder builder = new Retrofit.Builder()
            .baseUrl(NEW_API_BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create());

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

    /**
     * Callbacks are posted to the main thread, as Retrofit does by itself only on a device.
     */
    static synchronized Retrofit buildRetrofit() {
        // Each call rebuilds retrofit with a fresh client. Services created earlier keep the
        // client they were built with.
        builder.baseUrl(System.getProperty(BASE_URL_PROPERTY, NEW_API_BASE_URL))
                .client(clientBuilder())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post);
        retrofit = builder.build();
        return retrofit;
    }

    public static <S> S createService(Class<S> serviceClass) {
        return buildRetrofit().create(serviceClass);
    }
}
