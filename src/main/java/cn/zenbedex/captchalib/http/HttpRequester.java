/*
 * Sends one form-encoded POST per call, each on its own new thread, and delivers the outcome to
 * the main thread through HandlerUtil. Each call ends in one posted callback: onResponse with the
 * body on HTTP 200; otherwise onError, with the status code, or with -1 and the exception text for
 * any failure. Because delivery goes through the shared handler, HandlerUtil.cancelAll can drop a
 * response that is still queued.
 */
package cn.zenbedex.captchalib.http;

import cn.zenbedex.captchalib.setting.GlobalSettings;
import cn.zenbedex.captchalib.util.HandlerUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Form-encoded POST on a worker thread; the callback runs on the main thread.
 */
public class HttpRequester {

    public interface Callback {
        void onResponse(String jsonResult);

        void onError(int exceptionCode, String message);
    }

    public static void post(final String url, final Map<String, String> params, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    // Pairs are joined with & in the map's iteration order, a null value is sent
                    // empty, and a null key is sent as the text null. For example, a map holding q
                    // to "a b" and r to null gives q=a+b&r=, or the two pairs swapped.
                    StringBuilder body = new StringBuilder();
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        if (body.length() > 0) {
                            body.append('&');
                        }
                        body.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=')
                                .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                    }
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // The global timeout is read for each request and applies separately to
                    // connecting and to reading.
                    connection.setConnectTimeout(GlobalSettings.getTimeout());
                    connection.setReadTimeout(GlobalSettings.getTimeout());
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = connection.getOutputStream();
                    out.write(body.toString().getBytes("UTF-8"));
                    out.close();
                    final int status = connection.getResponseCode();
                    // Any status other than 200, even another 2xx, is reported as an error with
                    // the status as its code.
                    if (status != HttpURLConnection.HTTP_OK) {
                        deliverError(callback, status, "http " + status);
                        return;
                    }
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // The whole body is buffered before decoding, so a multi-byte UTF-8 character
                    // split across two reads stays intact.
                    byte[] buffer = new byte[4096];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        bytes.write(buffer, 0, read);
                    }
                    in.close();
                    final String result = bytes.toString("UTF-8");
                    HandlerUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result);
                        }
                    });
                } catch (Exception e) {
                    deliverError(callback, -1, e.toString());
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    private static void deliverError(final Callback callback, final int code, final String message) {
        HandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, message);
            }
        });
    }
}
