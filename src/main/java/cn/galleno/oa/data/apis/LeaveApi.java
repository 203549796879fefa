/*
 * Declares the Retrofit endpoints for leave requests. It covers the caller's list, the unaudited
 * list, one request's detail, submitting a request, acting on it, recording and acting on a
 * fake-leave entry, and downloading an export for a time range. Submissions use a multipart form
 * or URL-encoded fields. Actions send a JSON body by PATCH.
 */
package cn.galleno.oa.data.apis;

import cn.galleno.oa.data.entity.Leave;

import com.google.gson.JsonObject;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

/**
 * 请假
 */

public interface LeaveApi {
    /**
     * flag, page and rows are primitives, so every request carries all three.
     */
    @GET("leaveList")
    Single<List<Leave>> getLeaveList(@Query("flag") int flag,
                                     @Query("page") int page,
                                     @Query("rows") int rows);

    @GET("leave/{id}")
    Single<Leave> getLeaveInfo(@Path("id") int id);

    /**
     * The byte type and the int times and urgency flag are converted to parts by the configured
     * converter. cause and remark must be RequestBody values.
     */
    @Multipart
    @POST("leave")//0 接送 1 短期 2 长期 3 毕业
    Completable postLeave(@Part("type") byte type,
                          @Part("begin_time") int beginTime,
                          @Part("end_time") int endTime,
                          @Part("cause") RequestBody cause,
                          @Part("is_urgency") int isUrgency,//0 不是 1 是
                          @Part("remark") RequestBody remark,
                          @PartMap Map<String, RequestBody> param);

    /**
     * All four query values are primitives and are always sent.
     */
    @GET("leaveUnauditList")
    Single<List<Leave>> getUnauditLeaveList(@Query("is_cancel") int isCancel,//1是已乘船
                                            @Query("status") int status,
                                            @Query("page") int page,
                                            @Query("rows") int rows);

    @PATCH("leave/{id}")
    Completable executeLeave(@Path("id") int id,
                             @Body JsonObject jsonObject);

    /**
     * Unlike the other submissions, this one is form-encoded. A null remark field is omitted,
     * while actual_end_time is always sent.
     */
    @FormUrlEncoded
    @POST("fakeLeave/{id}")
    Completable postFakeLeave(@Path("id") int id,
                              @Field("actual_end_time") int actualEndTime,
                              @Field("fake_remark") String remark);

    /**
     * The same fakeLeave path as postFakeLeave, but PATCH with a JSON body.
     */
    @PATCH("fakeLeave/{id}")
    Completable executeFakeLeave(@Path("id") int id,
                                 @Body JsonObject jsonObject);

    @GET("exportLeave")
    @Streaming
    Single<ResponseBody> downloadExportFile(@Query("beginTime") int beginTime,
                                            @Query("endTime") int endTime);
}
