/*
 * Interstitial window that fades in over 500 ms on a black backdrop of adjustable opacity and
 * reports under SHOW_TYPE.INAPP; closeWindow is left to concrete subclasses.
 */
package com.galletix.media.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;

import com.galletix.media.Bean.SHOW_TYPE;

/**
 * 插屏广告；关闭步骤 closeWindow 由 WindowActivity 提供
 */
public abstract class InWindow extends BaseWindowView {
	/**
	 * This is the backdrop alpha out of 255. Only the Context/int constructor replaces it.
	 */
	private int backgroundAlpha = 200;

	/**
	 * Chains through the three-argument constructor, then overrides the default 200; 128, for
	 * example, gives a backdrop about half opaque.
	 */
	public InWindow(Context context, int alpha) {
		this(context, null);
		backgroundAlpha = alpha;
	}

	public InWindow(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public InWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onPreLayout() {
		mAnimation = new AlphaAnimation(0.0f, 1.0f);
		mAnimation.setDuration(500);
		super.onPreLayout();
	}

	@Override
	protected void onLayoutFinished() {
		setBackgroundColor(Color.BLACK);
		// setBackgroundColor must run first so that getBackground returns a drawable; the alpha
		// applies to that drawable only, so the image and button stay opaque.
		getBackground().setAlpha(backgroundAlpha);
		super.onLayoutFinished();
	}

	@Override
	protected String getComeFrom() {
		return SHOW_TYPE.INAPP;
	}

	@Override
	protected void onShown() {
		startAnimation(mAnimation);
		super.onShown();
	}
}
