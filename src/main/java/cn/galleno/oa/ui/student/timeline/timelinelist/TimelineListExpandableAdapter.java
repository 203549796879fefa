/*
 * Backs an expandable list in which each group is a list of Timeline entries. Each group shows as
 * a grey header with its first entry's real name, with rows of content and time beneath it. Group
 * and row views are built in code on first use and rebound on reuse through the android.R.id.text1
 * and text2 ids. Callers fill the nested list through getData.
 */
package cn.galleno.oa.ui.student.timeline.timelinelist;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galleno.oa.data.entity.Timeline;

import com.alsavo.helper.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

final class TimelineListExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * The outer list holds the groups and each inner list holds their rows; callers change it in
     * place, so the field is final and never replaced.
     */
    private final List<List<Timeline>> mData = new ArrayList<>();

    TimelineListExpandableAdapter() {
        super();
    }

    public List<List<Timeline>> getData() {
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
    public Timeline getChild(int groupPosition, int childPosition) {
        return getData().get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Row ids come from the Timeline's own id, which is what hasStableIds promises; two
        // entries with the same id would share an id here.
        return getChild(groupPosition, childPosition).getId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            TextView textView = new TextView(parent.getContext());
            int dp15 = ScreenUtils.dpToPx(parent.getContext(), 15);
            // Indents the header text 40dp on the left, while the other three sides get 15dp.
            textView.setPadding(ScreenUtils.dpToPx(parent.getContext(), 40), dp15, dp15, dp15);
            textView.setBackgroundColor(Color.parseColor("#eeeeee"));
            convertView = textView;
        }
        ((TextView) convertView).setText(getChild(groupPosition, 0).getRealname());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            RelativeLayout relativeLayout = new RelativeLayout(parent.getContext());
            int dp14 = ScreenUtils.dpToPx(parent.getContext(), 14);
            relativeLayout.setPadding(dp14, dp14, dp14, dp14);
            TextView textView01 = new TextView(parent.getContext());
            // Content is held to 200dp wide so it stays clear of the time, which is pinned to the
            // right edge and centred vertically.
            textView01.setLayoutParams(new RelativeLayout.LayoutParams(ScreenUtils.dpToPx(parent.getContext(), 200), ViewGroup.LayoutParams.WRAP_CONTENT));
            textView01.setTextColor(Color.BLACK);
            textView01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // Giving the text views the framework ids lets the rebinding below find them again on
            // a recycled convertView without keeping references.
            textView01.setId(android.R.id.text1);
            relativeLayout.addView(textView01);
            TextView textView02 = new TextView(parent.getContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            textView02.setLayoutParams(layoutParams);
            textView02.setId(android.R.id.text2);
            relativeLayout.addView(textView02);
            convertView = relativeLayout;
        }
        // Runs for both new and recycled views, so a reused row always shows the current entry's
        // content and time.
        Timeline timeline = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(timeline.getContent());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(timeline.getTime());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
