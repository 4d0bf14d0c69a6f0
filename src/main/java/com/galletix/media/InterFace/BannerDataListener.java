/*
 * Receives the banner ad request's result: the parsed ad list, or error text.
 */
package com.galletix.media.InterFace;

import com.galletix.media.Bean.DataBean;

import java.util.List;

/**
 * 首页广告
 *
 */
public interface BannerDataListener {
    void getDataFinish(List<DataBean> list);//获取数据成功
    void getDataError(String error);//获取数据失败
}
