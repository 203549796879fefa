/*
 * Contract between the lock permission form and its presenter: the presenter posts the grant, and
 * the view is told when it succeeds.
 */
package cn.galleno.oa.ui.oa.lock.lockinfo.lockpermission.lockpermissioninfo;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

interface LockPermissionInfoContract {
    interface View extends BaseView {
        void onPostSuccess();
    }

    interface Presenter extends BasePresenter {
        /**
         * Times are in seconds, or -1 when not set; unlockNum is -1 when left empty; userId must
         * not be null.
         */
        void postPermission(int lockId, int[] userId, int beginTime, int endTime, int unlockNum, boolean canAssign);
    }
}
