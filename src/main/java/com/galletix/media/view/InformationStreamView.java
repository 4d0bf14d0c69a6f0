/*
 * Shows a single advertising row, built in code and hidden until setDataForView fills it from one
 * DataBean in a list. The row has an icon, a title, a description and a close button. Tapping the
 * row either launches the app the bean names or scans the scan results on a worker thread. The
 * scan outcome goes through the main-thread handler, which then installs or downloads. Beans
 * without the download flag open H5WebViewClient instead. Show and click reports are sent at most
 * once per image URL, tracked in static sets on StartSDK that every instance shares.
 */
package com.galletix.media.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.galletix.media.utils.DensityUtils;
import com.galletix.media.utils.InstalledAppScanner;

import java.util.List;

public class InformationStreamView extends RelativeLayout {
	ImageView imageIcon, imageClose;
	TextView titleTv, descTv;
	RelativeLayout rootLayout, relativeLayout;
	LinearLayout linearLayout;
	/**
	 * The context this view was built with; each instance keeps its own.
	 */
	private Context mContext;
	/**
	 * The entry currently displayed, set only by setDataForView. It stays null until then, so
	 * earlier taps on the row do nothing.
	 */
	DataBean dataBean;


	public InformationStreamView(Context context) {
		super(context);
		mContext = context;
		initView();

	}

	public InformationStreamView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();

	}

	public InformationStreamView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}

	/**
	 * Builds the whole tree once per instance and leaves the view GONE. It stays hidden until
	 * setDataForView succeeds, because the close button can strip the tree and setDataForView puts
	 * it back.
	 */
	public void initView() {
		setBackgroundColor(Color.parseColor("#ffffff"));
		DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
		int screenWidth = displayMetrics.widthPixels;
		rootLayout = new RelativeLayout(mContext);
		// The row height is a quarter of the screen width; for example, a 1080 px wide screen
		// gives a 270 px row.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth / 4);
		rootLayout.setLayoutParams(layoutParams);
		rootLayout.setGravity(Gravity.CENTER_VERTICAL);

		linearLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The 40 dp right margin keeps the tappable content clear of the 30 dp close button and
        // its 5 dp margin, both aligned to the right edge.
        linearParams.setMargins(0, 0, DensityUtils.dp2px(mContext, 40), 0);
		linearLayout.setLayoutParams(linearParams);
		linearLayout.setGravity(Gravity.CENTER_VERTICAL);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		imageIcon = new ImageView(mContext);
		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(mContext, 60), DensityUtils.dp2px(mContext, 60));
		imageParams.setMargins(DensityUtils.dp2px(mContext, 10), 0, 0, 0);
		imageIcon.setLayoutParams(imageParams);
		imageIcon.setScaleType(ImageView.ScaleType.FIT_XY);

		relativeLayout = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		relativeLayout.setLayoutParams(relativeParams);

		titleTv = new TextView(mContext);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int marginLeft = DensityUtils.dp2px(mContext, 10);
        int marginTop = DensityUtils.dp2px(mContext, 20);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		titleParams.setMargins(marginLeft, marginTop, 0, 0);
		titleTv.setLayoutParams(titleParams);
		titleTv.setTextColor(Color.parseColor("#000000"));
		titleTv.setTextSize(18);
		titleTv.setSingleLine();
        titleTv.setMaxEms(10);
        titleTv.setEllipsize(TextUtils.TruncateAt.END);

		descTv = new TextView(mContext);
		RelativeLayout.LayoutParams descParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        descParams.setMargins(DensityUtils.dp2px(mContext, 10), 0, 0, DensityUtils.dp2px(mContext, 20));
		descParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		descTv.setLayoutParams(descParams);
		descTv.setTextColor(Color.parseColor("#c4c4c4"));
		descTv.setTextSize(14);
		descTv.setMaxLines(1);
		descTv.setMaxEms(14);
		descTv.setSingleLine();
		descTv.setEllipsize(TextUtils.TruncateAt.END);

		relativeLayout.addView(titleTv);
		relativeLayout.addView(descTv);

		linearLayout.addView(imageIcon);
		linearLayout.addView(relativeLayout);

        // The listener reads the field dataBean when the tap happens, so it always acts on the
        // most recently bound entry.
        linearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClicked(dataBean);
            }

        });

		imageClose = new ImageView(mContext);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(mContext, 30), DensityUtils.dp2px(mContext, 30));
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		closeParams.setMargins(0, 0, DensityUtils.dp2px(mContext,5), 0);

		imageClose.setLayoutParams(closeParams);

        // The close icon comes from an embedded Base64 image string, so no resource file is
        // needed.
        InstalledAppScanner.setImageFromBase64(mContext, imageClose, "iVBORw0KGgoAAAANSUhEUgAAAC0AAAAtCAYAAAA6GuKaAAAABHNCSVQICAgIfAhkiAAAA19JREFUWIXlmc9r1FoUgL8ztk8pUppnu2jgJaMouLC6K4i79x91NeBeoav6H7kSwd1gBcEHj0mHuEhrZKj6tM0cF3MzLzOTZG4ymZbqB1lMknPvR+b+PBeuILJoAaq6BmwCDnATWAOuAavAGZAAX4FTIAaOReTrInXWklbVVeAvc63XKGIAHAFHInJWNbiStKquAHeB28BK1cpyOAf+Bf4RkXPbIGtpVd0GHgA3qrvN5T/gUEQ+2rw8V1pVW8AO4C0oZkOPkfyw7KVSadN2d4E/GxSbxyfgTVlbL5RW1T+Ax9TraIsyAF6LyI+8h628m6ZJ7HI5wph6d1X1Wt7DXGlGHc5ZmpIdjvGYYUbajBL+so0s8YzPBBPSZhzeKSsliiK/2+2+iON4pjBb4jje7na7L6Iosvk4O8ZrzPSXvgtcL4qOosjv9/vPkiS50+v1ntcRj+N4u9frPU+S5E6/339mIX7deM1Km+GtXRYdhuGeqq4DDIfDW1XFU+HhcHjL1LkehuGeRWjb+E1KM1pHrM6+/z+e5+23Wq2T9HcV8WlhgFardeJ53r6FdLrWyZUuxXGcj77vP60qXiTs+/5Tx3Gspu4ZabO8tBqTq4o3JAywbjzHX3qzQrC1eIPCKZtgpnFVfUSNBVGZFEDDwgCBiHRT6SfUXBTliYvIZ1PuRoPCAJ9E5FXaPNbqlpLXVFR1YwnCY89UeqFdSCqefuEsIvK5IWEwno1IXyAT0tb7szzSdp1tEimqulF3ys/hHBqQLuqI2aZSZ8ovYEK6Vh6iaMhrt9uddrvdqTvll/AtK33alHDa6epO+XM4zUrP9PpFhNN7SxCPs9LHTQsvSfx4LC0iXxjtgBsVblh8YDwnlqZH86KCIOjUXUsUiQdB0LGUHvtNS5cmA13XPRCRQVXhInERGbiue2ARepaVnkjWqOp94F5ZdBRFfhiGe57n7dedmuM43g6CoOO67sHW1lbPIuSDiLwvkl4B/qZkc3sJfAdeZtNkE7txk259e9FWcziczuvNJGtMutXmL7sIAhEJp28WpcXeYQbySyQGDvMe5EqLSAK8wWLsXhIDRuneJO/hr5WfTjFp34dY5EUaYPGTgCxX6swly5U73cpypc4R8yg4sV0x17m5sie2J+lq7bfiJ7gjX5PXxjQdAAAAAElFTkSuQmCC");

		imageClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Close empties the shared image cache and drops every child. setDataForView adds
				// the row back.
				ImageCacheManager.getInstance(mContext).clearCache();
				removeAllViews();
			}
		});
		rootLayout.addView(linearLayout);
		rootLayout.addView(imageClose);
		addView(rootLayout);
		// The view stays hidden until setDataForView binds an entry.
		setVisibility(View.GONE);
	}

	/**
	 * A null list or an index past the end hides the view. With an empty list, size() - 1 is -1,
	 * so index 0 hides it. A negative index is not guarded, and adInfo.get throws.
	 */
	public void setDataForView(List<DataBean> adInfo, int index) {
		if(adInfo != null) {
			if(index > adInfo.size() - 1) {
				setVisibility(View.GONE);
				return;
			}
			DataBean bean = adInfo.get(index);
			this.dataBean = bean;
			// After the close button calls removeAllViews, rootLayout has no parent, so it is
			// attached again here. The check stops a second attach when the row was never closed.
			if (rootLayout.getParent() == null) {
				addView(rootLayout);
			}
			setVisibility(View.VISIBLE);
			// A fresh ImageFetcher is made for each bind. Each one shares the singleton
			// ImageCacheManager cache, which is the same cache the close button clears.
			ImageFetcher imageFetcher = new ImageFetcher(mContext);
			imageFetcher.setImageCache(ImageCacheManager.getInstance(mContext));
			String imgUrl = bean.getImgUrl();
			String title = bean.getTitle();
			String desc = bean.getDesc();
			// Null fields become empty strings so the loader and the TextViews never receive null.
			// An empty imgUrl also skips the show report below.
			if(imgUrl == null) {
				imgUrl = "";
			}
			if(title == null) {
				title = "";
			}
			if(desc == null) {
				desc = "";
			}
			imageFetcher.loadImage(imgUrl, imageIcon, "iVBORw0KGgoAAAANSUhEUgAAAIAAAACACAIAAABMXPacAAAAA3NCSVQICAjb4U/gAAAJ+UlEQVR4nO1d25ajKhAVUfESY9L5/z+aT5nEGGNUBDkPnM7KmgmoCGJ63A95aG25bC5VRVEFfv365WywB9d2Bf51bARYxkaAZWwEWMZGgGVsBFjGRoBlbARYxkaAZWwEWMZGgGVsBFjGRoBlbARYxkaAZXi2KzAKvu97ngchhBB63v91hhACABzHYYxRSvkfCSGUUkopIaTrOms1Ho2VEgAACL7x7HHJy893/niZEIK/wRgzVd0ZWBcBAIAwDMMwDIJAywc9z/M8L45jx3Ewxk3TNE2zKibWQkAQBFEUIYT4qmKoiCAI0jTFGD8eD4yxoYImwT4BYRgmSTK4zugCAAAhhBAihFRV1TTNMuWKYJOAKIqSJIEQWind87wsy3a7XVVVdV1bqYNji4AgCPb7va2ufwWEcL/fJ0lyu92sLEpLE+C6bpqmYRguXK4cEMLj8dg0TVmWfd8vWfSiBCCEsixT2GYZY13XUUr5LxdjXsV83/cdxwEAQAh93+e/UwsKwxAhVBRF27ZTa6iM5QhI05SLgyPBOx1j3LYtIUT+8isZzwXd8zyEUBAE48kAABwOh8fjUZbl+KrOwRIEQAizLOODdAx0CeyEEC7qTFUv4jj2fb8oiqeCbQ7GCfB9/3A4uO4oo1Nd11VVaW82Y6yu67quIYRJkkRRNPgvvu9/fX1dr1fT9gyzBARBcDgcBqc/76CqqkxvgJTS2+12v985DfKKua57PB6v16tR6cigNTQMw+PxONj7GOPz+byk+NH3fVmW5/N5sGcBAMfj0ajMZmoGhGGYZZn8HUppWZZLihx/lJ7nOUIoTVO5RsIbYkhnNkJAEASDvd+2bVEU1u1ibdtijLMsQwhJXsuyrO97E2uR/iWI77ryd8qyvF6v1nufgzF2vV4H5c7D4TBekBsPzQRwlVKy7jPGLpfL4/HQW+58PB6Py+UiGRN8P9BuPtFMgFzR7fv+crms9qCq67rL5SKRBQAAg0vrVOgkIE1TySSllF4ul0Gd1i4IIZfLRaKI+L6fpqnGErURgBCSWBr42F9AsZwPPlAk8yCOY/mOPQl6CHBdVzI3GWN5ni9sZZyDvu/zPJfsB1mWjdTtB6HnK7vdTrL053m+8pXnbxBC8jwXPQUA7HY7LQVpIIAf54qelmW52l1Xjq7rJLJpFEVaPAc0ECDZlNq2XaHEOR6Px0OiqGvZjecSEEWR6Dy97/uiKGZ+3zqKohDtXp7njTGsyjGXgCRJRI9ut9tKdN05YIzdbjfRU0nzR2IWAWEYijRDfpI15+PrAbcXvX0EIZxpK51FgEgSkI+aT4RkNs+cBOoEIIREw7+u64/QucaDUiryHeInz8pfVidAsv9UVaX82dVC0qg5W7EiAa7rimiv6/qDlN7x6PteNAkQQsqKseK/SXYec8M/iqLT6fT19aXLd3oqJE1T3oo1E4AxNrT6Z1m23+89z+MHPlY4oJSKxKFFCQAAiMzOhg5OEUKvLTRhlx8JUQMVHPE4VAgQjT7GmCEC/u5u13XnK0EKkLiLqU1KnQR0XWdC9RXd2phvBlAAd5h8+8g+AYZUX9FIhxBqPBgZD1EzFyLg9UbcHzBBAN91RU9FqjhCyNyVG1EzPc9T2AYm11LUsNe7ohohX+j5HbzX055XZ8imaUyYY7l//Nu+9n1/qu/Q5BkgIsDEqYtE3XviD6P8fr9/ds0Y7zw1iBqrMO0mEyCy/5ggII7jwUkdBMFTC/37xhm/c6G9YqLGKngNaZsBJtafkXIO3wlEgqmuw9tXiBq7BAEio4d2AqIoGmlg4TqayDFgprXyLUSNVbAIaSNAuwFu/H0m3u8SY4D2SSBqrE0C9KpgXLwZ//7r3vv2a3rVZpsEiKCXgKkOB4O7xaT7gYPQ2FgVRezt3zUuQa7rancE12s7EhGgoIitMWDTGOlTAVaMd4OYTICIfF2+ko7u5eIJAIAuDkTjQ2Fp0tZrusZskiTmItYkSaJloGis4eTaiNZ6XXUyeiVRl1OtRllcGwFaRtaYAGUzEYbh/KqukQAtl6cW2Ce1TAJRY5cgQOTpP58A13WXOWqfPwlEjVWwx0yuh6iM+ZK7CavZW8yfBKLGLkGAaAbMJ2DJKE4Sr/oxEP2vwkUgbQTwYElTv/aEUenzLZSvV0AIRSuYwqHI5FHAGCOEvB0CCCHl+zBVVX2KR6nIuE0IWUgREx17WvFRWB6iZqpFktBJgLJ32AdB4hVonwAeGUzhgx+EMAxFg2w5AiTeYf8CAW//ruwVqKiPiHxAgyBYQzhWQ4AQilRFZadYzQQ4azW7a4GkaUsT0Pe9yENvvDfDZ8F1XdH607at8oGgek9JAl7/yEkgURXnxP5WJ6BtW5Hp4+dNAtd1Ref+lNI5Xsmzuul+v7/9OwBAb1Qj60jTVDT8RZ0wErMIaJpGNAk0piGxjiAIRKs/pXTmpaC5C4XEgCN3lvoUAAD2+73o6Xz71VwC6rqWHNHYukqnEVmWiTQbQsj81BsatkpJVCN5ILn1Qx4eTkuIew0EYIwlA0EeSnHNkAdIrOtaSyBdPcLi/X6XWEKOx+NiSZJ0wfO84/EoesoYmyn8PKGHAHlwLB5z9oM0Ax64XiJBSMJoTS5Ly1ecofBwrut+fX19BAeDVZUHkptcnK4POUMBEiGEp9Np5WuR53mn00li0JWHUlSA5iEpj0jPB9dq92SetkQy9hlj2u+9aiaAZ0UYjEG+Qtk0juPBuO95nmu/Cqd/Ue667nq9Sl7glqIxuWWWAU9dJbH2cBhK6GNkV8QYD05VhNDpdLLuSDGyGkVRGErlY2pL5CYquSkCQng4HNq2Lcty+SB/EMI0TceMgKIozCVdNSiTNE3T9/3gUsOT3S2TxoqD3xcbTGPlfGc3MZrGyqxQiDHO83wwmRUAII7jKIqapjGRyO0JnshN4lryCr7rfnYiN8dxuq47n8+Hw2FMavgoiqIo0p57XCFTOiHker3+hFSGjuNQSs/n8/hknq+5x7uuG5PM8y14kALf94MgmCRx/bRknhxlWfKMXeMTm/Lc47vdbpl0ts63qvUz09k6jtO27e/fv3e73dRwbwAAvnoYjRNX1/X9fv/JCZ0dx+n7/na71XXNg4AuXLoIhJDb7WYl04edLuA7cxRFf4dYWhiU0qqq5p8sKsPmGOQ5fsMwTJJk+dnAcz2b07BGwv4iwCXOIAjiOJ4qriiAMYYxfjweRtWr8bBPAAfGGGOsILBPKkKveqEFayGA45l7nIs9HHNWJ0II/saq+v2JdRHwBGOsbVsuj/NQsZ7nQQj5L3/nlZinpkYpJYTwX7VbcwtjpQS8gmthH5oNbhAfcEr+s7ERYBkbAZaxEWAZGwGWsRFgGRsBlrERYBkbAZaxEWAZGwGWsRFgGRsBlrERYBkbAZbxHxII7RNTffwLAAAAAElFTkSuQmCC");
			titleTv.setText(title);
			descTv.setText(desc);

			// The show report is sent only the first time an image URL appears in this process.
			// Two beans with the same URL produce one report, and an empty URL never reports.
			if (!TextUtils.isEmpty(imgUrl) && !StartSDK.IShasShowImg.contains(imgUrl)) {
				TuiApi.reportShow(mContext, bean, SHOW_TYPE.IFSTREAM, "show");
				StartSDK.IShasShowImg.add(imgUrl);
			}
		} else {
			setVisibility(View.GONE);
		}
	}

	/**
	 * Guards against a second download of the same click URL. A repeat tap only tries to launch
	 * the package and returns silently if no launch intent exists. The URL is recorded before
	 * ApkDownloader starts, so taps during the download take the launch path.
	 */
	protected void downloadAPK(final DataBean mDataBean) {
		String clickUrl = mDataBean.getClickUrl();
		if (TextUtils.isEmpty(clickUrl)) {
			return;
		}
		if (StartSDK.ISdownladingApk.contains(clickUrl)) { //正在下载，点击后直接启动
			Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mDataBean.getPackName());
			if (intent != null) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
			return;
		}

		StartSDK.ISdownladingApk.add(clickUrl);
		ApkDownloader.download(mContext, mDataBean, SHOW_TYPE.IFSTREAM);
	}

	/**
	 * For download beans, the app is launched first if a launch intent exists. That path returns
	 * early and skips the click report. Otherwise the outcome arrives later on handler.
	 */
	public void onItemClicked(final DataBean bean) {
		if (bean != null) {
			if(bean.getDownFlag()) { //下载
				Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(bean.getPackName());
				if(intent != null){
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
					return;
				}
				// The scan runs off the main thread, and its result is only acted on in
				// handleMessage.
				new Thread(new Runnable() { //判断app是否已经存在手机上
					@Override
					public void run() {
						Message message = handler.obtainMessage();
						boolean apkMissing = true;
						List<APKInfo> apkList = InstalledAppScanner.scan(mContext);
						// A null or empty scan result, or one with no matching package name, sends
						// what = 2 with the bean so it is downloaded.
						if (apkList != null && apkList.size() > 0) {
							for (int i = 0; i < apkList.size(); i++) {
								APKInfo apkInfo = apkList.get(i);
								if (apkInfo.getPackageName().equals(bean.getPackName())) {
									apkMissing = false;
									message.what = 1;
									message.obj = apkInfo;
									break;
								}
							}
							if (apkMissing) {
								message.what = 2;
								message.obj = bean;
							}
						} else {
							message.what = 2;
							message.obj = bean;
						}
						handler.sendMessage(message);
					}
				}).start();
			} else {  //非下载
				// FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity.
				// The bean and the stream type go along as extras.
				Intent intent = new Intent(mContext, H5WebViewClient.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("adBean", bean);
				intent.putExtra("type", SHOW_TYPE.IFSTREAM);
				mContext.startActivity(intent);
			}

			//上报点击
			String imgUrl = bean.getImgUrl();
			// The click report is deduplicated by image URL in StartSDK.ISclick, the same way show
			// reports are. It runs right after starting the web page or the scan thread, not after
			// the scan finishes.
			if (!TextUtils.isEmpty(imgUrl) && !StartSDK.ISclick.contains(imgUrl)) {
				TuiApi.reportShow(mContext, bean, SHOW_TYPE.IFSTREAM, "click");
				StartSDK.ISclick.add(imgUrl);
			}

		}
	}

	/**
	 * The Handler is created during construction without an explicit Looper, so it uses the looper
	 * of the constructing thread. Code 1 carries an APKInfo to install and code 2 carries a
	 * DataBean to download; other codes are ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: //app已存在
				APKInfo  apkInfo = (APKInfo) msg.obj;
				if (apkInfo != null) {
					ApkInstaller.install(mContext, apkInfo);
				}
				break;
			case 2: //app不存在
				DataBean bean = (DataBean) msg.obj;
				if (bean != null) {
					downloadAPK(bean);
				}
			}
		}

	};

}
