package com.syverio.elinuprewards.utils;

import android.content.Context;

public class SharedPrefsUtil {

    private static final String PREFS_NAME = "com.elin";
    private static final String ORDERS_ALLOWED = "orders_allowed";

    /**
     * Whether the app provider takes orders (so delivery addresses matter). Read from the
     * "com.elin" preferences, key "orders_allowed"; while nothing has stored it, orders count as
     * allowed.
     */
    public static boolean getOrdersAllowed(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(ORDERS_ALLOWED, true);
    }
}
