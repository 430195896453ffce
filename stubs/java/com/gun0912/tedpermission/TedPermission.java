// Stand-in for com.gun0912.tedpermission.TedPermission (TedPermission 2.x, served by no registry
// here). with(Context)...check() asks Android's permission system: when every permission is
// already granted the listener hears onPermissionGranted() at once; otherwise TedPermissionActivity
// requests the missing ones and the listener hears the user's answer.
package com.gun0912.tedpermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TedPermission {

    /** Listeners waiting for TedPermissionActivity's answer, by request number. */
    private static final Map<Integer, PermissionListener> PENDING = new HashMap<>();
    private static int nextRequest = 1;

    private TedPermission() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PermissionListener listener;
        private String[] permissions = new String[0];
        private boolean gotoSettingButton = true;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The library offers a button to the app's settings after a denial. This stand-in shows no
         * denial screen of its own, so the flag is only kept; the callers all pass false.
         */
        public Builder setGotoSettingButton(boolean gotoSettingButton) {
            this.gotoSettingButton = gotoSettingButton;
            return this;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public void check() {
            if (listener == null) {
                throw new IllegalArgumentException("You must setPermissionListener() on TedPermission");
            }
            if (permissions == null || permissions.length == 0) {
                throw new IllegalArgumentException("You must setPermissions() on TedPermission");
            }
            List<String> missing = notGranted(context, permissions);
            if (missing.isEmpty()) {
                listener.onPermissionGranted();
                return;
            }
            int request;
            synchronized (PENDING) {
                request = nextRequest++;
                PENDING.put(request, listener);
            }
            Intent intent = new Intent(context, TedPermissionActivity.class);
            intent.putExtra(TedPermissionActivity.EXTRA_PERMISSIONS, missing.toArray(new String[0]));
            intent.putExtra(TedPermissionActivity.EXTRA_REQUEST, request);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    static List<String> notGranted(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    /** Hands the answer for one request to its listener (once). */
    static void deliver(int request, List<String> denied) {
        PermissionListener listener;
        synchronized (PENDING) {
            listener = PENDING.remove(request);
        }
        if (listener == null) {
            return;
        }
        if (denied.isEmpty()) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied(denied);
        }
    }
}
