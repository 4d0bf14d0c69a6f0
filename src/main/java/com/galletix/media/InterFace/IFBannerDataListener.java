/*
 * Receives the IFBANNER request's parsed ad list, or its error text.
 */
package com.galletix.media.InterFace;

import com.galletix.media.Bean.DataBean;

import java.util.List;

/**
 * 首页信息流
 *
 */
public interface IFBannerDataListener {
    void getDataFinish(List<DataBean> list);//获取数据成功

    void getDataError(String error);//获取数据失败
}
