/*
 * Keeps one token for each ad kind, plus an opacity string, in static fields. Every caller in the
 * process therefore reads and overwrites the same values through the static getters and setters.
 * The instance field mats holds a separate list of ad records for each object. Java serialization
 * writes only mats, because static fields are not part of an object's serialized state.
 */
package com.galletix.media.Bean;

import java.io.Serializable;
import java.util.List;

/**
 * @description:每种广告类型对应一个Token
 */
public class TokenBean implements Serializable {

    public static String inToken; //插屏TOKEN

    public static String outToken; //退屏TOKEN

    public static String pushToken; //推屏TOKEN

    public static String bannerToken; //BANNERTOKEN

    public static String openToken; //开屏TOKEN

    public static String infoToken; //资讯流TOKEN

    public static String infoColumnToken; //资讯信息流TOKEN

    /**
     * opacity is stored as a String beside the tokens; this class neither parses it nor checks its
     * range.
     */
    public static String opacity;

    public static String getOpacity() {
        return opacity;
    }

    public static void setOpacity(String opacity) {
        TokenBean.opacity = opacity;
    }

    public static String getInfoColumnToken() {
        return infoColumnToken;
    }

    public static void setInfoColumnToken(String infoColumnToken) {
        TokenBean.infoColumnToken = infoColumnToken;
    }

    public static String getInfoToken() {
        return infoToken;
    }

    public static void setInfoToken(String infoToken) {
        TokenBean.infoToken = infoToken;
    }

    public static String getOpenToken() {
        return openToken;
    }

    public static void setOpenToken(String openToken) {
        TokenBean.openToken = openToken;
    }

    public static String getBannerToken() {
        return bannerToken;
    }

    public static void setBannerToken(String bannerToken) {
        TokenBean.bannerToken = bannerToken;
    }

    public static String getInToken() {
        return inToken;
    }

    public static void setInToken(String inToken) {
        TokenBean.inToken = inToken;
    }

    public static String getOutToken() {
        return outToken;
    }

    public static void setOutToken(String outToken) {
        TokenBean.outToken = outToken;
    }

    public static String getPushToken() {
        return pushToken;
    }

    public static void setPushToken(String pushToken) {
        TokenBean.pushToken = pushToken;
    }

    /**
     * mats can be set directly as well as through setMats. It is null until assigned, and the
     * setter keeps the given list without copying it.
     */
    public List<DataBean> mats;

    public List<DataBean> getMats() {
        return mats;
    }

    public void setMats(List<DataBean> mats) {
        this.mats = mats;
    }
}
