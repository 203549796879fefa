/*
 * Binds each LockPermission to a row of activity_lockdetail_recyclerview_item, showing the user's
 * real name, the time range and the remaining unlock count.
 */
package cn.galleno.oa.ui.oa.lock.lockinfo.lockpermission.lockpermissionlist;

import android.support.annotation.NonNull;
import android.widget.TextView;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.LockPermission;

import com.alsavo.helper.refreshrecyclerview.BaseAdapter;
import com.alsavo.helper.refreshrecyclerview.ViewHolder;

final class LockPermissionListAdapter extends BaseAdapter<LockPermission> {

    /**
     * Both detail lines use %s, so each value is shown through its string form after a fixed
     * label.
     */
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull LockPermission lockPermission) {
        ((TextView) holder.getView(R.id.textview_realname)).setText(lockPermission.getRealname());
        ((TextView) holder.getView(R.id.textview_detail1)).setText(String.format("时间：%s", lockPermission.getTimeRange()));
        ((TextView) holder.getView(R.id.textview_detail2)).setText(String.format("剩余次数：%s", lockPermission.getUnlockNum()));
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_lockdetail_recyclerview_item;
    }
}
