/*
 * Declares the video screen's two roles: the presenter fetches a live session by id, and the view
 * receives it with the same client type.
 */
package cn.galleno.oa.ui.oa.live.video;

import cn.galleno.oa.data.entity.Live;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

interface VideoContract {

    interface View extends BaseView {
        void showLiveInfo(int clientType, Live live);
    }

    interface Presenter extends BasePresenter {
        /**
         * 获取直播信息
         */
        void getLiveInfo(int clientType, int id);
    }
}
