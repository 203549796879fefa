/*
 * Fills a list row with a check's title, the name of the person who started it, its total score
 * and its check score. It uses a different item layout from the detail list.
 */
package cn.galleno.oa.ui.safe.check.checklist;

import android.support.annotation.NonNull;
import android.widget.TextView;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.safe.Check;

import com.alsavo.helper.refreshrecyclerview.BaseAdapter;
import com.alsavo.helper.refreshrecyclerview.ViewHolder;

final class CheckListAdapter extends BaseAdapter<Check> {

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, int i, @NonNull Check check) {
        ((TextView) holder.getView(R.id.textview_title)).setText(check.getTitle());
        ((TextView) holder.getView(R.id.textview_realname)).setText(String.format("发起人：%s", check.getRealname()));
        ((TextView) holder.getView(R.id.textview_totalscore)).setText(String.valueOf(check.getTotalScore()));
        ((TextView) holder.getView(R.id.textview_score)).setText(String.valueOf(check.getCheckScore()));
    }

    @Override
    protected int getLayoutResource() {
        // The row layout that BaseAdapter inflates. It must contain the four text views looked up
        // in onBindViewHolder.
        return R.layout.activity_safe_checklist_recyclerview_item;
    }
}
