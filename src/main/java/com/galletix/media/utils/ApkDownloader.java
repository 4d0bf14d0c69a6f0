/*
 * Downloads an ad's APK on a new thread into an app-specific external downloads folder. Then, on
 * the main thread, it reports a down action and opens the installer for the file. The body is
 * written to name.part and renamed to name.apk only after it has fully arrived, so
 * InstalledAppScanner, which lists only .apk names, never picks up a partial file.
 */
package com.galletix.media.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.galletix.media.Bean.APKInfo;
import com.galletix.media.Bean.DataBean;
import com.galletix.media.control.TuiApi;
import com.galletix.media.utils.network.NetworkInitializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 下载广告 APK 到 SDK 下载目录，上报 down 后调起安装
 */
public class ApkDownloader {

    public static File getDownloadDir(Context context) {
        // The same folder InstalledAppScanner scans.
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "galletix");
    }

    public static void download(Context context, final DataBean data, final String type) {
        final Context appContext = context.getApplicationContext();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = getDownloadDir(appContext);
                dir.mkdirs();
                // Integer.toHexString gives the unsigned form, so a hash of -1 names the files
                // ffffffff.part and ffffffff.apk; the same URL always reuses one name.
                String name = Integer.toHexString(data.getClickUrl().hashCode());
                File part = new File(dir, name + ".part");
                final File apk = new File(dir, name + ".apk");
                try {
                    OutputStream out = new FileOutputStream(part);
                    try {
                        NetworkInitializer.fetch(data.getClickUrl(), out);
                    } finally {
                        out.close();
                    }
                    // A failed rename counts as a failed download.
                    if (!part.renameTo(apk)) {
                        throw new IOException("cannot rename " + part);
                    }
                } catch (IOException e) {
                    // On any failure the partial file is removed, nothing is reported, and the
                    // installer is not opened.
                    part.delete();
                    e.printStackTrace();
                    return;
                }
                // Reporting and installing run on the main thread, only after the .apk file
                // exists.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        TuiApi.reportShow(appContext, data, type, "down");
                        APKInfo apkInfo = new APKInfo();
                        apkInfo.setPackageName(data.getPackName());
                        apkInfo.setFilePath(apk.getPath());
                        ApkInstaller.install(appContext, apkInfo);
                    }
                });
            }
        }).start();
    }
}
