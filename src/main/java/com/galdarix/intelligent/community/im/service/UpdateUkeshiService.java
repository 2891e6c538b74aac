package com.galdarix.intelligent.community.im.service;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * 视频对讲应用（zhsq.com.haier.uhome.sip）的下载安装服务：未安装时由 MainActivity 的视频对讲入口启动，流程同 UpdateService。
 */
public class UpdateUkeshiService extends UpdateService {

    public class UpdateUkeshiServiceBinder extends Binder {
        public UpdateUkeshiService getService() {
            return UpdateUkeshiService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new UpdateUkeshiServiceBinder();
    }

    @Override
    protected String getUpdatePackage() {
        return "zhsq.com.haier.uhome.sip";
    }
}
