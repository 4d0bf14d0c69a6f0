/*
 * Covers how SingleBannerView and InformationStreamView show an item: visible with text, image and
 * show report for index 0 of a one-item list, gone when the index is past the end, keeping the
 * 128-pixel default when the load fails, and loading from disk after clearMemoryCache but fetching
 * again after clearCache. URLs differ only by query so each view's fetch is counted apart.
 */
package com.galletix.media.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.galletix.media.Bean.DataBean;
import com.galletix.media.SdkTestBase;
import com.galletix.media.StartSDK;
import com.galletix.media.imageloader.ImageCacheManager;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

public class ViewsTest extends SdkTestBase {

    private static int width(ImageView view) {
        BitmapDrawable drawable = (BitmapDrawable) view.getDrawable();
        // A missing drawable counts as width 0, so the waits keep polling instead of throwing.
        return drawable == null ? 0 : drawable.getBitmap().getWidth();
    }

    private List<DataBean> items(String imgUrl) {
        DataBean item = new DataBean();
        item.setImgUrl(imgUrl);
        item.setTitle("Stream item");
        item.setDesc("An information-stream ad");
        return Collections.singletonList(item);
    }

    private long fetches(String url) {
        // A trailing question mark is dropped before the suffix test: a line /missing.png? matches
        // the base plus /missing.png, while /missing.png?view=stream matches only its own URL.
        return server.requests.stream().filter(r -> url.endsWith(r.replaceAll("\\?$", ""))).count();
    }

    @Test
    public void viewsShowTheItemAndHideForAShortList() throws Exception {
        SingleBannerView banner = new SingleBannerView(app);
        banner.setDataForView(items(server.base + "/ad.png?view=banner"), 0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // 64 is the stub picture's width, so this waits for the served image to replace the
        // default.
        waitFor(() -> width(banner.imageView) == 64);
        waitFor(() -> reports("2", "show").size() == 1);

        InformationStreamView stream = new InformationStreamView(app);
        stream.setDataForView(items(server.base + "/ad.png?view=stream"), 0);
        assertEquals(View.VISIBLE, stream.getVisibility());
        assertEquals("Stream item", stream.titleTv.getText().toString());
        assertEquals("An information-stream ad", stream.descTv.getText().toString());
        assertNotNull(stream.imageClose.getDrawable());
        waitFor(() -> width(stream.imageIcon) == 64);
        waitFor(() -> reports("8", "show").size() == 1);

        // Index 1 is past the end of a one-item list, which hides each view.
        banner.setDataForView(items(server.base + "/ad.png"), 1);
        stream.setDataForView(items(server.base + "/ad.png"), 1);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.GONE, stream.getVisibility());
    }

    @Test
    public void aFailedLoadLeavesTheDefault() throws Exception {
        SingleBannerView banner = new SingleBannerView(app);
        banner.setDataForView(items(server.base + "/missing.png"), 0);
        InformationStreamView stream = new InformationStreamView(app);
        stream.setDataForView(items(server.base + "/missing.png?view=stream"), 0);
        waitFor(() -> fetches(server.base + "/missing.png") == 1);
        waitFor(() -> fetches(server.base + "/missing.png?view=stream") == 1);
        settle();
        // 128 is the width of the default picture, still shown after the failed fetch.
        assertEquals(128, width(banner.imageView));
        assertEquals(128, width(stream.imageIcon));
    }

    @Test
    public void clearMemoryCacheLoadsFromDiskAndClearCacheRefetches() throws Exception {
        String url = server.base + "/ad.png?cache=1";
        SingleBannerView banner = new SingleBannerView(app);
        banner.setDataForView(items(url), 0);
        waitFor(() -> width(banner.imageView) == 64);

        // Only memory is cleared, so the next view loads the bitmap from disk and the fetch count
        // stays at 1.
        StartSDK.clearMemoryCache(app);
        SingleBannerView again = new SingleBannerView(app);
        again.setDataForView(items(url), 0);
        waitFor(() -> width(again.imageView) == 64);
        assertEquals(1, fetches(url));

        // clearCache drops the stored copy as well, so the third view fetches again.
        ImageCacheManager.getInstance(app).clearCache();
        SingleBannerView third = new SingleBannerView(app);
        third.setDataForView(items(url), 0);
        waitFor(() -> width(third.imageView) == 64);
        assertEquals(2, fetches(url));
    }
}
