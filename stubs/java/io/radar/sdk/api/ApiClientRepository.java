// Stand-in for io.radar.sdk.api.ApiClientRepository, a class that no served Radar SDK has (2.1.x has
// ApiClient instead). The first commit's Dagger factory ApiClientRepository_Factory builds it from a
// Context; nothing else in the app reads it, so it only keeps the application context.
package io.radar.sdk.api;

import android.content.Context;

public class ApiClientRepository {

    private final Context context;

    public ApiClientRepository(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
