/*
 * PermissionFragment calls exactly one of these three for each request, passing the permissions
 * concerned.
 */
package com.seltedor.sdk;

import java.util.List;

/**
 * Result of a runtime permission request made through PermissionHelper.
 */
public interface PermissionListener {

    void onGranted();

    void onDenied(List<String> deniedPermission);

    void onShouldShowRationale(List<String> deniedPermission);
}
