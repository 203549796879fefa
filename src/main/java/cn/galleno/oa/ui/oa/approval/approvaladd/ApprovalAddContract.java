/*
 * Pairs view and presenter for adding an approval: the presenter loads a template by id or posts a
 * filled one, and the view displays the template or learns the post succeeded.
 */
package cn.galleno.oa.ui.oa.approval.approvaladd;

import cn.galleno.oa.data.entity.ApprovalTemplate;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

interface ApprovalAddContract {
    interface View extends BaseView {
        void showApprovalTemplate(ApprovalTemplate approvalTemplate);

        void onPostSuccess();
    }

    interface Presenter extends BasePresenter {
        void getApprovalTemplate(int id);

        void postApproval(ApprovalTemplate template);
    }
}
