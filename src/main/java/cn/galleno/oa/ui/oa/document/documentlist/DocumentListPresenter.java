/*
 * Requests one page of documents for a status through the Api helper, passing null as the last
 * query argument. It forwards the received list unchanged to the view.
 */
package cn.galleno.oa.ui.oa.document.documentlist;

import cn.galleno.oa.data.Api;

final class DocumentListPresenter implements DocumentListContract.Presenter {

    private final DocumentListContract.View mView;

    DocumentListPresenter(DocumentListContract.View view) {
        mView = view;
    }

    @Override
    public void getDocumentList(int status, int page, int rows) {
        Api.subscribeWithoutLoading(mView, Api.getDocumentApi().getDocumentList(status, page, rows, null),
                documentList -> mView.showDocumentList(documentList));
    }
}
