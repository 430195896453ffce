package com.syverio.elinuprewards.utils;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public class SnackbarUtil {

    /**
     * Shows the message in a long Snackbar on the given view (Snackbar finds the screen's content
     * frame from it). A null view, e.g. a dialog without content, shows nothing.
     */
    public static void showSnackbar(View view, String message) {
        if (view == null) {
            return;
        }
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }
}
