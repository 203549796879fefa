/*
 * Binds each stored file to a document-list row, showing its name without the import timestamp and
 * its last-modified time as yyyy-MM-dd HH:mm. The activity owns the set of checked positions.
 * While that set is non-null the list is in selection mode, and checked rows are drawn
 * highlighted.
 */
package cn.galleno.oa.ui.localdocument;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import cn.galleno.oa.R;

import com.alsavo.helper.refreshrecyclerview.BaseAdapter;
import com.alsavo.helper.refreshrecyclerview.ViewHolder;

import java.io.File;
import java.util.Set;

final class LocalDocumentAdapter extends BaseAdapter<File> {

    /**
     * Stores positions rather than files; null means selection mode is off.
     */
    private Set<Integer> mCheckedSet;

    Set<Integer> getCheckedSet() {
        return mCheckedSet;
    }

    void setCheckedSet(Set<Integer> checkedSet) {
        mCheckedSet = checkedSet;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull File file) {
        final String fileName = file.getName();
        final TextView textViewTitle = holder.getView(R.id.textview_title);
        final TextView textViewCreateTime = holder.getView(R.id.textview_createtime);
        // Removes the '-timestamp' segment, so report-1234.pdf shows as report.pdf. A name with no
        // '.' shows with no extension.
        textViewTitle.setText(fileName.substring(0, fileName.lastIndexOf('-')) + fileName.substring(fileName.lastIndexOf('.') < 0 ? fileName.length() : fileName.lastIndexOf('.')));
        textViewCreateTime.setText(DateFormat.format("yyyy-MM-dd HH:mm", file.lastModified()));
        // Both branches set every color, because a recycled row may still carry a previous row's
        // highlight.
        if (mCheckedSet != null && mCheckedSet.contains(position)) {
            holder.itemView.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.colorAccent));
            textViewTitle.setTextColor(Color.WHITE);
            textViewCreateTime.setTextColor(Color.WHITE);
        } else {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            textViewTitle.setTextColor(Color.BLACK);
            textViewCreateTime.setTextColor(Color.DKGRAY);
        }
        // The read marker in the shared row layout is always hidden for local files.
        holder.<TextView>getView(R.id.textview_isreaded).setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_documentlist_recyclerview_item;
    }
}
