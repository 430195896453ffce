// Stand-in for io.radar.sdk.di.ApiModule, a Dagger module that no served Radar SDK has. The first
// commit's ApiModule_RequestQueueFactory calls ApiModule.requestQueue(Context); this hands on to
// Volley, which builds and starts a RequestQueue. (On a JVM host such as Robolectric, Volley's
// classes need the Apache HTTP classes, org.apache.httpcomponents httpclient, on the class path.)
package io.radar.sdk.di;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public final class ApiModule {

    private ApiModule() {
    }

    public static RequestQueue requestQueue(Context context) {
        return Volley.newRequestQueue(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
}
