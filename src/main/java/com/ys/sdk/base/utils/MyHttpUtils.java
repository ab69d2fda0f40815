/*
 * Blocking HTTP GET and POST helpers that return the response body as one string. Each call opens
 * a connection with a 30-second connect timeout and reads the body only on status 200. It then
 * always disconnects and closes the reader in finally. Failures never throw: a non-200 status
 * returns "ERROR:" plus the code, and an exception returns plain "ERROR:", including Android's
 * NetworkOnMainThreadException from a main-thread call. post chooses httpsPost or httpPost from
 * the URL prefix.
 */
package com.ys.sdk.base.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class MyHttpUtils {

    public static String httpGet(String getUrl) {
        LogUtil.info("httpGet------url=" + getUrl);
        // Kept as the result when an exception occurs before a status is read.
        String res = "ERROR:";
        HttpURLConnection httpURLConnection = null;
        InputStreamReader reader = null;

        try {
            URL url = new URL(getUrl);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            // Only connecting is limited to 30 000 ms; reading uses the connection's default read
            // timeout.
            httpURLConnection.setConnectTimeout(30000);
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setInstanceFollowRedirects(true);

            // Sends the request and blocks until the status line arrives.
            int responseCode = httpURLConnection.getResponseCode();
            // Any code other than 200, including other 2xx codes, gives a result such as
            // "ERROR:404", and the body is not read.
            if (HttpURLConnection.HTTP_OK != responseCode) {
                res = "ERROR:" + responseCode;
            } else {
                // The reader uses the platform default charset to decode the body.
                reader = new InputStreamReader(httpURLConnection.getInputStream());
                BufferedReader bufferedReader = new BufferedReader(reader);
                StringBuilder stringBuilder = new StringBuilder();
                String tmp;
                // readLine strips line terminators, so a multi-line body comes back joined with no
                // newlines; a JSON body still parses.
                while ((tmp = bufferedReader.readLine()) != null) {
                    stringBuilder.append(tmp);
                }
                res = stringBuilder.toString();
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        } finally {
            // The reader is closed after disconnect, and errors from that close are only logged.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    LogUtil.exception(e);
                }
            }
        }
        LogUtil.info("httpGet------result=" + res);
        return res;
    }

    /**
     * Sends postBody exactly as given, so form fields must already be URL-encoded. Logging,
     * timeout, status handling and body reading match httpGet.
     */
    public static String httpPost(String urlStr, String postBody) {
        LogUtil.info("httpPost------url=" + urlStr);
        LogUtil.info("httpPost------postBody=" + postBody);
        String result = "ERROR:";
        HttpURLConnection connection = null;
        InputStreamReader reader = null;

        try {
            URL url = new URL(urlStr);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(30 * 1000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // "Charset" is sent as its own header and is not part of Content-Type.
            connection.setRequestProperty("Charset", "utf-8");

            DataOutputStream dataOutputStream = new DataOutputStream(connection.getOutputStream());
            // writeBytes keeps only the low 8 bits of each char, so the body must already be ASCII
            // or percent-encoded; a character like "é" would be truncated.
            dataOutputStream.writeBytes(postBody);
            dataOutputStream.flush();
            // The body must be fully written and the stream closed before getResponseCode, which
            // is what sends the request.
            dataOutputStream.close();

            int responseCode = connection.getResponseCode();
            if (HttpURLConnection.HTTP_OK != responseCode) {
                result = "ERROR:" + responseCode;
            } else {
                reader = new InputStreamReader(connection.getInputStream());
                BufferedReader bufferedReader = new BufferedReader(reader);
                StringBuilder stringBuilder = new StringBuilder();
                String tmp;
                while ((tmp = bufferedReader.readLine()) != null) {
                    stringBuilder.append(tmp);
                }
                result = stringBuilder.toString();
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    LogUtil.exception(e);
                }
            }
        }
        LogUtil.info("httpPost------result=" + result);
        return result;
    }

    @SuppressLint("TrulyRandom")
    public static String httpsPost(String urlStr, String postBody) {
        LogUtil.info("httpsPost------url=" + urlStr);
        LogUtil.info("httpsPost------postBody=" + postBody);
        String result = "ERROR:";
        HttpsURLConnection connection = null;
        InputStreamReader reader = null;
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // null trust managers: the platform's default certificate checks apply
            sslContext.init(null, null, new SecureRandom());
            SSLSocketFactory ssf = sslContext.getSocketFactory();

            URL url = new URL(urlStr);
            connection = (HttpsURLConnection) url.openConnection();
            connection.setConnectTimeout(30 * 1000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Charset", "utf-8");
            connection.setSSLSocketFactory(ssf);
            // Connecting here performs the TLS handshake before the body is written, so
            // certificate or handshake failures end as "ERROR:".
            connection.connect();

            DataOutputStream dataOutputStream = new DataOutputStream(connection.getOutputStream());
            dataOutputStream.writeBytes(postBody);
            dataOutputStream.flush();
            dataOutputStream.close();

            int responseCode = connection.getResponseCode();
            if (HttpsURLConnection.HTTP_OK != responseCode) {
                result = "ERROR:" + responseCode;
            } else {
                reader = new InputStreamReader(connection.getInputStream());
                BufferedReader bufferedReader = new BufferedReader(reader);
                StringBuilder stringBuilder = new StringBuilder();
                String tmp;
                while ((tmp = bufferedReader.readLine()) != null) {
                    stringBuilder.append(tmp);
                }
                result = stringBuilder.toString();
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    LogUtil.exception(e);
                }
            }
        }
        LogUtil.info("httpsPost------result=" + result);
        return result;
    }

    /**
     * The prefix test is case-sensitive. Null or empty input goes to httpPost, where new URL
     * throws and "ERROR:" is returned.
     */
    private static boolean isHttps(String urlStr){
        return !TextUtils.isEmpty(urlStr) && urlStr.startsWith("https");
    }

    public static String post(String urlStr, String postBody){
        if(isHttps(urlStr)){
            return httpsPost(urlStr, postBody);
        } else {
            return httpPost(urlStr, postBody);
        }
    }

}
