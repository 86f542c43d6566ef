/*
 * Drives the whole start-up end to end under Robolectric and prints each step as it passes.
 * LoginActivity starts, asks for permissions once 300 ms of main-looper time have passed, and the
 * test grants them all and answers the request. The Intent that LoginActivity then starts is used
 * to build MainActivity. There the latest alert dialog must be showing; it is answered with the
 * account name, and the last URL loaded into the page's WebView must carry that name. Each assert
 * stops the run at the first step that fails, and step only prints to standard output.
 */
package com.seltedor.onego;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.seltedor.sgppl.R;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;

/**
 * Starts the app as Android and a user would: mvn -q test -Dtest=Launch -Daccount=alice
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() {
        // Read from -Daccount; without it the run signs in as alice.
        String account = System.getProperty("account", "alice");

        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        step("LoginActivity shown");

        // Moves the main looper's clock 300 ms so the activity's delayed network check runs;
        // LoginActivityTest waits the same 300 ms before it looks for the request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ShadowActivity.IntentForResult request = LoginActivityTest.permissionRequest(login);
        assertNotNull("network check asked for no permissions", request);
        String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        step("network found; permissions asked: " + Arrays.toString(names));

        // Granting in the application's shadow and then answering the request is what the system
        // does: the permissions become held, and LoginActivity also receives PERMISSION_GRANTED
        // for each one.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        LoginActivityTest.answer(login, request, PackageManager.PERMISSION_GRANTED);
        // MainActivity is started 300 ms after the grant, not at once (see
        // grantStartsTheGame300msLater), so the clock must move before the started Intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertNotNull("no activity started after the grant", next);
        step("permissions granted; started " + next.getComponent().getClassName() + ", login finishing: " + login.isFinishing());

        // MainActivity is built from the very Intent LoginActivity started, so any extras it
        // carries reach the game screen.
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs the tasks posted during setup without moving the clock, so the sign-in dialog is
        // showing before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("no sign-in dialog", dialog != null && dialog.isShowing());
        AppTest.answerLoginDialog(account, AlertDialog.BUTTON_POSITIVE);
        step("channel sign-in dialog: typed " + account + " and pressed 登录");

        WebView webView = main.findViewById(R.id.webView);
        // The cast lets the Robolectric shadow of the android.webkit.WebView that getView returns
        // report the last loaded URL.
        String url = shadowOf((android.webkit.WebView) webView.getView()).getLastLoadedUrl();
        // Only userName is checked here; SignInTest checks the rest of the query.
        assertTrue("game page not loaded: " + url, url != null && url.contains("userName=" + account));
        step("game page: " + url);
    }

    private static void step(String text) {
        System.out.println("[launch] " + text);
    }
}
