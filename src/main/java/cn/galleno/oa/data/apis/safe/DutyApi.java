/*
 * Declares the Retrofit calls to submit a duty record with images as a multipart form and to page
 * through duty records.
 */
package cn.galleno.oa.data.apis.safe;

import cn.galleno.oa.data.entity.safe.Duty;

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
import retrofit2.http.Query;

/**
 * In getDutyList the duty_time filter is a boxed Integer and is left out of the query when null.
 * postDuty, by contrast, always sends duty_time as an int part.
 */
public interface DutyApi {

    /**
     * 提交值班记录
     */
    @Multipart
    @POST("safe/WatchSave")
    Completable postDuty(@Part("over_all") RequestBody over_all, @Part("duty_time") int duty_time, @PartMap Map<String, RequestBody> images);

    /**
     * 获得值班记录
     */
    @GET("safe/WatchRecord")
    Single<List<Duty>> getDutyList(@Query("page") int page, @Query("rows") int rows, @Query("duty_time") Integer duty_time);
}
