/*
 * Presenter that turns the permission form's values into a JSON body and posts it to the lock API
 * for the given lock, then tells the view on success.
 */
package cn.galleno.oa.ui.oa.lock.lockinfo.lockpermission.lockpermissioninfo;

import cn.galleno.oa.data.Api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class LockPermissionInfoPresenter implements LockPermissionInfoContract.Presenter {

    private final LockPermissionInfoContract.View mView;

    LockPermissionInfoPresenter(LockPermissionInfoContract.View view) {
        mView = view;
    }

    @Override
    public void postPermission(int lockId, int[] userId, int beginTime, int endTime, int unlockNum, boolean canAssign) {
        JsonObject jsonObject = new JsonObject();
        // The capacity is only a size hint; the loop below adds the ids in order.
        JsonArray jsonArray = new JsonArray(userId.length);
        for (int anUserId : userId) {
            jsonArray.add(anUserId);
        }
        // Body fields: user_id array, begin_time, end_time, unlock_num and can_assign, with -1
        // values sent as given.
        jsonObject.add("user_id", jsonArray);
        jsonObject.addProperty("begin_time", beginTime);
        jsonObject.addProperty("end_time", endTime);
        jsonObject.addProperty("unlock_num", unlockNum);
        // The flag is sent as 1 or 0 instead of a JSON boolean.
        jsonObject.addProperty("can_assign", canAssign ? 1 : 0);
        // The lock id goes into the request separately from the body; onPostSuccess runs only when
        // the call succeeds.
        Api.subscribe(mView, Api.getLockApi().postPermission(lockId, jsonObject), mView::onPostSuccess);
    }
}
