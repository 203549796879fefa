/*
 * Contract between the lock history screen and its presenter: the presenter fetches a page and
 * hands the entries back to the view.
 */
package cn.galleno.oa.ui.oa.lock.lockinfo.lockhistory;

import cn.galleno.oa.data.entity.LockHistory;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.util.List;

interface LockHistoryContract {
    interface View extends BaseView {
        void showLockHistoryList(List<LockHistory> lockHistoryList);
    }

    interface Presenter extends BasePresenter {
        /**
         * page is 1-based and rows is the page size; the result arrives through
         * showLockHistoryList.
         */
        void getLockHistoryList(int id, int page, int rows);
    }
}
