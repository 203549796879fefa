package cn.galleno.oa.ui.student.timeline.timelineinfo;

import cn.galleno.oa.data.Api;
import cn.galleno.oa.data.entity.Timeline;

import com.google.gson.JsonObject;

final class TimelineInfoPresenter implements TimelineInfoContract.Presenter {

    private final TimelineInfoContract.View mView;

    TimelineInfoPresenter(TimelineInfoContract.View view) {
        mView = view;
    }

    @Override
    public void approveTimelineInfo(Timeline timeline) {
        // The PATCH body holds status 1 and the entry's type, which the reviewer may have changed.
        JsonObject body = new JsonObject();
        body.addProperty("status", 1);
        body.addProperty("type", timeline.getOriginalType());
        Api.subscribe(mView, Api.getTimelineApi().patchTimelineInfo(timeline.getId(), body), mView::onApproveSuccess);
    }
}
