/*
 * Declares the Retrofit calls for classroom booking: reading one room's bookings between min and
 * max, listing rooms, creating, changing and deleting a booking, and adding a room with images as
 * a multipart form.
 */
package cn.galleno.oa.data.apis;

import cn.galleno.oa.data.entity.Reservation;
import cn.galleno.oa.data.entity.Room;

import com.google.gson.JsonObject;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Single bookings are addressed under classroomReservation by id, while the per-room list uses the
 * plural path. min and max are plain ints, so both are always sent. The count argument of postRoom
 * is sent as the part named peoples.
 */
public interface ReservationApi {

    /**
     * 获取预约信息表
     */
    @GET("classroomReservations/{roomId}")
    Single<List<Reservation>> getReservationList(@Path("roomId") int roomId, @Query("min") int min, @Query("max") int max);

    /**
     * 获取所有教室列表
     */
    @GET("classrooms")
    Single<List<Room>> getClassroomList();

    /**
     * 删除预约
     */
    @DELETE("classroomReservation/{id}")
    Completable deleteReservation(@Path("id") int id);

    /**
     * 更改预约
     */
    @PATCH("classroomReservation/{id}")
    Completable patchReservation(@Path("id") int id, @Body JsonObject body);

    /**
     * 发起预约申请
     */
    @POST("classroomReservation")
    Completable postReservation(@Body JsonObject body);

    /**
     * 添加新教室
     */
    @Multipart
    @POST("classroom")
    Completable postRoom(@Part("name") RequestBody name, @Part("peoples") int count, @Part("device") RequestBody device,
                         @PartMap Map<String, RequestBody> images);
}
