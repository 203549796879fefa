/*
 * Pairs the list view callback with the presenter request. The presenter calls showPaymentList
 * with each page it fetches.
 */
package cn.galleno.oa.ui.oa.payment.paymentlist;

import cn.galleno.oa.data.entity.Payment;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.util.List;

interface PaymentListContract {

    interface View extends BaseView {
        void showPaymentList(List<Payment> paymentList);
    }

    interface Presenter extends BasePresenter {
        /**
         * Page is 1-based, and row is the page size.
         */
        void getPaymentList(int status, int page, int row);
    }

}
