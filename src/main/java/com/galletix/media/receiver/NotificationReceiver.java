/*
 * Handles a tap on the ad notification posted by StarCraftService. Other actions and intents
 * without a DataBean are ignored. Depending on getDownFlag, it either downloads the APK or opens
 * the item in H5WebViewClient, and in both cases it reports a PUSH click.
 */
package com.galletix.media.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galletix.media.Bean.DataBean;
import com.galletix.media.Bean.SHOW_TYPE;
import com.galletix.media.activity.H5WebViewClient;
import com.galletix.media.control.TuiApi;
import com.galletix.media.utils.ApkDownloader;

/**
 * push 通知点击：下载 APK 或打开 H5 页面，并上报点击
 */
public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"action_p_for_yxsdk".equals(intent.getAction())) {
            return;
        }
        DataBean dataBean = (DataBean) intent.getSerializableExtra("adBean");
        if (dataBean == null) {
            return;
        }
        if (dataBean.getDownFlag()) {
            ApkDownloader.download(context, dataBean, SHOW_TYPE.PUSH);
        } else {
            Intent h5 = new Intent(context, H5WebViewClient.class);
            // NEW_TASK is needed because the receiver's context is not an activity.
            h5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            h5.putExtra("adBean", dataBean);
            h5.putExtra("type", SHOW_TYPE.PUSH);
            context.startActivity(h5);
        }
        TuiApi.reportShow(context, dataBean, SHOW_TYPE.PUSH, "click");
    }
}
