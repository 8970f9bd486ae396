/*
 * Runs one form-encoded HTTP POST on its own thread and reports the outcome to a handler. The
 * message's obj is always the NetThreadData given at construction, and its resultObj carries the
 * response body or the exception's text. msg.what says which case occurred: SUCCESS, the HTTP
 * status, or ERROR.
 */
package com.talrivel.accountkit.jxsdk.network;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * POSTs the pairs form-encoded to the url and hands the answer's text to the handler: what is
 * SUCCESS on HTTP 200, the HTTP status otherwise, ERROR with the exception's text when the request
 * fails.
 */
public class HttpsPostThread extends NetThread {
    private final Handler handler;
    private final String url;
    private final List<NameValuePair> paramslist;

    public HttpsPostThread(Handler handler, String url, List<NameValuePair> paramslist, NetThreadData threadData) {
        this.handler = handler;
        this.url = url;
        this.paramslist = paramslist;
        this.threadData = threadData;
    }

    @Override
    public void run() {
        Message msg = new Message();
        // Set before the request, so the handler gets the thread data even when the request fails.
        msg.obj = threadData;
        try {
            StringBuilder form = new StringBuilder();
            for (NameValuePair pair : paramslist) {
                if (form.length() > 0) {
                    form.append('&');
                }
                // Both names and values are URL-encoded as UTF-8: pairs (a, "x y") and (b, "&")
                // give "a=x+y&b=%26". A null name or value makes encode throw, which ends up as
                // ERROR.
                form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // Statuses of 400 and above are read from the error stream, which can be null; the
            // body is then empty.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                in.close();
            }
            connection.disconnect();
            // The body is decoded as UTF-8 whatever charset the server declared.
            threadData.resultObj = body.toString("UTF-8");
            // Only 200 maps to SUCCESS; any other status, 201 or 404 alike, is passed on as the
            // status number itself.
            msg.what = status == HttpURLConnection.HTTP_OK ? SUCCESS : status;
        } catch (Exception e) {
            threadData.resultObj = e.toString();
            msg.what = ERROR;
        }
        // Posted from this background thread; the callback runs on the handler's own looper.
        handler.sendMessage(msg);
    }
}
