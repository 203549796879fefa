/*
 * Forwards the screen's requests to the lock API and hands the results back to the view.
 */
package cn.galleno.oa.ui.oa.lock.lockinfo.lockpermission.lockpermissionlist;

import cn.galleno.oa.data.Api;

final class LockPermissionListPresenter implements LockPermissionListContract.Presenter {

    private final LockPermissionListContract.View mView;

    LockPermissionListPresenter(LockPermissionListContract.View view) {
        mView = view;
    }

    @Override
    public void getLockPermissionList(int id, int page, int rows) {
        // Pages load through subscribeWithoutLoading, and the fetched list goes straight to
        // showLockPermissionList.
        Api.subscribeWithoutLoading(mView,
                Api.getLockApi().getLockPermissionList(id, page, rows),
                mView::showLockPermissionList);
    }

    @Override
    public void deletePermission(int id, int userId, int position) {
        // Only id and userId reach the server; position is held in the closure and comes back in
        // onDeleteSuccess.
        Api.subscribe(mView,
                Api.getLockApi().deletePermission(id, userId),
                () -> mView.onDeleteSuccess(position));
    }

}
