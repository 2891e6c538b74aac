package com.galdarix.uhome.uAnalytics.net;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uAnalytics.util.Logger;
import com.galdarix.uhome.uAnalytics.util.StorageUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpPostConnection {
    public String TAG = HttpPostConnection.class.getSimpleName();
    private DeviceInfo2 deviceInfo;
    private Context context = null;

    public HttpPostConnection(Context context) {
        this.context = context;
        deviceInfo = DeviceInfo2.getInstance(context);
    }

    /**
     * 根据给定的URL发送POST请求，IO异常时重试一次
     *
     * @param url              请求深度URL
     * @param jsonStringEntity JSON字符串
     * @return 服务器返回的相应结果，如果response不为空，则可以说明请求成功了
     */
    public String postWithRetry(String url, String jsonStringEntity) throws Exception {
        String response = null;
        try {
            response = post(url, jsonStringEntity);
        } catch (IOException e) {
            Logger.logWarnWithTag("Connection:getHttpResult", StorageUtil.getStackTraceString(e) + "");
            response = post(url, jsonStringEntity);
        }

        return response;
    }


    /**
     * 以POST形式发送HTTP请求
     *
     * @param url
     *            URL地址
     * @param jsonStringEntity
     *            待发送的JSON字符串对象
     * @return Http响应结构
     */

    public String post(String url, String jsonStringEntity) throws Exception {

        StringBuilder entity = new StringBuilder(jsonStringEntity);

        // 如果实体为空，则返回
        if (TextUtils.isEmpty(entity.toString().trim())) {
            return "";
        }

        String result = null;
        HttpPost http_post = null;
        HttpClient client = null;
        try {
            http_post = new HttpPost(url);
            client = createClient();

            http_post.addHeader("appId", deviceInfo.appId);
            http_post.addHeader("appKey", deviceInfo.appKey);
            http_post.addHeader("clientId", deviceInfo.deviceId + "-"
                    + deviceInfo.mobileSuffix);

            result = executePost(http_post, client, url, entity.toString());
        } catch (IOException e) {
            throw e;
        }
        return result;
    }

    /***
     * 执行Http POST请求，并返回服务器端数据
     * @param http_post
     * @param client
     * @param url
     * @param jsonString
     * @return
     * @throws IOException
     */
    private String executePost(HttpPost http_post, HttpClient client, String url, String jsonString) throws IOException {
        String result = null;

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("jsonString", jsonString));

        //设置提交参数
        http_post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
        //发送请求
        org.apache.http.HttpResponse response = client.execute(http_post);

        //获取响应HttpEntiy
        org.apache.http.HttpEntity entity = response.getEntity();
        //获取请求状态
        int statusCode = response.getStatusLine().getStatusCode();

        Logger.logInfo(TAG, "statusCode[" + statusCode + "]" + url + jsonString);

        if (org.apache.http.HttpStatus.SC_OK == statusCode) {
            //获取响应数据
            result = EntityUtils.toString(entity, HTTP.UTF_8);
        } else {
            http_post.abort();
            Logger.logErrorWithTag(TAG, url + " code:" + statusCode + " ERROR!");
        }
        if (entity != null) {
            entity.consumeContent();
        }
        return result;
    }

    /***
     * 创建HttpClient
     * @return
     */
    private HttpClient createClient() {
        return HttpClientFactory.createHttpClient(context);
    }
}
