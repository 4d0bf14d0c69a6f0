/*
 * Drives ExampleActivity under Robolectric for eight seconds of wall time in 50 ms steps, acting
 * as both the device and the user. Each step runs the main looper, then takes at most one started
 * activity and one started service and builds them, so the SDK's screens and service really run.
 * Storage starts denied and overlays allowed. When the SDK's permission activity appears, storage
 * is granted, an Allow result is fed to it, and the host activity is recreated. After the loop it
 * prints the host log, the state of each screen, whether a floating window exists, every posted
 * notification, and what the server reports it received.
 */
package com.galletix.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.galletix.media.StartSDK;
import com.galletix.media.activity.GetPermissionsActivity;
import com.galletix.media.activity.WindowActivity;
import com.galletix.media.control.FloatWindowHolder;
import com.galletix.media.service.StarCraftService;
import com.galletix.media.utils.network.NetworkInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the device for ExampleActivity under Robolectric: overlays are allowed, the activity starts,
 * the user allows storage on the SDK's permission screen, and the loopers run while the SDK talks to the stub server named in
 * example/AndroidManifest.xml; every activity and service the SDK starts is started too.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE};
        // Storage starts denied so the SDK has to go through its permission screen. It is granted
        // later, at the moment the Allow result is delivered.
        shadowOf(app).denyPermissions(storage);
        // Lets StarCraftService take its overlay branch instead of starting WindowActivity.
        ShadowSettings.setCanDrawOverlays(true);
        System.out.println("device: storage not yet allowed, overlays allowed");

        ActivityController<ExampleActivity> host = Robolectric.buildActivity(ExampleActivity.class).setup();
        List<Activity> screens = new ArrayList<>();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Polls instead of waiting on one event, because replies come back on other threads and
        // post to the main looper at unknown times. The sleep is the loop's step, so each pass
        // lasts about 50 ms.
        for (long end = System.currentTimeMillis() + 8000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            // Runs every task queued on the main looper, which is where posted results and
            // callbacks land.
            shadowOf(Looper.getMainLooper()).idle();
            Intent activity = shadowOf(app).getNextStartedActivity();
            // An implicit intent, such as ApkInstaller's ACTION_VIEW, has no component and cannot
            // be built, so it is only printed.
            if (activity != null && activity.getComponent() == null) {
                System.out.println("activity started: " + activity);
            } else if (activity != null && activity.getComponent().getClassName().equals(GetPermissionsActivity.class.getName())) {
                GetPermissionsActivity ask = Robolectric.buildActivity(GetPermissionsActivity.class, activity).setup().get();
                // The shadow grants storage before the callback runs, so any permission check it
                // makes already sees storage as allowed.
                shadowOf(app).grantPermissions(storage);
                ask.onRequestPermissionsResult(305, storage, new int[]{PackageManager.PERMISSION_GRANTED});
                System.out.println("GetPermissionsActivity: the user taps Allow, hasPermission=" + StartSDK.hasPermission
                        + "; the host screen starts again");
                // Recreating runs the host's onCreate again, so every request is sent a second
                // time with the permission now held.
                host.recreate();
            } else if (activity != null) {
                System.out.println("activity started: " + activity.getComponent().getShortClassName()
                        + " showType=" + activity.getStringExtra("showType"));
                // Any other explicit activity is built from its class name and kept, so its final
                // state can be printed after the loop.
                screens.add(Robolectric.buildActivity(Class.forName(activity.getComponent().getClassName())
                        .asSubclass(Activity.class), activity).setup().get());
            }
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                System.out.println("service started: " + service.getComponent().getShortClassName()
                        + " showType=" + service.getStringExtra("showType"));
                // Every started service is built as StarCraftService whatever its component, and
                // startCommand(0, 1) delivers the intent to onStartCommand.
                Robolectric.buildService(StarCraftService.class, service).create().startCommand(0, 1);
            }
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ExampleActivity.TAG)) {
            System.out.println("host log: " + item.msg);
        }
        for (Activity screen : screens) {
            // For a WindowActivity, prints the simple name of the superclass of the first child
            // under the content root.
            String content = screen instanceof WindowActivity
                    ? " showing " + ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0).getClass().getSuperclass().getSimpleName()
                    : "";
            System.out.println(screen.getLocalClassName() + content + (screen.isFinishing() ? ", closed" : ", open"));
        }
        // StarCraftService sets bigView when it adds the overlay, so this line shows which of its
        // two branches ran.
        System.out.println("floating window on screen: " + (FloatWindowHolder.bigView != null));
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            System.out.println("notification posted: " + shadowOf(notification).getContentTitle()
                    + " - " + shadowOf(notification).getContentText());
        }
        // The server base is read from the ZZAD_MEDIA_SERVER meta-data, and "received" is appended
        // to it directly, so the value must end with a slash.
        String server = app.getPackageManager().getApplicationInfo(app.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("ZZAD_MEDIA_SERVER");
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        NetworkInitializer.fetch(server + "received", received);
        System.out.println("reports the stub received:\n" + received.toString("UTF-8"));
    }
}
