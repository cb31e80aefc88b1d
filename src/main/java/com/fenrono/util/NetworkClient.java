/*
 * Holds one shared OkHttpClient with a 30-second connect timeout and queues requests on it
 * asynchronously.
 */
package com.fenrono.util;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.concurrent.TimeUnit;

public class NetworkClient {
    private static final OkHttpClient client = new OkHttpClient();
    static {
        // Runs once at class load, before any request can be queued.
        client.setConnectTimeout(30, TimeUnit.SECONDS);
    }

    public static void enqueueRequest(Request request, Callback responseCallback) {
    	client.newCall(request).enqueue(responseCallback);
    }
}
