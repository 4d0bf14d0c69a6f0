/*
 * Builds a vertical screen with a banner view above an information-stream view, starts the SDK,
 * then sends every ad request at once from onCreate and logs each result under TAG. The banner and
 * stream callbacks pass their lists to the matching view with 0 as the second argument, while the
 * information-banner list is only logged. initSDK runs before anything else, and hasPermission is
 * read only after it. The in-app, out-app and push calls come last, after the three data requests
 * have been sent.
 */
package com.galletix.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import com.galletix.media.Bean.DataBean;
import com.galletix.media.InterFace.BannerDataListener;
import com.galletix.media.InterFace.IFBannerDataListener;
import com.galletix.media.InterFace.IFStreamDataListener;
import com.galletix.media.InterFace.SplashListener;
import com.galletix.media.StartSDK;
import com.galletix.media.view.InformationStreamView;
import com.galletix.media.view.SingleBannerView;

import java.util.List;

/**
 * A host app's screen: it starts the SDK, asks for every kind of ad and logs each result.
 */
public class ExampleActivity extends Activity {
    /**
     * Package-visible so ExampleLauncher can read the host's log entries by this same tag.
     */
    static final String TAG = "Example";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both ad views are on screen before any request is sent, so the list callbacks always
        // fill views that are already laid out.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Declared final so the anonymous listeners below can reach the views.
        final SingleBannerView bannerView = new SingleBannerView(this);
        final InformationStreamView streamView = new InformationStreamView(this);
        layout.addView(bannerView);
        layout.addView(streamView);
        setContentView(layout);

        StartSDK.initSDK(this);
        Log.i(TAG, "initSDK: hasPermission=" + StartSDK.hasPermission);

        StartSDK.ShowAplash(this, new SplashListener() {
            @Override
            public void Finish() {
                Log.i(TAG, "ShowAplash: splash finished");
            }
        });
        StartSDK.getBannerData(this, new BannerDataListener() {
            @Override
            public void getDataFinish(List<DataBean> list) {
                Log.i(TAG, "getBannerData: " + titles(list));
                bannerView.setDataForView(list, 0);
            }

            @Override
            public void getDataError(String error) {
                Log.i(TAG, "getBannerData failed: " + error);
            }
        });
        StartSDK.getInformationStreamData(this, new IFStreamDataListener() {
            @Override
            public void getDataFinish(List<DataBean> list) {
                Log.i(TAG, "getInformationStreamData: " + titles(list));
                streamView.setDataForView(list, 0);
            }

            @Override
            public void getDataError(String error) {
                Log.i(TAG, "getInformationStreamData failed: " + error);
            }
        });
        StartSDK.getInformationBannerData(this, new IFBannerDataListener() {
            @Override
            public void getDataFinish(List<DataBean> list) {
                Log.i(TAG, "getInformationBannerData: " + titles(list));
            }

            @Override
            public void getDataError(String error) {
                Log.i(TAG, "getInformationBannerData failed: " + error);
            }
        });
        StartSDK.showInApp(this);
        StartSDK.showOutApp(this);
        StartSDK.showPush(this);
    }

    /**
     * Sums up a list as its size, then each item's title and click URL. For example, two items
     * give "2 item(s) [A -> u1] [B -> u2]", and an empty list gives "0 item(s)".
     */
    private static String titles(List<DataBean> list) {
        StringBuilder sb = new StringBuilder(list.size() + " item(s)");
        for (DataBean item : list) {
            sb.append(" [").append(item.getTitle()).append(" -> ").append(item.getClickUrl()).append(']');
        }
        return sb.toString();
    }
}
