// Stand-in replacement for the outside library com.vunam.mylibrary, written from the app's calls.
package com.vunam.mylibrary.network;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON over HTTP to one URL. headers, when not null, are added to the request. A failed
 * connection is reported as a JSONException, the one error the callers handle.
 */
public abstract class NetworkUtils {
    private final String url;

    // The context is part of the callers' signature; the request does not need it.
    public NetworkUtils(Context context, String url) {
        this.url = url;
    }

    public abstract void updateGUI(Object object);

    public abstract Object registerNotification();

    public JSONObject getResponse(Map<String, String> headers) throws JSONException {
        return new JSONObject(request(headers, null));
    }

    public JSONArray getResponseArray(Map<String, String> headers) throws JSONException {
        return new JSONArray(request(headers, null));
    }

    /** POSTs body as JSON. */
    public JSONObject getResponseByPost(Map<String, String> headers, String body) throws JSONException {
        return new JSONObject(request(headers, body));
    }

    private String request(Map<String, String> headers, String body) throws JSONException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Accept", "application/json");
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                throw new JSONException("HTTP " + connection.getResponseCode() + " without a body from " + url);
            }
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            try (InputStream input = in) {
                byte[] buffer = new byte[8192];
                for (int n; (n = input.read(buffer)) != -1; ) {
                    text.write(buffer, 0, n);
                }
            }
            return new String(text.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new JSONException(url + ": " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
