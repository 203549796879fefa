/*
 * Binds one check item per row: a numbered name, the total score, the location, the score given
 * when it falls short, and an optional description.
 */
package cn.galleno.oa.ui.safe.check.checkinfo;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.safe.Check;

import com.alsavo.helper.refreshrecyclerview.BaseAdapter;
import com.alsavo.helper.refreshrecyclerview.ViewHolder;

import java.util.Locale;

final class CheckInfoAdapter extends BaseAdapter<Check.Item> {
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, int i, @NonNull Check.Item item) {
        TextView textView_name = holder.getView(R.id.textview_name);
        LinearLayout linearLayout_score = holder.getView(R.id.linearlayout_score);
        // The position is zero-based, so the first row reads "1. " followed by the name.
        textView_name.setText(String.format(Locale.CHINA, "%d. %s", i + 1, item.getName()));
        ((TextView) holder.getView(R.id.textview_totalscore)).setText(String.valueOf(item.getTotalScore()));
        ((TextView) holder.getView(R.id.textview_location)).setText(String.format("位置：%s", item.getLocation()));
        // A short score marks the item as failed. For example, 8 of 10 turns the name red and
        // shows the 8, while 10 of 10 keeps the name black and hides the score row.
        if (item.getCheckScore() < item.getTotalScore()) {
            textView_name.setTextColor(Color.RED);
            linearLayout_score.setVisibility(View.VISIBLE);
            ((TextView) holder.getView(R.id.textview_score)).setText(String.valueOf(item.getCheckScore()));
        } else {
            // Both branches set the colour and visibility because row views are recycled. Without
            // this, a reused red row would keep its old look.
            textView_name.setTextColor(Color.BLACK);
            linearLayout_score.setVisibility(View.GONE);
        }
        // An empty description hides its view rather than leaving a blank line.
        if (item.getDesc().isEmpty()) {
            holder.getView(R.id.textview_description).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.textview_description).setVisibility(View.VISIBLE);
            ((TextView) holder.getView(R.id.textview_description)).setText(item.getDesc());
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_safe_checkitem_recyclerview_item;
    }
}
