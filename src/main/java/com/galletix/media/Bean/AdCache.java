/*
 * Keeps ad state in static fields shared by the whole process: a default request type, a list of
 * cached ad records and an app key.
 */
package com.galletix.media.Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告相关缓存实体
 */

public class AdCache {

    public static String defaultType = "1"; //默认的请求广告类型

    public static List<DataBean> dataList = new ArrayList<>(); // 存储通用广告数据实体的本地缓存列表

    public static String appKey; // 存储appkey

}
