/*
 * Binds one payment to a list row for both the activity and the fragment lists. The row shows the
 * creator, time, title, amount and unread badge, plus a stamp image chosen by status and urgency.
 */
package cn.galleno.oa.ui.oa.payment.paymentlist;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Payment;

import com.alsavo.helper.refreshrecyclerview.BaseAdapter;
import com.alsavo.helper.refreshrecyclerview.ViewHolder;

/**
 * Row layout and view lookup come from BaseAdapter; this class only fills the views.
 */
final class PaymentListAdapter extends BaseAdapter<Payment> {

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull Payment payment) {
        ((TextView)holder.getView(R.id.textview_realname)).setText(payment.getCreateUserName());
        ((TextView)holder.getView(R.id.textview_createtime)).setText(payment.getCreateTime());
        ((TextView)holder.getView(R.id.textview_title)).setText(payment.getTitle());
        ((TextView)holder.getView(R.id.textview_content)).setText(String.format("付款费用共 %s 元", payment.getMoney()));
        // Both branches set visibility, because recycled rows keep the state left by an earlier
        // payment.
        if (payment.isReaded()) {
            holder.getView(R.id.textview_isreaded).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.textview_isreaded).setVisibility(View.VISIBLE);
        }
        ImageView imageView = ((ImageView)holder.getView(R.id.imageview_icon));
        // Status 4 and status 5 each get their own stamp and take priority over urgency. Any other
        // status shows the urgent stamp only when isUrgency is true, and otherwise hides the
        // image.
        switch (payment.getStatus()) {
            case 4:
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.ic_stamp_circle_yiwancheng);
                break;
            case 5:
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.ic_stamp_circle_yijujue);
                break;
            default:
                if (payment.isUrgency()) {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(R.drawable.ic_stamp_jiaji);
                } else {
                    imageView.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_paymentlist_recyclerview_item;
    }

}
