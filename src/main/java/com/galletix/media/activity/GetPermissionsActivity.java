/*
 * Asks at runtime for read access to external storage and records the outcome in the shared flag
 * StartSDK.hasPermission. onCreate starts the request at once, and the system's answer arrives in
 * onRequestPermissionsResult, which stores the flag and closes the activity.
 */
package com.galletix.media.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.galletix.media.StartSDK;

import java.util.ArrayList;
import java.util.List;

/**
 *动态权限申请
 */

public class GetPermissionsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestStoragePermission(this);
    }

    /**
     * On API 23 and above, the flag is set true if read access is already granted; otherwise
     * access is requested with code 305. Below 23 the flag is set false and nothing is requested.
     * When access is already held, nothing here calls finish, so the activity stays open.
     */
    public void requestStoragePermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= 23) {
            // 检查读取存储权限,没有则申请
            List<String> permissions = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            } else {
                StartSDK.hasPermission = true;
            }
            if (permissions.size() > 0) {
                String[] permissionArray = new String[permissions.size()];
                permissions.toArray(permissionArray);

                ActivityCompat.requestPermissions(activity, permissionArray, 305);
            }
        }else {
            StartSDK.hasPermission = false;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 305: {
                // Only the first result is checked, since this activity requests at most one
                // permission. An empty array, which Android returns for an interrupted request,
                // counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 允许
                    StartSDK.hasPermission = true;
                    finish();
                } else {
                    // 拒绝
                    StartSDK.hasPermission = false;
                    finish();
                }
                return;
            }
            default:{
                finish();
            }
        }
    }
}
