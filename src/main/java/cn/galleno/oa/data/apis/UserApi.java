/*
 * Declares the Retrofit calls for accounts and shared reference data: a readiness check, login
 * with a password or through the third-party service, binding and unbinding, logout, feedback,
 * home page entries, password and teacher updates, and lookup lists of users, classes, leaders,
 * students, financial types and school areas. The login and bind calls return a User decoded from
 * the response body, while the writes return Completables that carry no body.
 */
package cn.galleno.oa.data.apis;

import cn.galleno.oa.data.entity.Clazz;
import cn.galleno.oa.data.entity.Department;
import cn.galleno.oa.data.entity.FinancialType;
import cn.galleno.oa.data.entity.IndexInfo;
import cn.galleno.oa.data.entity.Leader;
import cn.galleno.oa.data.entity.Student;
import cn.galleno.oa.data.entity.User;

import com.google.gson.JsonObject;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The rarely changing lookup lists send a Cache-Control max-age of 3600 seconds, so a cached
 * response up to an hour old may be reused. Login, student search and the other calls send no such
 * header. The users, classes and leaders lists arrive as nested lists in the server's grouping.
 * The student search omits realname or clazzId whenever that argument is null.
 */
public interface UserApi {

    /**
     * 获得就绪情况
     */
    @GET("loadReady")
    Single<JsonObject> loadReady();

    /**
     * 用户登录
     */
    @POST("login")
    Single<User> login(@Body JsonObject body);

    /**
     * 腾讯互联登录
     */
    @POST("TxLogin")
    Single<User> openLogin(@Body JsonObject body);

    /**
     * 腾讯互联绑定
     */
    @POST("TxBind")
    Single<User> openBind(@Body JsonObject body);

    /**
     * 腾讯互联解绑
     */
    @GET("TxUnBind")
    Completable openUnBind(@Query("type") String type);

    /**
     * 退出登录
     */
    @GET("logout")
    Completable logout();

    /**
     * 提交意见反馈
     */
    @POST("feedback")
    Completable postFeedback(@Body JsonObject body);

    /**
     * 获取首页信息
     */
    @GET("indexInfo")
    Single<List<IndexInfo>> getIndexInfoList();

    /**
     * 修改密码
     */
    @PATCH("user/password")
    Completable patchPassword(@Body JsonObject body);

    /**
     * 获取所有用户
     */
    @GET("allUsers")
    @Headers("Cache-Control: max-age=3600")
    Single<List<List<Leader>>> getAllUsers();

    /**
     * 获得教学班列表
     */
    @GET("allclass")
    @Headers("Cache-Control: max-age=3600")
    Single<List<List<Clazz>>> getAllClazzs();

    /**
     * 获取领导列表
     */
    @GET("leaders")
    @Headers("Cache-Control: max-age=3600")
    Single<List<List<Leader>>> getLeaders();

    /**
     * 获得学生列表
     */
    @GET("Students")
    Single<List<Student>> getStudents(@Query("realname") String realname, @Query("clazzId") Integer clazzId);

    /**
     * 获取财务类型列表
     */
    @GET("financialTypes")
    @Headers("Cache-Control: max-age=3600")
    Single<List<FinancialType>> getFinancialType();

    /**
     * 获取校区列表
     */
    @GET("SchoolAreaList")
    @Headers("Cache-Control: max-age=3600")
    Single<List<Department>> getSchoolAreaList();

    /**
     * 提交教师信息
     */
    @PATCH("teacher")
    Completable patchTeacherInfo(@Body JsonObject body);
}
