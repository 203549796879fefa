/*
 * Declares the Retrofit endpoints for assigned work: the user's own list with a keyword search, a
 * list filtered by the user's role and status, one item's detail, creating an item as a multipart
 * form, and updating an item with a JSON body. All calls are lazy RxJava 2 types that run when
 * subscribed.
 */
package cn.galleno.oa.data.apis;

import cn.galleno.oa.data.entity.AssignedWork;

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
 * 任务
 */

public interface AssignedWorkApi {
    /**
     * A null keyword is dropped from the query string, which leaves a plain paged request.
     */
    @GET("assignedWorkList")
    Single<List<AssignedWork>> getMyAssignedWorkList(@Query("page") int page,
                                                     @Query("rows") int rows,
                                                     @Query("keyword") String keyword);

    /**
     * level and status are primitive ints, so both are always placed in the query string.
     */
    @GET("userAssignedWorkList")
    Single<List<AssignedWork>> getAssignedWorkList(@Query("page") int page,
                                                   @Query("rows") int rows,
                                                   @Query("level") int target, //0 发给我的任务，1 负责人，2 协助人，3 抄送人
                                                   @Query("status") int status);//null全部，0待完成，1已完成，2未完成

    @GET("assignedWork/{id}")
    Single<AssignedWork> getAssignedWorkInfo(@Path("id") int id);

    /**
     * The byte and int parts are turned into request bodies by the configured converter. The map
     * adds any further named parts alongside the fixed ones.
     */
    @Multipart
    @POST("assignedWork")
    Completable postAssignedWork(@Part("urgency_level") byte type, // 普通是0 紧急是1
                                 @Part("end_time") int endTime, // 截止时间
                                 @Part("taskIds") RequestBody leaderIds,
                                 @Part("content") RequestBody content,
                                 @PartMap Map<String, RequestBody> param);

    /**
     * The JSON object is serialized as the whole request body for the item whose id is in the
     * path. The Completable ignores the server's reply.
     */
    @PATCH("userAssignedWork/{id}")
    Completable patchAssignedWork(@Path("id") int id,
                                  @Body JsonObject body);
}
