/*
 * Base for the Robolectric app tests. It resets the SDK singletons before each test, starts
 * MainActivity through a controller and answers the login dialog. It also gives access to the
 * page's WebView, its shadow, its WebViewClient and its Js2JavaInterface object. Helpers that
 * change state call idle, so posted main-looper work has run before assertions.
 */
package com.seltedor.onego;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import com.seltedor.sdk.Lksdk;
import com.seltedor.sdk.QGsdk;
import com.seltedor.sgppl.R;
import com.tencent.smtt.sdk.WebView;
import com.wlmzxuc.Extend;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;

/**
 * Starts MainActivity as LoginActivity does and signs in through the channel stand-in's dialog.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Set by start; tests drive lifecycle steps through controller and inspect main.
     */
    protected ActivityController<MainActivity> controller;
    protected MainActivity main;

    /** Each test starts as a new process would: no signed-in user, no real-name answer. */
    @Before
    public void freshProcess() throws Exception {
        // Nulls each static instance field, so the next getInstance builds a fresh object instead
        // of reusing one bound to an earlier test's activity.
        for (Class<?> singleton : new Class<?>[]{QGsdk.class, Lksdk.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Extend.getInstance().setRealNameAnswer(null, false);
    }

    protected static void idle() {
        // Runs every task already due on the paused main looper, such as work posted by a click or
        // by the SDK.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens MainActivity; the channel's init posts its answer and the login dialog opens. */
    protected MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle();
        return main;
    }

    protected MainActivity signIn(String name) {
        start();
        answerLoginDialog(name, AlertDialog.BUTTON_POSITIVE);
        return main;
    }

    protected static void answerLoginDialog(String name, int button) {
        // Takes the most recent AlertDialog and assumes its custom view is the name EditText; the
        // button parameter lets a test click something other than the positive button.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(button).performClick();
        idle();
    }

    protected WebView webView() {
        return main.findViewById(R.id.webView);
    }

    protected ShadowWebView page() {
        return shadowOf(view());
    }

    protected android.webkit.WebView view() {
        // getView returns a system WebView here, and Robolectric's shadow belongs to that inner
        // view, so page, client and js all go through it.
        return (android.webkit.WebView) webView().getView();
    }

    protected android.webkit.WebViewClient client() {
        return page().getWebViewClient();
    }

    /** The web view reports a page as started and finished, as it does for each page it opens. */
    protected void opened(String url) {
        client().onPageStarted(view(), url, null);
        client().onPageFinished(view(), url);
    }

    protected MainActivity.Js2JavaInterfaceApp js() {
        return (MainActivity.Js2JavaInterfaceApp) page().getJavascriptInterface("Js2JavaInterface");
    }
}
