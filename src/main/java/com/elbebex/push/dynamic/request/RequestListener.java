package com.elbebex.push.dynamic.request;

/**
 * Socket 请求回调。
 *
 * @param <Request> 请求对象
 * @param <Response> 返回对象
 */
public interface RequestListener<Request, Response> {

    /**
     * 请求超时
     */
    public void onTimeout();

    /**
     * 请求成功返回
     * @param response 返回对象
     */
    public void onResponse(Response response);

    /**
     * 请求失败
     */
    public void onFailure();

}
