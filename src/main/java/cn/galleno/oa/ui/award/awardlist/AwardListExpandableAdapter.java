/*
 * Backs an expandable list with one group per student, where each group is the list of that
 * student's awards. Header and row views are built in code on first use and reused afterwards. The
 * activity fills getData directly and then calls notifyDataSetChanged.
 */
package cn.galleno.oa.ui.award.awardlist;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galleno.oa.data.entity.Award;

import com.alsavo.helper.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

final class AwardListExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * The outer list holds the groups and the inner lists their awards; the header reads the first
     * award, so no group may be empty.
     */
    private final List<List<Award>> mData = new ArrayList<>();

    public List<List<Award>> getData() {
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
    public Award getChild(int groupPosition, int childPosition) {
        return getData().get(groupPosition).get(childPosition);
    }

    /**
     * Group ids are positions and child ids are award ids, and both are declared stable.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return getChild(groupPosition, childPosition).getId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Built only when no view is offered for reuse; the name is set on every call.
        if (convertView == null) {
            convertView = new TextView(parent.getContext());
            int padding = ScreenUtils.dpToPx(parent.getContext(), 15);
            convertView.setPadding(ScreenUtils.dpToPx(parent.getContext(), 40), padding, padding, padding);
            convertView.setBackgroundColor(Color.parseColor("#eeeeee"));
        }

        ((TextView) convertView).setText(getChild(groupPosition, 0).getRealname());

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // First use builds a row with the title on the left, capped at 200dp wide, and the time
        // aligned right and centred vertically; the text1 and text2 ids let reused rows find both
        // fields.
        if (convertView == null) {
            convertView = new RelativeLayout(parent.getContext());
            int padding = ScreenUtils.dpToPx(parent.getContext(), 14);
            convertView.setPadding(padding, padding, padding, padding);

            TextView textView = new TextView(parent.getContext());
            textView.setLayoutParams(new RelativeLayout.LayoutParams(ScreenUtils.dpToPx(parent.getContext(), 200), RelativeLayout.LayoutParams.WRAP_CONTENT));
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setId(android.R.id.text1);
            ((RelativeLayout) convertView).addView(textView);

            textView = new TextView(parent.getContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            textView.setLayoutParams(layoutParams);
            textView.setId(android.R.id.text2);
            ((RelativeLayout) convertView).addView(textView);
        }

        Award award = getChild(groupPosition, childPosition);

        ((TextView) convertView.findViewById(android.R.id.text1)).setText(award.getTitle());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(award.getTime());

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children must be selectable for the activity's child click listener to receive taps.
        return true;
    }
}
