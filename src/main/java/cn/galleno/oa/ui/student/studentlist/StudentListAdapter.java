/*
 * Shows students as single text rows for the student picker. It switches to check-mark rows in
 * multiple-choice mode and adds the class name in search mode. The activity changes the checked
 * set directly through getCheckedStudentList and then notifies the changed row. Binding reads the
 * set to draw each check mark.
 */
package cn.galleno.oa.ui.student.studentlist;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import cn.galleno.oa.data.entity.Student;

import com.alsavo.helper.refreshrecyclerview.BaseAdapter;
import com.alsavo.helper.refreshrecyclerview.ViewHolder;
import com.alsavo.helper.util.ScreenUtils;
import com.alsavo.helper.util.ViewUtils;

import java.util.HashSet;
import java.util.Set;

final class StudentListAdapter extends BaseAdapter<Student> {
    /**
     * The activity edits this set in place. onBindViewHolder checks membership to set each row's
     * check mark.
     */
    private Set<Student> mCheckedStudentList = new HashSet<>();
    private final int mType;
    private final int mChoiceMode;

    StudentListAdapter(int type, int choiceMode) {
        mType = type;
        mChoiceMode = choiceMode;
    }

    Set<Student> getCheckedStudentList() {
        return mCheckedStudentList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView;
        // Multiple-choice rows use a CheckedTextView with the theme's textCheckMark drawable. The
        // TypedArray is recycled once the drawable has been read.
        if (mChoiceMode == ListView.CHOICE_MODE_MULTIPLE) {
            textView = new CheckedTextView(parent.getContext());
            int[] checkMark = new int[]{android.R.attr.textCheckMark};
            TypedArray array = parent.getContext().obtainStyledAttributes(checkMark);
            Drawable drawable = array.getDrawable(0);
            array.recycle();
            ((CheckedTextView) textView).setCheckMarkDrawable(drawable);
        } else {
            textView = new TextView(parent.getContext());
        }
        int padding = ScreenUtils.dpToPx(parent.getContext(), 15);
        // With padding = 15dp, rows get 30dp of horizontal padding and 15dp of vertical padding.
        textView.setPadding(padding * 2, padding, padding * 2, padding);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setBackground(ViewUtils.getSelectedItemDrawable(parent.getContext()));
        return new ViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull Student data) {
        TextView textView = (TextView) holder.itemView;
        // Search results can come from several classes, so the class name is shown in brackets. A
        // single class's list shows only the name.
        if (mType == StudentListActivity.TYPE_SEARCH) {
            textView.setText(String.format("%s（%s）", data.getRealname(), data.getClazzName()));
        } else {
            textView.setText(data.getRealname());
        }
        // The cast holds because mChoiceMode is final and every view created in multiple mode is a
        // CheckedTextView.
        if (mChoiceMode == ListView.CHOICE_MODE_MULTIPLE) {
            ((CheckedTextView) textView).setChecked(mCheckedStudentList.contains(data));
        }
    }
}
