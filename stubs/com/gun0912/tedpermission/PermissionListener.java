package com.gun0912.tedpermission;

import java.util.ArrayList;

/**
 * Stand-in for TedPermission 2.x's listener (TedPermission for the Support Library is not served).
 */
public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
