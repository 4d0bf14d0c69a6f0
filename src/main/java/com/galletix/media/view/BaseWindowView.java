/*
 * Builds an ad window from the first item of a list: a centred clickable image and a close button
 * pinned top-right, with hooks that subclasses override around the layout. A click on the image
 * goes through onItemClicked, which launches, installs, downloads or opens a page for the item and
 * then reports the click. The close button defers to the subclass's closeWindow. The image loads
 * through ImageFetcher with the shared ImageCacheManager, and the show report goes out inside
 * setData, before onShown.
 */
package com.galletix.media.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galletix.media.Bean.APKInfo;
import com.galletix.media.Bean.DataBean;
import com.galletix.media.activity.H5WebViewClient;
import com.galletix.media.control.TuiApi;
import com.galletix.media.imageloader.ImageCacheManager;
import com.galletix.media.imageloader.loader.ImageFetcher;
import com.galletix.media.utils.ApkDownloader;
import com.galletix.media.utils.ApkInstaller;
import com.galletix.media.utils.DensityUtils;
import com.galletix.media.utils.InstalledAppScanner;

import java.util.List;

/**
 * 窗口广告（插屏、悬浮）的基类：一张广告图和一个关闭按钮。
 * setData builds the layout: onPreLayout(), the views, onLayoutFinished(), then onShown() once
 * the item is shown.
 */
public abstract class BaseWindowView extends RelativeLayout {
    /**
     * Kept from the constructor and used for every view, intent and report, so clicks start
     * activities from the context this window was created with.
     */
    protected Context mContext;
    /**
     * Not used by this class; InWindow assigns it in onPreLayout and starts it in onShown.
     */
    protected Animation mAnimation;
    /**
     * Replaced on every setData call; subclasses can restyle it in onLayoutFinished, which runs
     * after it is added.
     */
    protected TextView mCloseButton;

    public BaseWindowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public void setData(List<DataBean> dataList) {
        // Only the first item is shown; an empty list fails here before any view is added.
        final DataBean dataBean = dataList.get(0);
        // Runs before any child exists, so subclasses can prepare state such as the animation.
        onPreLayout();

        ImageView imageView = new ImageView(mContext);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(imageParams);
        // Keeps the picture's aspect ratio while its height wraps the full width.
        imageView.setAdjustViewBounds(true);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClicked(dataBean);
            }
        });

        mCloseButton = new TextView(mContext);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // One value drives both the close button's top and right margins and, halved and
        // quartered, its padding: if dp2px gives 40 px, the padding is 20 px across and 10 px
        // down.
        int margin = DensityUtils.dp2px(mContext, 20);
        closeParams.setMargins(0, margin, margin, 0);
        mCloseButton.setLayoutParams(closeParams);
        mCloseButton.setText("关闭");
        mCloseButton.setTextColor(Color.WHITE);
        mCloseButton.setTextSize(18);
        mCloseButton.setBackgroundColor(Color.DKGRAY);
        mCloseButton.setPadding(margin / 2, margin / 4, margin / 2, margin / 4);
        mCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWindow();
            }
        });

        // The image goes first, so the close button is drawn above it and gets the touch where
        // they overlap.
        addView(imageView);
        addView(mCloseButton);
        // The hook runs once both children are in place, before the image load starts.
        onLayoutFinished();

        ImageFetcher imageFetcher = new ImageFetcher(mContext);
        imageFetcher.setImageCache(ImageCacheManager.getInstance(mContext));
        imageFetcher.loadImage(dataBean.getImgUrl(), imageView, "");
        TuiApi.reportShow(mContext, dataBean, getComeFrom(), "show");
        onShown();
    }

    /**
     * Opens the item as the other views do: downFlag launches the installed app, else installs an
     * APK of it found on the device, else downloads it; without downFlag the H5 page opens.
     */
    protected void onItemClicked(final DataBean data) {
        if (data.getDownFlag()) {
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher activity, which sends the click to the install-or-download path.
            Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(data.getPackName());
            if (intent != null) {
                // NEW_TASK is required because mContext need not be an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                // Returning here skips the click report, so launching an installed app is never
                // reported as a click.
                return;
            }
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            // The APK scan runs off the main thread; the install or download is posted back to the
            // main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    APKInfo found = null;
                    // The first scanned APK whose package name matches wins.
                    for (APKInfo info : InstalledAppScanner.scan(mContext)) {
                        if (info.getPackageName().equals(data.getPackName())) {
                            found = info;
                            break;
                        }
                    }
                    final APKInfo apkInfo = found;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (apkInfo != null) {
                                ApkInstaller.install(mContext, apkInfo);
                            } else {
                                ApkDownloader.download(mContext, data, getComeFrom());
                            }
                        }
                    });
                }
            }).start();
        } else {
            Intent intent = new Intent(mContext, H5WebViewClient.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("adBean", data);
            intent.putExtra("type", getComeFrom());
            mContext.startActivity(intent);
        }
        // Reached for the page branch, and for the scan branch as soon as the thread has started,
        // so the click report can go out before any install or download.
        TuiApi.reportShow(mContext, data, getComeFrom(), "click");
    }

    protected void onPreLayout() {
    }

    protected void onLayoutFinished() {
    }

    protected void onShown() {
    }

    //上报用的广告类型
    protected abstract String getComeFrom();

    //关闭窗口
    protected abstract void closeWindow();

    /**
     * Returns null unless a subclass overrides it; nothing in this class calls it.
     */
    protected WindowManager.LayoutParams getViewParams() {
        return null;
    }

    protected ViewGroup getViewType() {
        return null;
    }
}
