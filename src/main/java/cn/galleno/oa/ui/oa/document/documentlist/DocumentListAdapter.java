/*
 * Binds one document per row: title, sending unit, creation time and sender name. It also shows an
 * unread marker, visible only while isReaded is false.
 */
package cn.galleno.oa.ui.oa.document.documentlist;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Document;

import com.alsavo.helper.refreshrecyclerview.BaseAdapter;
import com.alsavo.helper.refreshrecyclerview.ViewHolder;

final class DocumentListAdapter extends BaseAdapter<Document> {

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_documentlist_recyclerview_item;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull Document document) {
        TextView title = holder.getView(R.id.textview_title);
        title.setText(document.getTitle());

        TextView fromUnit = holder.getView(R.id.textview_fromunit);
        fromUnit.setText(document.getFromUnit());

        TextView createTime = holder.getView(R.id.textview_createtime);
        createTime.setText(document.getCreateTime());

        TextView fromName = holder.getView(R.id.textview_fromname);
        fromName.setText(document.getFromName());

        // Visibility is set in both branches because a reused row would otherwise keep its
        // previous document's marker.
        if (document.isReaded()) {
            holder.getView(R.id.textview_isreaded).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.textview_isreaded).setVisibility(View.VISIBLE);
        }
    }
}
