/*
 * Builds Retrofit instances over one shared OkHttpClient, with Gson conversion and a callback
 * executor that posts to the main looper, so enqueue callbacks run on the UI thread. The base URL
 * comes from the smartstudy.baseUrl system property, with a built-in fallback. getClientMsg
 * returns the same configuration as getClient.
 */
package com.velvitec.smartstudy.repository;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    /**
     * Shared by every Retrofit built here, so all requests reuse one OkHttp connection pool and
     * dispatcher.
     */
    private static final OkHttpClient httpClient = new OkHttpClient();

    public static Retrofit getClient() {
        // Each call builds a new Handler and Retrofit; only the OkHttpClient is reused across
        // calls.
        final Handler handler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("smartstudy.baseUrl", "http://127.0.0.1:8089/"))
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        handler.post(command);
                    }
                })
                .build();
    }

    public static Retrofit getClientMsg() {
        return getClient();
    }
}
