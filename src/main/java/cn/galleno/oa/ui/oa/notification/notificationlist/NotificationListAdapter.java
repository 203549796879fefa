/*
 * Binds each notification's title, content and creation time into one row of the list layout, and
 * shows the unread marker only for items that are not read.
 */
package cn.galleno.oa.ui.oa.notification.notificationlist;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Notification;

import com.alsavo.helper.refreshrecyclerview.BaseAdapter;
import com.alsavo.helper.refreshrecyclerview.ViewHolder;

final class NotificationListAdapter extends BaseAdapter<Notification> {

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_notificationlist_recyclerview_item;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull Notification item) {
        ((TextView) holder.getView(R.id.textview_title)).setText(item.getTitle());
        ((TextView) holder.getView(R.id.textview_content)).setText(item.getContent());
        ((TextView) holder.getView(R.id.textview_createtime)).setText(item.getCreateTime());
        // Both branches set the visibility, because a recycled row keeps whatever state its
        // previous item left.
        if (item.isReaded()) {
            holder.getView(R.id.textview_isreaded).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.textview_isreaded).setVisibility(View.VISIBLE);
        }
    }
}
