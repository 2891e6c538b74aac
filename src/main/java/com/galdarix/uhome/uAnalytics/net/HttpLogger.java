package com.galdarix.uhome.uAnalytics.net;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

/**
 * 创建日志上传用的HttpClient；writer 不为空且可输出时，把每个请求以 curl 命令的形式写入日志
 */
class HttpLogger {

    volatile LogWriter writer;

    static HttpClient createHttpClient(Context context) {
        HttpParams params = HttpClientFactory.createParams(context);
        DefaultHttpClient client = new DefaultHttpClient(
                HttpClientFactory.createConnectionManager(params), params);
        client.addRequestInterceptor(new HttpLogInterceptor(new HttpLogger()));
        return client;
    }

    /**
     * 请求的 curl 命令形式
     * @param logAuthToken 是否输出 Authorization 和 Cookie 头
     */
    static String dumpRequest(HttpUriRequest request, boolean logAuthToken) {
        StringBuilder builder = new StringBuilder("curl -X ").append(request.getMethod());
        for (Header header : request.getAllHeaders()) {
            if (!logAuthToken && ("Authorization".equals(header.getName()) || "Cookie".equals(header.getName()))) {
                continue;
            }
            builder.append(" --header \"").append(header.toString().trim()).append("\"");
        }
        builder.append(" \"").append(request.getURI()).append("\"");
        if (request instanceof HttpEntityEnclosingRequest) {
            HttpEntity entity = ((HttpEntityEnclosingRequest) request).getEntity();
            if (entity != null && entity.isRepeatable() && entity.getContentLength() < 1024) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                try {
                    entity.writeTo(stream);
                    builder.append(" --data-ascii \"").append(stream.toString()).append("\"");
                } catch (IOException e) {
                    builder.append(" [ENTITY NOT READABLE]");
                }
            } else if (entity != null) {
                builder.append(" [ENTITY NOT LOGGED]");
            }
        }
        return builder.toString();
    }
}
