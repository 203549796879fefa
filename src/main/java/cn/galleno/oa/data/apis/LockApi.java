/*
 * Declares the Retrofit endpoints for door locks. It covers the lock list, one lock's detail, its
 * open history, and its permission list with adding and removing users. There are two ways to open
 * a lock: one returns the server's JSON reply, and the remote one only reports success or failure.
 */
package cn.galleno.oa.data.apis;

import cn.galleno.oa.data.entity.Lock;
import cn.galleno.oa.data.entity.LockHistory;
import cn.galleno.oa.data.entity.LockPermission;

import com.google.gson.JsonObject;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 门禁
 */

public interface LockApi {
    /**
     * A null remote value leaves the filter out of the query entirely.
     */
    @GET("locks")
    Single<List<Lock>> getLockList(@Query("remote") Integer remote);

    @GET("openRecord/{id}")
    Single<List<LockHistory>> getLockHistoryList(@Path("id") int id,
                                                 @Query("page") int page,
                                                 @Query("rows") int rows);

    @GET("lockDetail/{id}")
    Single<Lock> getLockInfo(@Path("id") int id);

    /**
     * Opening is a GET whose raw JSON reply is passed to the caller unparsed.
     */
    @GET("lockOpen/{id}")
    Single<JsonObject> unlock(@Path("id") int id);

    @GET("lock/permission/{id}")
    Single<List<LockPermission>> getLockPermissionList(@Path("id") int id,
                                                       @Query("page") int page,
                                                       @Query("rows") int rows);

    /**
     * Both the lock id and the user id are placed in the path, so one call removes one user's
     * permission.
     */
    @DELETE("lock/permissionDel/{lockId}/user/{userId}")
    Completable deletePermission(@Path("lockId") int lockId,
                                 @Path("userId") int userId);

    @POST("lock/permissionAdd/{lockId}")
    Completable postPermission(@Path("lockId") int lockId,
                               @Body JsonObject jsonObject);

    /**
     * Also a GET, but the body is discarded and only the HTTP status decides completion or error.
     */
    @GET("remoteUnlock/{id}")
    Completable remoteUnlock(@Path("id") int id
    );
}
