/*
 * Holds one on/off flag for each ad kind as a serializable bean. Every flag starts false, so a
 * kind stays off until its setter is called with true.
 */
package com.galletix.media.Bean;

import java.io.Serializable;

/**
 * @description: 各类广告的开启状态
 */
public class InitBean implements Serializable {

    /**
     * This field alone starts with a capital letter, yet its accessors are still isInWindowState
     * and setInWindowState, like the other flags.
     */
    private boolean InWindowState; //是否开启插屏
    private boolean outWindowState; //是否开启退屏
    private boolean bannerState; //是否开启banner

    private boolean splashState;  //是否开启开屏广告
    private boolean ifstreamState;  //是否开启资讯流广告
    private boolean ifbannerState;  //是否开启资讯bannner广告

    private boolean pushState; //是否开启push广告


    public boolean isIfbannerState() {
        return ifbannerState;
    }

    public void setIfbannerState(boolean ifbannerState) {
        this.ifbannerState = ifbannerState;
    }

    public boolean isIfstreamState() {
        return ifstreamState;
    }

    public void setIfstreamState(boolean ifstreamState) {
        this.ifstreamState = ifstreamState;
    }

    public boolean isSplashState() {
        return splashState;
    }

    public void setSplashState(boolean splashState) {
        this.splashState = splashState;
    }

    public boolean isBannerState() {
        return bannerState;
    }

    public void setBannerState(boolean bannerState) {
        this.bannerState = bannerState;
    }

    public boolean isInWindowState() {
        return InWindowState;
    }

    public void setInWindowState(boolean inWindowState) {
        // The parameter differs from the field only in case, so the assignment reaches the field
        // without this.
        InWindowState = inWindowState;
    }

    public boolean isOutWindowState() {
        return outWindowState;
    }

    public void setOutWindowState(boolean outWindowState) {
        this.outWindowState = outWindowState;
    }

    public boolean isPushState() {
        return pushState;
    }

    public void setPushState(boolean pushState) {
        this.pushState = pushState;
    }
}
