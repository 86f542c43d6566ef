/*
 * Calls the page-facing methods of MainActivity.Js2JavaInterfaceApp directly and checks their
 * answers and side effects. These cover the channel string, platform and device ids, clipboard
 * copies, the saved account, the account picture, and the screenshot's capture and storage
 * requests.
 */
package com.seltedor.onego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.seltedor.sgppl.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Jobs 8 to 13: what the page asks of the app through Js2JavaInterface. */
public class JsBridgeTest extends AppTest {

    @Test
    public void channelComesFromTheApkOrTheDefault() throws Exception {
        signIn("alice");
        // With no matching APK entry, getChannel gives the default.
        assertEquals("20106,1,102", js().getChannel());

        File apk = File.createTempFile("channel", ".apk");
        // An empty zip entry META-INF/channel_20106_3 is all ChannelUtils needs. Pointing
        // sourceDir at this file makes the next activity read it, and the page then sees
        // 20106,3,102.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.putNextEntry(new ZipEntry("META-INF/channel_20106_3"));
        }
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = apk.getPath();
        signIn("alice");
        assertEquals("20106,3,102", js().getChannel());
    }

    @Test
    public void infoCallsAnswerThePage() {
        signIn("alice");
        // The UUID the page gets is the one stored under Phone_UUID in the share preferences.
        assertEquals("and", js().getPlatformID());
        assertEquals(main.getSharedPreferences("share", Context.MODE_PRIVATE).getString("Phone_UUID", null),
                js().getPhone_UUID());
        assertEquals("alice", js().getLoginName());
    }

    @Test
    public void copyPutsTextOnTheClipboard() {
        signIn("alice");
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        js().copyToClipboard("GIFT-2024");
        assertEquals("GIFT-2024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到粘贴板", ShadowToast.getTextOfLatestToast());
        // Empty text leaves the clipboard as it was and shows no toast, so the toast count stays
        // at 1.
        js().copyToClipboard("");
        assertEquals("GIFT-2024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void accountIsSavedAndReadBackByTheGameOnly() {
        signIn("alice");
        opened(page().getLastLoadedUrl());
        // With nothing saved yet, the read gives an empty string rather than null.
        assertEquals("", js().readAccount());
        js().writeAccount("{\"account\":\"alice\",\"password\":\"p@ss\\\"word\"}");
        // Text that is not JSON is ignored, and the earlier account stays.
        js().writeAccount("not json");
        assertEquals("{\"account\":\"alice\",\"password\":\"p@ss\\\"word\"}", js().readAccount());
        // Once another page has opened, reads return an empty string. A URL with the game host
        // only in its path does not count as the game, and neither does the game host over http.
        opened("https://other.example/game.example/redirect.php");
        assertEquals("", js().readAccount());
        opened("http://game.example/redirect.php");
        assertEquals("", js().readAccount());
    }

    /**
     * NATIVE graphics mode gives real bitmaps, so the picture can be drawn and compressed to JPEG.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void accountPictureIsFilledSavedAndHidden() throws Exception {
        signIn("alice");
        js().saveAccountPic("{\"account\":\"alice\",\"password\":\"secret\",\"gameName\":\"霸业\"}");
        idle();
        assertEquals("alice", ((TextView) main.findViewById(R.id.tv_user)).getText().toString());
        assertEquals("secret", ((TextView) main.findViewById(R.id.tv_pwd)).getText().toString());
        String tips = ((TextView) main.findViewById(R.id.tv_account_tips)).getText().toString();
        // The tips text names the game and shows no raw markup characters.
        assertTrue(tips, tips.contains("霸业") && !tips.contains("<"));
        // Robolectric lays the window out but draws no frames: dispatch the frame's draw as the system does
        main.getWindow().getDecorView().getViewTreeObserver().dispatchOnDraw();
        File picture = new File(Environment.getExternalStorageDirectory(), "xiongdibaye/temp_account.jpg");
        byte[] jpeg = java.nio.file.Files.readAllBytes(picture.toPath());
        // A JPEG file starts with the bytes FF D8, so this checks that a real JPEG was written.
        assertTrue(jpeg.length > 2 && jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // After saving, the picture layout is hidden again.
        assertEquals(View.GONE, main.findViewById(R.id.layout_pic).getVisibility());
    }

    @Test
    public void screenshotAsksForTheCaptureThenForStorage() {
        signIn("alice");
        js().saveScreenShoot();
        ShadowActivity.IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
        // Request code 1, and the same component as MediaProjectionManager's capture intent, show
        // that the screen-capture prompt came first.
        assertEquals(1, capture.requestCode);
        Intent expected = ((MediaProjectionManager) main.getSystemService(Context.MEDIA_PROJECTION_SERVICE))
                .createScreenCaptureIntent();
        assertEquals(expected.getComponent(), capture.intent.getComponent());

        // Only after the capture is granted does the storage request follow, also with code 1; its
        // second requested permission is WRITE_EXTERNAL_STORAGE.
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        ShadowActivity.PermissionsRequest storage = shadowOf(main).getLastRequestedPermission();
        assertEquals(1, storage.requestCode);
        assertEquals("android.permission.WRITE_EXTERNAL_STORAGE", storage.requestedPermissions[1]);
    }
}
