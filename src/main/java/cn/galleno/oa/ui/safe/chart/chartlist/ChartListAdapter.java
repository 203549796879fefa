/*
 * Binds each chart entry into a list row showing its title and content, plus a suggestion block
 * only when a suggestion is present.
 */
package cn.galleno.oa.ui.safe.chart.chartlist;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.safe.Chart;

import com.alsavo.helper.refreshrecyclerview.BaseAdapter;
import com.alsavo.helper.refreshrecyclerview.ViewHolder;

final class ChartListAdapter extends BaseAdapter<Chart> {
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull Chart data) {
        TextView titleTextView = holder.getView(R.id.textview_title);
        titleTextView.setText(data.getTitle());

        TextView contentTextView = holder.getView(R.id.textview_content);
        contentTextView.setText(data.getContent());

        LinearLayout suggestLinearLayout = holder.getView(R.id.linearlayout_suggest);
        // A null or empty suggestion hides the whole block; the visible branch resets visibility
        // because a recycled row may arrive hidden.
        if (TextUtils.isEmpty(data.getSuggest())) {
            suggestLinearLayout.setVisibility(View.GONE);
        } else {
            suggestLinearLayout.setVisibility(View.VISIBLE);
            TextView suggestTextView = holder.getView(R.id.textview_suggest);
            suggestTextView.setText(data.getSuggest());
        }
    }

    @Override
    protected int getLayoutResource() {
        // Row layout inflated for every item; it must contain the title, content, suggestion block
        // and suggestion text ids used above.
        return R.layout.activity_safe_chartlist_recyclerview_item;
    }
}
