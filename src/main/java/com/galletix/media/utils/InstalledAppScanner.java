/*
 * Two helpers: one lists the APKs ApkDownloader left in its folder, the other draws a
 * base64-encoded image into an ImageView. Listing filters by the .apk suffix first, then asks
 * PackageManager to parse each archive, so .part files and broken APKs are skipped.
 */
package com.galletix.media.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.ImageView;

import com.galletix.media.Bean.APKInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 扫描 SDK 下载目录里的 APK；base64 图片显示
 */
public class InstalledAppScanner {

    /**
     * The APK files in ApkDownloader's folder, each read with getPackageArchiveInfo; a file that
     * does not parse is left out.
     */
    public static List<APKInfo> scan(Context context) {
        List<APKInfo> list = new ArrayList<>();
        File[] files = ApkDownloader.getDownloadDir(context).listFiles();
        // When the folder is missing or unreadable, the result is an empty list, never null.
        if (files == null) {
            return list;
        }
        for (File file : files) {
            if (!file.getName().endsWith(".apk")) {
                continue;
            }
            // Flags 0 reads only basic package data; a null result means the file is not a valid
            // APK.
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(file.getPath(), 0);
            if (info != null) {
                APKInfo apkInfo = new APKInfo();
                apkInfo.setPackageName(info.packageName);
                apkInfo.setFilePath(file.getPath());
                list.add(apkInfo);
            }
        }
        return list;
    }

    /**
     * Shows a base64 PNG on the view; data that does not decode leaves the view as it was.
     */
    public static void setImageFromBase64(Context context, ImageView imageView, String base64) {
        try {
            // Base64.decode throws IllegalArgumentException on bad input and fails on a null
            // string; the catch below handles both.
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        } catch (RuntimeException e) {
            // Not an image: the view keeps what it showed.
        }
    }
}
