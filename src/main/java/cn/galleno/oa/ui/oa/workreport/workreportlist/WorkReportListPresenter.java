/*
 * Turns a tab status into a work report API call and delivers the resulting page to the view.
 * Status 0 requests the user's own reports and status 1 requests the general list. Both go through
 * Api.subscribeWithoutLoading.
 */
package cn.galleno.oa.ui.oa.workreport.workreportlist;

import cn.galleno.oa.data.Api;

final class WorkReportListPresenter implements WorkReportListContract.Presenter {
    private final WorkReportListContract.View mView;

    WorkReportListPresenter(WorkReportListContract.View view) {
        mView = view;
    }

    @Override
    public void getWorkReportList(int status, int page, int rows) {
        // Any status other than 0 or 1 sends no request, so the view gets no reply and its refresh
        // spinner stays on.
        switch (status) {
            case 0:
                Api.subscribeWithoutLoading(mView, Api.getWorkReportApi().getMyWorkReportList(page, rows),
                        list -> mView.showWorkReportList(list));
                break;
            case 1:
                Api.subscribeWithoutLoading(mView, Api.getWorkReportApi().getWorkReportList(page, rows),
                        list -> mView.showWorkReportList(list));
                break;
        }
    }
}
