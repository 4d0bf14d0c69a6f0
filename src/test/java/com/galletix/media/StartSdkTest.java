/*
 * Checks the StartSDK entry points against the stub: banner data arrives parsed into DataBean
 * fields, and without storage permission initialisation opens GetPermissionsActivity and no
 * request is sent until permission is granted. The listener gathers results into lists that the
 * waits poll.
 */
package com.galletix.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.galletix.media.Bean.DataBean;
import com.galletix.media.InterFace.BannerDataListener;
import com.galletix.media.activity.GetPermissionsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class StartSdkTest extends SdkTestBase {
    /**
     * JUnit creates a new instance per test, so each test starts with empty lists.
     */
    final List<DataBean> items = new ArrayList<>();
    final List<String> errors = new ArrayList<>();
    final BannerDataListener listener = new BannerDataListener() {
        @Override
        public void getDataFinish(List<DataBean> list) {
            items.addAll(list);
        }

        @Override
        public void getDataError(String error) {
            errors.add(error);
        }
    };

    @Test
    public void getBannerDataGivesTheServedItems() throws Exception {
        StartSDK.getBannerData(app, listener);
        waitFor(() -> !items.isEmpty());
        // The values below follow the first banner entry in stubs/ads.json, with paths joined onto
        // the stub's base address.
        assertEquals(2, items.size());
        DataBean first = items.get(0);
        assertEquals("Banner one", first.getTitle());
        assertEquals("Get the demo app", first.getAds_title());
        assertEquals(server.base + "/ad.png", first.getImgUrl());
        assertEquals(server.base + "/demo.apk", first.getClickUrl());
        assertTrue(first.getDownFlag());
        assertEquals("com.galletix.demoapp", first.getPackName());
        assertEquals("download", first.getGType());
        assertEquals(3000, first.getDelayTime());
        assertEquals(16777215, first.getIconColor());
        assertEquals("token-banner", first.getToken());
        assertEquals(server.base + "/page.html", items.get(1).getClickUrl());
    }

    @Test
    public void withoutStoragePermissionInitAsksForItFirst() throws Exception {
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE};
        shadowOf(app).denyPermissions(storage);
        // The initSDK in the base setup ran with permission held, so the flag is cleared to make
        // this call take the permission path.
        StartSDK.hasPermission = false;
        StartSDK.initSDK(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(GetPermissionsActivity.class.getName(), intent.getComponent().getClassName());
        StartSDK.getBannerData(app, listener);
        // settle followed by an empty request log shows that getBannerData sent nothing, not even
        // a config fetch, while permission is missing.
        settle();
        assertTrue(server.requests.isEmpty());

        GetPermissionsActivity denied = Robolectric.buildActivity(GetPermissionsActivity.class, intent).setup().get();
        assertEquals(storage[0], shadowOf(denied).getLastRequestedPermission().requestedPermissions[0]);
        // A denial finishes the activity and leaves hasPermission false; the grant below also
        // finishes it but sets the flag.
        denied.onRequestPermissionsResult(305, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(StartSDK.hasPermission);
        assertTrue(denied.isFinishing());

        // A new activity from the same intent checks the granted outcome on its own.
        GetPermissionsActivity allowed = Robolectric.buildActivity(GetPermissionsActivity.class, intent).setup().get();
        shadowOf(app).grantPermissions(storage);
        allowed.onRequestPermissionsResult(305, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(StartSDK.hasPermission);
        assertTrue(allowed.isFinishing());
        StartSDK.getBannerData(app, listener);
        // Two items show that requests flow again once hasPermission is true.
        waitFor(() -> items.size() == 2);
    }
}
