/*
 * Pairs the form screen with its presenter: the presenter loads the unit list and posts the
 * request, then reports back through showUnitList or onPostSuccess.
 */
package cn.galleno.oa.ui.oa.reimbursement.reimbursementadd;

import cn.galleno.oa.data.entity.Department;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.io.File;
import java.util.List;

interface ReimbursementAddContract {

    interface View extends BaseView {
        void showUnitList(List<Department> data);
        void onPostSuccess();
    }
    interface Presenter extends BasePresenter {
        void getUnitList();
        /**
         * Takes the amount as the entered text and consumeTime in seconds, as the activity
         * supplies them.
         */
        void postReimbursement(
                String title,
                String money,
                int unitId,
                int consumeTime,
                int targetId,
                boolean isUrgent,
                String remark,
                List<File> attachments);
    }
}
