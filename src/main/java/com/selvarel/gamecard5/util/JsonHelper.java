/*
 * Sends form-encoded purchase receipts over HTTP and returns the raw reply text; any failure
 * inside becomes an empty string instead of an exception.
 */
package com.selvarel.gamecard5.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class JsonHelper {
    private static final String TAG = "JsonHelper";

    /**
     * Posts a store receipt to the payment server (system property "payment.url"). Returns the
     * reply's body, or "" when it can't be reached.
     */
    public static String postPayment(String platform, String originalJson, String signature) {
        HttpURLConnection conn = null;
        try {
            // Each value is URL-encoded before joining, so an '&' or '=' inside the JSON can't
            // split the form fields; for example {"a":1} becomes %7B%22a%22%3A1%7D. A null
            // argument throws here and ends in the catch.
            byte[] body = ("platform=" + URLEncoder.encode(platform, "UTF-8")
                    + "&data=" + URLEncoder.encode(originalJson, "UTF-8")
                    + "&signature=" + URLEncoder.encode(signature, "UTF-8")).getBytes("UTF-8");
            // The URL comes from the system property payment.url, with a local default.
            URL url = new URL(System.getProperty("payment.url", "http://127.0.0.1:8090/payment"));
            conn = (HttpURLConnection) url.openConnection();
            // Connecting and reading each give up after 5 seconds, which lands in the catch and
            // returns an empty string.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            InputStream in;
            // For status 400 and above the body is read from the error stream, so the server's
            // error text is still returned.
            if (conn.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
                in = conn.getErrorStream();
            } else {
                in = conn.getInputStream();
            }
            // getErrorStream can return null when there is no body.
            if (in == null) {
                return "";
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            // read returns -1 at end of stream, which ends the loop.
            while ((len = in.read(buf)) > 0) {
                reply.write(buf, 0, len);
            }
            in.close();
            return reply.toString("UTF-8");
        } catch (Exception e) {
            Log.e(TAG, "postPayment failed: " + e);
            return "";
        } finally {
            // Runs on every path, including the early empty return and the catch.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
