/*
 * Reads the ad server's base address from the host manifest meta-data and runs HTTP GETs against
 * it. init must run first, because request joins every path onto the static serverUrl that init
 * fills, and it fails with an IOException while that is null. request works on a new thread,
 * buffers the body through fetch, and hands the body or error text to the main thread.
 */
package com.galletix.media.utils.network;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络初始化：从宿主 manifest 的 meta-data ZZAD_MEDIA_SERVER 读取广告服务器地址
 */
public class NetworkInitializer {

    /**
     * Shared by all requests. A later init replaces it, and sets it to null when meta-data exists
     * without the key; with no meta-data at all the old value stays.
     */
    private static String serverUrl;

    public static void init(Context context) {
        // The application context makes the package manager and package name the host app's,
        // whatever context is passed.
        Context appContext = context.getApplicationContext();
        try {
            ApplicationInfo appInfo = appContext.getPackageManager()
                    .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                serverUrl = appInfo.metaData.getString("ZZAD_MEDIA_SERVER");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * GETs path (with its query) from the server on a background thread; the body or the failure
     * reaches the callback on the main thread. A null callback makes it fire and forget.
     */
    public static void request(final String path, final NetworkCallback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                String error = null;
                try {
                    if (serverUrl == null) {
                        throw new IOException("ZZAD_MEDIA_SERVER is not set");
                    }
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    fetch(serverUrl.replaceAll("/+$", "") + path, out);
                    body = out.toString("UTF-8");
                } catch (IOException e) {
                    // String.valueOf turns a null message into the text null, so error is never
                    // null after a failure and the choice below stays correct.
                    error = String.valueOf(e.getMessage());
                }
                // Without a callback the request still runs; only delivery is skipped.
                if (callback == null) {
                    return;
                }
                final String result = body;
                final String failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onError(failure);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Copies what url answers into out; a non-2xx answer throws. Runs on the calling thread.
     */
    public static void fetch(String url, OutputStream out) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        try {
            int code = connection.getResponseCode();
            // Only 200 to 299 succeed; a 404 gives the message HTTP 404 for the full URL, which
            // ConfigTest matches.
            if (code < 200 || code > 299) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
        } finally {
            // Runs whether the status check or the copy throws.
            connection.disconnect();
        }
    }
}
