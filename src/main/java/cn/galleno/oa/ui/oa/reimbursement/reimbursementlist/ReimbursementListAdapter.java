/*
 * Binds one reimbursement per row for both the activity's single list and each fragment tab. Each
 * bind sets the creator name, the time, the title, the money formatted into a sentence, an unread
 * badge and at most one stamp image.
 */
package cn.galleno.oa.ui.oa.reimbursement.reimbursementlist;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Reimbursement;

import com.alsavo.helper.refreshrecyclerview.BaseAdapter;
import com.alsavo.helper.refreshrecyclerview.ViewHolder;

final class ReimbursementListAdapter extends BaseAdapter<Reimbursement> {

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_reimbursementlist_recyclerview_item;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull Reimbursement reimbursement) {
        ((TextView) holder.getView(R.id.textview_realname)).setText(reimbursement.getCreateUserName());
        ((TextView) holder.getView(R.id.textview_createtime)).setText(reimbursement.getCreateTime());
        ((TextView) holder.getView(R.id.textview_title)).setText(reimbursement.getTitle());
        ((TextView) holder.getView(R.id.textview_content)).setText(String.format("报销费用共 %s 元", reimbursement.getMoney()));
        // Both branches set visibility explicitly, because a recycled row keeps whatever the
        // previous item left.
        if (reimbursement.isReaded()) {
            holder.getView(R.id.textview_isreaded).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.textview_isreaded).setVisibility(View.VISIBLE);
        }
        ImageView imageView = holder.getView(R.id.imageview_icon);
        // Statuses 4 and 5 show their own stamps and take precedence over urgency, so an urgent
        // item with status 5 shows only the status-5 stamp. Any other status shows the urgent
        // stamp if set and otherwise hides the image.
        switch (reimbursement.getStatus()) {
            case 4:
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.ic_stamp_circle_yiwancheng);
                break;
            case 5:
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.ic_stamp_circle_yijujue);
                break;
            default:
                if (reimbursement.isUrgency()) {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(R.drawable.ic_stamp_jiaji);
                } else {
                    imageView.setVisibility(View.GONE);
                }
        }
    }
}
