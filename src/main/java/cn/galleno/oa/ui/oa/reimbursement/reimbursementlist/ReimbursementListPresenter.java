/*
 * Turns a list number into a call on the reimbursement API and delivers the resulting batch to the
 * view's showReimbursementList.
 */
package cn.galleno.oa.ui.oa.reimbursement.reimbursementlist;

import cn.galleno.oa.data.Api;
import cn.galleno.oa.data.entity.Reimbursement;

import io.reactivex.functions.Consumer;

import java.util.List;

final class ReimbursementListPresenter implements ReimbursementListContract.Presenter {
    private final ReimbursementListContract.View mView;

    ReimbursementListPresenter(ReimbursementListContract.View view) {
        mView = view;
    }

    @Override
    public void getReimbursementList(int role, int page, int rows) {
        // List 0 sends 1 first and null second. Lists 1 and 2 send null first and role - 1 second,
        // so list 2 sends 1. Any other value makes no request.
        switch (role) {
            case 0:
                Api.subscribeWithoutLoading(mView, Api.getReimbursementApi().getReimbursementList(1, null, page, rows),
                        (Consumer<List<Reimbursement>>) mView::showReimbursementList);
                break;
            case 1:
            case 2:
                Api.subscribeWithoutLoading(mView, Api.getReimbursementApi().getReimbursementList(null, role - 1, page, rows),
                        (Consumer<List<Reimbursement>>) mView::showReimbursementList);
                break;
            default:
        }

    }
}
