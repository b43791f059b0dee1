/*
 * Sends GET requests through two shared loopj clients, one asynchronous and one synchronous. The
 * static block gives both a 20-second connect and response timeout.
 */
package com.elrolia.emoji.keyboard.network;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.ResponseHandlerInterface;

public class HttpRequests {

    private static AsyncHttpClient asyncClient = new AsyncHttpClient();
    private static AsyncHttpClient syncClient = new SyncHttpClient();


    static {
        asyncClient.setConnectTimeout(20 * 1000);
        syncClient.setConnectTimeout(20 * 1000);
        asyncClient.setResponseTimeout(20 * 1000);
        syncClient.setResponseTimeout(20 * 1000);
    }


    /**
     * On a thread with no Looper, the synchronous client runs the request on the calling thread,
     * so this call blocks until the handler has run.
     */
    public static void sendRequest(String url, RequestParams param, ResponseHandlerInterface callback) {
        // Threads without a Looper cannot receive async callbacks, so the synchronous client is used there
        if (Looper.myLooper() == null)
            syncClient.get(url, param, callback);
        else
            asyncClient.get(url, param, callback);
    }


}
