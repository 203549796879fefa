/*
 * Pairs the transfer screen with its presenter: the presenter loads departments and performs the
 * transfer, answering through showDepartmentList and onTransferSuccess.
 */
package cn.galleno.oa.ui.safe.feedback.feedbackinfo.feedbacktransfer;

import cn.galleno.oa.data.entity.Department;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.util.List;

interface FeedbackTransferContract {
    interface View extends BaseView {
        void showDepartmentList(List<Department> departments);

        void onTransferSuccess();
    }

    interface Presenter extends BasePresenter {
        void getDepartmentList();

        void transferFeedback(int id, int departmentId, String opinion);
    }
}
