/*
 * Binds each AssignedWork to a list row. The tab index, fixed when the adapter is built, decides
 * what the count field shows. For tab 0 it shows finished over assigned counts in red. For any
 * other tab it hides the label and shows the item's status name, coloured by that item's own
 * status code.
 */
package cn.galleno.oa.ui.oa.assignedwork.assignedworklist;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.AssignedWork;

import com.alsavo.helper.refreshrecyclerview.BaseAdapter;
import com.alsavo.helper.refreshrecyclerview.ViewHolder;

import java.util.Locale;

final class AssignedWorkListAdapter extends BaseAdapter<AssignedWork> {
    /**
     * This is the tab index, not the status of any item, so every row bound by one adapter takes
     * the same branch below.
     */
    private final int mStatus;

    AssignedWorkListAdapter(int status) {
        mStatus = status;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull AssignedWork assignedWork) {
        final TextView contents = holder.getView(R.id.textview_content);
        contents.setText(assignedWork.getContent());

        final TextView createTime = holder.getView(R.id.textview_createtime);
        createTime.setText(String.format("创建时间：%s", assignedWork.getCreateTime()));

        final TextView count = holder.getView(R.id.textview_count);
        if (mStatus == 0) {
            // The locale is fixed, so the numbers don't depend on the device settings. For
            // example, finishNum 3 and assignNum 5 give "3 / 5".
            count.setText(String.format(Locale.CHINA, "%d / %d", assignedWork.getFinishNum(), assignedWork.getAssignNum()));
            count.setTextColor(Color.RED);
        } else {
            // Hiding the label for every row of this adapter means a reused holder never needs it
            // shown again.
            holder.getView(R.id.textview_label).setVisibility(View.GONE);
            count.setText(assignedWork.getStatusName());
            // Status 0 is red, 1 uses colorPrimary and 2 uses green. Any other code leaves the
            // text colour as it already was on this view.
            switch (assignedWork.getStatus()) {
                case 0:
                    count.setTextColor(Color.RED);
                    break;
                case 1:
                    count.setTextColor(holder.itemView.getResources().getColor(R.color.colorPrimary));
                    break;
                case 2:
                    count.setTextColor(holder.itemView.getResources().getColor(R.color.green));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected int getLayoutResource() {
        // This row layout must contain the ids used above: textview_content, textview_createtime,
        // textview_count and textview_label.
        return R.layout.fragment_assignedworklist_recyclerview_item;
    }
}
