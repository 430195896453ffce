/*
 * Supplies a Volley RequestQueue to Dagger: get asks the provider for a Context, hands it to
 * ApiModule.requestQueue and rejects a null result.
 */
package io.radar.sdk.di;

import android.content.Context;

import com.android.volley.RequestQueue;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiModule_RequestQueueFactory implements Factory<RequestQueue> {
  private final Provider<Context> contextProvider;

  public ApiModule_RequestQueueFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public RequestQueue get() {
    return provideInstance(contextProvider);
  }

  public static RequestQueue provideInstance(Provider<Context> contextProvider) {
    // The Context is fetched anew per call and no queue is cached, so each get returns whatever
    // ApiModule builds for it.
    return proxyRequestQueue(contextProvider.get());
  }

  public static ApiModule_RequestQueueFactory create(Provider<Context> contextProvider) {
    return new ApiModule_RequestQueueFactory(contextProvider);
  }

  public static RequestQueue proxyRequestQueue(Context context) {
    // A null queue throws NullPointerException with this message instead of being injected.
    return Preconditions.checkNotNull(ApiModule.requestQueue(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
