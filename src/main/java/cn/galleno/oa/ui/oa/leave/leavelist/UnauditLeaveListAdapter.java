/*
 * Shows leave entries as rows built entirely in code. Each row is a padded RelativeLayout with a
 * black name label and a second label aligned right and centered vertically. The status passed to
 * the constructor decides which time value the second label shows for every row.
 */
package cn.galleno.oa.ui.oa.leave.leavelist;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galleno.oa.data.entity.Leave;

import com.alsavo.helper.refreshrecyclerview.BaseAdapter;
import com.alsavo.helper.refreshrecyclerview.ViewHolder;
import com.alsavo.helper.util.ScreenUtils;

final class UnauditLeaveListAdapter extends BaseAdapter<Leave> {
    /**
     * Status fixed for this adapter's lifetime, and checked against 2 on every bind.
     */
    private final int mStatus;

    UnauditLeaveListAdapter(int status) {
        mStatus = status;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final RelativeLayout layout = new RelativeLayout(parent.getContext());
        // The 20 dp is converted to pixels for the device's density, and the same value is used on
        // all four sides.
        final int padding = ScreenUtils.dpToPx(parent.getContext(), 20);
        layout.setPadding(padding, padding, padding, padding);
        final TextView nameTextView = new TextView(parent.getContext());
        nameTextView.setTextColor(Color.BLACK);
        nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // The name label is added first, so it is child 0 and the time label is child 1.
        // onBindViewHolder finds them by these indexes, so reordering the addView calls breaks
        // binding.
        layout.addView(nameTextView);
        final TextView timeTextView = new TextView(parent.getContext());
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        timeTextView.setLayoutParams(layoutParams);
        layout.addView(timeTextView);
        return new ViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull Leave leave) {
        ((TextView) ((ViewGroup) holder.itemView).getChildAt(0))
                .setText(leave.getCreateUserName());
        ((TextView) ((ViewGroup) holder.itemView).getChildAt(1))
                .setText(String.format("%s·%s", mStatus == 2 ? leave.getTime() : leave.getActualTime(),
                        leave.getType()));
    }
}
