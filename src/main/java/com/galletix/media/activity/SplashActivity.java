/*
 * Shows a full-screen splash ad, built in code from the first DataBean of the "dataList" intent
 * extra, with a skip label and a countdown label over it. A Timer posts message 291 to the handler
 * once a second; the handler updates the countdown and, when it runs out, stops the timer, calls
 * Finish() on the SDK's splash listener, clears the image cache and finishes. Clicking the image
 * either launches, installs or downloads the advertised app when its download flag is set, or
 * opens an H5 page otherwise. The search for a local APK runs on a worker thread and passes its
 * result back through the handler.
 */
package com.galletix.media.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galletix.media.Bean.APKInfo;
import com.galletix.media.Bean.DataBean;
import com.galletix.media.Bean.SHOW_TYPE;
import com.galletix.media.InterFace.SplashListener;
import com.galletix.media.StartSDK;
import com.galletix.media.control.TuiApi;
import com.galletix.media.imageloader.ImageCacheManager;
import com.galletix.media.imageloader.loader.ImageFetcher;
import com.galletix.media.utils.ApkDownloader;
import com.galletix.media.utils.ApkInstaller;
import com.galletix.media.utils.DensityUtils;
import com.galletix.media.utils.InstalledAppScanner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity {

	private Context context;
	ImageView adImageView;
	RelativeLayout rootLayout;
	TextView skipButton;
	TextView countdownText;
	String imageUrl = "http://e.hiphotos.baidu.com/image/pic/item/3812b31bb051f81912b4434ad8b44aed2e73e719.jpg";
	/**
	 * Seconds left. The handler shows the current value and then decrements it, so the label reads
	 * 5, 4, 3, 2, 1, and the screen closes on the tick that shows 1, about 4.5 s after scheduling.
	 */
	private int countdown = 5;
	/**
	 * Emptied in onCreate just before the show report, and checked in handleAdClick so each image
	 * URL is reported as clicked at most once.
	 */
	protected Set<String> clickReportedUrls = new HashSet<String>();// 记录已上报点击的图片url
	private Timer timer = new Timer();
	private DataBean adData;

	/**
	 * Filled only by handleClickUrl and never emptied, so it lasts for the life of this activity
	 * instance.
	 */
	protected Set<String> clickedUrls = new HashSet<String>();// 记录上次点击的url，避免再次点击时重复下载

	SplashListener splashListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(0, 0);

		context = this;
		// Read from a static field on StartSDK. The skip and countdown paths call Finish() on it
		// directly, so it must be set before this activity starts.
		splashListener = StartSDK.mSplashListener;

		List<DataBean> dataList = (List<DataBean>) getIntent()
				.getSerializableExtra("dataList");
		// Only the first item drives this screen, so the extra must hold a list with at least one
		// DataBean.
		adData = dataList.get(0);
		imageUrl = adData.getImgUrl();

		rootLayout = new RelativeLayout(this);
		rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));

		adImageView = new ImageView(this);
		adImageView.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		adImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// The fetcher is backed by the shared ImageCacheManager, which the skip and countdown
		// paths later clear. The long string passed third is handed to loadImage as is.
		ImageFetcher imageFetcher = new ImageFetcher(context);
		imageFetcher.setImageCache(ImageCacheManager.getInstance(context));
		imageFetcher
				.loadImage(imageUrl,
						adImageView,
						"iVBORw0KGgoAAAANSUhEUgAAAIAAAACACAIAAABMXPacAAAAA3NCSVQICAjb4U/gAAAJ+UlEQVR4nO1d25ajKhAVUfESY9L5/z+aT5nEGGNUBDkPnM7KmgmoCGJ63A95aG25bC5VRVEFfv365WywB9d2Bf51bARYxkaAZWwEWMZGgGVsBFjGRoBlbARYxkaAZWwEWMZGgGVsBFjGRoBlbARYxkaAZXi2KzAKvu97ngchhBB63v91hhACABzHYYxRSvkfCSGUUkopIaTrOms1Ho2VEgAACL7x7HHJy893/niZEIK/wRgzVd0ZWBcBAIAwDMMwDIJAywc9z/M8L45jx3Ewxk3TNE2zKibWQkAQBFEUIYT4qmKoiCAI0jTFGD8eD4yxoYImwT4BYRgmSTK4zugCAAAhhBAihFRV1TTNMuWKYJOAKIqSJIEQWind87wsy3a7XVVVdV1bqYNji4AgCPb7va2ufwWEcL/fJ0lyu92sLEpLE+C6bpqmYRguXK4cEMLj8dg0TVmWfd8vWfSiBCCEsixT2GYZY13XUUr5LxdjXsV83/cdxwEAQAh93+e/UwsKwxAhVBRF27ZTa6iM5QhI05SLgyPBOx1j3LYtIUT+8isZzwXd8zyEUBAE48kAABwOh8fjUZbl+KrOwRIEQAizLOODdAx0CeyEEC7qTFUv4jj2fb8oiqeCbQ7GCfB9/3A4uO4oo1Nd11VVaW82Y6yu67quIYRJkkRRNPgvvu9/fX1dr1fT9gyzBARBcDgcBqc/76CqqkxvgJTS2+12v985DfKKua57PB6v16tR6cigNTQMw+PxONj7GOPz+byk+NH3fVmW5/N5sGcBAMfj0ajMZmoGhGGYZZn8HUppWZZLihx/lJ7nOUIoTVO5RsIbYkhnNkJAEASDvd+2bVEU1u1ibdtijLMsQwhJXsuyrO97E2uR/iWI77ryd8qyvF6v1nufgzF2vV4H5c7D4TBekBsPzQRwlVKy7jPGLpfL4/HQW+58PB6Py+UiGRN8P9BuPtFMgFzR7fv+crms9qCq67rL5SKRBQAAg0vrVOgkIE1TySSllF4ul0Gd1i4IIZfLRaKI+L6fpqnGErURgBCSWBr42F9AsZwPPlAk8yCOY/mOPQl6CHBdVzI3GWN5ni9sZZyDvu/zPJfsB1mWjdTtB6HnK7vdTrL053m+8pXnbxBC8jwXPQUA7HY7LQVpIIAf54qelmW52l1Xjq7rJLJpFEVaPAc0ECDZlNq2XaHEOR6Px0OiqGvZjecSEEWR6Dy97/uiKGZ+3zqKohDtXp7njTGsyjGXgCRJRI9ut9tKdN05YIzdbjfRU0nzR2IWAWEYijRDfpI15+PrAbcXvX0EIZxpK51FgEgSkI+aT4RkNs+cBOoEIIREw7+u64/QucaDUiryHeInz8pfVidAsv9UVaX82dVC0qg5W7EiAa7rimiv6/qDlN7x6PteNAkQQsqKseK/SXYec8M/iqLT6fT19aXLd3oqJE1T3oo1E4AxNrT6Z1m23+89z+MHPlY4oJSKxKFFCQAAiMzOhg5OEUKvLTRhlx8JUQMVHPE4VAgQjT7GmCEC/u5u13XnK0EKkLiLqU1KnQR0XWdC9RXd2phvBlAAd5h8+8g+AYZUX9FIhxBqPBgZD1EzFyLg9UbcHzBBAN91RU9FqjhCyNyVG1EzPc9T2AYm11LUsNe7ohohX+j5HbzX055XZ8imaUyYY7l//Nu+9n1/qu/Q5BkgIsDEqYtE3XviD6P8fr9/ds0Y7zw1iBqrMO0mEyCy/5ggII7jwUkdBMFTC/37xhm/c6G9YqLGKngNaZsBJtafkXIO3wlEgqmuw9tXiBq7BAEio4d2AqIoGmlg4TqayDFgprXyLUSNVbAIaSNAuwFu/H0m3u8SY4D2SSBqrE0C9KpgXLwZ//7r3vv2a3rVZpsEiKCXgKkOB4O7xaT7gYPQ2FgVRezt3zUuQa7rancE12s7EhGgoIitMWDTGOlTAVaMd4OYTICIfF2+ko7u5eIJAIAuDkTjQ2Fp0tZrusZskiTmItYkSaJloGis4eTaiNZ6XXUyeiVRl1OtRllcGwFaRtaYAGUzEYbh/KqukQAtl6cW2Ce1TAJRY5cgQOTpP58A13WXOWqfPwlEjVWwx0yuh6iM+ZK7CavZW8yfBKLGLkGAaAbMJ2DJKE4Sr/oxEP2vwkUgbQTwYElTv/aEUenzLZSvV0AIRSuYwqHI5FHAGCOEvB0CCCHl+zBVVX2KR6nIuE0IWUgREx17WvFRWB6iZqpFktBJgLJ32AdB4hVonwAeGUzhgx+EMAxFg2w5AiTeYf8CAW//ruwVqKiPiHxAgyBYQzhWQ4AQilRFZadYzQQ4azW7a4GkaUsT0Pe9yENvvDfDZ8F1XdH607at8oGgek9JAl7/yEkgURXnxP5WJ6BtW5Hp4+dNAtd1Ref+lNI5Xsmzuul+v7/9OwBAb1Qj60jTVDT8RZ0wErMIaJpGNAk0piGxjiAIRKs/pXTmpaC5C4XEgCN3lvoUAAD2+73o6Xz71VwC6rqWHNHYukqnEVmWiTQbQsj81BsatkpJVCN5ILn1Qx4eTkuIew0EYIwlA0EeSnHNkAdIrOtaSyBdPcLi/X6XWEKOx+NiSZJ0wfO84/EoesoYmyn8PKGHAHlwLB5z9oM0Ax64XiJBSMJoTS5Ly1ecofBwrut+fX19BAeDVZUHkptcnK4POUMBEiGEp9Np5WuR53mn00li0JWHUlSA5iEpj0jPB9dq92SetkQy9hlj2u+9aiaAZ0UYjEG+Qtk0juPBuO95nmu/Cqd/Ue667nq9Sl7glqIxuWWWAU9dJbH2cBhK6GNkV8QYD05VhNDpdLLuSDGyGkVRGErlY2pL5CYquSkCQng4HNq2Lcty+SB/EMI0TceMgKIozCVdNSiTNE3T9/3gUsOT3S2TxoqD3xcbTGPlfGc3MZrGyqxQiDHO83wwmRUAII7jKIqapjGRyO0JnshN4lryCr7rfnYiN8dxuq47n8+Hw2FMavgoiqIo0p57XCFTOiHker3+hFSGjuNQSs/n8/hknq+5x7uuG5PM8y14kALf94MgmCRx/bRknhxlWfKMXeMTm/Lc47vdbpl0ts63qvUz09k6jtO27e/fv3e73dRwbwAAvnoYjRNX1/X9fv/JCZ0dx+n7/na71XXNg4AuXLoIhJDb7WYl04edLuA7cxRFf4dYWhiU0qqq5p8sKsPmGOQ5fsMwTJJk+dnAcz2b07BGwv4iwCXOIAjiOJ4qriiAMYYxfjweRtWr8bBPAAfGGGOsILBPKkKveqEFayGA45l7nIs9HHNWJ0II/saq+v2JdRHwBGOsbVsuj/NQsZ7nQQj5L3/nlZinpkYpJYTwX7VbcwtjpQS8gmthH5oNbhAfcEr+s7ERYBkbAZaxEWAZGwGWsRFgGRsBlrERYBkbAZaxEWAZGwGWsRFgGRsBlrERYBkbAZbxHxII7RNTffwLAAAAAElFTkSuQmCC");

		adImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleAdClick(adData);
			}
		});

		skipButton = new TextView(context);
		RelativeLayout.LayoutParams skipButtonParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		skipButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		skipButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		skipButtonParams.setMargins(0, DensityUtils.dp2px(context, 20),
				DensityUtils.dp2px(context, 20), 0);
		skipButton.setLayoutParams(skipButtonParams);
		skipButton.setText("跳过");
		skipButton.setTextColor(Color.parseColor("#FFFFFF"));
		skipButton.setTextSize(18);
		// Skip does the same teardown as the end of the countdown.
		skipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				timer.cancel();
				splashListener.Finish();
				ImageCacheManager.getInstance(context).clearCache();
				finish();
			}
		});

		countdownText = new TextView(context);
		RelativeLayout.LayoutParams countdownTextParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		countdownTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		countdownTextParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		countdownTextParams.setMargins(0, 0, DensityUtils.dp2px(context, 20),
				DensityUtils.dp2px(context, 20));
		countdownText.setLayoutParams(countdownTextParams);
		countdownText.setTextColor(Color.parseColor("#FFFFFF"));
		countdownText.setTextSize(12);

		rootLayout.addView(adImageView);
		rootLayout.addView(skipButton);
		rootLayout.addView(countdownText);

		setContentView(rootLayout);

		// Reset before the show report, so a new show can report one click per image URL.
		clickReportedUrls.clear();
		// One "show" report is sent per onCreate, before the countdown starts.
		TuiApi.reportShow(context, adData, SHOW_TYPE.SPLASH, "show");

		// The first tick comes after 500 ms and then one every 1000 ms. The task runs on the
		// Timer's own thread, so it only posts to the handler, which changes the views.
		timer.schedule(timerTask, 500, 1000);
	}

	/**
	 * Null data does nothing. With the download flag set, the app is launched if a launch intent
	 * exists; otherwise a worker thread scans for a matching APK and posts what=1 with its APKInfo
	 * or what=2 with the bean. Without the flag, H5WebViewClient is opened with the bean and the
	 * SPLASH type.
	 */
	public void handleAdClick(DataBean data) {// 跳转
		if (data != null) {
			if (data.getDownFlag()) {
				Intent intent = context.getPackageManager()
						.getLaunchIntentForPackage(data.getPackName());
				if (intent != null) {
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					// This early return also skips the click report below, so launching an
					// installed app is not reported as a click.
					return;
				} else {
					new Thread(new Runnable() {

						@Override
						public void run() {
							Message msg = handler.obtainMessage();
							// Stays true unless a scanned APK's package name equals the ad's. A
							// null or empty scan result also leads to what=2, so the download path
							// runs.
							boolean apkMissing = true;
							List<APKInfo> appList = InstalledAppScanner
									.scan(context);
							if (appList != null && appList.size() > 0) {
								for (int i = 0; i < appList.size(); i++) {
									APKInfo appInfo = appList.get(i);
									if (appInfo.getPackageName().equals(
											data.getPackName())) {
										apkMissing = false;

										msg.what = 1;
										msg.obj = appInfo;
										break;
									}
								}

								if (apkMissing) {
									msg.what = 2;
									msg.obj = data;
								}
							} else {
								msg.what = 2;
								msg.obj = data;
							}
							handler.sendMessage(msg);
						}
					}).start();

				}
			} else {// h5
				Intent intent = new Intent(context, H5WebViewClient.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("adBean", data);
				intent.putExtra("type", SHOW_TYPE.SPLASH);
				context.startActivity(intent);
			}

			// Reached on the scan and H5 paths. The report is skipped for an empty image URL or
			// one already in clickReportedUrls.
			String imgUrl = data.getImgUrl();
			if (!TextUtils.isEmpty(imgUrl) && !clickReportedUrls.contains(imgUrl)) {
				TuiApi.reportShow(context, data, SHOW_TYPE.SPLASH, "click");
				clickReportedUrls.add(imgUrl);
			}
		}
	}

	/**
	 * Dispatches on the main thread: 1 installs the APK found by the scan, 2 passes the bean to
	 * handleClickUrl, and 291 is a countdown tick.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				APKInfo appInfo = (APKInfo) msg.obj;
				if (appInfo != null) {
					ApkInstaller.install(context, appInfo);
				}
				break;
			case 2:
				DataBean dataBean = (DataBean) msg.obj;
				if (dataBean != null) {
					handleClickUrl(dataBean);
				}
				break;
			case 291:
				countdownText.setText("距离广告关闭还剩" + countdown-- + "秒");
				if (countdown <= 0) {
					timer.cancel();
					splashListener.Finish();
					ImageCacheManager.getInstance(context).clearCache();
					finish();
				}
				break;

			}
		}

	};

	/**
	 * An empty click URL does nothing. The first click per URL records it and starts the download.
	 * Later clicks only try to launch the app and do nothing if it has no launch intent.
	 */
	protected void handleClickUrl(DataBean data) {
		String clickUrl = data.getClickUrl();
		if (TextUtils.isEmpty(clickUrl)) {
			return;
		}

		if (clickedUrls.contains(clickUrl)) {
			// 如果之前已经点过，则点击应用的情况下启动应用
			Intent intent = context.getPackageManager()
					.getLaunchIntentForPackage(data.getPackName());

			if (intent != null) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
			return;
		}

		clickedUrls.add(clickUrl);

		ApkDownloader.download(context, data, SHOW_TYPE.SPLASH);
	}

	/**
	 * Field initializers run before onCreate, so this task exists by the time onCreate schedules
	 * it.
	 */
	TimerTask timerTask = new TimerTask() {

		@Override
		public void run() {
			handler.sendEmptyMessage(291);
		}
	};

	@Override
	protected void onDestroy() {
		// A destroyed screen, such as one recreated on rotation, stops its countdown so only the
		// live instance closes and calls Finish().
		timer.cancel();
		// Drops ticks already queued, so none reach the views or call Finish() after destruction.
		handler.removeMessages(291);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed. Every other key returns false without calling super, so Activity's own
        // key handling never runs here.
        if (keyCode == KeyEvent.KEYCODE_BACK) // 拦截
            return true;
        return false;
	}

}
