/*
 * Loads the people offered in a pick-a-leader list from one of several user endpoints: all users,
 * leaders, leaders for a document type, or the finance staff for purchase, reimbursement or
 * payment. Each request goes through Api.subscribe together with the view. Every success lands in
 * the same showLeaderList callback, so the view cannot tell which source filled it.
 */
package cn.galleno.oa.ui.leaderlist;

import cn.galleno.oa.data.Api;

final class LeaderListPresenter implements LeaderListContract.Presenter {

    private final LeaderListContract.View mView;

    LeaderListPresenter(LeaderListContract.View view) {
        mView = view;
    }

    @Override
    public void getAllUsers() {
        //获取全部用户
        Api.subscribe(mView, Api.getUserApi().getAllUsers(), mView::showLeaderList);
    }

    @Override
    public void getLeaderList() {
        //获取领导列表
        Api.subscribe(mView, Api.getUserApi().getLeaders(), mView::showLeaderList);
    }

    @Override
    public void getDocumentLeaderList(int documentType) {
        // The document type is passed on unchanged to the document endpoint.
        Api.subscribe(mView, Api.getDocumentApi().getDocumentLeaderList(documentType), mView::showLeaderList);
    }

    @Override
    public void getPurchaseFinance() {
        //获取财务
        Api.subscribe(mView, Api.getPurchaseApi().getPurchaseFinance(), mView::showLeaderList);
    }

    @Override
    public void getReimbursementFinance() {
        //获取财务
        Api.subscribe(mView, Api.getReimbursementApi().getReimbursementFinance(), mView::showLeaderList);
    }

    @Override
    public void getPaymentFinance() {
        //获取财务
        Api.subscribe(mView, Api.getPaymentApi().getPaymentFinance(), mView::showLeaderList);
    }
}
