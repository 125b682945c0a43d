package com.alibaba.sdk.android.cloudcode.cache;

import android.content.Context;

import com.alibaba.sdk.android.cloudcode.config.Clock;
import com.alibaba.sdk.android.cloudcode.storage.AdRecordStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Ad materials as files under the app's cache dir, one per url: a url fetched once is not fetched
 * again.
 */
public class ResourceCache {

    public ResourceCache(AdRecordStorage storage, Clock clock) {
        // Files are found by their url alone; neither the records nor the clock decide reuse.
    }

    /**
     * The local path of the url's file, fetched first when not cached yet.
     */
    public String fetch(Context context, String url) throws IOException {
        File dir = new File(context.getCacheDir(), "cloudcode");
        File file = new File(dir, fileName(url));
        if (file.isFile()) {
            return file.getPath();
        }
        if (!dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("cannot make " + dir);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            // Written aside first, so a broken fetch never leaves a file that looks cached.
            File part = File.createTempFile("fetch", ".part", dir);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            if (!part.renameTo(file)) {
                part.delete();
                throw new IOException("cannot store " + file);
            }
        } finally {
            connection.disconnect();
        }
        return file.getPath();
    }

    private static String fileName(String url) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-1").digest(url.getBytes(StandardCharsets.UTF_8));
            return String.format("%040x", new BigInteger(1, hash));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
