/*
 * Pairs the create screen's view callback for a successful post with the presenter call that
 * submits the content, targets, end date, level and attachments.
 */
package cn.galleno.oa.ui.oa.assignedwork.assignedworkadd;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.io.File;
import java.util.List;

interface AssignedWorkAddContract {
    interface View extends BaseView {
        void onPostSuccess();
    }

    interface Presenter extends BasePresenter {
        /**
         * 提交交办工作
         */
        void postAssignedWork(byte level, int endTime, int[] targetIds, String content, List<File> attachments);
    }
}
