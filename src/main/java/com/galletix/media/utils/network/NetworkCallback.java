package com.galletix.media.utils.network;

/**
 * 网络请求回调，两个方法都在主线程调用
 * onSuccess gets the response body as a String; onError gets the failure's message.
 */
public interface NetworkCallback {
    <T> void onSuccess(T result);

    <T> void onError(T error);
}
