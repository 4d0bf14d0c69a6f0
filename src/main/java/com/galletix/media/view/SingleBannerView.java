/*
 * Shows one banner ad from a list of DataBean entries, at full width and a quarter of the screen
 * width tall, and acts on taps. setDataForView picks the entry and loads its image. It reports a
 * "show" once per image URL, using the set StartSDK.SBhasShowImg that all instances share. A tap
 * either launches the advertised app, hands a scanned APK to ApkInstaller, starts ApkDownloader,
 * or opens H5WebViewClient, then reports a "click" once per image URL through StartSDK.SBclick.
 * APK scanning runs on a worker thread, which posts its result to the handler field; that handler
 * runs the install or download step on the looper of the thread that built the view.
 */
package com.galletix.media.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galletix.media.Bean.APKInfo;
import com.galletix.media.Bean.DataBean;
import com.galletix.media.Bean.SHOW_TYPE;
import com.galletix.media.StartSDK;
import com.galletix.media.activity.H5WebViewClient;
import com.galletix.media.control.TuiApi;
import com.galletix.media.imageloader.ImageCacheManager;
import com.galletix.media.imageloader.loader.ImageFetcher;
import com.galletix.media.utils.ApkDownloader;
import com.galletix.media.utils.ApkInstaller;
import com.galletix.media.utils.InstalledAppScanner;

import java.util.List;

public class SingleBannerView extends RelativeLayout {
    private static final String TAG = SingleBannerView.class.getSimpleName();
    private Context mContext;
    ImageView imageView;
    /**
     * Entry chosen by the last successful setDataForView call; it stays null until then, so taps
     * before that do nothing.
     */
    DataBean dataBean;

    public SingleBannerView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public SingleBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public SingleBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    /**
     * Builds an inner RelativeLayout holding a single clickable ImageView and starts hidden;
     * setDataForView is what makes the banner visible.
     */
    private void initView() {
        RelativeLayout rootView = new RelativeLayout(mContext);
        DisplayMetrics metric = mContext.getResources().getDisplayMetrics();
        int width = metric.widthPixels;     // 屏幕宽度（像素）
        // Height is a quarter of the screen width in pixels, e.g. 1080 px wide gives a 270 px tall
        // banner.
        RelativeLayout.LayoutParams rootParams = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                width / 4);
        rootView.setLayoutParams(rootParams);

        imageView = new ImageView(mContext);
        RelativeLayout.LayoutParams imageParams = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(imageParams);
        // FIT_XY stretches the image to fill the banner, ignoring its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field at tap time, so the tap acts on whichever entry was bound most
                // recently.
                onItemClicked(dataBean);
            }
        });
        rootView.addView(imageView);

        this.addView(rootView);
        this.setVisibility(View.GONE);
    }

    /**
     * Hides the banner when the list is null or the position is past the end, otherwise binds and
     * shows that entry.
     */
    public void setDataForView(List<DataBean> dataBeans, int position) {
        if (dataBeans != null) {
            // With 3 entries, position 3 gives 3 > 2 and hides the view; an empty list hides it
            // for position 0, since 0 > -1.
            if (position > dataBeans.size() - 1) {
                SingleBannerView.this.setVisibility(View.GONE);
            } else {
                dataBean = dataBeans.get(position);

                SingleBannerView.this.setVisibility(View.VISIBLE);

                // A new fetcher is made on every bind, but all of them share the cache from
                // ImageCacheManager.getInstance.
                ImageFetcher imageFetcher = new ImageFetcher(mContext);
                imageFetcher.setImageCache(ImageCacheManager.getInstance(mContext));
                String imgUrl = dataBeans.get(position).getImgUrl();
                // A null URL becomes "" so loadImage gets a non-null string; the report below is
                // skipped for it.
                if (imgUrl == null) {
                    imgUrl = "";
                }
                String defaultImg = "iVBORw0KGgoAAAANSUhEUgAAAIAAAACACAIAAABMXPacAAAAA3NCSVQICAjb4U/gAAAJ+UlEQVR4nO1d25ajKhAVUfESY9L5/z+aT5nEGGNUBDkPnM7KmgmoCGJ63A95aG25bC5VRVEFfv365WywB9d2Bf51bARYxkaAZWwEWMZGgGVsBFjGRoBlbARYxkaAZWwEWMZGgGVsBFjGRoBlbARYxkaAZXi2KzAKvu97ngchhBB63v91hhACABzHYYxRSvkfCSGUUkopIaTrOms1Ho2VEgAACL7x7HHJy893/niZEIK/wRgzVd0ZWBcBAIAwDMMwDIJAywc9z/M8L45jx3Ewxk3TNE2zKibWQkAQBFEUIYT4qmKoiCAI0jTFGD8eD4yxoYImwT4BYRgmSTK4zugCAAAhhBAihFRV1TTNMuWKYJOAKIqSJIEQWind87wsy3a7XVVVdV1bqYNji4AgCPb7va2ufwWEcL/fJ0lyu92sLEpLE+C6bpqmYRguXK4cEMLj8dg0TVmWfd8vWfSiBCCEsixT2GYZY13XUUr5LxdjXsV83/cdxwEAQAh93+e/UwsKwxAhVBRF27ZTa6iM5QhI05SLgyPBOx1j3LYtIUT+8isZzwXd8zyEUBAE48kAABwOh8fjUZbl+KrOwRIEQAizLOODdAx0CeyEEC7qTFUv4jj2fb8oiqeCbQ7GCfB9/3A4uO4oo1Nd11VVaW82Y6yu67quIYRJkkRRNPgvvu9/fX1dr1fT9gyzBARBcDgcBqc/76CqqkxvgJTS2+12v985DfKKua57PB6v16tR6cigNTQMw+PxONj7GOPz+byk+NH3fVmW5/N5sGcBAMfj0ajMZmoGhGGYZZn8HUppWZZLihx/lJ7nOUIoTVO5RsIbYkhnNkJAEASDvd+2bVEU1u1ibdtijLMsQwhJXsuyrO97E2uR/iWI77ryd8qyvF6v1nufgzF2vV4H5c7D4TBekBsPzQRwlVKy7jPGLpfL4/HQW+58PB6Py+UiGRN8P9BuPtFMgFzR7fv+crms9qCq67rL5SKRBQAAg0vrVOgkIE1TySSllF4ul0Gd1i4IIZfLRaKI+L6fpqnGErURgBCSWBr42F9AsZwPPlAk8yCOY/mOPQl6CHBdVzI3GWN5ni9sZZyDvu/zPJfsB1mWjdTtB6HnK7vdTrL053m+8pXnbxBC8jwXPQUA7HY7LQVpIIAf54qelmW52l1Xjq7rJLJpFEVaPAc0ECDZlNq2XaHEOR6Px0OiqGvZjecSEEWR6Dy97/uiKGZ+3zqKohDtXp7njTGsyjGXgCRJRI9ut9tKdN05YIzdbjfRU0nzR2IWAWEYijRDfpI15+PrAbcXvX0EIZxpK51FgEgSkI+aT4RkNs+cBOoEIIREw7+u64/QucaDUiryHeInz8pfVidAsv9UVaX82dVC0qg5W7EiAa7rimiv6/qDlN7x6PteNAkQQsqKseK/SXYec8M/iqLT6fT19aXLd3oqJE1T3oo1E4AxNrT6Z1m23+89z+MHPlY4oJSKxKFFCQAAiMzOhg5OEUKvLTRhlx8JUQMVHPE4VAgQjT7GmCEC/u5u13XnK0EKkLiLqU1KnQR0XWdC9RXd2phvBlAAd5h8+8g+AYZUX9FIhxBqPBgZD1EzFyLg9UbcHzBBAN91RU9FqjhCyNyVG1EzPc9T2AYm11LUsNe7ohohX+j5HbzX055XZ8imaUyYY7l//Nu+9n1/qu/Q5BkgIsDEqYtE3XviD6P8fr9/ds0Y7zw1iBqrMO0mEyCy/5ggII7jwUkdBMFTC/37xhm/c6G9YqLGKngNaZsBJtafkXIO3wlEgqmuw9tXiBq7BAEio4d2AqIoGmlg4TqayDFgprXyLUSNVbAIaSNAuwFu/H0m3u8SY4D2SSBqrE0C9KpgXLwZ//7r3vv2a3rVZpsEiKCXgKkOB4O7xaT7gYPQ2FgVRezt3zUuQa7rancE12s7EhGgoIitMWDTGOlTAVaMd4OYTICIfF2+ko7u5eIJAIAuDkTjQ2Fp0tZrusZskiTmItYkSaJloGis4eTaiNZ6XXUyeiVRl1OtRllcGwFaRtaYAGUzEYbh/KqukQAtl6cW2Ce1TAJRY5cgQOTpP58A13WXOWqfPwlEjVWwx0yuh6iM+ZK7CavZW8yfBKLGLkGAaAbMJ2DJKE4Sr/oxEP2vwkUgbQTwYElTv/aEUenzLZSvV0AIRSuYwqHI5FHAGCOEvB0CCCHl+zBVVX2KR6nIuE0IWUgREx17WvFRWB6iZqpFktBJgLJ32AdB4hVonwAeGUzhgx+EMAxFg2w5AiTeYf8CAW//ruwVqKiPiHxAgyBYQzhWQ4AQilRFZadYzQQ4azW7a4GkaUsT0Pe9yENvvDfDZ8F1XdH607at8oGgek9JAl7/yEkgURXnxP5WJ6BtW5Hp4+dNAtd1Ref+lNI5Xsmzuul+v7/9OwBAb1Qj60jTVDT8RZ0wErMIaJpGNAk0piGxjiAIRKs/pXTmpaC5C4XEgCN3lvoUAAD2+73o6Xz71VwC6rqWHNHYukqnEVmWiTQbQsj81BsatkpJVCN5ILn1Qx4eTkuIew0EYIwlA0EeSnHNkAdIrOtaSyBdPcLi/X6XWEKOx+NiSZJ0wfO84/EoesoYmyn8PKGHAHlwLB5z9oM0Ax64XiJBSMJoTS5Ly1ecofBwrut+fX19BAeDVZUHkptcnK4POUMBEiGEp9Np5WuR53mn00li0JWHUlSA5iEpj0jPB9dq92SetkQy9hlj2u+9aiaAZ0UYjEG+Qtk0juPBuO95nmu/Cqd/Ue667nq9Sl7glqIxuWWWAU9dJbH2cBhK6GNkV8QYD05VhNDpdLLuSDGyGkVRGErlY2pL5CYquSkCQng4HNq2Lcty+SB/EMI0TceMgKIozCVdNSiTNE3T9/3gUsOT3S2TxoqD3xcbTGPlfGc3MZrGyqxQiDHO83wwmRUAII7jKIqapjGRyO0JnshN4lryCr7rfnYiN8dxuq47n8+Hw2FMavgoiqIo0p57XCFTOiHker3+hFSGjuNQSs/n8/hknq+5x7uuG5PM8y14kALf94MgmCRx/bRknhxlWfKMXeMTm/Lc47vdbpl0ts63qvUz09k6jtO27e/fv3e73dRwbwAAvnoYjRNX1/X9fv/JCZ0dx+n7/na71XXNg4AuXLoIhJDb7WYl04edLuA7cxRFf4dYWhiU0qqq5p8sKsPmGOQ5fsMwTJJk+dnAcz2b07BGwv4iwCXOIAjiOJ4qriiAMYYxfjweRtWr8bBPAAfGGGOsILBPKkKveqEFayGA45l7nIs9HHNWJ0II/saq+v2JdRHwBGOsbVsuj/NQsZ7nQQj5L3/nlZinpkYpJYTwX7VbcwtjpQS8gmthH5oNbhAfcEr+s7ERYBkbAZaxEWAZGwGWsRFgGRsBlrERYBkbAZaxEWAZGwGWsRFgGRsBlrERYBkbAZbxHxII7RNTffwLAAAAAElFTkSuQmCC";
                // defaultImg is passed as the third argument alongside the real URL.
                imageFetcher.loadImage(imgUrl, imageView, defaultImg);
                if (!TextUtils.isEmpty(imgUrl)) {
                    // The seen set is static in StartSDK, so a URL shown by any banner instance is
                    // reported only once while that set keeps it.
                    if (!StartSDK.SBhasShowImg.contains(imgUrl)) {
                        TuiApi.reportShow(mContext, dataBean,SHOW_TYPE.BANNER,"show");
                        StartSDK.SBhasShowImg.add(imgUrl);
                    }
                }
            }
        } else {
            SingleBannerView.this.setVisibility(View.GONE);
        }
    }

    /**
     * Runs from the handler when no scanned APK matches. A click URL that is empty is ignored.
     */
    protected void downloadAPK(DataBean data) {
        String url = data.getClickUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        //检查是否已经存在于集合中
        if (StartSDK.SBdownladingApk.contains(url)) {
            // For a URL already in the set, no second download starts; the app is only launched if
            // it is installed by now.
            Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(data.getPackName());
            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
            return;
        }
        // The URL is recorded before the download starts, so a second tap takes the launch branch
        // above even while the download is running.
        StartSDK.SBdownladingApk.add(url);
        ApkDownloader.download(mContext, data, SHOW_TYPE.BANNER);
    }


    /**
     * With a download flag, an installed package is launched directly. Otherwise package scanning
     * is moved off the calling thread. Without the flag, the entry opens in the web activity.
     */
    public void onItemClicked(final DataBean data){
        if (data != null) {
            if (data.getDownFlag()) {
                Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(data.getPackName());
                if (intent != null) {
                    // NEW_TASK is set because mContext may not be an Activity context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    // Returning here skips the click report below, so launching an installed app
                    // is never reported as a click.
                    return;
                } else {
                    // InstalledAppScanner.scan runs on a worker thread, and the handler carries
                    // the result back; install and download are never called from this thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message message = handler.obtainMessage();
                            // apkMissing stays true only when no scanned entry matches the
                            // package name; then message 2 asks for a download instead of an
                            // install.
                            boolean apkMissing = true;
                            List<APKInfo> list = InstalledAppScanner.scan(mContext);
                            if (list != null && list.size() > 0) {
                                for (int i = 0; i < list.size(); i++) {
                                    APKInfo info = list.get(i);
                                    if (info.getPackageName().equals(data.getPackName())) {
                                        apkMissing = false;
                                        message.what = 1;
                                        message.obj = info;
                                        break;
                                    }
                                }
                                if (apkMissing) {
                                    message.what = 2;
                                    message.obj = data;
                                }
                            } else {
                                // A null or empty scan result falls back to a download, the same
                                // as when no entry matches.
                                message.what = 2;
                                message.obj = data;
                            }
                            handler.sendMessage(message);
                        }
                    }).start();
                }
            } else {
                // The whole DataBean travels as the "adBean" extra, with the "type" extra set to
                // SHOW_TYPE.BANNER.
                Intent i = new Intent(mContext, H5WebViewClient.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("adBean",data);
                i.putExtra("type", SHOW_TYPE.BANNER);
                mContext.startActivity(i);
            }
            // Reached after the web page is opened or the scan thread has started, so the click is
            // reported before the scan finishes. Each image URL is reported at most once across
            // all instances.
            String url = data.getImgUrl();
            if (!TextUtils.isEmpty(url)) {
                if (!StartSDK.SBclick.contains(url)) {
                    TuiApi.reportShow(mContext, data,SHOW_TYPE.BANNER,"click");
                    StartSDK.SBclick.add(url);
                }
            }
        }
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the view. The worker thread's messages therefore run there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 1 carries an APKInfo to install, and what 2 carries the DataBean to download.
            // Other codes are ignored.
            switch (msg.what) {
                case 1:
                    APKInfo apkInfo = (APKInfo) msg.obj;
                    if (apkInfo != null) {
                        ApkInstaller.install(mContext, apkInfo);
                    }
                    break;
                case 2:
                    DataBean data = (DataBean) msg.obj;
                    if (data != null) {
                        downloadAPK(data);
                    }
                    break;
            }
        }
    };
}
