/*
 * Turns each contract request into a timeline or user API call and subscribes the view to it,
 * passing the returned list to showTimelineList or showStudentList.
 */
package cn.galleno.oa.ui.student.timeline.timelinelist;

import cn.galleno.oa.data.Api;

final class TimelineListPresenter implements TimelineListContract.Presenter {
    private final TimelineListContract.View mView;

    TimelineListPresenter(TimelineListContract.View view) {
        mView = view;
    }

    @Override
    public void getTimelineList(int tag, int start, int size) {
        // Tag 0 passes 1 as the first argument and tag 1 passes 0; any other tag sends no request.
        // Both cases sort by time, newest first.
        switch (tag) {
            case 0:
                Api.subscribeWithoutLoading(mView, Api.getTimelineApi()
                        .getTimelineList(1, null, start, size, "time", "desc"), mView::showTimelineList);
                break;
            case 1:
                Api.subscribeWithoutLoading(mView, Api.getTimelineApi()
                        .getTimelineList(0, null, start, size, "time", "desc"), mView::showTimelineList);
                break;
        }
    }

    @Override
    public void getTimelineListByUserId(int user_id, int page, int pageSize) {
        // Uses the same query as tag 0, but filtered to one user id.
        Api.subscribeWithoutLoading(mView, Api.getTimelineApi()
                .getTimelineList(1, user_id, page, pageSize, "time", "desc"), mView::showTimelineList);
    }

    @Override
    public void getTimelineListByClazzId(int clazz_id) {
        Api.subscribeWithoutLoading(mView, Api.getTimelineApi()
                .getTimelineListByClazzId(clazz_id, 1), mView::showTimelineList);
    }

    @Override
    public void getStudentList(String key) {
        Api.subscribeWithoutLoading(mView, Api.getUserApi().getStudents(key, null), mView::showStudentList);
    }
}
