/*
 * Declares the Retrofit calls for reported safety hazards: two paged hazard lists, a hazard's
 * detail and its progress steps, multipart reports and handling replies with images, reassignment
 * by JSON body, and the departments a hazard can be reported to. Reads return Singles and writes
 * return Completables, and each request runs only when subscribed.
 */
package cn.galleno.oa.data.apis.safe;

import cn.galleno.oa.data.entity.Department;
import cn.galleno.oa.data.entity.safe.Feedback;

import com.google.gson.JsonObject;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * handleFeedback combines a path id with multipart parts, so the hazard id goes in the URL while
 * status, opinion and images go in the form. The department list is the only call here that
 * carries a one-hour Cache-Control max-age.
 */
public interface FeedbackApi {

    /**
     * 获取安全隐患列表
     */
    @GET("safe/dangerList")
    Single<List<Feedback>> getDangerList(@Query("page") int page, @Query("rows") int rows);

    /**
     * 获取我的安全隐患
     */
    @GET("safe/MyHandleDanger")
    Single<List<Feedback>> getMyHandleDangerList(@Query("page") int page, @Query("rows") int rows);

    /**
     * 获取隐患处理进度
     */
    @GET("safe/dangerProcess/{id}")
    Single<List<Feedback.Process>> getFeedbackProcessList(@Path("id") int id);

    /**
     * 上报隐患
     */
    @Multipart
    @POST("safe/danger")
    Completable postFeedback(@Part("dep_id") int dep_id, @Part("content") RequestBody content,
                             @Part("address") RequestBody address,
                             @PartMap Map<String, RequestBody> images);

    /**
     * 获得安全隐患详情
     */
    @GET("safe/dangerDetail/{id}")
    Single<Feedback> getFeedbackInfo(@Path("id") int id);

    /**
     * 提交隐患反馈
     */
    @Multipart
    @POST("safe/HandleDanger/{id}")
    Completable handleFeedback(@Path("id") int id, @Part("status") int status, @Part("opinion") RequestBody opinion,
                               @PartMap Map<String, RequestBody> images);

    /**
     * 转办/指派处理人
     */
    @POST("safe/dangerAssign/{id}")
    Completable transferFeedback(@Path("id") int id, @Body JsonObject body);

    /**
     * 获取上报隐患部门
     */
    @GET("safe/ReportDep")
    @Headers("Cache-Control: max-age=3600")
    Single<List<Department>> getReportDepartment();
}
