/*
 * Static slots that StarCraftService fills when it adds the floating overlay, so any code in the
 * process can reach that view.
 */
package com.galletix.media.control;

import android.view.WindowManager;

import com.galletix.media.view.FloatWindowView;

/**
 * 当前显示的悬浮窗及其布局参数
 */
public class FloatWindowHolder {

    public static FloatWindowView bigView;

    public static WindowManager.LayoutParams bigParams;
}
