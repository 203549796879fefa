/*
 * Declares the Retrofit endpoints for awards. It lists awards by class, by student name, by user,
 * for teachers, and those not yet audited, and it creates or edits an award as a multipart form.
 * List calls take paging, status and sort parameters in the query string. The edit call also
 * carries status and comment parts, which creation lacks. Every method returns a lazy RxJava 2
 * Single or Completable.
 */
package cn.galleno.oa.data.apis;

import cn.galleno.oa.data.entity.Award;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 奖励
 */

public interface AwardApi {
    /**
     * status is a primitive int, so this request always sends it.
     */
    @GET("clazz/{clazzId}/awards")
    Single<List<Award>> getStudentAwardsByClazzId(@Path("clazzId") int clazzId,
                                                  @Query("status") int status);

    /**
     * No parameters are sent, so which awards come back is decided entirely by the server.
     */
    @GET("student/studentUnAuditAwards")
    Single<List<Award>> getUnauditedAwards();

    /**
     * name, sortBy and order are Strings, so a null value is dropped from the query. status, page
     * and rows are primitives and are always sent.
     */
    @GET("student/awards")
    Single<List<Award>> getStudentAwardsByName(@Query("name") String name,
                                               @Query("status") int status,
                                               @Query("page") int page,
                                               @Query("rows") int rows,
                                               @Query("sortBy") String sortBy,
                                               @Query("order") String order);

    /**
     * Every query value here is boxed, so any null is omitted. For example, status=null, page=1,
     * rows=20 and null sorting yields just ?page=1&rows=20 after the user path.
     */
    @GET("user/{userId}/awards")
    Single<List<Award>> getUserAwards(@Path("userId") int userId,
                                      @Query("status") Integer status,
                                      @Query("page") Integer page,
                                      @Query("rows") Integer rows,
                                      @Query("sortBy") String sortBy,
                                      @Query("order") String order);

    @GET("teacher/awards")
    Single<List<Award>> getTeacherAwards(@Query("page") int page,
                                         @Query("rows") int rows,
                                         @Query("status") int status,
                                         @Query("sortBy") String sortBy,
                                         @Query("order") String order);

    /**
     * time, type and level are converted to parts by the configured converter. name and remark
     * must already be RequestBody values.
     */
    @Multipart
    @POST("award")
    Completable postAward(@Part("name") RequestBody name,
                          @Part("time") int time,
                          @Part("type") int type,
                          @Part("level") int level,
                          @Part("remark") RequestBody remark,
                          @PartMap Map<String, RequestBody> param);

    @Multipart
    @POST("awardEdit/{id}")
    Completable patchAwardInfo(@Path("id") int id,
                               @Part("name") RequestBody name,
                               @Part("time") Integer time,
                               @Part("type") int type,
                               @Part("level") int level,
                               @Part("remark") RequestBody remark,
                               @Part("status") Integer status,
                               @Part("comment") RequestBody comment,
                               @Part("image") RequestBody image,
                               @PartMap Map<String, RequestBody> param
    );

}
