/*
 * Checks the click routes of SingleBannerView and InformationStreamView against the stub: an
 * installed launchable package starts with no click report, a matching APK in the download folder
 * is installed without a fetch, a missing APK is downloaded once and then reused, and an item
 * without downFlag opens H5WebViewClient, whose download listener also reports. Report type 2
 * comes from the banner and 8 from the stream view.
 */
package com.galletix.media.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;

import com.galletix.media.Bean.DataBean;
import com.galletix.media.SdkTestBase;
import com.galletix.media.activity.H5WebViewClient;
import com.galletix.media.utils.ApkDownloader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Clicks on views that setDataForView filled. */
public class AdClickTest extends SdkTestBase {

    /**
     * The id, picture and package are fixed; downFlag alone picks the APK or the page URL.
     */
    private DataBean item(boolean downFlag) {
        DataBean item = new DataBean();
        item.setId("p-9");
        item.setImgUrl(server.base + "/ad.png");
        item.setClickUrl(server.base + (downFlag ? "/demo.apk" : "/page.html"));
        item.setDownFlag(downFlag);
        item.setPackName("com.galletix.demoapp");
        return item;
    }

    /**
     * Index 0 of a one-item list keeps the view visible; ViewsTest shows index 1 hides it.
     */
    private SingleBannerView banner(DataBean item) {
        SingleBannerView view = new SingleBannerView(app);
        view.setDataForView(Collections.singletonList(item), 0);
        return view;
    }

    private Intent waitForStarted() throws Exception {
        ShadowApplication shadowApp = shadowOf(app);
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowApp.getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void installedAppIsLaunchedWithoutClickReport() throws Exception {
        ComponentName main = new ComponentName("com.galletix.demoapp", "com.galletix.demoapp.Main");
        // An activity with a MAIN and LAUNCHER filter is what makes a launch intent exist for the
        // package.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);

        banner(item(true)).imageView.performClick();

        // Checked right after the click, with no wait, since a launchable package starts before
        // onItemClicked returns.
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
        settle();
        assertEquals(0, reports("2", "click").size());
    }

    @Test
    public void apkInDownloadFolderIsInstalled() throws Exception {
        File dir = ApkDownloader.getDownloadDir(app);
        dir.mkdirs();
        File apk = new File(dir, "found.apk");
        Files.copy(new File("stubs/demo.apk").toPath(), apk.toPath());
        InformationStreamView view = new InformationStreamView(app);
        view.setDataForView(Collections.singletonList(item(true)), 0);

        // The second click comes before the looper runs, so both clicks start scans before the
        // first result is posted.
        view.linearLayout.performClick();
        view.linearLayout.performClick();

        Intent install = waitForStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());
        // The flag is needed because the view was built on the application context.
        assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        waitFor(() -> reports("8", "click").size() == 1);
        // No APK request shows that the file found on disk was used instead of a download.
        assertEquals(0, server.requests.stream().filter(r -> r.startsWith("/demo.apk")).count());
    }

    @Test
    public void missingApkIsDownloadedOnceThenInstalled() throws Exception {
        SingleBannerView view = banner(item(true));

        view.imageView.performClick();
        Intent install = waitForStarted();
        // The install intent's data path locates the downloaded file.
        File apk = new File(install.getData().getPath());
        assertEquals(ApkDownloader.getDownloadDir(app), apk.getParentFile());
        assertTrue(Files.readAllBytes(apk.toPath()).length > 0);
        waitFor(() -> reports("2", "down").size() == 1);
        // One click report alongside one down report.
        assertEquals(1, reports("2", "click").size());

        // The second click finds the downloaded file by scanning, so the stub sees only one APK
        // request and one down report.
        view.imageView.performClick();
        assertEquals(apk.getPath(), waitForStarted().getData().getPath());
        settle();
        assertEquals(1, server.requests.stream().filter(r -> r.startsWith("/demo.apk")).count());
        assertEquals(1, reports("2", "down").size());
    }

    @Test
    public void itemWithoutDownFlagOpensItsPage() throws Exception {
        DataBean item = item(false);
        banner(item).imageView.performClick();

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(H5WebViewClient.class.getName(), intent.getComponent().getClassName());
        H5WebViewClient page = Robolectric.buildActivity(H5WebViewClient.class, intent).setup().get();
        WebView webView = page.webView;
        // The page loads the item's click URL.
        assertEquals(item.getClickUrl(), shadowOf(webView).getLastLoadedUrl());
        waitFor(() -> reports("2", "click").size() == 1);

        // Firing the WebView's download listener with an APK MIME type must lead to a down report
        // under type 2.
        shadowOf(webView).getDownloadListener().onDownloadStart(server.base + "/demo.apk", "", "", "application/vnd.android.package-archive", 548);
        waitFor(() -> reports("2", "down").size() == 1);
    }

    @Test
    public void eachStreamViewStartsPagesFromItsOwnContext() throws Exception {
        List<Intent> started = new ArrayList<>();
        // Overriding startActivity captures only the intents started from this wrapper.
        InformationStreamView view = new InformationStreamView(new ContextWrapper(app) {
            @Override
            public void startActivity(Intent intent) {
                started.add(intent);
            }
        });
        view.setDataForView(Collections.singletonList(item(false)), 0);
        // A second view built on the application context must not take over the first view's
        // clicks.
        new InformationStreamView(app);

        view.linearLayout.performClick();
        assertEquals(H5WebViewClient.class.getName(), started.get(0).getComponent().getClassName());
    }
}
