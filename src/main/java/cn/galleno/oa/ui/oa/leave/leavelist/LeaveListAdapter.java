/*
 * Binds each Leave row of a personal list: cause, creation time, duration and a status label. The
 * constructor's status picks which pair of fields drives the label and its color, so one adapter
 * type serves both the request list and the cancellation list.
 */
package cn.galleno.oa.ui.oa.leave.leavelist;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.widget.TextView;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Leave;

import com.alsavo.helper.refreshrecyclerview.BaseAdapter;
import com.alsavo.helper.refreshrecyclerview.ViewHolder;

final class LeaveListAdapter extends BaseAdapter<Leave> {

    private final int mStatus;

    LeaveListAdapter(int status) {
        mStatus = status;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_leavelist_recyclerview_item;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull Leave data) {
        TextView textViewCause = holder.getView(R.id.textview_cause);
        textViewCause.setText(data.getCause());

        TextView textViewTime = holder.getView(R.id.textview_createtime);
        textViewTime.setText(String.format("请假时间：%s", data.getCreateTime()));

        TextView textViewDay = holder.getView(R.id.textview_days);
        textViewDay.setText(data.getTime());

        TextView textViewStatus = holder.getView(R.id.textview_status);
        // Status 0 shows the request's approval state; any other value shows the cancellation
        // state.
        textViewStatus.setText(mStatus == 0 ? data.getStatus() : data.getCancelStatus());

        // The numeric state sets the label color: 0 gray, 1 black, 2 red, 3 the app's green; any
        // other code sets no color.
        switch (mStatus == 0 ? data.getOriginalStatus() : data.getOriginalCancelStatus()) {
            case 0:
                textViewStatus.setTextColor(Color.GRAY);
                break;
            case 1:
                textViewStatus.setTextColor(Color.BLACK);
                break;
            case 2:
                textViewStatus.setTextColor(Color.RED);
                break;
            case 3:
                textViewStatus.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.green));
                break;
        }
    }

}
