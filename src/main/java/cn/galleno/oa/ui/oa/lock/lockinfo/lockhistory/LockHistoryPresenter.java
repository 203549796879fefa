/*
 * Presenter that asks the lock API for one page of a lock's history and passes the returned list
 * to the view.
 */
package cn.galleno.oa.ui.oa.lock.lockinfo.lockhistory;

import cn.galleno.oa.data.Api;

final class LockHistoryPresenter implements LockHistoryContract.Presenter {

    private LockHistoryContract.View mView;

    LockHistoryPresenter(LockHistoryContract.View view) {
        mView = view;
    }

    @Override
    public void getLockHistoryList(int id, int page, int rows) {
        // On success the list goes straight to the view's showLockHistoryList.
        Api.subscribeWithoutLoading(mView, Api.getLockApi().getLockHistoryList(id, page, rows), mView::showLockHistoryList);
    }
}
