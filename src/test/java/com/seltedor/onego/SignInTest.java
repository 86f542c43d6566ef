/*
 * Tests the game screen's channel sign-in using the helpers it inherits: start, signIn, page, idle
 * and answerLoginDialog. It covers the statistics posts sent on each open and the page URL built
 * from a successful sign-in. It also covers signing in again after a failure or a cancel, the
 * real-name answer reaching the page, and an account switch. Sign-in runs through the dialog that
 * User.login shows. A switch is played by calling the SwitchAccountNotifier that Platform holds,
 * and the resulting query parameters are then read from the page's last loaded URL.
 */
package com.seltedor.onego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.seltedor.sdk.QGsdk;
import com.seltedor.sgppl.R;
import com.sun.net.httpserver.HttpServer;
import com.wlmzxuc.Extend;
import com.wlmzxuc.Platform;
import com.wlmzxuc.entity.UserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Jobs 3, 4 and 17: open statistics, channel sign-in and account switch. */
public class SignInTest extends AppTest {

    /**
     * Parses the last URL the page loaded so that tests can read single query parameters.
     */
    private Uri pageUrl() {
        return Uri.parse(page().getLastLoadedUrl());
    }

    /** Collects n posts to login.php, keyed by the flow type of their msg, each split at '|'. */
    private static Map<String, String[]> posts(BlockingQueue<String> bodies, int n) throws Exception {
        Map<String, String[]> byType = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Waits up to 10 s for each post; if one never comes, poll gives null and the split
            // below throws, which fails the test.
            String body = bodies.poll(10, TimeUnit.SECONDS);
            Map<String, String> form = new TreeMap<>();
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                // Splits at the first '=' only, so a value may itself hold '='; the value is then
                // URL-decoded as UTF-8.
                form.put(kv[0], URLDecoder.decode(kv[1], "utf-8"));
            }
            assertEquals("account_flow", form.get("type"));
            // The -1 limit keeps trailing empty fields, so indexes such as 12 stay valid: "a|b||"
            // gives four fields, not two.
            String[] msg = form.get("msg").split("\\|", -1);
            // Keyed by field 2, the flow type; two posts of the same type keep only the later one.
            byType.put(msg[2], msg);
        }
        return byType;
    }

    @Test
    public void eachOpenPostsItsFlowWithTheStoredUuid() throws Exception {
        BlockingQueue<String> bodies = new LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Requests arrive through the proxy port, so the URI is the absolute URL of the game
            // host; only POSTs to login.php are collected.
            if (exchange.getRequestURI().toString().equals("http://game.example/login.php")
                    && exchange.getRequestMethod().equals("POST")) {
                bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            }
            // Every request gets 200 with no body (-1), so the app's other calls also complete.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            start();
            // The first open sends two flows, of types 1 and 3.
            Map<String, String[]> first = posts(bodies, 2);
            String uuid = main.getSharedPreferences("share", Context.MODE_PRIVATE).getString("Phone_UUID", null);
            // 36 characters is a UUID in its hyphenated form: 32 hex digits and 4 hyphens.
            assertEquals(36, uuid.length());
            String[] open = first.get("1");
            assertEquals("AccountFlow", open[0]);
            // The same 20106 is the prefix of the channel parameter checked in
            // signInOpensTheGameAsTheUser.
            assertEquals("20106", open[3]);
            assertEquals("1", open[4]);
            assertEquals(uuid, open[5]);
            assertEquals("robolectric: robolectric", open[6]);
            assertEquals("102", open[12]);
            assertEquals(uuid, first.get("3")[5]);

            // A second open sends type 2 instead of 1, with the same uuid and an empty field 6, so
            // the uuid stored on the first open is reused.
            start();
            Map<String, String[]> second = posts(bodies, 2);
            assertEquals(uuid, second.get("2")[5]);
            assertEquals("", second.get("2")[6]);
            assertEquals(uuid, second.get("3")[5]);
        } finally {
            // The proxy port is moved off the server before it stops.
            System.setProperty("http.proxyPort", "9");
            server.stop(0);
        }
    }

    @Test
    public void signInOpensTheGameAsTheUser() {
        signIn("alice");
        Uri url = pageUrl();
        assertEquals("/redirect.php", url.getPath());
        assertEquals("20106_1", url.getQueryParameter("channel"));
        assertEquals("alice", url.getQueryParameter("userName"));
        // The uid and token are read back from QGsdk, so the page must carry exactly what the SDK
        // holds after sign-in.
        assertEquals(QGsdk.getInstance().getLoginUid(), url.getQueryParameter("uid"));
        assertEquals(QGsdk.getInstance().getLoginToken(), url.getQueryParameter("token"));
        // With no real-name answer set, Extend does not offer the query, and the page gets false
        // and -2.
        assertEquals("false", url.getQueryParameter("isRealName"));
        assertEquals("-2", url.getQueryParameter("age"));
        assertEquals(View.GONE, main.findViewById(R.id.btn_login).getVisibility());
    }

    @Test
    public void failedSignInShowsTheButtonThatSignsInAgain() {
        start();
        // An empty name makes the dialog report failure, so the retry button shows and nothing is
        // loaded.
        answerLoginDialog("", AlertDialog.BUTTON_POSITIVE);
        View button = main.findViewById(R.id.btn_login);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(null, page().getLastLoadedUrl());

        button.performClick();
        // The click opens a new dialog; idle lets it show before it is answered.
        idle();
        answerLoginDialog("bob", AlertDialog.BUTTON_POSITIVE);
        assertEquals("bob", pageUrl().getQueryParameter("userName"));
        assertEquals(View.GONE, button.getVisibility());
    }

    @Test
    public void cancelOpensTheLoginAgain() {
        start();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // Cancel reports onCancel, after which a new dialog must appear, as a different object
        // from the first.
        answerLoginDialog("", AlertDialog.BUTTON_NEGATIVE);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(first, again);
        assertTrue(again.isShowing());
    }

    @Test
    public void realNameAnswerReachesThePage() throws Exception {
        // Makes Extend offer function 105 and answer it with success; its age, realName and
        // resumeGame come through as age, isRealName and isResumeGame.
        Extend.getInstance().setRealNameAnswer(
                new JSONObject().put("age", 16).put("realName", true).put("resumeGame", false), true);
        signIn("carol");
        Uri url = pageUrl();
        assertEquals("carol", url.getQueryParameter("userName"));
        assertEquals("true", url.getQueryParameter("isRealName"));
        assertEquals("16", url.getQueryParameter("age"));
        assertEquals("false", url.getQueryParameter("isResumeGame"));
    }

    @Test
    public void switchedAccountReloadsTheGame() {
        signIn("alice");
        UserInfo other = new UserInfo();
        // u-2, dave and t-2 must reach the page unchanged, so the reload takes the new user's
        // fields as given.
        other.setUID("u-2");
        other.setUserName("dave");
        other.setToken("t-2");
        // Calls the notifier the game registered with Platform, as the channel would on a switch;
        // idle lets any work it posts run before the URL is read.
        Platform.getInstance().getSwitchAccountNotifier().onSuccess(other);
        idle();
        Uri url = pageUrl();
        assertEquals("u-2", url.getQueryParameter("uid"));
        assertEquals("dave", url.getQueryParameter("userName"));
        assertEquals("t-2", url.getQueryParameter("token"));
    }
}
