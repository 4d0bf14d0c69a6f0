/*
 * Called when the splash ad flow ends or cannot start.
 */
package com.galletix.media.InterFace;

/**
 * 开屏关闭
 *
 */
public interface SplashListener {
    void Finish();//广告关闭信号

}
