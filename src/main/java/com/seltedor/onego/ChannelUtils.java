/*
 * Scans the installed APK's zip entries for the first name that starts with META-INF/<key>_ and
 * returns the rest of that name. It returns an empty string when no entry matches or the APK
 * cannot be opened.
 */
package com.seltedor.onego;

import android.content.Context;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads the channel that a packer wrote into the APK as an empty entry META-INF/<key>_<channel>.
 */
public class ChannelUtils {

    public static String getChannelFromApk(Context context, String key) {
        String prefix = "META-INF/" + key + "_";
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            Enumeration<? extends ZipEntry> entries = apk.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(prefix)) {
                    // For example, with key channel, the entry META-INF/channel_20106_3 gives
                    // 20106_3.
                    return name.substring(prefix.length());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
