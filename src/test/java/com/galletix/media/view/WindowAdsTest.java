/*
 * Robolectric tests that drive StartSDK's three entry points (showInApp, showOutApp, showPush)
 * against the test base's ad server and check what each one puts on screen: a WindowActivity, a
 * view added to the window manager, or a posted notification. Each test triggers the SDK and waits
 * with waitFor for the started activity or service. It then builds that component with
 * Robolectric, checks the window or notification, and closes or taps it. The first argument to
 * reports matches each mode's type: "0" in-app, "1" out-of-app, "3" push.
 */
package com.galletix.media.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.galletix.media.Bean.DataBean;
import com.galletix.media.SdkTestBase;
import com.galletix.media.StartSDK;
import com.galletix.media.activity.H5WebViewClient;
import com.galletix.media.activity.WindowActivity;
import com.galletix.media.control.FloatWindowHolder;
import com.galletix.media.service.StarCraftService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

public class WindowAdsTest extends SdkTestBase {

    /**
     * A one-element array lets the lambda hand back what it read. getNextStartedActivity removes
     * the intent it returns, so each call sees a newer start and a second read returns null.
     */
    private Intent nextActivity() throws Exception {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Robolectric only records a startService call; this takes that intent, builds the service,
     * and runs onCreate and then onStartCommand with flags 0 and startId 1, so the service's own
     * code runs.
     */
    private StarCraftService startService() throws Exception {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedService()) != null);
        return Robolectric.buildService(StarCraftService.class, started[0]).create().startCommand(0, 1).get();
    }

    /**
     * This expects WindowActivity to put a BaseWindowView as the first child of the content frame;
     * any other layout fails here with a ClassCastException.
     */
    private static BaseWindowView windowOf(WindowActivity activity) {
        return (BaseWindowView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void showInAppWaitsForAnUnlockedScreen() throws Exception {
        // With the keyguard locked, the SDK still fetches /ads. Waiting for that request and
        // settling gives it the chance to start an activity, so the null below shows it chose not
        // to.
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        StartSDK.showInApp(app);
        waitFor(() -> server.requests.stream().anyMatch(r -> r.startsWith("/ads")));
        settle();
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(false);
        // The requests list keeps the earlier /ads call, so this second attempt (unlocked but
        // screen off) is seen when the count reaches 2.
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
        StartSDK.showInApp(app);
        waitFor(() -> server.requests.stream().filter(r -> r.startsWith("/ads")).count() == 2);
        settle();
        assertNull(shadowOf(app).getNextStartedActivity());

        // Only with both conditions met, unlocked and interactive, does the activity start.
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(true);
        StartSDK.showInApp(app);
        assertEquals(WindowActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void showInAppShowsTheInterstitialUntilClosed() throws Exception {
        StartSDK.showInApp(app);
        WindowActivity activity = Robolectric.buildActivity(WindowActivity.class, nextActivity()).setup().get();
        BaseWindowView window = windowOf(activity);
        assertTrue(window instanceof InWindow);
        // 204 of 255 means the background is drawn 80% opaque.
        assertEquals(204, window.getBackground().getAlpha());
        waitFor(() -> reports("0", "show").size() == 1);

        window.mCloseButton.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showOutAppFloatsOverEverythingUntilClosed() throws Exception {
        // When overlays are allowed, the out-of-app ad goes through the window manager rather than
        // an activity.
        ShadowSettings.setCanDrawOverlays(true);
        StartSDK.showOutApp(app);
        startService();
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        FloatWindowView floating = FloatWindowHolder.bigView;
        // Exactly one view is attached, and it is the one FloatWindowHolder keeps.
        assertEquals(List.of(floating), windowManager.getViews());
        OutWindow window = (OutWindow) floating.getChildAt(0);
        waitFor(() -> reports("1", "show").size() == 1);

        window.mCloseButton.performClick();
        // Closing both detaches the view and clears the static holder.
        assertTrue(windowManager.getViews().isEmpty());
        assertNull(FloatWindowHolder.bigView);
    }

    @Test
    public void showOutAppWithoutOverlaysOpensWindowActivity() throws Exception {
        // Without overlay permission, the same call falls back to WindowActivity and passes
        // showType "1", so the activity builds an OutWindow.
        ShadowSettings.setCanDrawOverlays(false);
        StartSDK.showOutApp(app);
        startService();
        Intent intent = nextActivity();
        assertEquals("1", intent.getStringExtra("showType"));
        WindowActivity activity = Robolectric.buildActivity(WindowActivity.class, intent).setup().get();
        BaseWindowView window = windowOf(activity);
        assertTrue(window instanceof OutWindow);

        window.mCloseButton.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showPushPostsANotificationWhoseTapOpensTheItem() throws Exception {
        StartSDK.showPush(app);
        startService();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        waitFor(() -> shadowOf(manager).getAllNotifications().size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Push", shadowOf(notification).getContentTitle().toString());
        assertEquals("A push ad that opens a page", shadowOf(notification).getContentText().toString());
        waitFor(() -> reports("3", "show").size() == 1);

        // Sending the content intent is recorded by Robolectric as a started activity, which
        // nextActivity picks up with its extras.
        notification.contentIntent.send();
        Intent page = nextActivity();
        assertEquals(H5WebViewClient.class.getName(), page.getComponent().getClassName());
        assertEquals("3", page.getStringExtra("type"));
        assertEquals("p-4", ((DataBean) page.getSerializableExtra("adBean")).getId());
        waitFor(() -> reports("3", "click").size() == 1);
    }
}
