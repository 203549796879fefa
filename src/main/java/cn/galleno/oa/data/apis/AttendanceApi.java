/*
 * Declares the Retrofit endpoints for attendance records: lists by class, by user, or paged and
 * sorted, plus creating and editing a record as a multipart form. Creation takes a list of user
 * ids, while editing takes a single user id and an images part.
 */
package cn.galleno.oa.data.apis;

import cn.galleno.oa.data.entity.Attendance;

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
 * 考勤
 */

public interface AttendanceApi {
    @GET("clazz/{clazzId}/attendances")
    Single<List<Attendance>> getAttendanceListByClazzId(@Path("clazzId") int clazzId);

    /**
     * Null userId, sortBy or order values are left out of the query, so passing only page and rows
     * gives an unfiltered paged request.
     */
    @GET("attendances")
    Single<List<Attendance>> getAttendanceList(@Query("userId") Integer userId,
                                               @Query("page") int page,
                                               @Query("rows") int rows,
                                               @Query("sortBy") String sortBy,
                                               @Query("order") String order);

    @GET("user/{userId}/attendances")
    Single<List<Attendance>> getAttendanceListByUserId(@Path("userId") int userId);

    /**
     * Because userId is a List, Retrofit adds one "userId[]" part per element. For ids [3, 7] it
     * sends two parts, and an empty list sends none.
     */
    @Multipart
    @POST("attendance")
    Completable postAttendance(@Part("userId[]") List<Integer> userId,
                               @Part("time") int time,
                               @Part("timeType") int timeType,
                               @Part("type") int type,
                               @Part("remark") RequestBody remark,
                               @PartMap Map<String, RequestBody> param);

    /**
     * Edits go out as a multipart POST to the edit path with the record id in the URL, not as a
     * PATCH. A null remark or images body is skipped.
     */
    @Multipart
    @POST("attendanceEdit/{id}")
    Completable patchAttendance(@Path("id") int id,
                                @Part("userId") int userId,
                                @Part("time") int time,
                                @Part("timeType") int timeType,
                                @Part("type") int type,
                                @Part("remark") RequestBody remark,
                                @Part("images") RequestBody images,
                                @PartMap Map<String, RequestBody> param
    );
}
