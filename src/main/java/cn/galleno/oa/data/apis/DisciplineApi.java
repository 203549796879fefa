/*
 * Declares the Retrofit endpoints for discipline records: lists by class, by user, or paged and
 * sorted, and creating or editing a record as a multipart form. It mirrors the attendance
 * endpoints, with creation taking many user ids and editing taking one.
 */
package cn.galleno.oa.data.apis;

import cn.galleno.oa.data.entity.Discipline;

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
 * 惩处
 */

public interface DisciplineApi {
    @GET("clazz/{clazzId}/disciplines")
    Single<List<Discipline>> getDisciplineListByClazzId(@Path("clazzId") int clazzId);

    /**
     * A null userId, sortBy or order is omitted from the URL, while page and rows are always sent.
     */
    @GET("disciplines")
    Single<List<Discipline>> getDisciplineList(@Query("userId") Integer userId,
                                               @Query("page") int page,
                                               @Query("rows") int rows,
                                               @Query("sortBy") String sortBy,
                                               @Query("order") String order);

    @GET("user/{userId}/disciplines")
    Single<List<Discipline>> getDisciplineListByUserId(@Path("userId") int userId);

    /**
     * Each element of the list becomes its own "userId[]" part, so an empty list sends no user id
     * parts.
     */
    @Multipart
    @POST("discipline")
    Completable postDiscipline(@Part("remark") RequestBody remark,
                               @Part("userId[]") List<Integer> userId,
                               @Part("type") int type,
                               @Part("time") int time,
                               @PartMap Map<String, RequestBody> param);

    /**
     * The edit is a multipart POST with the record id in the path. Here userId is a single int,
     * and a null images body is skipped.
     */
    @Multipart
    @POST("disciplineEdit/{id}")
    Completable patchDiscipline(@Path("id") int id,
                                @Part("remark") RequestBody remark,
                                @Part("userId") int userId,
                                @Part("type") int type,
                                @Part("time") int time,
                                @Part("images") RequestBody images,
                                @PartMap Map<String, RequestBody> param
    );
}
