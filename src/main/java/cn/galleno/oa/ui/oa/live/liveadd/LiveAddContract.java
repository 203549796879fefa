/*
 * Links the live-creation screen and its presenter: the presenter posts a name, a start time and
 * an optional cover, and the view is told on success.
 */
package cn.galleno.oa.ui.oa.live.liveadd;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.io.File;

interface LiveAddContract {
    interface View extends BaseView {
        void onPostSuccess();
    }

    interface Presenter extends BasePresenter {
        void postLive(String name, int startTime, File cover);
    }
}
