/*
 * Builds query strings for the ad server's endpoints and passes them to
 * NetworkInitializer.request: configuration, ad materials of one type, show/click/down reports,
 * and a device summary. Every parameter goes through encode, so a null value becomes an empty
 * parameter rather than the text "null". The app key and SdkInitializer.userId are read at call
 * time, not cached. Reports and the phone upload pass a null callback, so their replies are not
 * handled here.
 */
package com.galletix.media.control;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.galletix.media.Bean.DataBean;
import com.galletix.media.StartSDK;
import com.galletix.media.core.SdkInitializer;
import com.galletix.media.utils.network.NetworkCallback;
import com.galletix.media.utils.network.NetworkInitializer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 广告服务器接口：配置、广告、上报、手机信息
 */
public class TuiApi {

    //配置：各类广告的开关和 uid
    public static void requestSdk(NetworkCallback callback) {
        NetworkInitializer.request("/config?appKey=" + encode(StartSDK.APPKEY), callback);
    }

    //某一类型的广告素材
    public static void requestAds(String type, NetworkCallback callback) {
        NetworkInitializer.request("/ads?appKey=" + encode(StartSDK.APPKEY)
                + "&userId=" + encode(SdkInitializer.userId) + "&type=" + encode(type), callback);
    }

    //展示、点击、下载上报，action 为 show、click 或 down
    public static void reportShow(Context context, DataBean dataBean, String type, String action) {
        // Sends every tracking field of the item, so one DataBean identifies the ad whatever
        // action is reported.
        NetworkInitializer.request("/report?appKey=" + encode(StartSDK.APPKEY)
                + "&userId=" + encode(SdkInitializer.userId)
                + "&type=" + encode(type) + "&action=" + encode(action)
                + "&id=" + encode(dataBean.getId()) + "&uid=" + encode(dataBean.getUid())
                + "&pop_id=" + encode(dataBean.getPop_id()) + "&pool_id=" + encode(dataBean.getPool_id())
                + "&biz_id=" + encode(dataBean.getBiz_id()) + "&platform=" + encode(dataBean.getPlatform())
                + "&token=" + encode(dataBean.getToken()), null);
    }

    //上传手机信息
    public static void uploadPhoneInfo(Context context) {
        // Screen size is sent as width x height, for example 1080x2340, and is not encoded because
        // it holds only digits and an x.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        NetworkInitializer.request("/phone?appKey=" + encode(StartSDK.APPKEY)
                + "&userId=" + encode(SdkInitializer.userId)
                + "&model=" + encode(Build.MODEL) + "&version=" + encode(Build.VERSION.RELEASE)
                + "&screen=" + metrics.widthPixels + "x" + metrics.heightPixels
                + "&package=" + encode(context.getPackageName()), null);
    }

    /**
     * UTF-8 is always supported, so the catch exists only to satisfy the checked exception. For
     * example, "a b&c" becomes "a+b%26c".
     */
    private static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
