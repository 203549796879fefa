/*
 * Binds each Award row of the paged list to the item layout, showing name, time and title.
 */
package cn.galleno.oa.ui.award.awardlist;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Award;

import com.alsavo.helper.refreshrecyclerview.BaseAdapter;
import com.alsavo.helper.refreshrecyclerview.ViewHolder;

final class AwardListAdapter extends BaseAdapter<Award> {

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull Award entity) {
        ((TextView) holder.getView(R.id.textview_realname)).setText(entity.getRealname());
        ((TextView) holder.getView(R.id.textview_createtime)).setText(entity.getTime());
        ((TextView) holder.getView(R.id.textview_title)).setText(entity.getTitle());

        ImageView imageViewIcon = holder.getView(R.id.imageview_icon);
        // A stamp icon marks each award whose original status is not 2 and is hidden otherwise;
        // both branches set visibility because rows are reused.
        if (entity.getOriginalStatus() != 2) {
            imageViewIcon.setVisibility(View.VISIBLE);
            imageViewIcon.setImageResource(R.drawable.ic_stamp_circle_daiqueren);
        } else {
            imageViewIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_awardlist_recyclerview_item;
    }
}
