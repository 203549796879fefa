/*
 * Binds search results of one record kind to list rows: the type fixed at construction picks both
 * the row layout and how each item is cast and written into it. Type 1 shows documents, 2
 * purchases, 3 reimbursements and 4 payments. The base adapter asks getLayoutResource for the row,
 * then calls onBindViewHolder per item. Every row hides its read marker, and the purchase,
 * reimbursement and payment rows also set a status stamp.
 */
package cn.galleno.oa.ui.search;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Document;
import cn.galleno.oa.data.entity.Payment;
import cn.galleno.oa.data.entity.Purchase;
import cn.galleno.oa.data.entity.Reimbursement;

import com.alsavo.helper.refreshrecyclerview.BaseAdapter;
import com.alsavo.helper.refreshrecyclerview.ViewHolder;

/**
 * Item type is Object because one adapter class serves four record kinds; each item must be an
 * instance of the class matching mType, or the cast in onBindViewHolder throws ClassCastException.
 */
final class SearchAdapter extends BaseAdapter<Object> {

    /**
     * Fixed for the adapter's life, so one instance never mixes kinds; values outside 1 to 4 match
     * no case in either method.
     */
    private final int mType;

    SearchAdapter(int type) {
        mType = type;
    }

    @Override
    protected int getLayoutResource() {
        // Each type maps to the row layout of the matching list screen, so search rows look like
        // that list's rows; other values return 0.
        switch (mType) {
            case 1:
                return R.layout.fragment_documentlist_recyclerview_item;

            case 2:
                return R.layout.fragment_purchaselist_recyclerview_item;

            case 3:
                return R.layout.fragment_reimbursementlist_recyclerview_item;

            case 4:
                return R.layout.fragment_paymentlist_recyclerview_item;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int position, @NonNull Object data) {
        ImageView imageView;
        // Views are looked up by id in the holder, so each layout must contain every id its case
        // reads.
        switch (mType) {
            case 1:
                final Document document = (Document) data;

                ((TextView) viewHolder.getView(R.id.textview_title)).setText(document.getTitle());
                ((TextView) viewHolder.getView(R.id.textview_fromunit)).setText(document.getFromUnit());
                ((TextView) viewHolder.getView(R.id.textview_createtime)).setText(document.getCreateTime());
                ((TextView) viewHolder.getView(R.id.textview_fromname)).setText(document.getFromName());
                // Search results carry no read state here, so the marker is hidden for this row
                // type as for the others.
                viewHolder.getView(R.id.textview_isreaded).setVisibility(View.GONE);

                break;
            case 2:
                // The plan money goes through %s, so whatever getPlanMoney returns is shown in its
                // string form inside the fixed cost label.
                final Purchase purchase = (Purchase) data;

                ((TextView)viewHolder.getView(R.id.textview_realname)).setText(purchase.getCreateUserName());
                ((TextView)viewHolder.getView(R.id.textview_createtime)).setText(purchase.getCreateTime());
                ((TextView) viewHolder.getView(R.id.textview_content)).setText(String.format("采购费用共 %s 元",purchase.getPlanMoney()));
                viewHolder.getView(R.id.textview_isreaded).setVisibility(View.GONE);

                // Rows are recycled, so every branch below sets visibility explicitly; without
                // that, a stamp hidden for one item would stay hidden when the holder is reused
                // for another.
                imageView= viewHolder.getView(R.id.imageview_icon);
                switch (purchase.getStatus()){
                    case 1:
                        //审批中
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.ic_stamp_circle_shenpizhong);
                        break;
                    case 2:
                        //待执行
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.ic_stamp_circle_daizhixing);
                        break;
                    case 4:
                        //已完成
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.ic_stamp_circle_yiwancheng);
                        break;
                    case 5:
                        //已拒绝
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.ic_stamp_circle_yijujue);
                        break;
                    // Status 3 and any unlisted value land here, where urgency decides: status 3
                    // with isUrgency true shows ic_stamp_jiaji, status 3 with false hides the
                    // icon.
                    default:
                        if (purchase.isUrgency()) {
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(R.drawable.ic_stamp_jiaji);
                        }else{
                            imageView.setVisibility(View.GONE);
                        }
                        break;
                }

                break;
            case 3:
                // Unlike purchase rows, reimbursement rows also show a title and use getMoney for
                // the amount.
                final Reimbursement reimbursement = (Reimbursement) data;

                ((TextView)viewHolder.getView(R.id.textview_realname)).setText(reimbursement.getCreateUserName());
                ((TextView)viewHolder.getView(R.id.textview_createtime)).setText(reimbursement.getCreateTime());
                ((TextView)viewHolder.getView(R.id.textview_title)).setText(reimbursement.getTitle());
                ((TextView)viewHolder.getView(R.id.textview_content)).setText(String.format("报销费用共 %s 元",reimbursement.getMoney()));
                viewHolder.getView(R.id.textview_isreaded).setVisibility(View.GONE);

                // Same stamp rules as purchases: statuses 1, 2, 4 and 5 map to fixed stamps and
                // the rest depend on urgency.
                imageView= viewHolder.getView(R.id.imageview_icon);
                switch (reimbursement.getStatus()){
                    case 1:
                        //审批中
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.ic_stamp_circle_shenpizhong);
                        break;
                    case 2:
                        //待执行
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.ic_stamp_circle_daizhixing);
                        break;
                    case 4:
                        //已完成
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.ic_stamp_circle_yiwancheng);
                        break;
                    case 5:
                        //已拒绝
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.ic_stamp_circle_yijujue);
                        break;
                    default:
                        if (reimbursement.isUrgency()) {
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(R.drawable.ic_stamp_jiaji);
                        }else{
                            imageView.setVisibility(View.GONE);
                        }
                        break;
                }

                break;
            case 4:
                // Payment rows mirror reimbursement rows field for field, differing only in the
                // entity class and the label text.
                final Payment payment = (Payment) data;

                ((TextView)viewHolder.getView(R.id.textview_realname)).setText(payment.getCreateUserName());
                ((TextView)viewHolder.getView(R.id.textview_createtime)).setText(payment.getCreateTime());
                ((TextView)viewHolder.getView(R.id.textview_title)).setText(payment.getTitle());
                ((TextView)viewHolder.getView(R.id.textview_content)).setText(String.format("付款费用共 %s 元",payment.getMoney()));
                viewHolder.getView(R.id.textview_isreaded).setVisibility(View.GONE);

                imageView= viewHolder.getView(R.id.imageview_icon);
                switch (payment.getStatus()){
                    case 1:
                        //审批中
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.ic_stamp_circle_shenpizhong);
                        break;
                    case 2:
                        //待执行
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.ic_stamp_circle_daizhixing);
                        break;
                    case 4:
                        //已完成
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.ic_stamp_circle_yiwancheng);
                        break;
                    case 5:
                        //已拒绝
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.ic_stamp_circle_yijujue);
                        break;
                    default:
                        if (payment.isUrgency()) {
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(R.drawable.ic_stamp_jiaji);
                        }else{
                            imageView.setVisibility(View.GONE);
                        }
                        break;
                }

                break;
            // Other types leave the holder's views untouched.
            default:
                break;
        }
    }
}
