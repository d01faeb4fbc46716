/*
 * Service that cannot be bound and does no work when started; START_NOT_STICKY tells the system
 * not to recreate it after it is killed.
 */
package com.pelberio.zypg.teacher.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 扫描和拍照时启动的后台服务
 */
public class AdvancedService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }
}
