/*
 * Turns a forward request into a JSON body holding the target ids array, the description, an
 * optional copy array and the process id. It sends the body through the document API under the
 * given document id and hands mView::onPostSuccess to Api.subscribe as the callback.
 */
package cn.galleno.oa.ui.oa.document.documentinfo.documentprocess;

import cn.galleno.oa.data.Api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class DocumentProcessPresenter implements DocumentProcessContract.Presenter {

    private final DocumentProcessContract.View mView;

    DocumentProcessPresenter(DocumentProcessContract.View view) {
        mView = view;
    }

    @Override
    public void postDocumentProcess(int id, int processId, int[] targetId, String description, int[] copiedUsers) {
        JsonObject data = new JsonObject();
        JsonArray targetIds = new JsonArray();
        // targetId must not be null, because the enhanced for loop throws NullPointerException on
        // a null array; the activity checks this before calling.
        for (int mTargetId : targetId) {
            targetIds.add(mTargetId);
        }
        data.add("target_id", targetIds);
        data.addProperty("description", description);
        // A null copiedUsers leaves the "copiedUsers" key out entirely, while an empty array sends
        // an empty JSON array; {3, 7} is sent as [3,7].
        if (copiedUsers != null) {
            JsonArray copiedIds = new JsonArray();
            for (int copiedUser : copiedUsers) {
                copiedIds.add(copiedUser);
            }
            data.add("copiedUsers", copiedIds);
        }
        data.addProperty("process_id", processId);
        Api.subscribe(mView, Api.getDocumentApi().processDocument(id, data), mView::onPostSuccess);
    }
}
