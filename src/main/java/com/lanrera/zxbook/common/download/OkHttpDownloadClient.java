/*
 * Adapts OkHttp to HttpClient: execute builds a bodiless request, runs it synchronously on a
 * supplied or lazily created OkHttpClient, and wraps the Response so that status, headers, body
 * stream and close pass straight through.
 */
package com.lanrera.zxbook.common.download;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.OkHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * okhttp实现的默认的网络下载
 */
public class OkHttpDownloadClient implements HttpClient {

    private OkHttpClient client;


    /**
     * Leaves client null; getClient builds a default OkHttpClient on first use.
     */
    public OkHttpDownloadClient() {
    }

    public OkHttpDownloadClient(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public HttpResponse execute(String url, String method, Map<String, String> headers) throws IOException {
        // No request body is sent, so this suits methods such as GET and HEAD; OkHttp rejects a
        // null body for methods that require one.
        Request.Builder builder = new Request.Builder().url(url)
                .method(method, (RequestBody) null);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // header() replaces any earlier value of the same name, so each map key yields one
                // header.
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        Request request = builder.build();
        // Blocks the calling thread until the response headers arrive; network failures surface as
        // IOException.
        Response response = getClient().newCall(request).execute();

        return new OkHttpResponse(response);
    }

    /**
     * Synchronized so threads racing on the first request share one client instead of each
     * building its own.
     */
    private synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder().build();
        }
        return client;
    }


    /**
     * OkHttpResponse
     */
    static class OkHttpResponse implements HttpResponse {

        private Response response;

        OkHttpResponse(Response response) {
            this.response = response;
        }

        @Override
        public int getStatusCode() {
            return response.code();
        }

        @Override
        public String getHeader(String key) {
            return response.header(key);
        }

        @Override
        public InputStream getBody() {
            return response.body().byteStream();
        }

        @Override
        public void close() {
            response.close();
        }
    }
}
