/*
 * Sends both of the view's requests through Api.subscribe with the view and routes each result
 * back to a view method. getDepartmentList feeds showDepartmentList. postPayment first prepares
 * the attachment files and only then posts the payment, calling onPostSuccess once that completes.
 */
package cn.galleno.oa.ui.oa.payment.paymentadd;

import cn.galleno.oa.data.Api;

import java.io.File;
import java.util.List;

import okhttp3.RequestBody;

final class PaymentAddPresenter implements PaymentAddContract.Presenter {

    private final PaymentAddContract.View mView;

    PaymentAddPresenter(PaymentAddContract.View view) {
        mView = view;
    }

    /**
     * The department picker is filled from getSchoolAreaList.
     */
    @Override public void getDepartmentList() {
        Api.subscribe(mView,
                Api.getUserApi().getSchoolAreaList(),
                mView::showDepartmentList);
    }

    @Override public void postPayment(String title,
                                      String money,
                                      int payDepartmentId,
                                      String receiveDepartment,
                                      String bank,
                                      String bankAccount,
                                      int targetId,
                                      boolean isUrgency,
                                      List<File> files) {
        // addPayment runs inside flatMapCompletable, so it starts only after createAttachments
        // emits and receives what it produced; onPostSuccess therefore follows both steps. Text
        // fields go as RequestBody with a null media type, and urgency goes as 1 for true and 0
        // for false.
        Api.subscribe(mView,
                Api.createAttachments(mView,files)
                        .flatMapCompletable(attachments ->
                                Api.getPaymentApi()
                                        .addPayment(
                                                RequestBody.create(null, title),
                                                RequestBody.create(null, money),
                                                payDepartmentId,
                                                RequestBody.create(null, receiveDepartment),
                                                RequestBody.create(null, bank),
                                                RequestBody.create(null, bankAccount),
                                                targetId,
                                                isUrgency ? 1 : 0,
                                                attachments)
                        ),
                mView::onPostSuccess);
    }
}
