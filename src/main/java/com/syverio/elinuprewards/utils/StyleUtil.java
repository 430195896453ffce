package com.syverio.elinuprewards.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.syverio.elinuprewards.R;

public class StyleUtil {

    /**
     * The colour of a gift's status badge from the backend's status_color_id: 1 green, 2 yellow,
     * 3 red, any other id grey.
     */
    public static int getStatusViewColor(Context context, int statusColorId) {
        switch (statusColorId) {
            case 1:
                return ContextCompat.getColor(context, R.color.light_green);
            case 2:
                return ContextCompat.getColor(context, R.color.yellow_transaction);
            case 3:
                return ContextCompat.getColor(context, R.color.red);
            default:
                return ContextCompat.getColor(context, R.color.heavy_grey);
        }
    }
}
