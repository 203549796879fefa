/*
 * Adapts a list of lists to an ExpandableListView: each inner list is one group and its records
 * are the group's children. Views are built in code, not inflated. Each view is created only when
 * no recycled view is passed in, then refilled on every call. Callers fill the lists through
 * getData and must then call notifyDataSetChanged.
 */
package cn.galleno.oa.ui.student.behaviour.discipline.disciplinelist;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galleno.oa.data.entity.Discipline;

import com.alsavo.helper.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

final class DisciplineListExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Outer index is the group, inner index the child. The shown list screen fills it with one
     * list per student.
     */
    private final List<List<Discipline>> mData = new ArrayList<>();

    public List<List<Discipline>> getData() {
        return mData;
    }

    @Override
    public int getGroupCount() {
        return getData().size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return getData().get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getData().get(groupPosition);
    }

    @Override
    public Discipline getChild(int groupPosition, int childPosition) {
        return getData().get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are positions, so they stay stable only while groups are not reordered or
        // removed.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // With hasStableIds true, the list treats a record's id as its identity across data
        // changes, so two records sharing an id would be confused.
        return getChild(groupPosition, childPosition).getId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * The header text is the first record's real name, so every group must hold at least one
     * record or getChild throws on index 0. A new header gets a grey background and a 40dp left
     * padding against 15dp on the other sides.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new TextView(parent.getContext());
            int dp15 = ScreenUtils.dpToPx(parent.getContext(), 15);
            int dp40 = ScreenUtils.dpToPx(parent.getContext(), 40);
            convertView.setPadding(dp40, dp15, dp15, dp15);
            convertView.setBackgroundColor(Color.parseColor("#eeeeee"));
        }
        ((TextView) convertView).setText(getChild(groupPosition, 0).getRealname());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A new row is a RelativeLayout with a 200dp-wide black 16sp text on the left and a text
        // pinned to the right edge, centred vertically.
        if (convertView == null) {
            convertView = new RelativeLayout(parent.getContext());
            int dp14 = ScreenUtils.dpToPx(parent.getContext(), 14);
            convertView.setPadding(dp14, dp14, dp14, dp14);
            TextView textViewLeft = new TextView(parent.getContext());
            RelativeLayout.LayoutParams layoutParamsLeft = new RelativeLayout.LayoutParams(ScreenUtils.dpToPx(parent.getContext(), 200), RelativeLayout.LayoutParams.WRAP_CONTENT);
            textViewLeft.setLayoutParams(layoutParamsLeft);
            textViewLeft.setTextColor(Color.BLACK);
            textViewLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // The ids let a recycled row find its two texts again below without keeping
            // references.
            textViewLeft.setId(android.R.id.text1);
            ((RelativeLayout) convertView).addView(textViewLeft);
            TextView textViewRight = new TextView(parent.getContext());
            RelativeLayout.LayoutParams layoutParamsRight = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParamsRight.addRule(RelativeLayout.CENTER_VERTICAL);
            textViewRight.setLayoutParams(layoutParamsRight);
            textViewRight.setId(android.R.id.text2);
            ((RelativeLayout) convertView).addView(textViewRight);
        }
        // Recycled rows keep their old text until these setters run, so both texts are set on
        // every call.
        Discipline discipline = getChild(groupPosition, childPosition);
        final TextView textViewLeft = convertView.findViewById(android.R.id.text1);
        // For example, type T and remark R show as "T：R".
        textViewLeft.setText(String.format("%s：%s", discipline.getType(), discipline.getRemark()));
        final TextView textViewRight = convertView.findViewById(android.R.id.text2);
        textViewRight.setText(discipline.getTime());
        return convertView;
    }
}
