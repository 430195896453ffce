// Stand-in for io.radar.sdk.config.ConfigRepository, a class that no served Radar SDK has (2.1.x has
// ConfigStore instead). The first commit's Dagger factory ConfigRepository_Factory builds it from a
// Context; nothing else in the app reads it, so it only keeps the application context.
package io.radar.sdk.config;

import android.content.Context;

public class ConfigRepository {

    private final Context context;

    public ConfigRepository(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
