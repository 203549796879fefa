/*
 * Binds each WorkReport to a list row, filling the title, time, label and plan text views of the
 * row layout.
 */
package cn.galleno.oa.ui.oa.workreport.workreportlist;

import android.support.annotation.NonNull;
import android.widget.TextView;

import cn.galleno.oa.Config;
import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.WorkReport;

import com.alsavo.helper.refreshrecyclerview.BaseAdapter;
import com.alsavo.helper.refreshrecyclerview.ViewHolder;

final class WorkReportListAdapter extends BaseAdapter<WorkReport> {

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_workreportlist_recyclerview_item;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull WorkReport data) {
        // Config supplies the signed-in user's id, which is compared with the report's creator
        // below.
        Config config = Config.getInstance(holder.itemView.getContext());
        ((TextView)holder.getView(R.id.textview_title)).setText(String.format("%s%s", data.getCreateUserId() == config.getId() ? "我" : data.getRealname(), data.getTitle()));
        // Type 1 reports show only the begin time. Any other type shows the begin and end times
        // joined by " - ".
        if (data.getType() == 1) {
            ((TextView)holder.getView(R.id.textview_time)).setText(data.getBeginTime());
        } else {
            ((TextView)holder.getView(R.id.textview_time)).setText(String.format("%s - %s", data.getBeginTime(), data.getEndTime()));
        }
        ((TextView)holder.getView(R.id.textview_label)).setText(data.getPlanLabel());
        ((TextView)holder.getView(R.id.textview_plan)).setText(data.getPlan());
    }

}
