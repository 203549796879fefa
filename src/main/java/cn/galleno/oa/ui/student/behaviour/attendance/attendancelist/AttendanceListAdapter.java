/*
 * Binds attendance records to rows of a list layout through the helper library's BaseAdapter: each
 * row shows the real name, the time and a content line.
 */
package cn.galleno.oa.ui.student.behaviour.attendance.attendancelist;

import android.support.annotation.NonNull;
import android.widget.TextView;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Attendance;

import com.alsavo.helper.refreshrecyclerview.BaseAdapter;
import com.alsavo.helper.refreshrecyclerview.ViewHolder;

/**
 * 考勤记录适配器
 */
final class AttendanceListAdapter extends BaseAdapter<Attendance> {

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_attendancelist_recyclerview_item;
    }

    /**
     * The content line joins time type and type with no separator, so "A" and "B" give "AB".
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull Attendance data) {
        ((TextView) holder.getView(R.id.textview_realname)).setText(data.getRealname());
        ((TextView) holder.getView(R.id.textview_time)).setText(data.getTime());
        ((TextView) holder.getView(R.id.textview_content)).setText(String.format("%s%s", data.getTimeType(), data.getType()));
    }
}
