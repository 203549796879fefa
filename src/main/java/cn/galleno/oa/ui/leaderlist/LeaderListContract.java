/*
 * MVP contract for the person picker. Each query method matches one selection type, and
 * showLeaderList is the view's only entry point for grouped results.
 */
package cn.galleno.oa.ui.leaderlist;

import cn.galleno.oa.data.entity.Leader;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.util.List;

interface LeaderListContract {
    interface View extends BaseView {

        void showLeaderList(List<List<Leader>> leaderList);

    }

    interface Presenter extends BasePresenter {
        void getAllUsers();

        void getLeaderList();

        /**
         * The id comes from the DOCUMENT_ID extra, or 0 when absent.
         */
        void getDocumentLeaderList(int id);

        void getPurchaseFinance();

        void getReimbursementFinance();

        void getPaymentFinance();

    }
}
