/*
 * Drives MainActivity's WebViewClient and WebChromeClient directly. It covers the waiting dialog
 * around a page load, the error page on a load error or after 15 seconds, and resources served
 * from assets or the download cache, or streamed into the cache from a local HTTP server. It also
 * covers links that leave for other apps or stay in the page, and the Bugly H5 interface. Both
 * shouldInterceptRequest overloads are called with the same URLs and must give the same answers.
 */
package com.seltedor.onego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.seltedor.sdk.QGsdk;
import com.sun.net.httpserver.HttpServer;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.bugly.crashreport.crash.h5.H5JavaScriptInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** Jobs 5, 6, 7 and 20: the game page, its resource cache, its links and the H5 crash monitor. */
public class GamePageTest extends AppTest {

    private static final String ERROR_PAGE = "file:///android_asset/website_open_error.html";

    /**
     * Reads the whole body and closes it; for a streamed miss, reading to the end is what moves
     * the download into the cache.
     */
    private static String read(WebResourceResponse response) throws IOException {
        try (InputStream data = response.getData()) {
            return new String(data.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * A minimal GET subframe request with no headers, for the WebResourceRequest overload of
     * shouldInterceptRequest.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return false;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }

    @Test
    public void waitingDialogShowsWhileAPageLoads() {
        signIn("alice");
        // onPageStarted shows the WaitingDialog, and progress 100 hides it before the page reports
        // finished.
        client().onPageStarted(view(), page().getLastLoadedUrl(), null);
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting instanceof WaitingDialog && waiting.isShowing());
        page().getWebChromeClient().onProgressChanged(view(), 100);
        assertFalse(waiting.isShowing());
        client().onPageFinished(view(), page().getLastLoadedUrl());
    }

    @Test
    public void loadErrorShowsTheErrorPageWhoseRetryReloads() {
        signIn("alice");
        // A host lookup error replaces the page with the bundled error page.
        client().onReceivedError(view(), WebViewClient.ERROR_HOST_LOOKUP, "no host", page().getLastLoadedUrl());
        assertEquals(ERROR_PAGE, page().getLastLoadedUrl());
        // The retry runs through js reload and is posted to the main looper, so idle is needed
        // before the new URL shows. The reloaded game URL again carries uid, userName and token
        // from the signed-in session.
        js().reload();
        idle();
        String reloaded = page().getLastLoadedUrl();
        assertTrue(reloaded, reloaded.startsWith("https://game.example/redirect.php?rnd=")
                && reloaded.contains("&uid=" + QGsdk.getInstance().getLoginUid() + "&userName=alice&token="
                + QGsdk.getInstance().getLoginToken() + "&"));
    }

    @Test
    public void pageNotDoneIn15SecondsShowsTheErrorPage() throws Exception {
        signIn("alice");
        String game = page().getLastLoadedUrl();
        long started = System.nanoTime();
        client().onPageStarted(view(), game, null);
        // Polls in real time: every 100 ms, idle runs due main-looper work, until the URL changes
        // or 30 s have passed.
        while (game.equals(page().getLastLoadedUrl()) && System.nanoTime() - started < 30_000_000_000L) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(ERROR_PAGE, page().getLastLoadedUrl());
        // Checking 14.9 s rather than 15 leaves room for timer rounding while still proving the
        // error page waited for the timeout; the waiting dialog is closed along with it.
        assertTrue(System.nanoTime() - started >= 14_900_000_000L);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void resourcesComeFromAssetsOrTheCache() throws Exception {
        signIn("alice");
        // An asset-backed image comes back with MIME type image/png and the asset's bytes.
        WebResourceResponse asset = client().shouldInterceptRequest(view(), "https://game.example/img/logo.png");
        assertEquals("image/png", asset.getMimeType());
        assertEquals("asset-image", read(asset));
        assertEquals("asset-image", read(client().shouldInterceptRequest(view(), request("https://game.example/img/logo.png"))));

        // The cache layout is filesDir/downSourcecache/<host>/<path>; a file placed there is
        // served without any network access.
        File cached = new File(main.getFilesDir(), "downSourcecache/game.example/img/hero.jpg");
        cached.getParentFile().mkdirs();
        Files.writeString(cached.toPath(), "cached-image");
        assertEquals("cached-image", read(client().shouldInterceptRequest(view(), "https://game.example/img/hero.jpg")));
        assertEquals("cached-image", read(client().shouldInterceptRequest(view(), request("https://game.example/img/hero.jpg"))));

        // null leaves the request to the WebView. This covers main.js, which has no asset or cache
        // file; a path whose .. segments would resolve to filesDir/escape.png; and a plain http
        // URL. Nothing is written at the escaped path.
        assertNull(client().shouldInterceptRequest(view(), "https://game.example/main.js"));
        assertNull(client().shouldInterceptRequest(view(), "https://game.example/../../escape.png"));
        assertNull(client().shouldInterceptRequest(view(), request("https://game.example/../../escape.png")));
        assertFalse(new File(main.getFilesDir(), "escape.png").exists());
        assertNull(client().shouldInterceptRequest(view(), "http://game.example/img/hero.jpg"));
    }

    /** Sends every https request to the given local port, path prefixed by the host. */
    private static void routeHttpsTo(int port) {
        System.setProperty("test.https.port", String.valueOf(port));
        try {
            // Returning null for other protocols leaves them to the JVM's built-in handlers.
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    // A request for host h and path /a/b goes to the loopback server on that port
                    // with path /h/a/b, which is why the server's context starts with the host.
                    // NO_PROXY keeps proxy settings out of the loopback call.
                    return new URL("http", "127.0.0.1", Integer.getInteger("test.https.port"),
                            "/" + url.getHost() + url.getFile()).openConnection(java.net.Proxy.NO_PROXY);
                }
            });
        } catch (Error alreadySet) {
            // one factory a JVM: the one set before reads the port from the property too
        }
    }

    @Test
    public void aMissIsStreamedIntoTheCacheOnce() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        // 5 characters times 5000 gives a 25,000-byte body.
        byte[] tune = "tune-".repeat(5000).getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/game.example/", exchange -> {
            hits.incrementAndGet();
            exchange.sendResponseHeaders(200, tune.length);
            exchange.getResponseBody().write(tune);
            exchange.close();
        });
        server.start();
        routeHttpsTo(server.getAddress().getPort());
        try {
            signIn("alice");
            File cache = new File(main.getFilesDir(), "downSourcecache/game.example/audio/theme.mp3");
            WebResourceResponse miss = client().shouldInterceptRequest(view(), "https://game.example/audio/theme.mp3");
            // No request has been made yet: DownCacheInputStream connects only on the first read.
            assertEquals(0, hits.get());
            assertEquals("tune-".repeat(5000), read(miss));
            assertTrue(cache.isFile());
            // The temporary file, named as the cache path plus .lktmp, is gone once the rename has
            // happened.
            assertFalse(new File(cache.getPath() + ".lktmp").exists());
            assertEquals("tune-".repeat(5000), read(client().shouldInterceptRequest(view(), request("https://game.example/audio/theme.mp3"))));
            // The second request is served from the cache file, so the server still saw only one
            // request.
            assertEquals(1, hits.get());

            File other = new File(main.getFilesDir(), "downSourcecache/game.example/audio/other.ogg");
            InputStream partial = client().shouldInterceptRequest(view(), request("https://game.example/audio/other.ogg")).getData();
            partial.read(new byte[100]);
            // Closing after 100 bytes, before end of data, discards the temporary file and leaves
            // no cache entry.
            partial.close();
            assertFalse(other.exists());
            assertFalse(new File(other.getPath() + ".lktmp").exists());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void linksOpenAppsOrLoadInThePage() {
        signIn("alice");
        // Non-http schemes are handed to another app as an ACTION_VIEW intent with the URL as
        // data, and the method returns true.
        assertTrue(client().shouldOverrideUrlLoading(view(), "weixin://wap/pay?prepayid=1"));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("weixin://wap/pay?prepayid=1", intent.getDataString());
        assertTrue(client().shouldOverrideUrlLoading(view(), "alipays://platformapi/startapp"));
        assertEquals("alipays://platformapi/startapp", shadowOf(main).getNextStartedActivity().getDataString());

        // The payment page loads inside the WebView with a Referer header, rather than in another
        // app.
        assertTrue(client().shouldOverrideUrlLoading(view(), "https://wx.tenpay.com/pay?id=1"));
        assertEquals("https://wx.tenpay.com/pay?id=1", page().getLastLoadedUrl());
        assertEquals("https://portal.example", page().getLastAdditionalHttpHeaders().get("Referer"));

        // Other https links load in the same page and start no activity.
        assertTrue(client().shouldOverrideUrlLoading(view(), "https://game.example/next"));
        assertEquals("https://game.example/next", page().getLastLoadedUrl());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void crashMonitorReachesThePage() {
        // The strategy turns off upload, user info, the native and ANR monitors, and log upload,
        // so initialising the crash reporter in a test uploads nothing and installs no native or
        // ANR monitor.
        CrashReport.UserStrategy quiet = new CrashReport.UserStrategy(RuntimeEnvironment.getApplication());
        quiet.setUploadProcess(false);
        quiet.setEnableUserInfo(false);
        quiet.setEnableNativeCrashMonitor(false);
        quiet.setEnableANRCrashMonitor(false);
        quiet.setBuglyLogUpload(false);
        CrashReport.initCrashReport(RuntimeEnvironment.getApplication(), "test", false, quiet);
        signIn("alice");
        // Once the crash reporter is initialised, the page gets its H5 interface under the name
        // exceptionUploader.
        assertTrue(page().getJavascriptInterface("exceptionUploader") instanceof H5JavaScriptInterface);
    }
}
