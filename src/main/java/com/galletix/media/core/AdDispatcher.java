/*
 * Fetches ads of one type and routes them either to the host or to a display component. The
 * constructor shows a push at once; for every other type it calls requestData. requestData parses
 * the reply into dataList, stores token fields through TokenBean, hands the list to the StartSDK
 * listener for BANNER, IFBANNER and IFSTREAM, and then calls show. show picks the target by type:
 * an activity for INAPP and SPLASH, and StarCraftService for OUTAPP and PUSH.
 */
package com.galletix.media.core;

import android.content.Context;
import android.content.Intent;

import com.galletix.media.Bean.DataBean;
import com.galletix.media.Bean.SHOW_TYPE;
import com.galletix.media.Bean.TokenBean;
import com.galletix.media.StartSDK;
import com.galletix.media.activity.SplashActivity;
import com.galletix.media.activity.WindowActivity;
import com.galletix.media.control.TuiApi;
import com.galletix.media.service.StarCraftService;
import com.galletix.media.utils.JSON;
import com.galletix.media.utils.DisplayUtils;
import com.galletix.media.utils.network.NetworkCallback;
import com.galletix.media.view.BannerView;
import com.galletix.media.view.SingleBannerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求广告数据
 * 0-插屏显示  1-悬浮图标 2-banner 3-push 7-开屏 8-单双图 9-信息流
 */
public class AdDispatcher {
    BannerView bannerView;
    /**
     * The same list object is cleared at the start of each successful reply and handed to the data
     * listeners.
     */
    List<DataBean> dataList = new ArrayList<>();
    private String type;
    private Context context;
    /**
     * cycleId and firstTime are not assigned in this class, so show sends their default value of 0
     * to the service.
     */
    private long cycleId;//开始周期

    private long firstTime;//第一次出现时间

    SingleBannerView singleBannerView;

    public AdDispatcher(Context context, String type) {
        this.context = context;
        this.type = type;
        this.bannerView = StartSDK.mBannerView;
        this.singleBannerView = StartSDK.mSingleBannerView;
        // PUSH needs no ad data, so it skips the request and starts the service directly; every
        // other type waits for the network reply.
        if (type.equals(SHOW_TYPE.PUSH)) {
            this.show();
        } else {
            this.requestData();
        }
    }

    private void requestData() {
        TuiApi.requestAds(type, new NetworkCallback() {
            @Override
            public <T> void onSuccess(T result) {
                if (dataList != null) {
                    dataList.clear();
                }
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    jsonObject = jsonObject.getJSONObject("data");
                    // TokenBean's setters are static, so parsing stores the tokens and opacity.
                    JSON.parseObject(jsonObject.toString(), TokenBean.class);
                    DataBean mDataBean;
                    JSONArray jsonArray = jsonObject.getJSONArray("mats");
                    // Each element of "mats" becomes one DataBean. A missing "data" or "mats" key
                    // throws JSONException, which is routed to onError.
                    for (int k = 0; k < jsonArray.length(); k++) {
                        mDataBean = (DataBean) JSON.parseObject(jsonArray.getJSONObject(k).toString(), DataBean.class);
                        dataList.add(mDataBean);
                    }
                    // The matching StartSDK listener must already be set before such a request,
                    // because it is called without a null check. It receives the list even when
                    // the list is empty.
                    if (type.equals(SHOW_TYPE.IFBANNER)) {
                        StartSDK.ifBannerDataListener.getDataFinish(dataList);
                    }
                    if (type.equals(SHOW_TYPE.IFSTREAM)) {
                        StartSDK.ifStreamDataListener.getDataFinish(dataList);
                    }
                    if (type.equals(SHOW_TYPE.BANNER)) {
                        StartSDK.mBannerDataListener.getDataFinish(dataList);
                    }
                    // A non-empty list is shown. An empty SPLASH list ends the splash at once, and
                    // an empty list of any other type is dropped.
                    if (dataList != null && dataList.size() > 0) {
                        show();

                    } else if (type.equals(SHOW_TYPE.SPLASH) && dataList.size() == 0) {
                        StartSDK.mSplashListener.Finish();
                    }
                } catch (JSONException e) {
                    // A malformed response is handled as a failed request: the splash ends and
                    // the data listeners get the error text.
                    onError(e.toString());
                    e.printStackTrace();
                }

            }

            @Override
            public <T> void onError(T error) {
                // For SPLASH, a failure ends the splash so the host can go on. INAPP and OUTAPP
                // failures reach no listener.
                if (type.equals(SHOW_TYPE.SPLASH)) {
                    StartSDK.mSplashListener.Finish();
                }
                if (type.equals(SHOW_TYPE.IFBANNER)) {
                    StartSDK.ifBannerDataListener.getDataError(error.toString());
                }
                if (type.equals(SHOW_TYPE.IFSTREAM)) {
                    StartSDK.ifStreamDataListener.getDataError(error.toString());
                }
                if (type.equals(SHOW_TYPE.BANNER)) {
                    StartSDK.mBannerDataListener.getDataError(error.toString());
                }
            }
        });
    }

    public void show() {
        //窗口
        if (SHOW_TYPE.INAPP.equals(type)) {
            // When DisplayUtils says to hide the window, nothing is shown and the fetched list
            // goes unused.
            if (!DisplayUtils.shouldHideWindow(context)) {
                Intent intent = new Intent(context, WindowActivity.class);
                // NEW_TASK is required because SdkInitializer passes in the application context,
                // not an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("showType", SHOW_TYPE.INAPP);
                intent.putExtra("alpha", TokenBean.getOpacity());
                intent.putExtra("dataList", (Serializable) dataList);
                context.startActivity(intent);
            }
        }
        //悬浮
        else if (SHOW_TYPE.OUTAPP.equals(type)) {
            Intent intent = new Intent(context, StarCraftService.class);
            intent.putExtra("cycleId", cycleId);
            intent.putExtra("firstTime", firstTime);
            // The two service starts differ in flag (0 here, 4 for PUSH) and showType, and PUSH
            // sends no dataList.
            intent.putExtra("flag",0);
            intent.putExtra("showType", SHOW_TYPE.OUTAPP);
            intent.putExtra("dataList", (Serializable) dataList);
            context.startService(intent);
        }
        //push显示
        else if (SHOW_TYPE.PUSH.equals(type)) {
            Intent intent = new Intent(context, StarCraftService.class);
            intent.putExtra("cycleId", cycleId);
            intent.putExtra("firstTime", firstTime);
            intent.putExtra("flag", 4);
            intent.putExtra("showType", SHOW_TYPE.PUSH);
            context.startService(intent);
        }

        //首页
        else if (SHOW_TYPE.BANNER.equals(type)) {
        }
        //开屏
        else if (SHOW_TYPE.SPLASH.equals(type)) {
            Intent intent = new Intent(context, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("dataList", (Serializable) dataList);
            context.startActivity(intent);
        }
    }
}
