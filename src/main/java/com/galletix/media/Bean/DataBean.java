/*
 * Carries one ad material record as a mutable, serializable bean in which every field has a plain
 * getter and setter. Each setter stores the value as given, with no validation or conversion, so
 * null and any number are accepted. Fields left unset keep Java defaults: strings read as null,
 * numbers as 0 and downFlag as false. The fields cover display data, tracking identifiers and
 * download or install state, and nothing in the class links one field to another. toString prints
 * every field on one line, which makes the bean readable in logs.
 */
package com.galletix.media.Bean;

import java.io.Serializable;

/**
 * @description:素材信息
 */
public class DataBean implements Serializable {

    /**
     * title and ads_title are two independent strings; setting one never fills the other, and
     * toString prints both.
     */
    private String title; // 标题
    private String ads_title; // 广告--标题

    private String clickUrl; // 跳转url
    private boolean downFlag; // 广告--是否有下载弹框
    /**
     * Kept as a long, unlike the other numeric fields, and 0 until set; this class does not fix
     * its unit.
     */
    private long delayTime; //开屏显示时长
    private int iconColor; //开屏背景颜色值
    /**
     * Stored per record like any other field, so toString prints it in plain text in a logged
     * dump.
     */
    private String token;



    /**
     * The identifier fields from here down to gType are all strings, so callers must compare them
     * with equals rather than ==.
     */
    private String id; // 产品 ID
    private String platform; // 渠道号
    private String pop_type; // 推广类型
    private String uid; // 素材 ID
    private String biz_id; // 商品渠道
    private String pool_id; // 渠道 ID
    private String pop_id; // 计划 ID
    private String gType; // 跳转类型

    private String imgUrl; // 图片地址



    private String logo; // 广告logo
    private int positionFlag; //是否显示广告标识
    private String openType; // 广告打开类型
    private String fileSize; // 广告--文件大小
    private String installTime; // 广告--安装提示时间
    /**
     * install is an int flag, while isInstall below is a separate String; updating one leaves the
     * other unchanged.
     */
    private int install; // 是否显示安装提醒
    private String desc; // 描述
    /**
     * gappid and gcodeid are ints, unlike the string IDs above, so an unset value reads as 0
     * rather than null.
     */
    private int gappid; // 渠道给的appid
    private String packName; // APK 包名
    private int gcodeid; // 渠道的广告位id
    private String appName; // 应用名称
    private String versionName; // 应用版本号
    private String gUrl; // APK 下载地址
    private String isInstall; //是否安装
    /**
     * The three download states are three separate ints rather than one state value, so any
     * combination can be set at once; each starts at 0.
     */
    private int downProgress1; //下载状态（未下载）
    private int downProgress2; //下载状态（等待下载）
    private int downProgress3; //下载状态（下载中）
    private int threadNumber; // 下载使用线程数
    private String comefrom; //下载广告来源

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAds_title() {
        return ads_title;
    }

    public void setAds_title(String ads_title) {
        this.ads_title = ads_title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPop_type() {
        return pop_type;
    }

    public void setPop_type(String pop_type) {
        this.pop_type = pop_type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getBiz_id() {
        return biz_id;
    }

    public void setBiz_id(String biz_id) {
        this.biz_id = biz_id;
    }

    public String getPool_id() {
        return pool_id;
    }

    public void setPool_id(String pool_id) {
        this.pool_id = pool_id;
    }

    public String getPop_id() {
        return pop_id;
    }

    public void setPop_id(String pop_id) {
        this.pop_id = pop_id;
    }

    /**
     * The accessor pair for gUrl is spelled getGUrl/setGUrl, so java.beans property lookup sees
     * the name GUrl rather than the field name; getGType works the same way.
     */
    public String getGUrl() {
        return gUrl;
    }

    public void setGUrl(String gUrl) {
        this.gUrl = gUrl;
    }

    public long getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    public int getIconColor() {
        return iconColor;
    }

    public void setIconColor(int iconColor) {
        this.iconColor = iconColor;
    }

    public int getThreadNumber() {
        return threadNumber;
    }

    public void setThreadNumber(int threadNumber) {
        this.threadNumber = threadNumber;
    }

    public int getDownProgress1() {
        return downProgress1;
    }

    public void setDownProgress1(int downProgress1) {
        this.downProgress1 = downProgress1;
    }

    public int getDownProgress2() {
        return downProgress2;
    }

    public void setDownProgress2(int downProgress2) {
        this.downProgress2 = downProgress2;
    }

    public int getDownProgress3() {
        return downProgress3;
    }

    public void setDownProgress3(int downProgress3) {
        this.downProgress3 = downProgress3;
    }

    public String getIsInstall() {
        return isInstall;
    }

    public void setIsInstall(String isInstall) {
        this.isInstall = isInstall;
    }

    public String getComefrom() {
        return comefrom;
    }

    public void setComefrom(String comefrom) {
        this.comefrom = comefrom;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getGappid() {
        return gappid;
    }

    public void setGappid(int gappid) {
        this.gappid = gappid;
    }

    /**
     * The boolean is read through a get prefix rather than is; java.beans accepts either form for
     * a boolean property.
     */
    public boolean getDownFlag() {
        return downFlag;
    }

    public void setDownFlag(boolean downFlag) {
        this.downFlag = downFlag;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getGcodeid() {
        return gcodeid;
    }

    public void setGcodeid(int gcodeid) {
        this.gcodeid = gcodeid;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public int getPositionFlag() {
        return positionFlag;
    }

    public void setPositionFlag(int positionFlag) {
        this.positionFlag = positionFlag;
    }

    public String getOpenType() {
        return openType;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getInstall() {
        return install;
    }

    public void setInstall(int install) {
        this.install = install;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getGType() {
        return gType;
    }

    public void setGType(String gType) {
        this.gType = gType;
    }

    public String getInstallTime() {
        return installTime;
    }

    public void setInstallTime(String installTime) {
        this.installTime = installTime;
    }

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    /**
     * The output is labelled ADBean rather than DataBean, so log searches must match that prefix.
     */
    @Override
    public String toString() {
        // All fields are printed in a fixed order, and null strings show as 'null' inside quotes.
        // For example, a bean with only title "A" set prints ADBean{ads_title='null', title='A',
        // clickUrl='null', ..., gappid=0, downFlag=false, ...}.
        return "ADBean{" +
                "ads_title='" + ads_title + '\'' +
                ", title='" + title + '\'' +
                ", clickUrl='" + clickUrl + '\'' +
                ", desc='" + desc + '\'' +
                ", gappid=" + gappid +
                ", downFlag=" + downFlag +
                ", imgUrl='" + imgUrl + '\'' +
                ", logo='" + logo + '\'' +
                ", gcodeid=" + gcodeid +
                ", openType='" + openType + '\'' +
                ", fileSize='" + fileSize + '\'' +
                ", positionFlag=" + positionFlag +
                ", token='" + token + '\'' +
                ", packName='" + packName + '\'' +
                ", versionName='" + versionName + '\'' +
                ", install=" + install +
                ", appName='" + appName + '\'' +
                ", gType='" + gType + '\'' +
                ", iconColor=" + iconColor +
                ", gUrl='" + gUrl + '\'' +
                ", biz_id='" + biz_id + '\'' +
                ", pop_id='" + pop_id + '\'' +
                ", pool_id='" + pool_id + '\'' +
                ", id='" + id + '\'' +
                ", uid='" + uid + '\'' +
                ", pop_type='" + pop_type + '\'' +
                ", platform='" + platform + '\'' +
                ", delayTime=" + delayTime +
                ", comefrom='" + comefrom + '\'' +
                ", isInstall='" + isInstall + '\'' +
                ", installTime='" + installTime + '\'' +
                ", threadNumber=" + threadNumber +
                ", downProgress1=" + downProgress1 +
                ", downProgress2=" + downProgress2 +
                ", downProgress3=" + downProgress3 +
                '}';
    }
}
