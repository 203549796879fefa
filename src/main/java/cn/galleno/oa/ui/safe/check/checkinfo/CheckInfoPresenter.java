/*
 * Forwards a detail request to the check API through Api.subscribe and passes the returned item
 * list to the view's showCheckItemList.
 */
package cn.galleno.oa.ui.safe.check.checkinfo;

import cn.galleno.oa.data.Api;

final class CheckInfoPresenter implements CheckInfoContract.Presenter {
    private final CheckInfoContract.View mView;

    CheckInfoPresenter(CheckInfoContract.View view) {
        mView = view;
    }

    @Override
    public void getCheckItemList(int checkId) {
        Api.subscribe(mView, Api.getCheckApi().getCheckItemList(checkId), mView::showCheckItemList);
    }
}
