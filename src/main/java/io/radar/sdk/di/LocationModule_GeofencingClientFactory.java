/*
 * Supplies a Play services GeofencingClient to Dagger: each get takes a Context from the provider,
 * passes it to the static LocationModule.geofencingClient and fails on a null result.
 */
package io.radar.sdk.di;

import android.content.Context;

import com.google.android.gms.location.GeofencingClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LocationModule_GeofencingClientFactory implements Factory<GeofencingClient> {
  private final Provider<Context> contextProvider;

  public LocationModule_GeofencingClientFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public GeofencingClient get() {
    return provideInstance(contextProvider);
  }

  public static GeofencingClient provideInstance(Provider<Context> contextProvider) {
    // Calls the static module method, so no LocationModule instance has to be held, unlike a
    // factory that stores its module.
    return proxyGeofencingClient(contextProvider.get());
  }

  public static LocationModule_GeofencingClientFactory create(Provider<Context> contextProvider) {
    return new LocationModule_GeofencingClientFactory(contextProvider);
  }

  public static GeofencingClient proxyGeofencingClient(Context context) {
    // A null client raises NullPointerException with this message.
    return Preconditions.checkNotNull(LocationModule.geofencingClient(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
