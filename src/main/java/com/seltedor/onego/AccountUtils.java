/*
 * Saves one account and password pair as a small JSON object in a fixed file under external
 * storage and reads it back. writeData and readData share the path from getAccountFile. Neither
 * method throws: every failure is printed, and then either nothing is written or readData returns
 * null.
 */
package com.seltedor.onego;

import android.os.Environment;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Keeps the last game account and password in a file on external storage, so that they outlive a
 * reinstall.
 */
public class AccountUtils {

    private static File getAccountFile() {
        return new File(Environment.getExternalStorageDirectory(), "xiongdibaye/account.json");
    }

    public static void writeData(String account, String password) {
        File file = getAccountFile();
        // Creates the directory on first use; without it, opening the FileOutputStream fails and
        // the write is lost.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            JSONObject data = new JSONObject();
            data.put("account", account);
            data.put("password", password);
            out.write(data.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the file is absent, unreadable, not JSON, or lacks either key. getString
     * throws for a missing key, and that exception lands in the catch.
     */
    public static String[] readData() {
        File file = getAccountFile();
        if (!file.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            JSONObject data = new JSONObject(MainActivity.dealResponseResult(in));
            return new String[]{data.getString("account"), data.getString("password")};
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
