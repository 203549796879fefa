/*
 * Turns the list screen's requests into API calls and sends the results to the view through
 * Api.subscribe or Api.subscribeWithoutLoading.
 */
package cn.galleno.oa.ui.oa.approval.approvallist;

import cn.galleno.oa.data.Api;

final class ApprovalListPresenter implements ApprovalListContract.Presenter {

    private final ApprovalListContract.View mView;

    ApprovalListPresenter(ApprovalListContract.View view) {
        mView = view;
    }

    @Override
    public void getApprovalTemplateList() {
        Api.subscribe(mView, Api.getApprovalApi().getApprovalTemplateList(), mView::showApprovalTemplateList);
    }

    @Override
    public void getApprovalList(int status, int page, int rows) {
        // Status 0 uses the "my approvals" endpoint. Statuses 1 and 2 are shifted down to 0 and 1
        // for getApprovalList, and any other status sends no request.
        switch (status) {
            case 0:
                Api.subscribeWithoutLoading(mView, Api.getApprovalApi().getMyApprovalList(page, rows), mView::showApprovalList);
                break;
            case 1:
            case 2:
                Api.subscribeWithoutLoading(mView, Api.getApprovalApi().getApprovalList(status - 1, page, rows), mView::showApprovalList);
                break;
        }
    }
}
