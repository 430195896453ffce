// Part of the stand-in for TedPermission 2.x (com.gun0912.tedpermission): an invisible Activity that
// asks Android for the permissions TedPermission found missing and reports the answer back to
// TedPermission, then closes. Needs a manifest entry with a translucent theme.
package com.gun0912.tedpermission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TedPermissionActivity extends Activity {

    static final String EXTRA_PERMISSIONS = "permissions";
    static final String EXTRA_REQUEST = "request";

    private static final int REQUEST_CODE = 10;

    private String[] permissions;
    private int request;
    private boolean answered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        request = getIntent().getIntExtra(EXTRA_REQUEST, 0);
        if (permissions == null || permissions.length == 0) {
            answer(new ArrayList<String>());
            return;
        }
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] requested, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, requested, grantResults);
        if (requestCode != REQUEST_CODE) {
            return;
        }
        List<String> denied = new ArrayList<>();
        if (requested == null || requested.length == 0) {
            // The request was interrupted; nothing was granted.
            denied.addAll(Arrays.asList(permissions));
        } else {
            for (int i = 0; i < requested.length; i++) {
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(requested[i]);
                }
            }
        }
        answer(denied);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!answered && isFinishing()) {
            // Closed without an answer: report what is still not granted.
            answered = true;
            TedPermission.deliver(request, TedPermission.notGranted(this, permissions != null ? permissions : new String[0]));
        }
    }

    private void answer(List<String> denied) {
        if (answered) {
            return;
        }
        answered = true;
        finish();
        overridePendingTransition(0, 0);
        TedPermission.deliver(request, denied);
    }
}
