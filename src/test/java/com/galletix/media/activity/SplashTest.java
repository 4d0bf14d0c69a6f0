/*
 * Calls StartSDK.ShowAplash from a throwaway activity and follows the SplashActivity it starts:
 * the served picture, the countdown text, the show report and the finish callback counted in
 * finished. The last test edits the stub's config and ads maps between calls and expects the
 * callback without any SplashActivity starting.
 */
package com.galletix.media.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.galletix.media.SdkTestBase;
import com.galletix.media.StartSDK;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.Map;

public class SplashTest extends SdkTestBase {
    /**
     * Counted by the finish callback; each splash must raise it exactly once, recreation included.
     */
    int finished;
    ActivityController<SplashActivity> splashController;

    private void showSplash() {
        StartSDK.ShowAplash(Robolectric.buildActivity(Activity.class).setup().get(), () -> finished++);
    }

    private SplashActivity startSplash() throws Exception {
        showSplash();
        Intent[] started = new Intent[1];
        // The array cell lets the lambda pass out the intent; polling covers the fetches that run
        // before the start.
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(SplashActivity.class.getName(), started[0].getComponent().getClassName());
        splashController = Robolectric.buildActivity(SplashActivity.class, started[0]).setup();
        return splashController.get();
    }

    private static int width(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void splashShowsTheServedPictureCountsDownAndClosesItself() throws Exception {
        SplashActivity splash = startSplash();
        assertEquals("跳过", splash.skipButton.getText().toString());
        // 64 is the width of the stub's picture, unlike the 128-wide default seen in ViewsTest.
        waitFor(() -> width(splash.adImageView) == 64);
        waitFor(() -> splash.countdownText.getText().toString().equals("距离广告关闭还剩5秒"));
        // Splash reports use type 7, the same key the last test edits in ads.
        waitFor(() -> reports("7", "show").size() == 1);
        // Still zero once the countdown shows, so the callback does not run at show time.
        assertEquals(0, finished);
        waitFor(splash::isFinishing);
        assertEquals(1, finished);
    }

    @Test
    public void aRecreatedSplashFinishesOnce() throws Exception {
        startSplash();
        // recreate rebuilds the activity; settle then confirms that the two instances together ran
        // the callback once.
        SplashActivity recreated = splashController.recreate().get();
        waitFor(recreated::isFinishing);
        settle();
        assertEquals(1, finished);
    }

    @Test
    public void skipClosesTheSplash() throws Exception {
        SplashActivity splash = startSplash();
        splash.skipButton.performClick();
        assertTrue(splash.isFinishing());
        assertEquals(1, finished);
    }

    @Test
    public void splashFinishesAtOnceWhenOffFailedEmptyOrMalformed() throws Exception {
        // Each step below relies on the stub answering from these maps as they stand at request
        // time.
        Map<String, Object> config = (Map<String, Object>) server.data.get("config");
        Map<String, Object> ads = (Map<String, Object>) server.data.get("ads");
        config.put("openState", false);
        showSplash();
        waitFor(() -> finished == 1);
        config.put("openState", true);

        // An empty mats list and then a mats value that is not a list must each count as no ad.
        ads.put("7", Collections.singletonMap("mats", Collections.emptyList()));
        showSplash();
        waitFor(() -> finished == 2);

        ads.put("7", Collections.singletonMap("mats", "not a list"));
        showSplash();
        waitFor(() -> finished == 3);

        // Connections to port 1 on loopback are normally refused, so the fetch fails; initSDK
        // re-reads the meta-data.
        pointAt("http://127.0.0.1:1/");
        StartSDK.initSDK(app);
        showSplash();
        waitFor(() -> finished == 4);
        // None of the four cases started a SplashActivity.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
