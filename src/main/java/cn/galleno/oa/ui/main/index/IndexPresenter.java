/*
 * Presenter that issues the two home-screen requests through Api.subscribe, passing the view and a
 * method reference so each result list goes straight to the matching show method.
 */
package cn.galleno.oa.ui.main.index;

import cn.galleno.oa.data.Api;

final class IndexPresenter implements IndexContract.Presenter {

    private final IndexContract.View mView;

    IndexPresenter(IndexContract.View view) {
        mView = view;
    }

    @Override
    public void getNotification() {
        Api.subscribe(mView, Api.getNotificationApi().getNotificationList(1, 1, 5), mView::showNotification);
    }

    @Override
    public void getIndexInfoList() {
        Api.subscribe(mView, Api.getUserApi().getIndexInfoList(), mView::showIndexInfoList);
    }

}
