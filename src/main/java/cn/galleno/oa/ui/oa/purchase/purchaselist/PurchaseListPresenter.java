/*
 * Maps a tab status to a purchase API query and passes the result to the view's showPurchaseList.
 */
package cn.galleno.oa.ui.oa.purchase.purchaselist;

import cn.galleno.oa.data.Api;

final class PurchaseListPresenter implements PurchaseListContract.Presenter {
    private final PurchaseListContract.View mView;

    PurchaseListPresenter(PurchaseListContract.View view) {
        mView = view;
    }

    @Override
    public void getPurchaseList(int leftStatus, int page, int rows) {
        // Status 0 passes 1 as the first filter. Statuses 1 and 2 pass status - 1 (0 or 1) as the
        // second filter. Any other value makes no request.
        switch (leftStatus) {
            case 0:
                Api.subscribeWithoutLoading(mView, Api.getPurchaseApi().getPurchaseList(1, null, page, rows), mView::showPurchaseList);
                break;
            case 1:
            case 2:
                Api.subscribeWithoutLoading(mView, Api.getPurchaseApi().getPurchaseList(null, leftStatus - 1, page, rows), mView::showPurchaseList);
                break;
            default:
                break;
        }
    }
}
