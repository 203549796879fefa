/*
 * Builds a JSON body from the status code, the result text and the process id, sends it through
 * the document API under the given document id, and hands mView::onExecuteSuccess to Api.subscribe
 * as the callback.
 */
package cn.galleno.oa.ui.oa.document.documentinfo.documentexecute;

import cn.galleno.oa.data.Api;

import com.google.gson.JsonObject;

final class DocumentExecutePresenter implements DocumentExecuteContract.Presenter {

    private final DocumentExecuteContract.View mView;

    DocumentExecutePresenter(DocumentExecuteContract.View view) {
        mView = view;
    }

    @Override
    public void executeDocument(int id, int processId, int executeStatus, String result) {
        // The document id is not part of the body; it is passed to executeDocument as a separate
        // argument.
        JsonObject data = new JsonObject();
        data.addProperty("execute_status", executeStatus);
        data.addProperty("execute_result", result);
        data.addProperty("process_id", processId);
        Api.subscribe(mView, Api.getDocumentApi().executeDocument(id, data), mView::onExecuteSuccess);
    }
}
