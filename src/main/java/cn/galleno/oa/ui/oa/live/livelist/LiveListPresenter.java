/*
 * Turns a tab status into a live-list request and passes each page that comes back to the view's
 * showLiveList.
 */
package cn.galleno.oa.ui.oa.live.livelist;

import cn.galleno.oa.Config;
import cn.galleno.oa.data.Api;
import cn.galleno.oa.data.entity.Live;

final class LiveListPresenter implements LiveListContract.Presenter {
    private final LiveListContract.View mView;

    LiveListPresenter(LiveListContract.View view) {
        mView = view;
    }

    @Override
    public void getLiveList(int status, int page, int rows) {
        // Only the three listed status constants send a request; any other status sends nothing.
        switch (status) {
            case Live.STATUS_LIVE:
                Api.subscribeWithoutLoading(mView, Api.getLiveApi().getLiveList(1, null, page, rows), mView::showLiveList);
                break;
            case Live.STATUS_ALL:
                Api.subscribeWithoutLoading(mView, Api.getLiveApi().getLiveList(null, null, page, rows), mView::showLiveList);
                break;
            case Live.STATUS_MY:
                // Filters by the id held in Config, the same id LiveListFragment compares with a
                // live's user id.
                Api.subscribeWithoutLoading(mView, Api.getLiveApi().getLiveList(null, Config.getInstance(mView.getContext()).getId(), page, rows), mView::showLiveList);
                break;
        }
    }
}
