/*
 * Declares the Retrofit HTTP calls for expense claims: a paged claim list, creating a claim as a
 * multipart form with attached images, reading and patching one claim by id, and loading the
 * finance staff and financial subject lists. Reads come back as RxJava Singles and writes as
 * Completables, which signal only success or failure. No request is sent until the returned stream
 * is subscribed.
 */
package cn.galleno.oa.data.apis;

import cn.galleno.oa.data.entity.Department;
import cn.galleno.oa.data.entity.Leader;
import cn.galleno.oa.data.entity.Reimbursement;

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
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Both filters of the list call are boxed Integers, so passing null leaves that query parameter
 * out of the URL, while page and rows are always sent. The finance staff list arrives as a list of
 * lists, in whatever grouping the server returns.
 */
public interface ReimbursementApi {

    /**
     * 获取报销单列表,获取全部报销信息需传入自己的id作为create_user_id
     */
    @GET("ReimbursementList")
    Single<List<Reimbursement>> getReimbursementList(@Query("create_user_id") Integer create_user_id,
                                                     @Query("status") Integer status,
                                                     @Query("page") int page, @Query("rows") int rows);

    /**
     * 添加报销
     */
    @Multipart
    @POST("Reimbursement")
    Completable addReimbursement(@Part("title") RequestBody title,
                                 @Part("money") RequestBody money,
                                 @Part("unit_id") int unit_id,
                                 @Part("consume_time") int consume_time,
                                 @Part("target_id") int target_id, @Part("is_urgency") int isUrgency,
                                 @Part("remark") RequestBody remark,
                                 @PartMap Map<String, RequestBody> images);

    /**
     * 查看报销信息
     */
    @GET("Reimbursement/{id}")
    Single<Reimbursement> getReimbursementInfo(@Path("id") int id);

    /**
     * 报销申请接口
     */
    @PATCH("Reimbursement/{id}")
    Completable executeReimbursement(@Path("id") int id, @Body JsonObject body);

    /**
     * 获取财经处名单
     */
    @GET("ReimbursementFinance")
    Single<List<List<Leader>>> getReimbursementFinance();

    /**
     * 获取财务科目列表
     */
    @GET("financialSchools")
    @Headers("Cache-Control: max-age=3600")
    Single<List<Department>> getFinancialSchools();
}
