/*
 * Sends HTTPS POST requests carrying a form string, a JSON object or multipart form parts, and
 * returns the response body as a string. The three post methods share one flow: open an
 * HttpsURLConnection, set timeouts and common headers, apply caller headers, write a body only
 * when one is given, then read the whole response. Any exception, including a non-HTTPS URL
 * failing the cast or an error status, is logged and leaves the returned result empty. buildQuery
 * joins a map into an encoded name=value query string.
 */
package com.meizu.http;

import com.lanrera.zxbook.common.log.Logger;
import com.meizu.sdk.request.form.FormPart;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONObject;

public class HttpUtils {

    private static final String LOG_TAG = "a";
    /**
     * Multipart boundary, sent in the Content-Type header and handed as bytes to
     * FormPart.writeMultipart.
     */
    private static String boundary = "******"; // 分隔符
    /**
     * Used for both the connect and the read timeout, so each phase may wait up to 30 seconds.
     */
    private static int TIMEOUT_MS = 30000;

    // Checks the host name with the platform default verifier; only installed for the one service host below.
    static class AllowAllHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }

    /**
     * Copies the stream one byte at a time into memory and decodes it with the platform default
     * charset. An IOException yields null instead of partial text, and the caller still closes the
     * input stream.
     */
    private static String readStream(InputStream is) {

        ByteArrayOutputStream bo = new ByteArrayOutputStream();

        int i;
        try {
            while ((i = is.read()) != -1) {
                bo.write(i);
            }
            return bo.toString();
        } catch (IOException e) {
            return null;
        } finally {
            try {
                bo.close();
            } catch (IOException e) {
            }
        }

    }

    /**
     * A null encoding falls back to ISO-8859-1. An unsupported encoding name becomes an
     * IllegalArgumentException, so buildQuery fails rather than skipping the pair.
     */
    private static String urlEncode(String value, String enc) {
        try {
            return URLEncoder.encode(value, enc == null ? "ISO-8859-1" : enc);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * 向指定URL发送POST方法的请求
     * 
     * @param url
     *            发送请求的URL
     * @param headers
     *            请求头
     * @param param
     *            请求的参数集合
     * @return 远程资源的响应结果
     */
    public static String postString(String url, Map<String, String> headers, String param) {
        OutputStream out = null;

        String result = "";
        try {
            URL realUrl = new URL(url);
            // 打开和URL之间的连接
            HttpsURLConnection conn = (HttpsURLConnection) realUrl.openConnection();

            // Only connections to this host get the custom verifier; others keep the connection's
            // default.
            if ("id.service.example".equals(realUrl.getHost())) {
                conn.setHostnameVerifier(new AllowAllHostnameVerifier());
            }

            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Connection", "Keep-Alive"); // 维持长连接
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Caller headers are set after the defaults, so a header with the same name replaces
            // the Content-Type or Charset set above.
            if (headers != null && headers.size() > 0) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            // With a null param no body is written and the method stays at the connection's
            // default, GET.
            if (param != null) {
                conn.setRequestMethod("POST");
                // 发送POST请求必须设置如下两行
                conn.setDoOutput(true);

                out = conn.getOutputStream();
                DataOutputStream dos = new DataOutputStream(out);

                StringBuffer sb = new StringBuffer();

                // writeBytes keeps only the low byte of each char, so param must already be ASCII,
                // such as URL-encoded output of buildQuery.
                dos.writeBytes(param.toString());

                Logger.debug(LOG_TAG, "content:\n" + sb.toString());
                dos.flush();

                dos.close();
                out.close();
            }
            // getResponseCode sends the request if it has not gone out yet. An HTTP error status
            // makes getInputStream throw, which lands in the catch and leaves result empty.
            Logger.debug(LOG_TAG, "code = " + conn.getResponseCode());
            InputStream is = conn.getInputStream();
            if (is != null) {
                result = readStream(is);
                is.close();
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, "Exception : " + e.toString() + " - Cause: " + e.getCause());
        }

        Logger.debug(LOG_TAG, "result = " + result);
        return result;
    }

    /**
     * 向指定URL发送POST方法的请求
     * 
     * @param url
     *            发送请求的URL
     * @param headers
     *            请求头
     * @param json
     *            请求的参数集合
     * @return 远程资源的响应结果
     */
    public static String postJson(String url, Map<String, String> headers, JSONObject json) {
        OutputStream out = null;

        String result = "";
        try {
            URL realUrl = new URL(url);
            // 打开和URL之间的连接
            HttpsURLConnection conn = (HttpsURLConnection) realUrl.openConnection();

            if ("id.service.example".equals(realUrl.getHost())) {
                conn.setHostnameVerifier(new AllowAllHostnameVerifier());
            }
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Connection", "Keep-Alive"); // 维持长连接
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            if (headers != null && headers.size() > 0) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            // A null json sends no body, so the request goes out as a GET.
            if (json != null) {
                // 发送POST请求必须设置如下两行
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                out = conn.getOutputStream();
                DataOutputStream dos = new DataOutputStream(out);

                StringBuffer sb = new StringBuffer();
                sb.append(json.toString());
                // The JSON text is sent as UTF-8 bytes, matching the Charset header.
                dos.write(sb.toString().getBytes("UTF-8"));

                Logger.debug(LOG_TAG, "content:\n" + sb.toString());
                dos.flush();

                dos.close();
                out.close();
            }
            Logger.debug(LOG_TAG, "code = " + conn.getResponseCode());
            InputStream is = conn.getInputStream();
            if (is != null) {
                result = readStream(is);
                is.close();
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, "Exception : " + e.toString() + " - Cause: " + e.getCause());
        }

        Logger.debug(LOG_TAG, "result = " + result);
        return result;
    }

    /**
     * 向指定URL发送POST方法的请求
     * 
     * @param url
     *            发送请求的URL
     * @param headers
     *            请求头
     * @param fields
     *            请求的参数集合
     * @return 远程资源的响应结果
     */
    public static String postMultipart(String url, Map<String, String> headers, FormPart[] fields) {
        OutputStream out = null;

        String result = "";
        try {
            URL realUrl = new URL(url);
            // 打开和URL之间的连接
            HttpsURLConnection conn = (HttpsURLConnection) realUrl.openConnection();

            if ("id.service.example".equals(realUrl.getHost())) {
                conn.setHostnameVerifier(new AllowAllHostnameVerifier());
            }
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Connection", "Keep-Alive"); // 维持长连接
            conn.setRequestProperty("Charset", "UTF-8");
            // The boundary named here must match the one passed to writeMultipart for the server
            // to split the parts.
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            if (headers != null && headers.size() > 0) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            // A null or empty fields array sends no body and leaves the request as a GET.
            if (fields != null && fields.length != 0) {
                conn.setRequestMethod("POST");
                // 发送POST请求必须设置如下两行
                conn.setDoOutput(true);
                out = conn.getOutputStream();
                DataOutputStream dos = new DataOutputStream(out);

                StringBuffer sb = new StringBuffer();

                // Receives the stream, every part and the boundary as bytes; the part layout is
                // produced inside FormPart.
                FormPart.writeMultipart(dos, fields, boundary.getBytes());

                Logger.debug(LOG_TAG, "content:\n" + sb.toString());
                dos.flush();

                dos.close();
                out.close();

            }
            Logger.debug(LOG_TAG, "code = " + conn.getResponseCode());
            InputStream is = conn.getInputStream();
            if (is != null) {
                result = readStream(is);
                is.close();
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, "Exception : " + e.toString() + " - Cause: " + e.getCause());

        }

        Logger.debug(LOG_TAG, "result = " + result);
        return result;
    }

    /**
     * Joins every entry as name=value with & between pairs, encoding both sides with charset, and
     * a null value becomes empty. For example, {a="x y", b=null} with UTF-8 gives "a=x+y&b=", in
     * the map's iteration order. An empty map gives an empty string.
     */
    public static String buildQuery(Map<String, String> params, String charset) {
        StringBuilder query = new StringBuilder();
        Set<Map.Entry<String, String>> entries = params.entrySet();
        boolean hasParam = false;

        for (Map.Entry<String, String> entry : entries) {
            String name = HttpUtils.urlEncode(entry.getKey(), charset);
            String value = entry.getValue();

            value = value != null ? HttpUtils.urlEncode(value, charset) : "";

            // The separator goes before every pair except the first.
            if (hasParam) {
                query.append("&");
            }

            query.append(name).append("=").append(value);
            hasParam = true;
        }

        return query.toString();
    }

}
