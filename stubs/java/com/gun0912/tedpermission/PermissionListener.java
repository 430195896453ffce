// Stand-in for com.gun0912.tedpermission.PermissionListener (TedPermission 2.x, served by no registry
// here): the answer to TedPermission's check(), all granted or the list of denied permissions.
package com.gun0912.tedpermission;

import java.util.List;

public interface PermissionListener {

    void onPermissionGranted();

    void onPermissionDenied(List<String> deniedPermissions);
}
