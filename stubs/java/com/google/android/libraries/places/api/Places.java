// Stand-in for com.google.android.libraries.places.api.Places (Google Places SDK; no served version
// has the calls the app makes). Keeps the initialization that the app does before it uses
// AutocompleteSupportFragment; the stand-in finds places with Android's Geocoder, so the key is
// only kept.
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {

    private static Context applicationContext;
    private static String apiKey;

    private Places() {
    }

    public static synchronized void initialize(Context context, String apiKey) {
        if (context == null) {
            throw new NullPointerException("Context must not be null.");
        }
        if (apiKey == null || apiKey.trim().isEmpty()) {
            throw new IllegalArgumentException("API Key must not be null or empty.");
        }
        Places.applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Places.apiKey = apiKey;
    }

    public static synchronized boolean isInitialized() {
        return applicationContext != null;
    }

    /**
     * The library returns a PlacesClient here; the app ignores it and no caller uses one, so the
     * stand-in only checks, as the library does, that Places was initialized first.
     */
    public static synchronized void createClient(Context context) {
        if (context == null) {
            throw new NullPointerException("Context must not be null.");
        }
        if (!isInitialized()) {
            throw new IllegalStateException("Places must be initialized first.");
        }
    }
}
