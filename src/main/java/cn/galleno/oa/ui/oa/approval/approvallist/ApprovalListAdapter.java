/*
 * Binds each approval row to the list item layout, filling in name, create time and title, and
 * showing a stamp icon that depends on the status.
 */
package cn.galleno.oa.ui.oa.approval.approvallist;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Approval;

import com.alsavo.helper.refreshrecyclerview.BaseAdapter;
import com.alsavo.helper.refreshrecyclerview.ViewHolder;

final class ApprovalListAdapter extends BaseAdapter<Approval> {

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_approvallist_recyclerview_item;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull Approval approval) {
        ((TextView) holder.getView(R.id.textview_realname)).setText(approval.getRealname());
        ((TextView) holder.getView(R.id.textview_createtime)).setText(approval.getCreateTime());
        ((TextView) holder.getView(R.id.textview_title)).setText(approval.getTitle());
        ImageView imageView = holder.getView(R.id.imageview_icon);
        // Status 1 and status 2 each show their own stamp drawable. Any other status sets the icon
        // to GONE, which is needed because row views are reused and would otherwise keep the stamp
        // of an earlier row.
        switch (approval.getStatus()) {
            case 1:
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.ic_stamp_circle_yiwancheng);
                break;
            case 2:
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.ic_stamp_circle_yijujue);
                break;
            default:
                imageView.setVisibility(View.GONE);
                break;
        }
    }
}
