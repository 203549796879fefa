/*
 * Requests a document from the document API by id and process id, and hands the result to the
 * view's showDocumentInfo through Api.subscribe.
 */
package cn.galleno.oa.ui.oa.document.documentinfo;

import cn.galleno.oa.data.Api;

final class DocumentInfoPresenter implements DocumentInfoContract.Presenter {

    private final DocumentInfoContract.View mView;

    DocumentInfoPresenter(DocumentInfoContract.View view) {
        mView = view;
    }

    @Override
    public void getDocumentInfo(final int id, final int processId) {
        Api.subscribe(mView, Api.getDocumentApi().getDocumentInfo(id, processId), mView::showDocumentInfo);
    }

}
