/*
 * Declares the Retrofit calls for work reports: two paged report lists, one report's detail, a
 * multipart upload of a new report with images, and adding a comment.
 */
package cn.galleno.oa.data.apis;

import cn.galleno.oa.data.entity.WorkReport;

import com.google.gson.JsonObject;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * postWorkReportComment is a PATCH on the report's path and returns the created comment as a
 * Single, whereas the other writes here return Completables. postWorkReport sends type as a byte
 * part and both times as int parts alongside the text RequestBody parts. Each entry of images
 * becomes a part named by its map key.
 */
public interface WorkReportApi {

    /**
     * 获取工作报告列表
     */
    @GET("workReports")
    Single<List<WorkReport>> getMyWorkReportList(@Query("page") int page, @Query("rows") int rows);

    /**
     * 获取审阅报告列表
     */
    @GET("workReportList")
    Single<List<WorkReport>> getWorkReportList(@Query("page") int page, @Query("rows") int rows);

    /**
     * 获得工作报告信息详情
     */
    @GET("workReport/{id}")
    Single<WorkReport> getWorkReportInfo(@Path("id") int id);

    /**
     * 新建工作报告
     */
    @Multipart
    @POST("workReport")
    Completable postWorkReport(@Part("type") byte type, @Part("begin_time") int beginTime,
                               @Part("end_time") int endTime, @Part("target_id") RequestBody target_id,
                               @Part("plan") RequestBody plan,
                               @Part("summary") RequestBody summary, @PartMap Map<String, RequestBody> images);

    /**
     * 给工作报告添加评论
     */
    @PATCH("workReport/{id}")
    Single<WorkReport.Comment> postWorkReportComment(@Path("id") int id, @Body JsonObject body);
}
