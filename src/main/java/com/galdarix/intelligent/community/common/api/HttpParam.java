package com.galdarix.intelligent.community.common.api;

import java.util.Map;

/**
 * 一次接口调用：接口路径、请求参数、响应对象和请求方式（POST、GET、UP_LOAD）
 */
public class HttpParam {

    private String path;
    private Request request;
    private Response response;
    private String method;

    public HttpParam(String path, Request request, Response response) {
        this(path, request, response, "POST");
    }

    public HttpParam(String path, Request request, Response response, String method) {
        this.path = path;
        this.request = request;
        this.response = response;
        this.method = method;
    }

    public String getPath() {
        return path;
    }

    public Request getRequest() {
        return request;
    }

    public Response getResponse() {
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    public String getMethod() {
        return method;
    }

    public static abstract class Request {
        /** 请求参数，值为null的参数不发送 */
        public abstract Map<String, String> getRequestBody();

        /** 响应的名字和解析成的类 */
        public abstract Alias getAlias();
    }

    public static abstract class Response {
        public abstract void setCode(int code);

        public abstract void setMsg(String msg);
    }

    public static class Alias {
        private String name;
        private Class<? extends Response> clazz;

        public Alias(String name, Class<? extends Response> clazz) {
            this.name = name;
            this.clazz = clazz;
        }

        public String getName() {
            return name;
        }

        public Class<? extends Response> getClazz() {
            return clazz;
        }
    }
}
