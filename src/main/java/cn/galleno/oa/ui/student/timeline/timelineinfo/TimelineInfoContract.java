/*
 * Pairs the detail screen with its presenter: the presenter takes the entry to approve, and the
 * view is told when approval succeeds.
 */
package cn.galleno.oa.ui.student.timeline.timelineinfo;

import cn.galleno.oa.data.entity.Timeline;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

interface TimelineInfoContract {

    interface View extends BaseView {

        void onApproveSuccess();
    }

    interface Presenter extends BasePresenter {

        void approveTimelineInfo(Timeline timeline);
    }
}
