/*
 * Passes the URL, parameters and handler straight to HttpRequests.sendRequest. request returns
 * nothing, so any result reaches the caller only through the handler.
 */
package com.elnetro.adloadhelper.util;

import com.elrolia.emoji.keyboard.network.HttpRequests;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * 从服务器获取广告配置（GET）.
 */
public class ConfigRequest {

    public static void request(String url, RequestParams params, ResponseHandlerInterface handler) {
        HttpRequests.sendRequest(url, params, handler);
    }
}
