/*
 * Fetches a live session by id without a loading indicator and passes it to showLiveInfo with the
 * caller's client type unchanged.
 */
package cn.galleno.oa.ui.oa.live.video;

import cn.galleno.oa.data.Api;

final class VideoPresenter implements VideoContract.Presenter {

    private final VideoContract.View mView;

    VideoPresenter(VideoContract.View view) {
        mView = view;
    }

    @Override
    public void getLiveInfo(int clientType, int id) {
        Api.subscribeWithoutLoading(mView, Api.getLiveApi().getLiveInfo(id), live -> mView.showLiveInfo(clientType, live));
    }
}
