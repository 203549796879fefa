/*
 * Turns a list request into a duty API call whose result goes to the view's showDutyList.
 */
package cn.galleno.oa.ui.safe.duty.dutylist;

import cn.galleno.oa.data.Api;

final class DutyListPresenter implements DutyListContract.Presenter {

    private final DutyListContract.View mView;

    DutyListPresenter(DutyListContract.View view) {
        mView = view;
    }

    @Override
    public void getDutyList(int page, int rows, Integer filterTime) {
        Integer filterTimeEnd = null;
        if (filterTime != null) {
            // 筛选时间后推一天（单位秒）
            filterTimeEnd = filterTime + 86400;
        }
        // Only the end bound is sent, and a null filter stays null.
        Api.subscribeWithoutLoading(mView, Api.getDutyApi().getDutyList(page, rows, filterTimeEnd), mView::showDutyList);
    }
}
