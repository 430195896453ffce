/*
 * Supplies ConfigRepository objects to Dagger by pulling a Context from the held provider whenever
 * one is requested.
 */
package io.radar.sdk.config;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConfigRepository_Factory implements Factory<ConfigRepository> {
  private final Provider<Context> contextProvider;

  public ConfigRepository_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ConfigRepository get() {
    // Each call builds a fresh repository; no instance is kept between calls.
    return provideInstance(contextProvider);
  }

  public static ConfigRepository provideInstance(Provider<Context> contextProvider) {
    return new ConfigRepository(contextProvider.get());
  }

  public static ConfigRepository_Factory create(Provider<Context> contextProvider) {
    return new ConfigRepository_Factory(contextProvider);
  }

  /**
   * Lets a caller with a Context in hand build the repository without going through a provider.
   */
  public static ConfigRepository newConfigRepository(Context context) {
    return new ConfigRepository(context);
  }
}
