/*
 * Expandable adapter over groups of Leaders. Each group's header text comes from its first child's
 * type name, and each child row shows a real name. Rows are plain text in single mode or a
 * CheckedTextView with the theme's check mark in multiple mode. Chosen leaders are kept as ids in
 * the base class's mChoicedItems, and getChoicedLeaders maps them back to objects by searching
 * every group.
 */
package cn.galleno.oa.ui.leaderlist;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import cn.galleno.oa.data.entity.Leader;

import com.alsavo.helper.listview.ChoiceExpandableListAdapter;
import com.alsavo.helper.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

final class LeaderListAdapter extends ChoiceExpandableListAdapter {

    /**
     * Filled by the activity through getData, which must then call notifyDataSetChanged.
     */
    private final List<List<Leader>> mData = new ArrayList<>();

    LeaderListAdapter(int choiceMode) {
        super(choiceMode);
    }

    public List<List<Leader>> getData() {
        return mData;
    }

    /**
     * Example: chosen ids {7, 12} with only 7 loaded gives a one-item list. The capacity is sized
     * to the id count.
     */
    ArrayList<Leader> getChoicedLeaders() {
        ArrayList<Leader> leaders = new ArrayList<>(mChoicedItems.size());
        for (Integer id : mChoicedItems) {
            Leader leader = getLeader(id);
            if (leader != null)
                leaders.add(leader);
        }
        return leaders;
    }

    /**
     * Linear search over all groups. If an id appears twice, the first match wins, and null means
     * the id is not loaded.
     */
    private Leader getLeader(int id) {
        for (List<Leader> leaderList : getData()) {
            for (Leader leader : leaderList) {
                if (leader.getId() == id) {
                    return leader;
                }
            }
        }
        return null;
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
    public Leader getChild(int groupPosition, int childPosition) {
        return getData().get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // A child row's id is the leader's own id, not its position.
        return getChild(groupPosition, childPosition).getId();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new TextView(parent.getContext());
            int padding = ScreenUtils.dpToPx(parent.getContext(), 15);
            convertView.setPadding(ScreenUtils.dpToPx(parent.getContext(), 40), padding, padding, padding);
            convertView.setBackgroundColor(Color.parseColor("#eeeeee"));
        }
        TextView textView = (TextView) convertView;
        // The header shows child 0's type name, so every group needs at least one child.
        textView.setText(getChild(groupPosition, 0).getTypeName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The widget type is chosen only when a new row is built. Since the choice mode never
            // changes, recycled rows always have the right type.
            if (mChoiceMode == ListView.CHOICE_MODE_SINGLE) {
                convertView = new TextView(parent.getContext());
            } else {
                convertView = new CheckedTextView(parent.getContext());
                // Resolves the theme's textCheckMark drawable, then recycles the TypedArray once
                // it has been read.
                int[] arr = {android.R.attr.textCheckMark};
                TypedArray a = parent.getContext().obtainStyledAttributes(arr);
                Drawable checkMark = a.getDrawable(0);
                a.recycle();
                ((CheckedTextView) convertView).setCheckMarkDrawable(checkMark);
            }
            int padding = ScreenUtils.dpToPx(parent.getContext(), 15);
            // With a 15dp unit this gives 60dp left, 15dp top and bottom, and 30dp right, which
            // leaves room for the check mark.
            convertView.setPadding(padding * 4, padding, padding * 2, padding);
        }
        TextView textView = (TextView) convertView;
        textView.setText(getChild(groupPosition, childPosition).getRealname());
        // The text is set before the row goes to the base class, and the view it returns is the
        // one shown.
        return super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are positions, so they are not stable when the data changes.
        return groupPosition;
    }
}
