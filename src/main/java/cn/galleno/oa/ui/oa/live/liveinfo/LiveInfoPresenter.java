/*
 * Fetches live info by id through the live API and hands each result to the view's showLiveInfo,
 * with no loading indicator and no state beyond the view.
 */
package cn.galleno.oa.ui.oa.live.liveinfo;

import cn.galleno.oa.data.Api;

final class LiveInfoPresenter implements LiveInfoContract.Presenter {
    private final LiveInfoContract.View mView;

    LiveInfoPresenter(LiveInfoContract.View view) {
        mView = view;
    }

    @Override
    public void getLiveInfo(int id) {
        // The view is passed both as the subscription's owner and, through showLiveInfo, as the
        // success callback.
        Api.subscribeWithoutLoading(mView, Api.getLiveApi().getLiveInfo(id), mView::showLiveInfo);
    }
}
