/*
 * Declares the Retrofit endpoints for memos: a paged list, creating a memo, editing a memo with
 * its kept attachment ids, and deleting one. Creating and editing use multipart forms.
 */
package cn.galleno.oa.data.apis;

import cn.galleno.oa.data.entity.Memo;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 备忘录
 */

public interface MemoApi {
    @GET("memoList")
    Single<List<Memo>> getMemoList(@Query("page") int page,
                                   @Query("rows") int rows);

    @Multipart
    @POST("memo")
    Completable postMemo(@Part("content") RequestBody content,
                         @PartMap Map<String, RequestBody> param);

    /**
     * Each attachment id becomes its own "attachment[]" part. For example, [4, 9] sends two parts,
     * and an empty list sends none.
     */
    @Multipart
    @POST("memoEdit/{id}")
    Completable patchMemo(@Path("id") int id,
                          @Part("content") RequestBody content,
                          @Part("attachment[]") List<Integer> attachmentIdList,
                          @PartMap Map<String, RequestBody> param);

    /**
     * DELETE with the id in the path and no body; completion depends only on the HTTP status.
     */
    @DELETE("memo/{id}")
    Completable deleteMemo(@Path("id") int id);
}
