/*
 * Holds a flat list of exam results sorted by rank and derives from it the groups that the
 * expandable list shows. withClass groups results by class name, and withRank groups them into
 * bands of 100 ranks. Each method rebuilds mData from mOriginData, sets mMode and notifies the
 * list. mMode also decides the text of each group header.
 */
package cn.galleno.oa.ui.student.exam.userexamresultlist;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Exam;

import com.alsavo.helper.util.ScreenUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class UserExamResultListAdapter extends BaseExpandableListAdapter {
    static final int MODE_CLASS = 1;
    static final int MODE_RANK = 2;
    private int mMode = MODE_CLASS;
    /**
     * This is the flat source list, kept in ascending rank order, from which both groupings are
     * rebuilt.
     */
    private List<Exam.UserExamResult> mOriginData = new ArrayList<>();
    /**
     * In class mode every inner list has at least one entry. In rank mode a band can be empty:
     * ranks 1 and 250 give groups 0, 1 and 2, and group 1 is empty.
     */
    private List<List<Exam.UserExamResult>> mData = new ArrayList<>();

    int getMode() {
        return mMode;
    }

    public void setData(List<Exam.UserExamResult> data) {
        mOriginData.addAll(data);
        // The comparator subtracts ranks, so it sorts ascending: rank 3 comes before rank 7.
        // Grouping happens after sorting, so every group lists its students in rank order.
        Collections.sort(mOriginData, (o1, o2) -> o1.getRank() - o2.getRank());
        withClass();
    }

    void withClass() {
        // HashMap iteration order is not defined, which is why the groups are sorted afterwards.
        Map<String, List<Exam.UserExamResult>> classMap = new HashMap<>();

        for (Exam.UserExamResult data : mOriginData) {
            if (!classMap.containsKey(data.getClazzName())) {
                classMap.put(data.getClazzName(), new ArrayList<>());
            }
            classMap.get(data.getClazzName()).add(data);
        }

        mData.clear();
        mData.addAll(classMap.values());
        // get(0) cannot fail here, because a class list is only created when a result is added to
        // it. Classes are ordered by String.compareTo on their names.
        Collections.sort(mData, (o1, o2) -> o1.get(0).getClazzName().compareTo(o2.get(0).getClazzName()));
        mMode = MODE_CLASS;
        notifyDataSetChanged();
    }

    void withRank() {
        mData.clear();
        // Group 0 is always present, so the list has one group even when there is no data.
        mData.add(new ArrayList<>());
        for (Exam.UserExamResult data : mOriginData) {
            // groups of 100 ranks each
            int index = (data.getRank() - 1) / 100;
            // This adds empty bands up to the needed index so that get(index) is valid.
            while (mData.size() <= index) {
                mData.add(new ArrayList<>());
            }
            mData.get(index).add(data);
        }
        mMode = MODE_RANK;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return getGroup(groupPosition).size();
    }

    @Override
    public List<Exam.UserExamResult> getGroup(int groupPosition) {
        return mData.get(groupPosition);
    }

    @Override
    public Exam.UserExamResult getChild(int groupPosition, int childPosition) {
        return mData.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are user ids, and hasStableIds reports them as stable. The activity passes
        // this id on as "user_id".
        return getChild(groupPosition, childPosition).getUserId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Padding and background are set only on new views; recycled views keep them.
        if (convertView == null) {
            convertView = new TextView(parent.getContext());
            int padding = ScreenUtils.dpToPx(parent.getContext(), 15);
            convertView.setPadding(ScreenUtils.dpToPx(parent.getContext(), 40), padding, padding, padding);
            convertView.setBackgroundColor(Color.parseColor("#eeeeee"));
        }
        // In class mode the header is the first member's class name. In rank mode it is the band
        // range: group 2 shows "201-300".
        if (mMode == MODE_CLASS) {
            ((TextView) convertView).setText(getGroup(groupPosition).get(0).getClazzName());
        } else if (mMode == MODE_RANK) {
            ((TextView) convertView).setText(String.format(Locale.CHINA, "%d-%d", groupPosition * 100 + 1, groupPosition * 100 + 100));
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_userexamresultlist_expandablelistview_item, parent, false);
        }
        // Each row shows name and class, grade rank, and total score to one decimal place.
        Exam.UserExamResult data = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.textview_name)).setText(String.format("%s（%s）", data.getRealname(), data.getClazzName()));
        ((TextView) convertView.findViewById(R.id.textview_rank)).setText(String.format(Locale.CHINA, "年级排名：%d", data.getRank()));
        ((TextView) convertView.findViewById(R.id.textview_score)).setText(String.format(Locale.CHINA, "总成绩：%.1f", data.getTotalScore()));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
