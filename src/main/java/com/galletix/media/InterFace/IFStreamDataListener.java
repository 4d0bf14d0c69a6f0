/*
 * Receives the IFSTREAM request's parsed ad list, or its error text.
 */
package com.galletix.media.InterFace;

import com.galletix.media.Bean.DataBean;

import java.util.List;

/**
 * 播放流  单双图
 *
 */
public interface IFStreamDataListener {
    void getDataFinish(List<DataBean> list);//获取数据成功
    void getDataError(String error);//获取数据失败
}
