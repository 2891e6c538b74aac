package com.galdarix.intelligent.community.common.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.galdarix.intelligent.community.im.IMConstant;
import com.google.gson.Gson;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 接口调用：在后台线程把请求发到 IMConstant.REST_URL + 接口路径，用Gson解析返回的JSON，
 * 然后在主线程回调 HttpClientCallback
 */
public class HttpRest {

    private static final String TAG = "HttpRest";

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public interface HttpClientCallback {
        void callback(HttpParam param);
    }

    public static void httpRequest(final HttpParam param, final HttpClientCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                request(param);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(param);
                        }
                    }
                });
            }
        });
    }

    private static void request(HttpParam param) {
        HttpParam.Request request = param.getRequest();
        Map<String, String> body = request.getRequestBody();
        String url = IMConstant.REST_URL + param.getPath();
        Request.Builder builder = new Request.Builder();
        if ("GET".equals(param.getMethod())) {
            HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
            for (Map.Entry<String, String> entry : body.entrySet()) {
                if (entry.getValue() != null) {
                    urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            builder.url(urlBuilder.build()).get();
        } else if ("UP_LOAD".equals(param.getMethod())) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> entry : body.entrySet()) {
                if (entry.getValue() != null) {
                    multipart.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
            File file = new File(String.valueOf(body.get("file_path")));
            multipart.addFormDataPart("file", file.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
            builder.url(url).post(multipart.build());
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : body.entrySet()) {
                if (entry.getValue() != null) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
            builder.url(url).post(form.build());
        }
        try {
            okhttp3.Response reply = client.newCall(builder.build()).execute();
            String json = reply.body().string();
            Log.d(TAG, param.getPath() + " -> " + json);
            if (!reply.isSuccessful()) {
                fail(param, "服务器错误：" + reply.code());
                return;
            }
            param.setResponse(new Gson().fromJson(json, request.getAlias().getClazz()));
        } catch (Exception e) {
            Log.e(TAG, param.getPath(), e);
            fail(param, "网络连接失败，请稍后重试");
        }
    }

    private static void fail(HttpParam param, String msg) {
        param.getResponse().setCode(-1);
        param.getResponse().setMsg(msg);
    }
}
