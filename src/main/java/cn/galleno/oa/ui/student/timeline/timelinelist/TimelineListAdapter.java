/*
 * Fills each list row from one timeline entry, setting the name, content and time text views. Row
 * creation and the data list come from BaseAdapter, whose getData list TimelineListActivity fills
 * and clears.
 */
package cn.galleno.oa.ui.student.timeline.timelinelist;

import android.support.annotation.NonNull;
import android.widget.TextView;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Timeline;

import com.alsavo.helper.refreshrecyclerview.BaseAdapter;
import com.alsavo.helper.refreshrecyclerview.ViewHolder;

final class TimelineListAdapter extends BaseAdapter<Timeline> {

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_timelinelist_recyclerview_item;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull Timeline timelineInfo) {
        TextView textViewRealname = holder.getView(R.id.textview_realname);
        textViewRealname.setText(timelineInfo.getRealname());
        TextView textViewContent = holder.getView(R.id.textview_content);
        textViewContent.setText(timelineInfo.getContent());
        TextView textViewTime = holder.getView(R.id.textview_time);
        textViewTime.setText(timelineInfo.getTime());
    }
}
