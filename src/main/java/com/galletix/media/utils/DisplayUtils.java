/*
 * Decides from the power manager's interactive flag and the keyguard's lock state whether the
 * device is in a state where window ads are kept hidden.
 */
package com.galletix.media.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

/**
 * 屏幕状态
 */
public class DisplayUtils {

    /**
     * True while the screen is off or the keyguard is locked: no window ad is shown then.
     */
    public static boolean shouldHideWindow(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // isInteractive is false while the screen is off or dozing.
        return !powerManager.isInteractive() || keyguardManager.isKeyguardLocked();
    }
}
