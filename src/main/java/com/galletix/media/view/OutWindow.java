/*
 * A BaseWindowView shown inside the floating window kept by FloatWindowHolder: it reuses bigParams
 * and bigView and draws a translucent black background. Its close button fades in, and closing
 * removes the whole parent FloatWindowView from WindowManager and clears bigView.
 */
package com.galletix.media.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;

import com.galletix.media.Bean.SHOW_TYPE;
import com.galletix.media.control.FloatWindowHolder;

public class OutWindow extends BaseWindowView {
	/**
	 * Alpha ranges from 0 to 255 and applies to the black background; 200 is used unless the alpha
	 * constructor sets another value.
	 */
	private int backgroundAlpha = 200;
	public OutWindow(Context context,int alpha) {
		this(context,null);
		backgroundAlpha = alpha;
		
	}

	public OutWindow(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public OutWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	@Override
	protected void onPreLayout() {
		// The animation is built before super.onPreLayout so it exists for onShown and closeWindow.
		mAnimation = new AlphaAnimation(0.0f, 1.0f);
		// 10000 ms, so the close button fades from invisible to opaque over ten seconds.
		mAnimation.setDuration(10000);
		super.onPreLayout();
	}

	@Override
	protected void onLayoutFinished() {
		setBackgroundColor(Color.BLACK);
		getBackground().setAlpha(backgroundAlpha);
		super.onLayoutFinished();
	}

	@Override
	protected String getComeFrom() {
		return SHOW_TYPE.OUTAPP;
	}

	@Override
	protected void closeWindow() {
		// Here closeWindow removes the whole parent window. The cast requires the parent to be a
		// FloatWindowView.
		mAnimation.cancel();
		FloatWindowView floatWindow = (FloatWindowView) getParent();
		WindowManager mWindowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		mWindowManager.removeView(floatWindow);
		FloatWindowHolder.bigView = null;
	}

	@Override
	protected WindowManager.LayoutParams getViewParams() {
		return FloatWindowHolder.bigParams;
	}

	@Override
	protected ViewGroup getViewType() {
		return FloatWindowHolder.bigView;
	}

	@Override
	protected void onShown() {
		mCloseButton.setAnimation(mAnimation);
		mAnimation.startNow();
		super.onShown();
	}
}
