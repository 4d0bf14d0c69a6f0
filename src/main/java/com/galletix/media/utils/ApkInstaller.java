/*
 * Opens the system package installer for an APK path through an ACTION_VIEW intent with the APK
 * MIME type. NEW_TASK lets it start from a non-activity context, such as the application context
 * ApkDownloader passes.
 */
package com.galletix.media.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.galletix.media.Bean.APKInfo;

import java.io.File;

/**
 * 调起系统安装器
 */
public class ApkInstaller {

    public static void install(Context context, APKInfo apkInfo) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkInfo.getFilePath())),
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
