/*
 * Sends list and location requests to the check API and hands each result to the view's matching
 * show method.
 */
package cn.galleno.oa.ui.safe.check.checklist;

import cn.galleno.oa.data.Api;

final class CheckListPresenter implements CheckListContract.Presenter {
    private final CheckListContract.View mView;

    CheckListPresenter(CheckListContract.View view) {
        mView = view;
    }

    @Override
    public void getCheckList(int page, int rows) {
        // Paging requests use subscribeWithoutLoading, while the location request uses subscribe.
        // The list screen already drives its own refresh and load-more indicators.
        Api.subscribeWithoutLoading(mView, Api.getCheckApi().getCheckList(page, rows), mView::showCheckList);
    }

    @Override
    public void getCheckLocations() {
        Api.subscribe(mView, Api.getCheckApi().getCheckLocationList(), mView::showCheckLocationList);
    }
}
