/*
 * Retrofit interface for the feedback endpoints. commit posts the map as a JSON body to add a
 * report. feedbackList fetches one page, chosen by pageId and size. uploadImage sends a single
 * multipart part. Each result is wrapped in an HttpResultBean inside an Observable.
 */
package com.lanrera.zxbook.user.feedback;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import com.lanrera.zxbook.common.network.ApiService;
import com.lanrera.zxbook.common.network.HttpResultBean;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import java.util.Map;

@ApiService
public interface FeedbackService {
    @POST("/user/report/add")
    @Headers("Content-Type: application/json")
    Observable<HttpResultBean<String>> commit(@Body Map<String, Object> map);

    @GET("/user/report/list")
    Observable<HttpResultBean<ListResult<FeedbackList>>> feedbackList(@Query("pageId") int index, @Query("size") int size);

    @Multipart
    @POST("/system/uploadImg.do")
    Observable<HttpResultBean<String>> uploadImage(@Part MultipartBody.Part part);
}
