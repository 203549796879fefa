/*
 * Pairs the leave-submission screen with its presenter: the presenter takes the form values and
 * attachment files and reports back through onPostSuccess.
 */
package cn.galleno.oa.ui.oa.leave.leaveadd;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.io.File;
import java.util.List;

interface LeaveAddContract {

    interface View extends BaseView {
        void onPostSuccess();
    }

    interface Presenter extends BasePresenter {
        void postLeave(byte type, int begintime, int endtime, String cause, boolean isUrgency, String remark, List<File> attachments);
    }
}
