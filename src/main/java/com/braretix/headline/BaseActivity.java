/*
 * Base activity that gives subclasses an ordered set-up hook and a small HTTP helper. initPage
 * calls four empty hooks in a fixed order. sendRequest does blocking I/O on a new thread for each
 * call and hands the result back on the UI thread through RequestCallback. Each call gets exactly
 * one callback, either onResponse or onError.
 */
package com.braretix.headline;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity {

    /**
     * onResponse gets any body that parses as JSON, whatever the status, so a 4xx or 5xx with a
     * JSON body lands there; callers check the status themselves.
     */
    public interface RequestCallback {
        void onResponse(JSONObject response, int status);

        /** No answer came, or it was no JSON; status is 0 when the server could not be reached. */
        void onError(JSONObject response, int status);
    }

    /** Subclasses read their extras, find their views, set their listeners and load, in that order. */
    protected void initPage() {
        readIntentExtras();
        bindViews();
        setListeners();
        loadData();
    }

    protected void readIntentExtras() {
    }

    protected void bindViews() {
    }

    protected void setListeners() {
    }

    protected void loadData() {
    }

    /** Gives the status bar a black of that opacity. */
    public static void setStatusBarAlpha(Activity activity, float alpha) {
        // For example, alpha 0.5 gives round(127.5) = 128 as the alpha of an otherwise black
        // colour.
        activity.getWindow().setStatusBarColor(Color.argb(Math.round(alpha * 255), 0, 0, 0));
    }

    /**
     * Sends params (less "url", "method" and unset entries) to url, as a GET query or, when the
     * map's method is post, as a form; the callback runs on the main thread with the JSON answer
     * and HTTP status.
     */
    public void sendRequest(final String url, final Map<String, String> params, final RequestCallback callback) {
        // Each call makes its own thread, which nothing joins or reuses.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status = 0;
                JSONObject json = null;
                try {
                    StringBuilder query = new StringBuilder();
                    // For the map {method=get, url=U, q=a b}, the request goes to U?q=a+b. The
                    // order of the pairs follows the map's iteration order, which a HashMap does
                    // not fix. With no pairs left, a GET URL ends in a bare ?.
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        if (entry.getKey().equals("url") || entry.getKey().equals("method") || entry.getValue() == null) {
                            continue;
                        }
                        query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                                .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    }
                    // The method is compared ignoring case; any other method, or none, means GET.
                    boolean post = "post".equalsIgnoreCase(params.get("method"));
                    HttpURLConnection connection = (HttpURLConnection) new URL(post ? url : url + "?" + query).openConnection();
                    if (post) {
                        // setDoOutput must come before getOutputStream for a body to be sent.
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        OutputStream out = connection.getOutputStream();
                        out.write(query.toString().getBytes("UTF-8"));
                        out.close();
                    }
                    status = connection.getResponseCode();
                    // A 4xx or 5xx body is read from the error stream, so the server's JSON error
                    // still reaches the caller.
                    InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                    in.close();
                    json = new JSONObject(body.toString("UTF-8"));
                } catch (Exception e) {
                    json = null;
                }
                // These final copies are what the inner Runnable may capture.
                final int answerStatus = status;
                final JSONObject answer = json;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (answer == null) {
                            // onError always gets an empty JSONObject, never null.
                            callback.onError(new JSONObject(), answerStatus);
                        } else {
                            callback.onResponse(answer, answerStatus);
                        }
                    }
                });
            }
        }).start();
    }
}
