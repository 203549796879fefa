/*
 * Declares the Retrofit calls for timeline entries: a paged and sorted list, lists scoped to one
 * class or one user, and a patch that writes an entry's new state from a JSON body.
 */
package cn.galleno.oa.data.apis;

import cn.galleno.oa.data.entity.Timeline;

import com.google.gson.JsonObject;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Every status and userId argument is a boxed Integer, so passing null omits that query parameter.
 * sortBy and order are passed through as given, and page and rows are always sent.
 */
public interface TimelineApi {

    /**
     * 获得任务列表
     */
    @GET("student/timelines")
    Single<List<Timeline>> getTimelineList(@Query("status") Integer status, @Query("userId") Integer userId,
                                           @Query("page") int page, @Query("rows") int rows,
                                           @Query("sortBy") String sortBy, @Query("order") String order);

    /**
     * 获取班级事务列表
     */
    @GET("clazz/{clazzId}/timelines")
    Single<List<Timeline>> getTimelineListByClazzId(@Path("clazzId") int clazzId,
                                                    @Query("status") Integer status);

    /**
     * 获取个人事务列表
     */
    @GET("user/{userId}/timelines")
    Single<List<Timeline>> getTimelineListByUserId(@Path("userId") int userId, @Query("status") Integer status);

    /**
     * 提交事务状态
     */
    @PATCH("timeline/{id}")
    Completable patchTimelineInfo(@Path("id") int id, @Body JsonObject body);
}
