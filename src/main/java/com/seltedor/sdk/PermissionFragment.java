/*
 * Checks each permission first and calls onGranted at once when none is missing. Otherwise it asks
 * the system only for the missing ones and sorts the answer into granted, explainable or denied. A
 * listener must be set, and the fragment attached, before requestPermissions is called.
 */
package com.seltedor.sdk;

import android.app.Fragment;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Headless fragment that asks the system for permissions and reports the answer to its listener.
 */
public class PermissionFragment extends Fragment {

    private static final int REQUEST_CODE = 42;

    private PermissionListener listener;

    public void setListener(PermissionListener listener) {
        this.listener = listener;
    }

    public void requestPermissions(String[] permissions) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onGranted();
        } else {
            // Calls Fragment's two-argument overload; the answer comes back through
            // onRequestPermissionsResult under REQUEST_CODE.
            requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        List<String> denied = new ArrayList<String>();
        List<String> explainable = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching entry in grantResults counts as not granted.
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            if (shouldShowRequestPermissionRationale(permissions[i])) {
                explainable.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // Denied wins. If one permission is explainable and another is refused without rationale,
        // only onDenied is called, and it lists just the refused one.
        if (!denied.isEmpty()) {
            listener.onDenied(denied);
        } else if (!explainable.isEmpty()) {
            listener.onShouldShowRationale(explainable);
        } else {
            listener.onGranted();
        }
    }
}
