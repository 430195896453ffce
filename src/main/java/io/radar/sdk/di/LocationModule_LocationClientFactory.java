/*
 * Supplies a FusedLocationProviderClient to Dagger by passing a Context from the provider to the
 * static LocationModule.locationClient and refusing null.
 */
package io.radar.sdk.di;

import android.content.Context;

import com.google.android.gms.location.FusedLocationProviderClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LocationModule_LocationClientFactory implements Factory<FusedLocationProviderClient> {
  /**
   * Read on each get, so the client is built from whatever Context the provider returns then.
   */
  private final Provider<Context> contextProvider;

  public LocationModule_LocationClientFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public FusedLocationProviderClient get() {
    return provideInstance(contextProvider);
  }

  public static FusedLocationProviderClient provideInstance(Provider<Context> contextProvider) {
    // No client is cached here; repeated gets call the module method again.
    return proxyLocationClient(contextProvider.get());
  }

  public static LocationModule_LocationClientFactory create(Provider<Context> contextProvider) {
    return new LocationModule_LocationClientFactory(contextProvider);
  }

  public static FusedLocationProviderClient proxyLocationClient(Context context) {
    // Throws NullPointerException with this message when the module returns null, so callers never
    // receive a null client.
    return Preconditions.checkNotNull(LocationModule.locationClient(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
