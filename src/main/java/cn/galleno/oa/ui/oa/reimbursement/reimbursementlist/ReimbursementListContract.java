/*
 * Links the list views to their presenter: the presenter fetches one page of the list chosen by
 * role, and the view receives each batch.
 */
package cn.galleno.oa.ui.oa.reimbursement.reimbursementlist;

import cn.galleno.oa.data.entity.Reimbursement;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.util.List;

interface ReimbursementListContract {

    interface View extends BaseView {

        void showReimbursementList(List<Reimbursement> list);

    }

    interface Presenter extends BasePresenter {

        void getReimbursementList(int role, int page, int rows);

    }

}
