/*
 * A plain RelativeLayout with no added behaviour; its three constructors forward to
 * RelativeLayout's, so it can be built in code or inflated from XML.
 */
package com.galletix.media.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 首页 banner 视图
 */
public class BannerView extends RelativeLayout {

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
