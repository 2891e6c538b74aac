package com.galdarix.intelligent.community.im.service;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * 远程监控应用（com.galdarix.remote.monitoring）的下载安装服务：未安装时由 MainActivity 的远程监控入口启动，流程同 UpdateService。
 */
public class UpdateRemoteService extends UpdateService {

    public class UpdateRemoteServiceBinder extends Binder {
        public UpdateRemoteService getService() {
            return UpdateRemoteService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new UpdateRemoteServiceBinder();
    }

    @Override
    protected String getUpdatePackage() {
        return "com.galdarix.remote.monitoring";
    }
}
