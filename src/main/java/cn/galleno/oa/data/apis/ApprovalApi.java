/*
 * Declares the Retrofit endpoints for approvals: paged lists of the user's own approvals and of
 * template-based approvals, one approval's detail, acting on an approval, fetching templates,
 * submitting a filled template, and exporting one approval. Each call returns an RxJava 2 type, so
 * no request is sent until it is subscribed. Single calls emit the parsed entity or an error.
 * Completable calls discard the response body and only report success or failure.
 */
package cn.galleno.oa.data.apis;

import cn.galleno.oa.data.entity.Approval;
import cn.galleno.oa.data.entity.ApprovalTemplate;

import com.google.gson.JsonObject;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 审批
 */

public interface ApprovalApi {
    @GET("myselfApprovals")
    Single<List<Approval>> getMyApprovalList(@Query("page") int page,
                                             @Query("rows") int rows);

    /**
     * When status is null Retrofit leaves it out of the query string, so the request carries only
     * page and rows.
     */
    @GET("templateApprovals")
    Single<List<Approval>> getApprovalList(@Query("status") Integer status,
                                           @Query("page") int page,
                                           @Query("rows") int rows);

    @GET("approvalDetail/{approvalId}/approval")
    Single<Approval> getApprovalInfo(@Path("approvalId") int id);

    @PATCH("templateApproval/{processId}")
    Completable executeApproval(@Path("processId") int id,
                                @Body JsonObject body);

    /**
     * This request header lets an OkHttp cache, if the client has one, answer with a stored
     * response up to 3600 seconds old without reaching the server.
     */
    @GET("templates/approval")
    @Headers("Cache-Control: max-age=3600")
    Single<List<JsonObject>> getApprovalTemplateList();

    @GET("templateDetail/{templateId}/approval")
    Single<ApprovalTemplate> getApprovalTemplate(@Path("templateId") int id);

    /**
     * The data part and each map entry are sent as separate multipart parts, and the template id
     * goes in the path.
     */
    @Multipart
    @POST("templateApproval/{templateId}/save")
    Completable postApproval(@Path("templateId") int id,
                             @Part("data") RequestBody data,
                             @PartMap Map<String, RequestBody> param);


    @GET("approval/{approvalId}/export")
    Single<ResponseBody> downloadExportFile(@Path("approvalId") int id);
}
