/*
 * Declares the list screen's view callbacks and the presenter requests that feed them.
 */
package cn.galleno.oa.ui.oa.approval.approvallist;

import cn.galleno.oa.data.entity.Approval;

import com.google.gson.JsonObject;
import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.util.List;

interface ApprovalListContract {

    interface View extends BaseView {
        void showApprovalTemplateList(List<JsonObject> list);

        void showApprovalList(List<Approval> list);
    }

    interface Presenter extends BasePresenter {
        void getApprovalTemplateList();

        /**
         * Callers number pages from 1, and rows is the page size.
         */
        void getApprovalList(int status, int page, int rows);
    }
}
