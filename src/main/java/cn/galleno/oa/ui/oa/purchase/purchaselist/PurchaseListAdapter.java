/*
 * Binds each purchase row: creator name, creation time, planned amount, an unread badge, and a
 * stamp icon chosen by status and urgency.
 */
package cn.galleno.oa.ui.oa.purchase.purchaselist;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Purchase;

import com.alsavo.helper.refreshrecyclerview.BaseAdapter;
import com.alsavo.helper.refreshrecyclerview.ViewHolder;

final class PurchaseListAdapter extends BaseAdapter<Purchase> {
    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_purchaselist_recyclerview_item;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position, @NonNull Purchase purchase) {
        ((TextView) viewHolder.getView(R.id.textview_realname)).setText(purchase.getCreateUserName());
        ((TextView) viewHolder.getView(R.id.textview_createtime)).setText(purchase.getCreateTime());
        ((TextView) viewHolder.getView(R.id.textview_content)).setText(String.format("采购费用共 %s 元", purchase.getPlanMoney()));
        // Visibility is set in both branches because row views are recycled and may still show the
        // previous purchase's state.
        if (purchase.isReaded()) {
            viewHolder.getView(R.id.textview_isreaded).setVisibility(View.GONE);
        } else {
            viewHolder.getView(R.id.textview_isreaded).setVisibility(View.VISIBLE);
        }
        ImageView imageViewIcon = viewHolder.getView(R.id.imageview_icon);
        // Status 4 and status 5 each get their own stamp. Any other status shows the urgent stamp
        // only if the purchase is urgent, and otherwise hides the icon. An urgent status-4
        // purchase therefore shows the status-4 stamp.
        switch (purchase.getStatus()) {
            case 4:
                imageViewIcon.setVisibility(View.VISIBLE);
                imageViewIcon.setImageResource(R.drawable.ic_stamp_circle_yiwancheng);
                break;
            case 5:
                imageViewIcon.setVisibility(View.VISIBLE);
                imageViewIcon.setImageResource(R.drawable.ic_stamp_circle_yijujue);
                break;
            default:
                if (purchase.isUrgency()) {
                    imageViewIcon.setVisibility(View.VISIBLE);
                    imageViewIcon.setImageResource(R.drawable.ic_stamp_jiaji);
                } else {
                    imageViewIcon.setVisibility(View.GONE);
                }
                break;
        }
    }
}
