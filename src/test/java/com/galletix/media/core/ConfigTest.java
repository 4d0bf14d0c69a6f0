/*
 * Tests how config and ad responses reach the three data listener types through one Listener that
 * implements all of them and flattens results into titles or error strings. It covers server
 * errors through AdDispatcher, a type switched off in config sending no ad request, and phone info
 * uploaded only once.
 */
package com.galletix.media.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galletix.media.Bean.DataBean;
import com.galletix.media.InterFace.BannerDataListener;
import com.galletix.media.InterFace.IFBannerDataListener;
import com.galletix.media.InterFace.IFStreamDataListener;
import com.galletix.media.SdkTestBase;
import com.galletix.media.StartSDK;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConfigTest extends SdkTestBase {
    final List<String> results = new ArrayList<>();

    /**
     * One class serves all three interfaces because they share the getDataFinish and getDataError
     * signatures.
     */
    class Listener implements BannerDataListener, IFBannerDataListener, IFStreamDataListener {
        @Override
        public void getDataFinish(List<DataBean> list) {
            for (DataBean item : list) {
                results.add(item.getTitle());
            }
        }

        @Override
        public void getDataError(String error) {
            results.add("error: " + error);
        }
    }

    /**
     * Request lines start with their path, so a prefix such as /config or /ads counts one kind of
     * request.
     */
    private long requests(String prefix) {
        return server.requests.stream().filter(r -> r.startsWith(prefix)).count();
    }

    @Test
    public void informationStreamAndBannerGetTheirItems() throws Exception {
        StartSDK.getInformationStreamData(app, new Listener());
        waitFor(() -> results.size() == 1);
        StartSDK.getInformationBannerData(app, new Listener());
        waitFor(() -> results.size() == 2);
        // The order is fixed because the second request is made only after the first result
        // arrived.
        assertEquals("[Stream item, Column item]", results.toString());
    }

    @Test
    public void serverDownGivesEachDataListenerTheError() throws Exception {
        // Set on StartSDK's static fields because AdDispatcher takes no listener and reports
        // through them.
        StartSDK.mBannerDataListener = new Listener();
        StartSDK.ifStreamDataListener = new Listener();
        StartSDK.ifBannerDataListener = new Listener();
        // A base with nothing behind it makes the stub answer 404, so the listener gets error:
        // followed by the HTTP 404 message from NetworkInitializer.
        pointAt(server.base + "/nothing");
        StartSDK.initSDK(app);
        new AdDispatcher(app, "2");
        waitFor(() -> results.size() == 1);
        assertTrue(results.get(0), results.get(0).startsWith("error: HTTP 404"));

        // With the server stopped the connection itself fails; only a non-empty message is
        // required, since its wording comes from the platform.
        server.stop();
        new AdDispatcher(app, "2");
        new AdDispatcher(app, "8");
        new AdDispatcher(app, "9");
        waitFor(() -> results.size() == 4);
        for (String result : results) {
            assertTrue(result, result.startsWith("error: ") && result.length() > 7);
        }
    }

    @Test
    public void aTypeTurnedOffMakesNoAdRequest() throws Exception {
        ((Map<String, Object>) server.data.get("config")).put("bannerState", false);
        StartSDK.getBannerData(app, new Listener());
        // Waiting for /config and then settling gives any ad request time to show up before
        // asserting that none did.
        waitFor(() -> requests("/config") == 1);
        settle();
        assertEquals(0, requests("/ads"));
        assertEquals(0, results.size());
    }

    @Test
    public void phoneInfoIsUploadedOnceWithTheFirstUid() throws Exception {
        // Forces the first-run path even if an earlier test cleared it.
        SdkInitializer.needsInit = true;
        StartSDK.getBannerData(app, new Listener());
        waitFor(() -> requests("/phone") == 1);
        String phone = server.requests.stream().filter(r -> r.startsWith("/phone")).findFirst().get();
        assertTrue(phone, phone.contains("userId=user-1001") && phone.contains("package=com.galletix.example"));
        StartSDK.getBannerData(app, new Listener());
        // Four results means both calls delivered their two banner items.
        waitFor(() -> results.size() == 4);
        settle();
        // The second call made no second upload.
        assertEquals(1, requests("/phone"));
    }
}
