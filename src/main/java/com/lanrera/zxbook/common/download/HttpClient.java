/*
 * Minimal blocking HTTP interface the download code depends on: one call sends a request with a
 * method and headers and returns a response exposing status, headers, body stream and close.
 */
package com.lanrera.zxbook.common.download;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public interface HttpClient {

    HttpResponse execute(String url, String method, Map<String, String> headers) throws IOException;

    interface HttpResponse {
        /**
         * HTTP返回的状态码（比如成功是200）
         */
        int getStatusCode();

        /**
         * 获取指定的响应头
         */
        String getHeader(String key);

        /**
         * 获取服务器返回的数据
         */
        InputStream getBody();

        /**
         * 关闭响应，释放对应的网络连接
         */
        void close();

    }
}
