/*
 * Stand-in for okhttputils' OkHttpUtils (com.zhy:okhttputils is not served by a registry), on the served okhttp3:
 * OkHttpUtils.get().url(...).build().execute(callback), with the callback's results on the main thread.
 */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static final OkHttpClient client = new OkHttpClient();

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static OkHttpClient getOkHttpClient() {
        return client;
    }
}
