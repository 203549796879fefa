/*
 * Binds each Duty to one row of the duty list. The person's real name fills both the text avatar
 * and the on-duty line, and the full duty time forms the row title.
 */
package cn.galleno.oa.ui.safe.duty.dutylist;

import android.support.annotation.NonNull;
import android.widget.TextView;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.safe.Duty;

import com.alsavo.helper.refreshrecyclerview.BaseAdapter;
import com.alsavo.helper.refreshrecyclerview.ViewHolder;
import com.alsavo.helper.view.TextAvatarView;

final class DutyListAdapter extends BaseAdapter<Duty> {

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull Duty data) {
        ((TextAvatarView) holder.getView(R.id.textavatarview_avatar)).setText(data.getRealname());
        ((TextView) holder.getView(R.id.textview_title)).setText(String.format("%s值班记录", data.getFullDutyTime()));
        ((TextView) holder.getView(R.id.textview_realname)).setText(String.format("值班人：%s", data.getRealname()));
    }

    /**
     * The base adapter inflates this layout for each row.
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_safe_dutylist_recyclerview_item;
    }
}
