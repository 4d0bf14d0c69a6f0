/*
 * Serializable pair of a package name and an APK file path. ApkDownloader fills one for the
 * installer, and InstalledAppScanner returns a list of them.
 */
package com.galletix.media.Bean;

import java.io.Serializable;

/**
 * @description: 设备上的一个 APK 文件
 */
public class APKInfo implements Serializable {

    private String packageName; // APK 包名
    private String filePath; // APK 文件路径

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
