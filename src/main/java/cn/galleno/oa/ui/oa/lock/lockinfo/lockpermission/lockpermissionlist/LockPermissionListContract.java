/*
 * Defines the calls between the permission list screen and its presenter. The view requests pages
 * and deletions, and the presenter answers with a page of results or a delete confirmation.
 */
package cn.galleno.oa.ui.oa.lock.lockinfo.lockpermission.lockpermissionlist;

import cn.galleno.oa.data.entity.LockPermission;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.util.List;

interface LockPermissionListContract {

    interface Presenter extends BasePresenter {
        void getLockPermissionList(int id, int page, int rows);
        void deletePermission(int id, int userId, int position);
    }

    interface View extends BaseView {
        void showLockPermissionList(List<LockPermission> list);
        void onDeleteSuccess(int position);
    }
}
