/*
 * Fills itself with one OutWindow and gives it the list at construction, so the window is built
 * and its show report sent before this view is attached.
 */
package com.galletix.media.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.galletix.media.Bean.DataBean;

import java.util.List;

/**
 * 悬浮窗的根视图，装着一个 OutWindow
 */
public class FloatWindowView extends RelativeLayout {

    public FloatWindowView(Context context, List<DataBean> dataList) {
        super(context);
        // The cast to AttributeSet selects that constructor among OutWindow's overloads.
        OutWindow outWindow = new OutWindow(context, (AttributeSet) null);
        addView(outWindow, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        outWindow.setData(dataList);
    }
}
