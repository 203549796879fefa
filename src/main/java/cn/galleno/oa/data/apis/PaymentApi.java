/*
 * Declares the Retrofit endpoints for payments. It covers a list filtered by creator and status,
 * one payment's detail, the finance leader groups, creating a payment as a multipart form, and
 * acting on a payment with a JSON body by PATCH. Every call is a lazy RxJava 2 type.
 */
package cn.galleno.oa.data.apis;

import cn.galleno.oa.data.entity.Leader;
import cn.galleno.oa.data.entity.Payment;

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
 * 付款
 */

public interface PaymentApi {
    /**
     * A null create_user_id or status is omitted, so passing both as null requests an unfiltered
     * paged list.
     */
    @GET("PaymentList")
    Single<List<Payment>> getPaymentList(@Query("create_user_id") Integer createUserId,
                                         @Query("status") Integer status,
                                         @Query("page") int page,
                                         @Query("rows") int rows);

    @GET("PaymentDetail/{id}")
    Single<Payment> getPaymentInfo(@Path("id") int id);

    /**
     * The response is a list of leader lists, kept in the nesting the server sends.
     */
    @GET("PaymentFinance")
    Single<List<List<Leader>>> getPaymentFinance();

    /**
     * money travels as a RequestBody rather than a number, so its text reaches the server
     * unchanged. The department id, target id and urgency are ints and always sent.
     */
    @Multipart
    @POST("Payment")
    Completable addPayment(@Part("title") RequestBody title,
                           @Part("money") RequestBody money,
                           @Part("pay_department_id") int payDepartmentId,
                           @Part("receive_department") RequestBody receiveDepartment,
                           @Part("bank") RequestBody bank,
                           @Part("bank_account") RequestBody bankAccount,
                           @Part("target_id") int targetId,
                           @Part("is_urgency") int isUrgency,
                           @PartMap Map<String, RequestBody> param);

    /**
     * The JSON object is the full request body for the payment id in the path.
     */
    @PATCH("Payment/{id}")
    Completable executePayment(@Path("id") int id,
                             @Body JsonObject jsonObject);
}
