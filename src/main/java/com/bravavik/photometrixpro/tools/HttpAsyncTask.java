package com.bravavik.photometrixpro.tools;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts a message to the mail backend and returns its reply.
 * Arguments: (url, data, email, subject, message), or (url, email, subject, message) where there is no data.
 * On any failure the reply is a readable error text, never null.
 */
public class HttpAsyncTask extends AsyncTask<String, Void, String> {
    private static final int TIMEOUT = 10000;

    /** Shows a text to the user. */
    public interface Reply {
        void show(String text);
    }

    private final Reply reply;
    private final String sent;

    public HttpAsyncTask() {
        this(null, null);
    }

    /**
     * When the upload ends, shows sent if the backend's reply contains "Ok" (nothing if sent is
     * null), or else the reply itself.
     */
    public HttpAsyncTask(Reply reply, String sent) {
        this.reply = reply;
        this.sent = sent;
    }

    @Override
    protected void onPostExecute(String text) {
        if (reply == null) return;
        if (!text.contains("Ok")) reply.show(text);
        else if (sent != null) reply.show(sent);
    }

    @Override
    protected String doInBackground(String... p) {
        HttpURLConnection con = null;
        try {
            int k = p.length == 5 ? 2 : 1;
            String body = (k == 2 ? "data=" + URLEncoder.encode(p[1], "UTF-8") + "&" : "")
                    + "email=" + URLEncoder.encode(p[k], "UTF-8")
                    + "&subject=" + URLEncoder.encode(p[k + 1], "UTF-8")
                    + "&message=" + URLEncoder.encode(p[k + 2], "UTF-8");
            con = (HttpURLConnection) new URL(p[0]).openConnection();
            con.setConnectTimeout(TIMEOUT);
            con.setReadTimeout(TIMEOUT);
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = con.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            int code = con.getResponseCode();
            InputStream in = code < 400 ? con.getInputStream() : con.getErrorStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; in != null && (n = in.read(buf)) > 0; ) reply.write(buf, 0, n);
            String text = reply.toString("UTF-8");
            return code < 400 ? text : "Error " + code + ": " + text;
        } catch (Exception e) {
            return "Error sending e-mail: " + e;
        } finally {
            if (con != null) con.disconnect();
        }
    }
}
