/*
 * Binds each Exam to one row inflated from the exam list item layout, filling in its name and time
 * texts. Holding the data list and creating view holders are left to the BaseAdapter superclass.
 */
package cn.galleno.oa.ui.student.exam.examlist;

import android.support.annotation.NonNull;
import android.widget.TextView;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Exam;

import com.alsavo.helper.refreshrecyclerview.BaseAdapter;
import com.alsavo.helper.refreshrecyclerview.ViewHolder;

/**
 * 考试列表的适配器
 */
final class ExamListAdapter extends BaseAdapter<Exam> {

    /**
     * Views are looked up by id through the holder on every bind.
     */
    @Override public void onBindViewHolder(@NonNull ViewHolder holder, int position,
            @NonNull Exam item) {
        ((TextView) holder.getView(R.id.textview_name)).setText(item.getName());
        ((TextView) holder.getView(R.id.textview_time)).setText(item.getTime());
    }

    @Override protected int getLayoutResource() {
        return R.layout.activity_examlist_recyclerview_item;
    }
}
