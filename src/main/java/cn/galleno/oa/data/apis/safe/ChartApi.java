/*
 * Declares the Retrofit calls to page through water and electricity meter statements and to upload
 * a new statement as a JSON body.
 */
package cn.galleno.oa.data.apis.safe;

import cn.galleno.oa.data.entity.safe.Chart;

import com.google.gson.JsonObject;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Listing uses the plural statements path, and upload uses the singular Statement path.
 */
public interface ChartApi {

    /**
     * 获取水电表统计
     */
    @GET("safe/statements")
    Single<List<Chart>> getChartList(@Query("page") int page, @Query("rows") int rows);

    /**
     * 上传水电表统计
     */
    @POST("safe/Statement")
    Completable postChart(@Body JsonObject body);
}
