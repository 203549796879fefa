/*
 * Pairs a status tab with its presenter: the presenter fetches documents by status, page and page
 * size, and the view receives them.
 */
package cn.galleno.oa.ui.oa.document.documentlist;

import cn.galleno.oa.data.entity.Document;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.util.List;

interface DocumentListContract {
    interface View extends BaseView {
        void showDocumentList(List<Document> documentList);
    }

    interface Presenter extends BasePresenter {
        void getDocumentList(int status, int page, int rows);
    }
}
