package com.galdarix.uhome.uAnalytics.net;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uAnalytics.util.Logger;
import com.galdarix.uhome.uAnalytics.util.StorageUtil;

import java.net.SocketException;
import java.net.UnknownHostException;

public class CloudConnection {

    private HttpPostConnection httpConnection = null;

    public CloudConnection(Context context){
        this.httpConnection = new HttpPostConnection(context);
    }

    public String postJson(String jsonContent){
        String result = null;

        if(jsonContent == null || TextUtils.isEmpty(jsonContent.trim())){
            Logger.logWarnWithTag("HttpCloudConnection","postJson jsonContent is null --->" + jsonContent);
            return null;
        }

        try {
            result = httpConnection.postWithRetry("http://applog.example:6050/logserver/applog", jsonContent);
        } catch (UnknownHostException e) {
            Logger.logErrorWithTag("HttpCloudConnection","postJson catch exception--->"+StorageUtil.getStackTraceString(e));
        } catch (SocketException e) {
            Logger.logErrorWithTag("HttpCloudConnection","postJson catch exception--->"+StorageUtil.getStackTraceString(e));
        }catch (Exception e) {
            Logger.logErrorWithTag("HttpCloudConnection","postJson catch exception--->"+StorageUtil.getStackTraceString(e));
        }

        return result;
    }

}
