/*
 * Pairs the process-list screen with its presenter: the presenter fetches steps for a document id
 * and hands the list to the view.
 */
package cn.galleno.oa.ui.oa.document.documentinfo.documentprocesslist;

import cn.galleno.oa.data.entity.DocumentProcess;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.util.List;

interface DocumentProcessListContract {
    interface View extends BaseView {
        void showDocumentProcessList(List<DocumentProcess> processList);
    }

    interface Presenter extends BasePresenter {
        void getDocumentProcessList(int id);
    }
}
