/*
 * Gives out one Retrofit per base URL, built on the first request and kept in a static map for the
 * rest of the process.
 */
package com.brimefen.shell.remote;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    private static HashMap<String, Retrofit> clients = new HashMap<>();

    /**
     * Synchronized so that two threads asking for the same new URL cannot both build a client and
     * overwrite each other in the map.
     */
    public static synchronized Retrofit getClient(String baseUrl) {
        Retrofit retrofit = clients.get(baseUrl);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Answers reach the main thread, as Retrofit does on a phone.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
            clients.put(baseUrl, retrofit);
        }
        return retrofit;
    }
}
