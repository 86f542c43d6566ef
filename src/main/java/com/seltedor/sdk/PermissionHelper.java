/*
 * Runs runtime permission requests through a headless fragment attached to the given activity
 * under a fixed tag, and passes the results to a PermissionListener. The constructor finds or adds
 * that fragment, and requestPermissions then gives it the listener and the permission list.
 */
package com.seltedor.sdk;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Build;
import android.support.annotation.NonNull;

public class PermissionHelper {

    private static final String TAG = "PermissionHelper";

    private PermissionFragment fragment;

    public PermissionHelper(@NonNull Activity activity) {
        fragment = getPermissionsFragment(activity);
    }

    private PermissionFragment getPermissionsFragment(Activity activity) {
        // Looking up by TAG first means helpers created on the same activity reuse one fragment
        // instead of adding another.
        PermissionFragment fragment = (PermissionFragment) activity.getFragmentManager().findFragmentByTag(TAG);
        boolean isNewInstance = fragment == null;
        if (isNewInstance) {
            fragment = new PermissionFragment();
            FragmentManager fragmentManager = activity.getFragmentManager();
            fragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            // Runs the add at once, so the fragment is attached before requestPermissions uses it.
            fragmentManager.executePendingTransactions();
        }
        return fragment;
    }

    public void requestPermissions( String[] permissions, PermissionListener listener) {
        // Before API 23 permissions are granted at install time, so the listener hears onGranted
        // synchronously and the fragment is not used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fragment.setListener(listener);
            fragment.requestPermissions(permissions);
        } else {
            listener.onGranted();
        }
    }
}
