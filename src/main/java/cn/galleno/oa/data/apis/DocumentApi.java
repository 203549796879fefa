/*
 * Declares the Retrofit endpoints for official documents. It covers the filtered list, one
 * document's detail at a given process step, the processing history, the leaders available for a
 * document, and creating a document as a multipart form. Two methods act on a document with a JSON
 * body against the same path, one by POST and one by PATCH. All calls are lazy RxJava 2 types.
 */
package cn.galleno.oa.data.apis;

import cn.galleno.oa.data.entity.Document;
import cn.galleno.oa.data.entity.DocumentProcess;
import cn.galleno.oa.data.entity.Leader;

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
 * 公文
 */

public interface DocumentApi {
    /**
     * Both the document id and the process id are filled into the path, so the detail is fetched
     * for that pairing.
     */
    @GET("officialDocumentDetail/{id}/processId/{processId}")
    Single<Document> getDocumentInfo(@Path("id") int id, @Path("processId") int processId);

    /**
     * status and keyword are boxed or String, so a null value for either is left out of the query.
     */
    @GET("OfficialDocumentList")
    Single<List<Document>> getDocumentList(@Query("status") Integer status,
                                           @Query("page") int page,
                                           @Query("rows") int rows,
                                           @Query("keyword") String keyword);

    /**
     * This call and executeDocument share the same path and body type and differ only in HTTP
     * method, so the server tells them apart by POST versus PATCH.
     */
    @POST("OfficialDocumentProcessing/{id}")
    Completable processDocument(@Path("id") int id,
                                @Body JsonObject jsonObject);

    @PATCH("OfficialDocumentProcessing/{id}")
    Completable executeDocument(@Path("id") int id,
                                @Body JsonObject jsonObject);

    @GET("officialDocumentProcessingList/{id}")
    Single<List<DocumentProcess>> getDocumentProcessList(@Path("id") int id);

    /**
     * The response is a list of leader lists, and the nesting is kept exactly as the server
     * returns it.
     */
    @GET("officialDocumentLeaderList")
    Single<List<List<Leader>>> getDocumentLeaderList(@Query("document_id") int id);

    /**
     * appointed_time and target_id are primitive ints and are always sent. The text fields must be
     * prebuilt RequestBody values.
     */
    @Multipart
    @POST("OfficialDocument")
    Completable addDocument(@Part("title") RequestBody title,
                            @Part("document_number") RequestBody documentNumber,
                            @Part("from_unit") RequestBody fromUnit,
                            @Part("appointed_time") int appointedTime,
                            @Part("target_id") int targetId, //审批领导id
                            @Part("supplement") RequestBody supplement,
                            @PartMap Map<String, RequestBody> param);
}
