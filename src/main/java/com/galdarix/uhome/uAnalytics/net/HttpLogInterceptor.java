package com.galdarix.uhome.uAnalytics.net;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

/**
 * 请求Log拦截
 *
 */
class HttpLogInterceptor implements HttpRequestInterceptor {
    final HttpLogger logWriter;
    HttpLogInterceptor(HttpLogger logWriter) {
        this.logWriter = logWriter;
    }

    @Override
    public void process(HttpRequest request, HttpContext context) {
        final LogWriter writer = logWriter.writer;
        if (writer != null && writer.isEnabled() && request instanceof HttpUriRequest) {
            writer.print(HttpLogger.dumpRequest((HttpUriRequest) request, false));
        }
    }
}
