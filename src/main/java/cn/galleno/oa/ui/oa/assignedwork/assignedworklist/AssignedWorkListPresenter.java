/*
 * Turns a list request into an API call and sends the result back to the view's
 * showAssignedWorkList through Api.subscribeWithoutLoading. Type 0 calls getMyAssignedWorkList
 * with paging and the name filter, and type 1 calls getAssignedWorkList with paging, level and
 * status.
 */
package cn.galleno.oa.ui.oa.assignedwork.assignedworklist;

import cn.galleno.oa.data.Api;

final class AssignedWorkListPresenter implements AssignedWorkListContract.Presenter {
    private final AssignedWorkListContract.View mView;

    AssignedWorkListPresenter(AssignedWorkListContract.View view) {
        mView = view;
    }

    @Override
    public void getAssignedWorkList(int assignmentType, int page, int rows, String memberName, int level, int status) {
        switch (assignmentType) {
            case 0:
                Api.subscribeWithoutLoading(mView,
                        Api.getAssignedWorkApi().getMyAssignedWorkList(page, rows, memberName),
                        mView::showAssignedWorkList);
                break;
            case 1:
                Api.subscribeWithoutLoading(mView,
                        Api.getAssignedWorkApi().getAssignedWorkList(page, rows, level, status),
                        mView::showAssignedWorkList);
                break;
            // Any other type sends no request, so the view never gets a callback for it.
            default:
                break;
        }
    }
}
