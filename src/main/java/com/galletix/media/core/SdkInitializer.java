/*
 * Starts the SDK for one ad type. init stores the context, key and type in static fields, and
 * fetchInitConfig asks the server for configuration. The reply supplies the user id and an on/off
 * flag for the requested type, and the matching start method creates an AdDispatcher when the flag
 * is on. The first successful reply also posts a message to the handler, which uploads phone info
 * once per process. init must run before the handler fires or unregisterReceiver is called, since
 * both use the static context.
 */
package com.galletix.media.core;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.galletix.media.Bean.InitBean;
import com.galletix.media.Bean.SHOW_TYPE;
import com.galletix.media.StartSDK;
import com.galletix.media.control.TuiApi;
import com.galletix.media.receiver.NotificationReceiver;
import com.galletix.media.utils.network.NetworkCallback;

import org.json.JSONObject;

/**
 * 初始化
 */
public class SdkInitializer {

    /**
     * A later init overwrites these fields for the whole process. The request callback keeps its
     * own captured type, but the start methods read the latest context.
     */
    private static String appKey, type;
    private static Context context;
    public static String userId;
    /**
     * Cleared once the first phone-info upload is queued, so later successful configs in the same
     * process do not upload again.
     */
    static boolean needsInit = true;
    static InitBean initBean = new InitBean();
    /**
     * A Handler built without a Looper binds to the looper of the thread that loads this class.
     * That thread must therefore have a looper, such as the main thread.
     */
    static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 256:
                    TuiApi.uploadPhoneInfo(context);
                    break;
            }
        }
    };

    /**
     * Only type drives the request, so one call enables at most one ad kind. The config request
     * itself sends StartSDK.APPKEY.
     */
    public static void init(final Context context, String appKey, String type) {
        SdkInitializer.context = context;
        SdkInitializer.appKey = appKey;
        SdkInitializer.type = type;
        fetchInitConfig(type);
    }

    private static void fetchInitConfig(final String type) {
        TuiApi.requestSdk(new NetworkCallback() {
            @Override
            public <T> void onSuccess(T result) {
                try {
                    JSONObject responseJson = new JSONObject((String) result);
                    JSONObject jsonObject = responseJson.getJSONObject("data");
                    userId = jsonObject.getString("uid");
                    // Each type reads its own boolean key from "data". A missing key makes
                    // getBoolean throw, which for SPLASH ends the splash in the catch block.
                    if (type.equals(SHOW_TYPE.SPLASH)) {
                        initBean.setSplashState(jsonObject.getBoolean("openState"));
                        startSplash(initBean.isSplashState());
                    }
                    if (type.equals(SHOW_TYPE.BANNER)) {
                        initBean.setBannerState(jsonObject.getBoolean("bannerState"));
                        startBanner(initBean.isBannerState());
                    }
                    if (type.equals(SHOW_TYPE.PUSH)) {
                        initBean.setPushState(jsonObject.getBoolean("pushState"));
                        startPush(initBean.isPushState());
                    }
                    if (type.equals(SHOW_TYPE.INAPP)) {
                        initBean.setInWindowState(jsonObject.getBoolean("InWindowState"));
                        startInWindow(initBean.isInWindowState());
                    }
                    if (type.equals(SHOW_TYPE.OUTAPP)) {
                        initBean.setOutWindowState(jsonObject.getBoolean("outWindowState"));
                        startOutWindow(initBean.isOutWindowState());
                    }
                    if (type.equals(SHOW_TYPE.IFBANNER)) {
                        initBean.setIfbannerState(jsonObject.getBoolean("infoColumnState"));
                        startInfoBanner(initBean.isIfbannerState());
                    }
                    if (type.equals(SHOW_TYPE.IFSTREAM)) {
                        initBean.setIfstreamState(jsonObject.getBoolean("infoState"));
                        startInfoStream(initBean.isIfstreamState());
                    }
                    if (userId != null) {
                        if (needsInit) {
                            handler.sendEmptyMessage(256);
                            needsInit = false;
                        }
                    }
                } catch (Exception e) {
                    // For SPLASH, any parse failure ends the splash. Other types fail with only
                    // the stack trace printed.
                    if (type.equals(SHOW_TYPE.SPLASH)) {
                        StartSDK.mSplashListener.Finish();
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public <T> void onError(T error) {
                if (type.equals(SHOW_TYPE.SPLASH)) {
                    StartSDK.mSplashListener.Finish();
                }
            }
        });
    }

    //信息流
    private static void startInfoBanner(boolean flag) {
        if (flag) {
            // AdDispatcher gets the application context, which is why its activity starts need
            // FLAG_ACTIVITY_NEW_TASK.
            new AdDispatcher(context.getApplicationContext(), SHOW_TYPE.IFBANNER);
        }
    }

    //单双图
    private static void startInfoStream(boolean flag) {
        if (flag) {
            new AdDispatcher(context.getApplicationContext(), SHOW_TYPE.IFSTREAM);
        }
    }

    //开屏广告
    private static void startSplash(boolean flag) {
        if (flag) {
            new AdDispatcher(context.getApplicationContext(), SHOW_TYPE.SPLASH);
        } else {
            // When the config turns the splash off, the host is told to finish right away instead
            // of waiting.
            StartSDK.mSplashListener.Finish();
        }
    }

    //首页广告
    private static void startBanner(boolean flag) {
        if (flag) {
            new AdDispatcher(context.getApplicationContext(), SHOW_TYPE.BANNER);
        }
    }

    //插屏广告
    private static void startInWindow(boolean flag) {
        if (flag) {
            new AdDispatcher(context.getApplicationContext(), SHOW_TYPE.INAPP);
        }
    }

    //悬浮广告图标
    private static void startOutWindow(boolean flag) {
        if (flag) {
            new AdDispatcher(context.getApplicationContext(), SHOW_TYPE.OUTAPP);
        }
    }

    //push广告
    private static void startPush(boolean flag) {
        if (flag) {
            new AdDispatcher(context.getApplicationContext(), SHOW_TYPE.PUSH);
        }
    }

    private static NotificationReceiver receiver;

    /**
     * Listens for broadcasts with the action "action_p_for_yxsdk". It registers on the application
     * context, so the receiver stays registered beyond the caller's lifetime.
     */
    public static void registerReceiver(Context context) {
        receiver = new NotificationReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_p_for_yxsdk");
        context.getApplicationContext().registerReceiver(receiver, intentFilter);
    }

    /**
     * Requires init to have run first, for the static context, and registerReceiver to have run
     * first, for the receiver.
     */
    public static void unregisterReceiver() {
        // 接收器注册在 ApplicationContext 上,需在同一 Context 上注销
        SdkInitializer.context.getApplicationContext().unregisterReceiver(receiver);
    }
}
