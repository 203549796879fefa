/*
 * Fetches a document's process steps through the shared Api helper and forwards the received list
 * unchanged to the view it was built with.
 */
package cn.galleno.oa.ui.oa.document.documentinfo.documentprocesslist;

import cn.galleno.oa.data.Api;

final class DocumentProcessListPresenter implements DocumentProcessListContract.Presenter {

    private final DocumentProcessListContract.View mView;

    DocumentProcessListPresenter(DocumentProcessListContract.View view) {
        mView = view;
    }

    @Override
    public void getDocumentProcessList(int id) {
        Api.subscribe(mView, Api.getDocumentApi().getDocumentProcessList(id), processList -> mView.showDocumentProcessList(processList));
    }
}
