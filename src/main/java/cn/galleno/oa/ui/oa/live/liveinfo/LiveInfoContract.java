/*
 * Pairs a view that displays a fetched Live with a presenter that requests it by live id.
 */
package cn.galleno.oa.ui.oa.live.liveinfo;

import cn.galleno.oa.data.entity.Live;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

interface LiveInfoContract {
    interface View extends BaseView {
        void showLiveInfo(Live live);
    }

    interface Presenter extends BasePresenter {
        void getLiveInfo(int liveId);
    }
}
