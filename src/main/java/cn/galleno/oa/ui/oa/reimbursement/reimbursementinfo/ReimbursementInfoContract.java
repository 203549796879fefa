/*
 * Declares the two sides of the reimbursement detail screen: the requests the View makes of the
 * Presenter, and the callbacks the Presenter invokes with loaded data or success.
 */
package cn.galleno.oa.ui.oa.reimbursement.reimbursementinfo;

import cn.galleno.oa.data.entity.FinancialType;
import cn.galleno.oa.data.entity.Reimbursement;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.util.List;

interface ReimbursementInfoContract {
    interface Presenter extends BasePresenter {
        void getReimbursementInfo(int id);
        /**
         * The activity passes status 1 to agree and 2 to refuse; null financialType or targetId
         * means "not chosen".
         */
        void executeReimbursement(int reimbursementId, int status, String describe, Integer financialType, Integer targetId);
        void getFinancialTypeList();
    }

    interface View extends BaseView {
        void showReimbursementInfo(Reimbursement reimbursement);
        void onExecuteSuccess();
        void showFinancialTypeList(List<FinancialType> financialTypeList);
    }
}
