/*
 * Uploads the attachment files through Api.createAttachments, then sends the document fields with
 * the resulting attachments in one chained call. Api.subscribe runs the chain for the view and
 * calls onPostSuccess when it completes.
 */
package cn.galleno.oa.ui.oa.document.documentadd;

import cn.galleno.oa.data.Api;

import io.reactivex.Completable;

import java.io.File;
import java.util.List;

import okhttp3.RequestBody;

final class DocumentAddPresenter implements DocumentAddContract.Presenter {
    private final DocumentAddContract.View mView;

    DocumentAddPresenter(DocumentAddContract.View view) {
        mView = view;
    }

    @Override public void postDocument(String title, String documentNumber, String fromUnit, int appointedTime, int targetId, String comments, List<File> attachmentList) {
        // Text fields go as RequestBody with a null media type, while the deadline seconds and
        // target id go as plain ints.
        Completable completable = Api.createAttachments(mView, attachmentList)
                .flatMapCompletable(attachments -> Api.getDocumentApi().addDocument(RequestBody.create(null, title), RequestBody.create(null, documentNumber), RequestBody.create(null, fromUnit), appointedTime, targetId, RequestBody.create(null, comments), attachments));
        Api.subscribe(mView, completable, mView::onPostSuccess);
    }
}
