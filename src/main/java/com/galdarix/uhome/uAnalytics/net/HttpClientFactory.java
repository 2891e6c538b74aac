package com.galdarix.uhome.uAnalytics.net;

import android.content.Context;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpClientFactory {


    /**
     * 创建请求参数
     * @return
     */
    public static HttpParams createParams(Context context) {

        final HttpParams params = new BasicHttpParams();

        //设置相关的连接参数
        HttpConnectionParams.setStaleCheckingEnabled(params, true);
        //设置Http连接超时时间
        HttpConnectionParams.setConnectionTimeout(params, 60000);
        //设置Http Socket连接超时时间
        HttpConnectionParams.setSoTimeout(params, 10000);
        //设置Socket Buffer大小
        HttpConnectionParams.setSocketBufferSize(params, 1024 * 8);

        //设置是否重定向连接
        HttpClientParams.setRedirecting(params, false);

        //设置每条路由线程并发连接数
        final ConnPerRouteBean connPerRoute = new ConnPerRouteBean(20);
        connPerRoute.setDefaultMaxPerRoute(20);
        ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);
        //设置从连接池中获取连接的超时时间
        ConnManagerParams.setTimeout(params, 30000);
        //设置最大总连接数
        ConnManagerParams.setMaxTotalConnections(params, 10 * 100);

        //设置代理参数
        HttpHost proxy = NetworkProxyHelper.getProxy(context);

        //判断代理是否为空
        if(null != proxy)//不为空的情况下设置，并且代理是cwap
        {
            params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        }

        return params;
    }


    /****
     * * 创建链接管理器对象
     * @param params
     * @return
     */
    public static ClientConnectionManager createConnectionManager(HttpParams params) {
        //创建定制的链接管理器
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schemeRegistry);
        return conMgr;
    }

    public static HttpClient createHttpClient(Context context){
        return HttpLogger.createHttpClient(context);
    }
}
