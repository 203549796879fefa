/*
 * Defines the two sides of the payment form: the view shows departments and reacts to a successful
 * post, while the presenter loads departments and posts the request with its attachments.
 */
package cn.galleno.oa.ui.oa.payment.paymentadd;

import cn.galleno.oa.data.entity.Department;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.io.File;
import java.util.List;

interface PaymentAddContract {

    interface View extends BaseView {
        void showDepartmentList(List<Department> departmentList);
        void onPostSuccess();
    }

    interface Presenter extends BasePresenter{
        void getDepartmentList();

        /**
         * Money and account arrive as text, and isUrgency as a flag the presenter turns into 1 or
         * 0.
         */
        void postPayment(String title,
                         String money,
                         int payDepartmentId,
                         String receiveDepartment,
                         String bank,
                         String bankAccount,
                         int targetId,
                         boolean isUrgency,
                         List<File> files);
    }
}
