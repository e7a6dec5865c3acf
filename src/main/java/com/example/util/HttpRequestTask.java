package com.example.util;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One HTTP request off the main thread: a GET, or a POST of form fields when a form is given. The
 * listener hears the outcome on the main thread: onSuccess with the body for a 2xx answer, onError
 * with a message otherwise.
 */
public class HttpRequestTask extends AsyncTask<Void, Void, String> {

    public interface Listener {
        void onSuccess(String body);

        void onError(String message);
    }

    private final String url;
    private final Listener listener;
    private final List<HashMap<String, String>> form;
    private String error;

    public HttpRequestTask(Activity activity, String url, Listener listener) {
        this(activity, url, listener, null);
    }

    /**
     * Every entry of every map in form is sent as one form field.
     */
    public HttpRequestTask(Activity activity, String url, Listener listener, List<HashMap<String, String>> form) {
        this.url = url;
        this.listener = listener;
        this.form = form;
    }

    @Override
    protected String doInBackground(Void... voids) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (form != null) {
                Uri.Builder body = new Uri.Builder();
                for (HashMap<String, String> fields : form) {
                    for (Map.Entry<String, String> field : fields.entrySet()) {
                        body.appendQueryParameter(field.getKey(), field.getValue());
                    }
                }
                byte[] bytes = body.build().getEncodedQuery().getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(bytes);
                out.close();
            }
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                error = "HTTP " + code;
                return null;
            }
            return AppUtils.readBody(connection.getInputStream());
        } catch (IOException e) {
            error = e.toString();
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(String body) {
        if (error == null) {
            listener.onSuccess(body);
        } else {
            listener.onError(error);
        }
    }
}
