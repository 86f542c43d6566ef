/*
 * Wraps an HTTP download as an InputStream whose reads return the bytes and also copy them into a
 * temporary file. The connection opens lazily on the first read. At end of data, finish closes
 * both streams and renames the temporary file into place. Any IOException, or a close before the
 * end, calls discard, which deletes the temporary file. The done flag lets only one of these paths
 * run and makes every later read return -1.
 */
package com.seltedor.onego;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Streams a game resource from the network to the WebView while saving it. The bytes go to
 * tmpSourceName, which becomes downSourceName only once the whole resource has been read, so that
 * the next request is served from the cache and a broken download leaves no cache file.
 */
public class DownCacheInputStream extends InputStream {

    private final String url;
    private final File downSourceFile;
    private final File tmpSourceFile;

    /**
     * in and out stay null until open gets that far; open sets in before out, so discard checks
     * each one for null.
     */
    private InputStream in;
    private OutputStream out;
    private boolean done;

    public DownCacheInputStream(String url, String downSourceName, String tmpSourceName) {
        this.url = url;
        this.downSourceFile = new File(downSourceName);
        this.tmpSourceFile = new File(tmpSourceName);
    }

    // Opened on the first read, which the WebView makes off the UI thread.
    private void open() throws IOException {
        if (in != null) {
            return;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(15000);
        int status = connection.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new IOException("HTTP " + status + " for " + url);
        }
        in = connection.getInputStream();
        out = new FileOutputStream(tmpSourceFile);
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        int n = read(one, 0, 1);
        // Masks the signed byte to 0..255 so that only end of stream yields -1; a byte 0xFF
        // returns 255.
        return n < 0 ? -1 : one[0] & 0xff;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (done) {
            return -1;
        }
        try {
            open();
            int n = in.read(buffer, offset, length);
            if (n < 0) {
                finish();
            } else {
                out.write(buffer, offset, n);
            }
            return n;
        } catch (IOException e) {
            // discard sets done, so a caller that retries gets -1 instead of starting a second
            // download.
            discard();
            throw e;
        }
    }

    private void finish() throws IOException {
        done = true;
        out.close();
        in.close();
        // If the rename fails, the temporary file is removed and no cache entry exists, so the
        // next request downloads again.
        if (!tmpSourceFile.renameTo(downSourceFile)) {
            tmpSourceFile.delete();
        }
    }

    private void discard() {
        done = true;
        try {
            if (out != null) {
                out.close();
            }
            if (in != null) {
                in.close();
            }
        } catch (IOException ignored) {
        }
        tmpSourceFile.delete();
    }

    @Override
    public void close() {
        if (!done) {
            discard();
        }
    }
}
