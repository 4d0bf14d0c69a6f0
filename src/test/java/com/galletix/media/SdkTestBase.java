/*
 * Gives each test a fresh stub server and an initialised SDK, plus helpers to re-point the SDK,
 * run the main looper while background threads work, and filter the requests the stub recorded.
 * SDK results reach the main looper, which Robolectric runs only when idled, so tests check
 * results only after waitFor or settle.
 */
package com.galletix.media;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.AdServer;

/** Starts the stub ad server with stubs/ads.json, points the host's meta-data at it, grants storage and runs initSDK. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected AdServer server;
    protected Application app;

    @Before
    public void startSdk() throws Exception {
        server = new AdServer(0, new File("stubs/ads.json"));
        app = RuntimeEnvironment.getApplication();
        // Set before initSDK so it picks up the address; tests that change the address call
        // initSDK again.
        pointAt(server.base);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        StartSDK.initSDK(app);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected void pointAt(String url) {
        // Edits the package info Robolectric serves, which is what NetworkInitializer.init reads
        // with GET_META_DATA.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("ZZAD_MEDIA_SERVER", url);
    }

    /** Runs the main looper until the condition holds, at most 10 s. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms; idling before each check runs whatever the background threads posted,
        // so the condition sees their results.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
        }
        fail("timed out");
    }

    /** Lets work already started in the background finish before checking that nothing more happened. */
    protected void settle() throws Exception {
        // The sleep gives threads already running time to post; the always-true condition then
        // idles the looper once.
        Thread.sleep(300);
        waitFor(() -> true);
    }

    /** Reports the stub received with this type and action. */
    protected List<String> reports(String type, String action) {
        List<String> found = new ArrayList<>();
        for (String line : server.requests) {
            // The surrounding separators keep type 2 from matching 20 and require a parameter
            // after action.
            if (line.contains("&type=" + type + "&action=" + action + "&")) {
                found.add(line);
            }
        }
        return found;
    }
}
