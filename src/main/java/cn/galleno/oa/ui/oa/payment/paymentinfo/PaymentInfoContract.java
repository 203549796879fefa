/*
 * Pairs the payment detail screen with its presenter: the presenter loads a payment or the
 * financial types, or submits a decision, and the view gets the matching callback.
 */
package cn.galleno.oa.ui.oa.payment.paymentinfo;

import cn.galleno.oa.data.entity.FinancialType;
import cn.galleno.oa.data.entity.Payment;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.util.List;

interface PaymentInfoContract {

    interface View extends BaseView {
        void showPaymentInfo(Payment payment);

        void showFinancialTypeList(List<FinancialType> financialTypeList);

        void onExecuteSuccess();
    }

    interface Presenter extends BasePresenter {
        void getPaymentInfo(int paymentId);

        void getFinancialTypeList();

        /**
         * A null financialType or targetId, or an empty description, is left out of the request.
         */
        void executePayment(int paymentId, int status, String description, Integer financialType, Integer targetId);
    }

}
