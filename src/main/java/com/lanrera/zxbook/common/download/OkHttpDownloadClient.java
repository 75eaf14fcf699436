package com.lanrera.zxbook.common.download;

import b.aa;
import b.ab;
import b.ac;
import b.x;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * okhttp实现的默认的网络下载
 */
public class OkHttpDownloadClient implements HttpClient {

    private x client;


    public OkHttpDownloadClient() {
    }

    public OkHttpDownloadClient(x client) {
        this.client = client;
    }

    @Override
    public HttpResponse execute(String url, String method, Map<String, String> headers) throws IOException {
        // GET-style request with no body; each header entry is added to the request.
        aa.a_2 builder = new aa.a_2().a(url)
                .a(method, (ab) null);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.a(entry.getKey(), entry.getValue());
            }
        }
        aa request = builder.b();
        ac response = getClient().a(request).a();

        return new OkHttpResponse(response);
    }

    /**
     * The client is built lazily on first use when none was passed to the constructor.
     */
    private synchronized x getClient() {
        if (client == null) {
            client = new x.a_2().a();
        }
        return client;
    }


    /**
     * OkHttpResponse
     */
    static class OkHttpResponse implements HttpResponse {

        private ac response;

        OkHttpResponse(ac response) {
            this.response = response;
        }

        @Override
        public int getStatusCode() {
            return response.c();
        }

        @Override
        public String getHeader(String key) {
            return response.a(key);
        }

        @Override
        public InputStream getBody() {
            return response.h().d();
        }

        @Override
        public void close() {
            response.close();
        }
    }
}
