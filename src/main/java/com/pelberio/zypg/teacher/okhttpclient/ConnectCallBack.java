/*
 * Callback contract that network helpers notify as a request starts, fails, succeeds, reports
 * progress or finishes.
 */
package com.pelberio.zypg.teacher.okhttpclient;

/**
 * 网络请求交互接口
 */
public interface ConnectCallBack {
    void start(Object... start);

    void finish(Object... finish);

    void failure(Object... failure);

    void progress(long currentSize, long totalSize);

    void success(Object... success);

}
