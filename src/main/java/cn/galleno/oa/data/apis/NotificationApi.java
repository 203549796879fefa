/*
 * Declares the Retrofit endpoints for notifications: a list by type with paging, one
 * notification's detail, and publishing a notification as a multipart form.
 */
package cn.galleno.oa.data.apis;

import cn.galleno.oa.data.entity.Notification;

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
 * 通知
 */

public interface NotificationApi {
    /**
     * type, page and rows are primitive ints, so each request carries all three.
     */
    @GET("NotificationList")
    Single<List<Notification>> getNotificationList(@Query("type") int type,
                                                   @Query("page") int page,
                                                   @Query("rows") int rows);

    @GET("Notification/{id}")
    Single<Notification> getNotificationInfo(@Path("id") int id);

    /**
     * title and content must be RequestBody values, while the int type is converted by the
     * configured converter. Map entries add further parts.
     */
    @Multipart
    @POST("Notification")
    Completable addNotification(@Part("title") RequestBody title,
                                @Part("content") RequestBody content,
                                @Part("type") int type,
                                @PartMap Map<String, RequestBody> param);

}
