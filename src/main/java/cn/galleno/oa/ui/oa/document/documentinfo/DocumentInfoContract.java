/*
 * Ties the document detail screen to its presenter: the presenter fetches by id and process id,
 * and the view receives the Document.
 */
package cn.galleno.oa.ui.oa.document.documentinfo;

import cn.galleno.oa.data.entity.Document;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

interface DocumentInfoContract {

    interface View extends BaseView {
        void showDocumentInfo(Document document);
    }

    interface Presenter extends BasePresenter {
        void getDocumentInfo(int id, int processId);
    }

}
