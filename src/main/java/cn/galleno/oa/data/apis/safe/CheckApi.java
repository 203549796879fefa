/*
 * Declares the Retrofit calls for safety checks: submitting results, paging through past checks,
 * reading one check's items, and loading the check locations and the item templates for a
 * location.
 */
package cn.galleno.oa.data.apis.safe;

import cn.galleno.oa.data.entity.safe.Check;

import com.google.gson.JsonArray;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Results are submitted as a JSON array rather than a single object. Both the location list and
 * the per-location templates ask for cached responses up to an hour old.
 */
public interface CheckApi {

    /**
     * 提交安全检查
     */
    @POST("safe/SafetyCheck")
    Completable postCheck(@Body JsonArray body);

    /**
     * 获得安全检查列表
     */
    @GET("safe/CheckRecord")
    Single<List<Check>> getCheckList(@Query("page") int page, @Query("rows") int rows);

    /**
     * 获得该检查的详细检查项列表
     */
    @GET("safe/CheckResult/{id}")
    Single<List<Check.Item>> getCheckItemList(@Path("id") int id);

    /**
     * 获得检查地点列表
     */
    @GET("safe/safetyCheckLocation")
    @Headers("Cache-Control: max-age=3600")
    Single<List<Check.Location>> getCheckLocationList();

    /**
     * 获得检查项列表
     */
    @GET("safe/SafetyCheckTpl")
    @Headers("Cache-Control: max-age=3600")
    Single<List<Check.Tpl>> getCheckTpl(@Query("locationId") int locationId);
}
