/*
 * Tests LoginActivity on the main looper's virtual clock. It waits for a network before asking for
 * permissions and stops waiting once destroyed. It starts MainActivity exactly 300 ms after a
 * grant and skips the request when all permissions are already held. It finishes or stays on
 * screen depending on the kind of denial. wait moves the clock; permissionRequest and startedMain
 * drain the activity shadow's queue of started Intents, so each call consumes what it reads and a
 * later call sees only Intents started since. answer plays the system's reply to a request, and
 * Launch reuses it and permissionRequest.
 */
package com.seltedor.onego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.seltedor.sgppl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * The Robolectric application, whose ConnectivityManager and PackageManager shadows are the
     * ones the activity under test reads.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Advances the paused main looper by millis and runs every task that falls due, so delayed
     * work runs only once its time is reached.
     */
    private static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Pops started-for-result Intents until one asks for permissions and returns it, or null once
     * the queue is empty; Intents of other actions popped on the way are lost to later calls.
     */
    static ShadowActivity.IntentForResult permissionRequest(Activity login) {
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(login).getNextStartedActivityForResult()) != null) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.intent.getAction())) {
                return started;
            }
        }
        return null;
    }

    /**
     * Drains plain starts in the same way, looking for one whose component is MainActivity;
     * Intents without a component are skipped and consumed.
     */
    private static boolean startedMain(Activity login) {
        Intent started;
        while ((started = shadowOf(login).getNextStartedActivity()) != null) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(MainActivity.class.getName())) {
                return true;
            }
        }
        return false;
    }

    /** Answers the permission request as the system does, each permission with the same result. */
    static void answer(Activity login, ShadowActivity.IntentForResult request, int result) {
        // Every permission gets the same result; for example, 6 names answered with
        // PERMISSION_DENIED give an array of six -1 values.
        String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        java.util.Arrays.fill(results, result);
        // The reply is RESULT_OK even for a denial, because denials travel in the results array;
        // it is delivered against the request's own Intent so the activity gets its own request
        // code back.
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    @Test
    public void waitsForANetworkBeforeAskingForPermissions() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so that the same network can be restored once the activity has seen none.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With no network, the sign-in and pay buttons stay hidden.
        assertEquals(View.GONE, login.findViewById(R.id.btn_login).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.btn_pay).getVisibility());

        wait(300);
        assertNull(permissionRequest(login));
        // Timeline: the check at 300 ms finds no network and asks nothing; the network is back
        // right after, yet the request appears only between 5200 ms and 5300 ms, so the next check
        // comes 5000 ms after the first rather than on the change.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        wait(4900);
        assertNull(permissionRequest(login));
        wait(100);
        assertNotNull(permissionRequest(login));
        wait(10000);
        // 10 s spans two more 5 s periods, enough to catch a second check.
        assertNull("polling goes on after a network was found", permissionRequest(login));
    }

    @Test
    public void closedScreenStopsWaitingForANetwork() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The controller is kept so the lifecycle can be driven to destroy.
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        wait(300);
        // Destroyed during the wait; the 5000 ms that follow reach 5300 ms, exactly when the next
        // check would have found the restored network.
        screen.pause().stop().destroy();
        shadowOf(connectivity).setActiveNetworkInfo(network);
        wait(5000);
        // get still returns the destroyed activity, whose shadow keeps its queue of started
        // Intents.
        assertNull(permissionRequest(screen.get()));
    }

    @Test
    public void grantStartsTheGame300msLater() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        wait(300);
        ShadowActivity.IntentForResult request = permissionRequest(login);
        // Granted before answering, as the system does, so later permission checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        answer(login, request, PackageManager.PERMISSION_GRANTED);
        // Waiting 299 ms and then 1 ms pins the delay to exactly 300 ms: one millisecond short,
        // MainActivity has not started.
        wait(299);
        assertFalse(startedMain(login));
        wait(1);
        assertTrue(startedMain(login));
        assertTrue(login.isFinishing());
    }

    @Test
    public void permissionsGrantedBeforeNeedNoRequest() {
        // With all six held beforehand, 600 ms covers the 300 ms network check plus the 300 ms
        // start delay, and no request is made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE",
                "android.permission.ACCESS_WIFI_STATE", "android.permission.READ_PHONE_STATE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        wait(600);
        assertTrue(startedMain(login));
        assertNull(permissionRequest(login));
    }

    @Test
    public void permanentDenialToastsTheFirstAndFinishes() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        wait(300);
        // With no rationale set, a denial counts as permanent; the toast names only the first
        // requested permission, and the screen finishes.
        answer(login, permissionRequest(login), PackageManager.PERMISSION_DENIED);
        assertEquals("拒绝了权限android.permission.INTERNET", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
    }

    @Test
    public void explainableDenialKeepsTheScreen() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        wait(300);
        ShadowActivity.IntentForResult request = permissionRequest(login);
        for (String name : request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) {
            // A rationale for every name makes each denial explainable, so the activity neither
            // toasts nor finishes.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(name, true);
        }
        answer(login, request, PackageManager.PERMISSION_DENIED);
        // 1000 ms is well past the 300 ms start delay, so a late start of MainActivity would show
        // up here.
        wait(1000);
        assertFalse(login.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(startedMain(login));
    }
}
