/*
 * Binds each Room to one row: the name with capacity is always shown, while the image, device
 * text, check count and today's-reservation count are each shown only when present. Every optional
 * view is set to VISIBLE or GONE on every bind because rows are recycled, and a row that once hid
 * a view would otherwise keep it hidden for a room that has data.
 */
package cn.galleno.oa.ui.oa.reservation.roomlist;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Room;

import com.bumptech.glide.Glide;
import com.alsavo.helper.refreshrecyclerview.BaseAdapter;
import com.alsavo.helper.refreshrecyclerview.ViewHolder;

import java.util.Locale;

final class RoomListAdapter extends BaseAdapter<Room> {
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_roomlist_recyclerview_item;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull Room room) {
        TextView textView = holder.getView(R.id.textview_name);
        // For example, a room named "A" with peoples 12 shows "A（容纳人数：12）".
        textView.setText(String.format(Locale.CHINA, "%s（容纳人数：%d）", room.getName(), room.getPeoples()));

        // A null or empty image hides the image view, and no load is started for it.
        if (TextUtils.isEmpty(room.getImage())) {
            holder.getView(R.id.imageview).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.imageview).setVisibility(View.VISIBLE);
            Glide.with(holder.itemView.getContext())
                    .load(room.getImage())
                    .into((ImageView) holder.getView(R.id.imageview));
        }

        if (TextUtils.isEmpty(room.getDevice())) {
            holder.getView(R.id.textview_device).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.textview_device).setVisibility(View.VISIBLE);
            ((TextView) holder.getView(R.id.textview_device)).setText(room.getDevice());
        }

        // Zero or negative counts hide the view, so only positive values are ever displayed.
        if (room.getCheck() > 0) {
            holder.getView(R.id.textview_check).setVisibility(View.VISIBLE);
            ((TextView) holder.getView(R.id.textview_check)).setText(String.valueOf(room.getCheck()));
        } else {
            holder.getView(R.id.textview_check).setVisibility(View.GONE);
        }

        // The opendoor value is shown as today's reservation count; for example, 3 shows
        // "今日预约数：3".
        if (room.getOpendoor() > 0) {
            holder.getView(R.id.textview_opendoor).setVisibility(View.VISIBLE);
            ((TextView) holder.getView(R.id.textview_opendoor)).setText(String.format(Locale.CHINA,
                    "今日预约数：%d",
                    room.getOpendoor()));
        } else {
            holder.getView(R.id.textview_opendoor).setVisibility(View.GONE);
        }
    }
}
