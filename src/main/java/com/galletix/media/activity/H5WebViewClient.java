/*
 * Shows an ad's click URL full screen in a WebView hosted by an activity. onCreate reads the ad
 * bean and type from the launching intent, then initLayout builds the view, applies the settings
 * and loads the page. When the page starts a download, the event is reported through TuiApi with
 * the action "down".
 */
package com.galletix.media.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.galletix.media.Bean.DataBean;
import com.galletix.media.control.TuiApi;

/**
 * 展示h5页面
 */
public class H5WebViewClient extends Activity {
    public WebView webView;
    Context activityContext;
    DataBean adBean;
    String adType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activityContext = this;
        Intent intent = getIntent();
        // Precondition: the launching intent must carry a DataBean under "adBean", because
        // initLayout reads its click URL without checking for null.
        adBean = (DataBean) intent.getSerializableExtra("adBean");
        adType = intent.getStringExtra("type");
        initLayout(activityContext);
    }

    private void initLayout(Context context) {
        RelativeLayout layout = new RelativeLayout(activityContext);
        webView = new WebView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(params);
        webView.setLayoutParams(params);
        layout.addView(webView);
        setContentView(layout);
        // Settings are applied before loadUrl, so the first page load already runs with JavaScript
        // on and file access off.
        configureWebView(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });

        webView.loadUrl(adBean.getClickUrl());
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The download itself is not started here. Only the report is sent, tagged with
                // the ad type taken from the intent.
                TuiApi.reportShow(activityContext, adBean, adType, "down");
            }
        });
    }

    private void configureWebView(WebView mWebView) {
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAllowFileAccess(false);
        webSetting.setAllowFileAccessFromFileURLs(false);
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        webSetting.setAppCacheEnabled(true);
    }
}
