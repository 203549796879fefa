/*
 * Binds one Live to a list row. The cover loads through Glide, name, start time and speaker fill
 * text views with fixed Chinese prefixes, and the live's status code picks the status label's text
 * and color.
 */
package cn.galleno.oa.ui.oa.live.livelist;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Live;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.alsavo.helper.refreshrecyclerview.BaseAdapter;
import com.alsavo.helper.refreshrecyclerview.ViewHolder;

final class LiveListAdapter extends BaseAdapter<Live> {

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_livelist_recyclerview_item;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull Live live) {
        // The placeholder stays in the image view until the cover arrives, and calling into on a
        // recycled view replaces that view's earlier Glide request.
        Glide.with(holder.itemView.getContext())
                .load(live.getCover())
                .apply(new RequestOptions().placeholder(R.drawable.bg_live_cover_placeholder))
                .into((ImageView) holder.getView(R.id.imageview_cover));

        ((TextView) holder.getView(R.id.textview_name)).setText(live.getName());
        ((TextView) holder.getView(R.id.textview_starttime)).setText(String.format("直播时间：%s", live.getStartTime()));
        ((TextView) holder.getView(R.id.textview_author)).setText(String.format("主讲人：%s", live.getRealname()));
        TextView textViewStatus = holder.getView(R.id.textview_status);
        // Codes 0, 1 and 2 map to not started in black, live now in the green color resource, and
        // ended in red; LiveListFragment's click handling uses the same codes.
        switch (live.getStatus()) {
            case 0:
                textViewStatus.setText("尚未开始");
                textViewStatus.setTextColor(Color.BLACK);
                break;
            case 1:
                textViewStatus.setText("正在直播");
                textViewStatus.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.green));
                break;
            case 2:
                textViewStatus.setText("直播结束");
                textViewStatus.setTextColor(Color.RED);
                break;
        }
    }
}
