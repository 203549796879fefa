/*
 * Maps a list status onto the payment API call and passes each returned page to the view's
 * showPaymentList.
 */
package cn.galleno.oa.ui.oa.payment.paymentlist;

import cn.galleno.oa.data.Api;

final class PaymentListPresenter implements PaymentListContract.Presenter {

    private final PaymentListContract.View mView;

    PaymentListPresenter(PaymentListContract.View view) {
        mView = view;
    }

    @Override
    public void getPaymentList(int status, int page, int row) {
        // Status 0 sends 1 as the first argument and null as the second. Status 1 or 2 sends null
        // first and status minus 1 second, so status 2 sends 1. Any other status issues no
        // request.
        switch (status) {
            case 0:
                Api.subscribeWithoutLoading(mView, Api.getPaymentApi().getPaymentList(1, null, page, row),
                        mView::showPaymentList);
                break;
            case 1:
            case 2:
                Api.subscribeWithoutLoading(mView, Api.getPaymentApi().getPaymentList(null, status - 1, page, row),
                        mView::showPaymentList);
                break;
        }
    }

}
