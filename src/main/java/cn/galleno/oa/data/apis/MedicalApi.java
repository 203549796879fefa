/*
 * Declares the single Retrofit endpoint that fetches a student's medical records by user id.
 */
package cn.galleno.oa.data.apis;

import cn.galleno.oa.data.entity.Medical;

import io.reactivex.Single;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * 医疗
 */

public interface MedicalApi {
    @GET("student/{userId}/medicals")
    Single<List<Medical>> getMedicalListByUserId(@Path("userId") int userId);
}
