/*
 * Default ConnectCallBack that closes the alert dialog when a request finishes, fails or succeeds,
 * and ignores start and progress.
 */
package com.pelberio.zypg.teacher.okhttpclient;

import com.pelberio.zypg.teacher.utils.DialogTools;

/**
 * ConnectCallBack的实现类
 */
public class SimpleConnectImpl implements ConnectCallBack {
    @Override
    public void start(Object... start) {

    }

    @Override
    public void finish(Object... finish) {
        DialogTools.disAlertDialog();

    }

    /**
     * After an error, OkJsonExtension calls failure and then finish, so the dialog is closed
     * twice.
     */
    @Override
    public void failure(Object... failure) {
        DialogTools.disAlertDialog();
    }

    @Override
    public void progress(long currentSize, long totalSize) {

    }

    @Override
    public void success(Object... success) {
        DialogTools.disAlertDialog();

    }
}
