/*
 * List adapter that fills each history row with the person's real name, the open type and the open
 * time, using the row layout given by getLayoutResource.
 */
package cn.galleno.oa.ui.oa.lock.lockinfo.lockhistory;

import android.support.annotation.NonNull;
import android.widget.TextView;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.LockHistory;

import com.alsavo.helper.refreshrecyclerview.BaseAdapter;
import com.alsavo.helper.refreshrecyclerview.ViewHolder;

final class LockHistoryAdapter extends BaseAdapter<LockHistory> {
    /**
     * Called for each visible row with that row's entry; it only sets text on the three TextViews.
     */
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull LockHistory data) {
        ((TextView) holder.getView(R.id.textview_realname)).setText(data.getRealname());
        ((TextView) holder.getView(R.id.textview_detail1)).setText(data.getOpenType());
        ((TextView) holder.getView(R.id.textview_detail2)).setText(data.getOpenTime());
    }

    /**
     * Layout inflated for every list row.
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_lockdetail_recyclerview_item;
    }
}
