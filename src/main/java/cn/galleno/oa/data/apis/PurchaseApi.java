/*
 * Declares the Retrofit endpoints for purchases: a list filtered by creator and status, one
 * purchase's detail, the finance leader groups, creating a purchase as a multipart form, and
 * acting on a purchase with a JSON body by PATCH.
 */
package cn.galleno.oa.data.apis;

import cn.galleno.oa.data.entity.Leader;
import cn.galleno.oa.data.entity.Purchase;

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
 * 采购
 */

public interface PurchaseApi {
    /**
     * A null create_user_id or status is left out of the query, while page and rows are always
     * included.
     */
    @GET("PurchaseList")
    Single<List<Purchase>> getPurchaseList(@Query("create_user_id") Integer createUserId,
                                         @Query("status") Integer status,
                                         @Query("page") int page,
                                         @Query("rows") int rows);

    @GET("Purchase/{id}")
    Single<Purchase> getPurchaseInfo(@Path("id") int id);

    /**
     * The response is a list of leader lists, parsed with the nesting intact.
     */
    @GET("PurchaseFinance")
    Single<List<List<Leader>>> getPurchaseFinance();

    /**
     * plan_money is sent as a prebuilt RequestBody, so its text is passed through as given.
     * is_urgency and target_id are ints and always sent.
     */
    @Multipart
    @POST("Purchase")
    Completable addPurchase(@Part("plan_money") RequestBody planMoney,
                            @Part("is_urgency") int isUrgency,
                           @Part("goods") RequestBody goods,
                           @Part("remark") RequestBody remark,
                           @Part("target_id") int targetId,
                           @PartMap Map<String, RequestBody> param);

    @PATCH("Purchase/{id}")
    Completable executePurchase(@Path("id") int id,
                               @Body JsonObject jsonObject);
}
