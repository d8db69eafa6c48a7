/*
 * Holds the ad SDK's network paths. postEncryptedContent turns a params map into JSON, encrypts it
 * with EncryptionUtils and POSTs the hex, handing the reply back either as a String or to a
 * RequestCallback. getBitmapFromUrl and loadImageToImageView fetch images, and logAdRequest
 * reports ad events. isNetworkOnline alone reads the stored context, so it is the only member that
 * needs init to have run.
 */
package com.appsflyer.adx.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * HTTP helpers of the ad SDK: encrypted POST requests, image downloads and ad event reports.
 * Requests run on the calling thread unless said otherwise.
 */
public class NetworkUtils {
    /**
     * Set by init; until then isNetworkOnline throws NullPointerException.
     */
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static boolean isNetworkOnline() {
        ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this is null, which counts as offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * POSTs the encrypted params to url; reports the reply body on HTTP 200, otherwise a failure.
     */
    public static void postEncryptedContent(String url, Map<String, String> params, RequestCallback callback) {
        String reply;
        try {
            // Every failure, including encryption and a bad status, lands in the catch, so exactly
            // one callback fires, and it fires on the calling thread.
            reply = postEncryptedContent(url, params);
        } catch (Exception e) {
            LogUtils.log(e);
            callback.onFailed();
            return;
        }
        // This call sits outside the try, so an exception thrown inside onCompleted reaches the
        // caller instead of turning into onFailed.
        callback.onCompleted(reply);
    }

    /**
     * POSTs the params as JSON, encrypted to hex (an empty body when params is null), and returns
     * the reply body. Throws on a bad URL, an IO error or a status other than 200.
     */
    public static String postEncryptedContent(String url, Map<String, String> params) throws Exception {
        // JSONObject(Map) makes each entry a string member, and after encryption the body is plain
        // ASCII hex, which is why it is sent as text/plain.
        String body = params == null ? "" : new EncryptionUtils().encrypt(new JSONObject(params).toString());
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            // setDoOutput must come before getOutputStream, which otherwise throws a
            // ProtocolException.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/plain");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
            int status = connection.getResponseCode();
            // Any other status, including other 2xx codes such as 204, becomes an IOException,
            // which the callback form reports as onFailed.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                // Reads in 4 KB chunks until read returns -1, holding the whole body in memory
                // before decoding it as UTF-8.
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
                return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * GETs url and decodes the reply; null on failure. The callers pass no params.
     */
    public static Bitmap getBitmapFromUrl(String url, Map<String, String> params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                InputStream in = connection.getInputStream();
                try {
                    // decodeStream gives null for data it cannot decode, and an error status makes
                    // getInputStream throw, so null covers a failed download as well as a reply
                    // that is not an image.
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            LogUtils.log(e);
            return null;
        }
    }

    /**
     * Shows the placeholder, then loads the image on a background thread and sets it on the view.
     */
    public static void loadImageToImageView(final ImageView view, final String url, int placeholderRes) {
        // This touches the view directly, so the caller must be on the UI thread.
        view.setImageResource(placeholderRes);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = getBitmapFromUrl(url, null);
                if (bitmap != null) {
                    // view.post returns to the UI thread; when loading failed, the placeholder
                    // simply stays.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Reports an ad event to the ad API on a background thread; the outcome is only logged.
     */
    public static void logAdRequest(final Context context, final String key, final String placement,
            final String event) {
        // Fire and forget: each call starts its own thread, and the caller gets no result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sends the same device facts as an ad request, with action "log" instead of "ad",
                // plus the key, placement and event.
                Map<String, String> params = new DeviceInfoUtils(context).creatDeviceInfoParams();
                params.put("action", "log");
                params.put("key", key);
                params.put("placement", placement);
                params.put("event", event);
                postEncryptedContent(UtilsX.getApiUrl(), params, new RequestCallback() {
                    @Override
                    public void onCompleted(String response) {
                        LogUtils.log("Ad event logged: " + event);
                    }

                    @Override
                    public void onFailed() {
                        LogUtils.log("Ad event not logged: " + event);
                    }
                });
            }
        }).start();
    }
}
