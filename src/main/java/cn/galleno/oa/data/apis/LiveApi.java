/*
 * Declares the Retrofit endpoints for live rooms: a filtered paged list, one room's detail,
 * creating a room as a multipart form, and stopping a room.
 */
package cn.galleno.oa.data.apis;

import cn.galleno.oa.data.entity.Live;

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
 * 直播
 */

public interface LiveApi {
    /**
     * A null status or userId is dropped from the query, while page and rows are always sent.
     */
    @GET("lives")
    Single<List<Live>> getLiveList(@Query("status") Integer status,
                                   @Query("userId") Integer userId,
                                   @Query("page") int page,
                                   @Query("rows") int rows);

    @GET("live/{roomId}")
    Single<Live> getLiveInfo(@Path("roomId") int id);

    @Multipart
    @POST("live")
    Completable postLive(@Part("name") RequestBody name,
                         @Part("start_time") int time,
                         @PartMap Map<String, RequestBody> param);

    @POST("stop/{roomId}/live")
    Completable stopLive(@Path("roomId") int roomId);
}
