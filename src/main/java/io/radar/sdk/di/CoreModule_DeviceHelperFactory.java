/*
 * Supplies DeviceHelper to Dagger by delegating to the deviceHelper method of the CoreModule
 * instance given at construction.
 */
package io.radar.sdk.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.radar.sdk.util.DeviceHelper;

public final class CoreModule_DeviceHelperFactory implements Factory<DeviceHelper> {
  /**
   * Held for the factory's lifetime and asked again on every get, so results depend on what the
   * module returns each time.
   */
  private final CoreModule module;

  public CoreModule_DeviceHelperFactory(CoreModule module) {
    this.module = module;
  }

  @Override
  public DeviceHelper get() {
    return provideInstance(module);
  }

  public static DeviceHelper provideInstance(CoreModule module) {
    return proxyDeviceHelper(module);
  }

  public static CoreModule_DeviceHelperFactory create(CoreModule module) {
    return new CoreModule_DeviceHelperFactory(module);
  }

  public static DeviceHelper proxyDeviceHelper(CoreModule instance) {
    // Throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(instance.deviceHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
