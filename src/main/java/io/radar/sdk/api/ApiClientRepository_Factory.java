/*
 * Builds ApiClientRepository objects for Dagger, reading a Context from the stored provider each
 * time one is requested.
 */
package io.radar.sdk.api;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApiClientRepository_Factory implements Factory<ApiClientRepository> {
  /**
   * Queried on every get call, so each repository receives whatever Context the provider returns
   * at that moment.
   */
  private final Provider<Context> contextProvider;

  public ApiClientRepository_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ApiClientRepository get() {
    // Returns a new repository on each call; nothing is cached here.
    return provideInstance(contextProvider);
  }

  public static ApiClientRepository provideInstance(Provider<Context> contextProvider) {
    return new ApiClientRepository(contextProvider.get());
  }

  public static ApiClientRepository_Factory create(Provider<Context> contextProvider) {
    return new ApiClientRepository_Factory(contextProvider);
  }

  /**
   * Skips the provider and builds directly from a Context the caller already holds.
   */
  public static ApiClientRepository newApiClientRepository(Context context) {
    return new ApiClientRepository(context);
  }
}
