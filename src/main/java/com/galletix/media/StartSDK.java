/*
 * Entry point for the host app, built entirely on static state shared across the process. initSDK
 * does the setup in this order: it reads the app key from manifest meta-data, empties the nine
 * tracking sets, calls the network and receiver initializers, and then settles hasPermission. If
 * the storage permission is missing, it launches GetPermissionsActivity instead of setting the
 * flag. Each request method then saves its listener, if it takes one, and calls
 * SdkInitializer.init with one SHOW_TYPE code. That call happens only when hasPermission is true
 * and APPKEY is non-null, so initSDK must run before any request.
 */
package com.galletix.media;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.galletix.media.Bean.SHOW_TYPE;
import com.galletix.media.InterFace.BannerDataListener;
import com.galletix.media.InterFace.IFBannerDataListener;
import com.galletix.media.InterFace.IFStreamDataListener;
import com.galletix.media.InterFace.SplashListener;
import com.galletix.media.activity.GetPermissionsActivity;
import com.galletix.media.core.SdkInitializer;
import com.galletix.media.imageloader.ImageCacheManager;
import com.galletix.media.utils.network.NetworkInitializer;
import com.galletix.media.view.BannerView;
import com.galletix.media.view.SingleBannerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @description: SDK初始化
 */

public class StartSDK {


    public static SplashListener mSplashListener;

    /**
     * Only initSDK sets this to true, and this class never sets it back to false.
     */
    public static boolean hasPermission = false;

    public static SingleBannerView mSingleBannerView;
    public static BannerView mBannerView;

    /**
     * These nine sets are emptied on every initSDK call, so whatever they hold lasts only until
     * the next init.
     */
    public static Set<String> IBhasShowImg = new HashSet<>();
    public static Set<String> IBclick = new HashSet<>();
    public static Set<String> IBdownladingApk = new HashSet<>();

    public static Set<String> IShasShowImg = new HashSet<>();
    public static Set<String> ISclick = new HashSet<>();
    public static Set<String> ISdownladingApk = new HashSet<>();

    public static Set<String> SBhasShowImg = new HashSet<>();
    public static Set<String> SBclick = new HashSet<>();
    public static Set<String> SBdownladingApk = new HashSet<>();


    /**
     * Null when the manifest lacks the key, and then every request method returns without doing
     * anything.
     */
    public static String APPKEY;

    public static BannerDataListener mBannerDataListener;

    public static IFStreamDataListener ifStreamDataListener;

    public static IFBannerDataListener ifBannerDataListener;


    public static void initSDK(Context context) {
        APPKEY = getAppKey(context);
        IBhasShowImg.clear();
        IBclick.clear();
        IBdownladingApk.clear();

        IShasShowImg.clear();
        ISclick.clear();
        ISdownladingApk.clear();

        SBhasShowImg.clear();
        SBclick.clear();
        SBdownladingApk.clear();
        NetworkInitializer.init(context);
        SdkInitializer.registerReceiver(context);

        // Runtime permissions start at API 23; on older devices permissions are granted at
        // install, so the flag is set directly.
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> permissions = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            } else {
                hasPermission = true;
            }
            // permissions holds at most the one storage permission.
            if (permissions.size() > 0) {
                Intent intent = new Intent(context, GetPermissionsActivity.class);
                // This flag is needed because context may be an Application or Service, and
                // starting an activity from a non-Activity context without it fails.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // On this path initSDK returns with hasPermission unchanged, and this class does
                // not set it to true later.
                context.startActivity(intent);
            }
        } else {
            hasPermission = true;
        }
    }

    /**
     * Returns silently when the preconditions fail; no callback reports that nothing was
     * requested.
     */
    public static void showInApp(Context context) {
        if (hasPermission && APPKEY != null) {
            SdkInitializer.init(context, APPKEY, SHOW_TYPE.INAPP);
        }
    }

    public static void showOutApp(Context context) {
        if (hasPermission && APPKEY != null) {
            SdkInitializer.init(context, APPKEY, SHOW_TYPE.OUTAPP);
        }
    }

    public static void showPush(Context context) {
        if (hasPermission && APPKEY != null) {
            SdkInitializer.init(context, APPKEY, SHOW_TYPE.PUSH);
        }
    }

    public static void getBannerData(Context context, BannerDataListener bannerDataListener) {
        // The listener is stored before the check, so it replaces the previous one even when no
        // request is made.
        mBannerDataListener = bannerDataListener;
        if (hasPermission && APPKEY != null) {
            SdkInitializer.init(context, APPKEY, SHOW_TYPE.BANNER);
        }
    }

    public static void ShowAplash(Activity activity, SplashListener splashListener) {
        mSplashListener = splashListener;
        // Unlike the other request methods, this one also rejects an empty key. On failure it
        // calls Finish so the caller's splash flow ends instead of waiting. For example, a
        // manifest without ZZAD_MEDIA_APPKEY leaves APPKEY null, so Finish runs at once.
        if (hasPermission && APPKEY != null && !APPKEY.equals("")) {
            SdkInitializer.init(activity, APPKEY, SHOW_TYPE.SPLASH);
        } else {
            mSplashListener.Finish();
        }
    }

    public static void getInformationBannerData(Context context, IFBannerDataListener ifBannerDataListener) {
        StartSDK.ifBannerDataListener = ifBannerDataListener;
        if (hasPermission && APPKEY != null) {
            SdkInitializer.init(context, APPKEY, SHOW_TYPE.IFBANNER);
        }
    }

    public static void getInformationStreamData(Context context, IFStreamDataListener ifStreamDataListener) {
        StartSDK.ifStreamDataListener = ifStreamDataListener;
        if (hasPermission && APPKEY != null) {
            SdkInitializer.init(context, APPKEY, SHOW_TYPE.IFSTREAM);
        }
    }


    public static void clearMemoryCache(Context context) {
        // Clears only the in-memory image cache held by ImageCacheManager; none of this class's
        // static state is reset.
        ImageCacheManager.getInstance(context).clearMemory();
    }

    /**
     * 从manifest的meta-data拿appKey
     *
     * @param activity
     * @return appKey，拿不到时为null
     */
    private static String getAppKey(Context activity) {
        // appInfo stays null when the package lookup throws, and the check below turns that into a
        // null key.
        ApplicationInfo appInfo = null;
        try {
            appInfo = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(),
                            PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // metaData is null when the application declares no meta-data at all.
        if (appInfo == null || appInfo.metaData == null) {
            return null;
        }
        return appInfo.metaData.getString("ZZAD_MEDIA_APPKEY");
    }


}
