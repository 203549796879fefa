/*
 * Pairs the execute screen's view, which is told onExecuteSuccess, with a presenter whose
 * executeDocument takes the document id, process id, status code and result text.
 */
package cn.galleno.oa.ui.oa.document.documentinfo.documentexecute;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

interface DocumentExecuteContract {

    interface View extends BaseView {

        void onExecuteSuccess();
    }

    interface Presenter extends BasePresenter {

        void executeDocument(int id, int processId, int executeStatus, String result);
    }
}
