/*
 * Retrofit interface for the two stats uploads. Each posts a JSON body with timestamp and
 * signature headers and returns the parsed HttpResultBean directly, and ReaderStatsManager calls
 * both from io-thread work and checks the result code.
 */
package com.lanrera.zxbook.reader.stats;

import com.lanrera.zxbook.common.network.ApiService;
import com.lanrera.zxbook.common.network.HttpResultBean;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

@ApiService
public interface ReaderStatsService {

    @Headers({"Content-Type: application/json"})
    @POST("system/stat/history/addAndCheck")
    HttpResultBean<String> readHistory(@Body RequestBody requestBody,
                                       @Header("timestamp") String timestamp,
                                       @Header("signature") String signature);

    @Headers({"Content-Type: application/json"})
    @POST("system/stat/onlineTime/addAndCheck")
    HttpResultBean<String> readTime(@Body RequestBody requestBody,
                                    @Header("timestamp") String timestamp,
                                    @Header("signature") String signature);
}
