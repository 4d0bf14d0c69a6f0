/*
 * Hosts an ad pop-up view chosen by the "showType" extra, in-app or out-of-app, and fills it with
 * the "dataList" beans and a transparency value taken from the "alpha" extra. Each view's
 * closeWindow override cancels its animation, clears the image cache and finishes this activity.
 * Back is swallowed, so closing goes through the view.
 */
package com.galletix.media.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.galletix.media.Bean.DataBean;
import com.galletix.media.Bean.SHOW_TYPE;
import com.galletix.media.imageloader.ImageCacheManager;
import com.galletix.media.view.BaseWindowView;
import com.galletix.media.view.InWindow;
import com.galletix.media.view.OutWindow;

import java.util.List;

public class WindowActivity extends Activity {

	private Intent intent;
	private List<DataBean> adList;
	int alpha;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		intent = getIntent();
		if (null != intent) {
			adList = (List<DataBean>) intent.getSerializableExtra("dataList");
			if ((null != adList && adList.size() > 0)) {
				BaseWindowView view = null;
				String type = intent.getStringExtra("showType");
				String alphaS = intent.getStringExtra("alpha");

				// The extra is read as transparency. "0.2" gives (1 - 0.2) * 255 = 204. A value
				// above 1 goes negative and falls back to 200. "0", an empty value, a missing
				// value or text that will not parse also give 200.
				if (alphaS != null && !alphaS.equals("") && !alphaS.equals("0")) {
					try {
						alpha = (int) ((1 - Double.parseDouble(alphaS)) * 255);
						if (alpha < 0) {
							alpha = 200;
						}
					} catch (Exception e) {
						alpha = 200;
					}
				} else {
					alpha = 200;
				}

				if (SHOW_TYPE.INAPP.equals(type)) {
					view = new InWindow(getApplicationContext(), alpha) {
						@Override
						protected void closeWindow() {
							mAnimation.cancel();
							ImageCacheManager.getInstance(mContext).clearCache();
							WindowActivity.this.finish();
						}
					};
				} else if (SHOW_TYPE.OUTAPP.equals(type)) {
					view = new OutWindow(getApplicationContext(), alpha) {
						@Override
						protected void closeWindow() {
							mAnimation.cancel();
							ImageCacheManager.getInstance(mContext).clearCache();
							WindowActivity.this.finish();
						}
					};
				}
				// Any other showType, or none, leaves the activity with no content view.
				if (null != view) {
					view.setData(adList);
					setContentView(view);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Only the key-down event of Back is consumed. Other events go to the default
			// handling.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
