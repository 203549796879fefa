/*
 * Binds one discipline record into a recycler row with three text views. One shows the name with
 * the class name in full-width parentheses. Another joins the type and the remark with a
 * full-width colon, and the third shows the time.
 */
package cn.galleno.oa.ui.student.behaviour.discipline.disciplinelist;

import android.support.annotation.NonNull;
import android.widget.TextView;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Discipline;

import com.alsavo.helper.refreshrecyclerview.BaseAdapter;
import com.alsavo.helper.refreshrecyclerview.ViewHolder;

final class DisciplineListAdapter extends BaseAdapter<Discipline> {
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_disciplinelist_recyclerview_item;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull Discipline discipline) {
        TextView textViewRealname = holder.getView(R.id.textview_realname);
        // For example, name A and class B give "A（B）".
        textViewRealname.setText(String.format("%s（%s）", discipline.getRealname(), discipline.getClazzName()));
        TextView textViewRemark = holder.getView(R.id.textview_remark);
        textViewRemark.setText(String.format("%s：%s", discipline.getType(), discipline.getRemark()));
        TextView textViewTime = holder.getView(R.id.textview_time);
        textViewTime.setText(discipline.getTime());
    }
}
