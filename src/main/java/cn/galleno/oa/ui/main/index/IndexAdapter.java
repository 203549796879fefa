/*
 * Recycler adapter for the home list: the base class supplies the data list and view holders,
 * while this class names the row layout and fills each row with the item's title, creation time
 * and an icon chosen from its numeric type.
 */
package cn.galleno.oa.ui.main.index;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.IndexInfo;

import com.alsavo.helper.refreshrecyclerview.BaseAdapter;
import com.alsavo.helper.refreshrecyclerview.ViewHolder;

final class IndexAdapter extends BaseAdapter<IndexInfo> {

    @Override
    protected int getLayoutResource() {
        // Each row is inflated from this layout, which must contain the title, create-time and
        // icon views bound below.
        return R.layout.fragment_index_recyclerview_item;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position, @NonNull IndexInfo item) {
        ((TextView) viewHolder.getView(R.id.textview_title)).setText(item.getTitle());
        ((TextView) viewHolder.getView(R.id.textview_createtime)).setText(item.getCreateTime());
        ((ImageView) viewHolder.getView(R.id.imageview_icon)).setImageResource(getIcon(item.getType()));
    }

    @DrawableRes
    private int getIcon(int type) {
        // Types without a case here, such as 2, 13 or any unknown value, fall through to the
        // feedback icon; for example type 9 gives the leave icon, while type 2 gives the feedback
        // icon.
        switch (type) {
            case 1:
                return R.drawable.ic_app_notification;
            case 3:
                return R.drawable.ic_app_document;
            case 4:
                return R.drawable.ic_app_purchase;
            case 5:
                return R.drawable.ic_app_reimbursement;
            case 6:
                return R.drawable.ic_app_payment;
            case 7:
                return R.drawable.ic_app_award_teacher;
            case 8:
                return R.drawable.ic_app_timeline;
            case 9:
                return R.drawable.ic_app_leave;
            case 10:
                return R.drawable.ic_app_assignedwork;
            case 11:
                return R.drawable.ic_app_reservation;
            case 12:
                return R.drawable.ic_app_approval;
            default:
                return R.drawable.ic_app_feedback;
        }
    }

}
