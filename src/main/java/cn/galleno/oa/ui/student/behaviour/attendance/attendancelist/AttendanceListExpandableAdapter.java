/*
 * Feeds an ExpandableListView with attendance records already split into groups, one inner list
 * per group. Callers fill the list from getData and then call notifyDataSetChanged; the view then
 * reads counts, items and ids by position. Group rows are grey TextViews showing the first
 * record's name. Child rows are RelativeLayouts showing type and time. Both are built in code and
 * reused through convertView.
 */
package cn.galleno.oa.ui.student.behaviour.attendance.attendancelist;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galleno.oa.data.entity.Attendance;

import com.alsavo.helper.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 考勤列表适配器，分组
 */
final class AttendanceListExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * 数据
     * 外层List存储分组
     * 内层List存储分组下的考勤记录
     */
    private final List<List<Attendance>> mData = new ArrayList<>();

    /**
     * Returns the live list, so any change must be followed by notifyDataSetChanged.
     */
    public List<List<Attendance>> getData() {
        return mData;
    }

    /**
     * ID是否稳定
     *
     * @return 是否稳定
     */
    @Override
    public boolean hasStableIds() {
        // Declares ids stable: group ids are positions and child ids are record ids.
        return true;
    }

    /**
     * 获取分组数量
     *
     * @return 分组数量
     */
    @Override
    public int getGroupCount() {
        return getData().size();
    }

    /**
     * 获取子节点数量
     *
     * @param groupPosition 分组的索引
     * @return 子节点数量
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return getData().get(groupPosition).size();
    }

    /**
     * 获取分组信息
     *
     * @param groupPosition 分组索引
     * @return 分组对象
     */
    @Override
    public Object getGroup(int groupPosition) {
        return getData().get(groupPosition);
    }

    /**
     * 获取子节点信息
     *
     * @param groupPosition 分组索引
     * @param childPosition 子节点索引
     * @return 子节点对象
     */
    @Override
    public Attendance getChild(int groupPosition, int childPosition) {
        return getData().get(groupPosition).get(childPosition);
    }

    /**
     * 获取分组ID
     *
     * @param groupPosition 分组索引
     * @return ID
     */
    @Override
    public long getGroupId(int groupPosition) {
        // The position itself is the id, so a group's id changes if the groups are reordered.
        return groupPosition;
    }

    /**
     * 获取子节点ID
     *
     * @param groupPosition 分组索引
     * @param childPosition 子节点索引
     * @return ID
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Uses the record's own id rather than its position in the group.
        return getChild(groupPosition, childPosition).getId();
    }

    /**
     * 子节点是否可以被选中
     *
     * @return 是否可以被选中
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 获取分组View
     *
     * @param groupPosition 分组索引
     * @param isExpanded    分组是否已展开
     * @param convertView   复用的分组View
     * @param parent        父View
     * @return 分组View
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new TextView is built only when there is no view to reuse; the text below is set on
        // every call.
        if (convertView == null) {
            final TextView textView = new TextView(parent.getContext());
            //设置padding
            final int padding = ScreenUtils.dpToPx(parent.getContext(), 15);
            // Left padding is 40 dp and the other sides 15 dp, converted to pixels for the current
            // screen.
            textView.setPadding(ScreenUtils.dpToPx(parent.getContext(), 40), padding, padding, padding);
            textView.setBackgroundColor(Color.parseColor("#eeeeee"));
            convertView = textView;
        }
        ((TextView) convertView).setText(getChild(groupPosition, 0).getRealname());
        return convertView;
    }

    /**
     * 获取子节点View
     *
     * @param groupPosition 分组索引
     * @param childPosition 子节点索引
     * @param isLastChild   子节点是否是最后的子节点
     * @param convertView   复用的子节点View
     * @param parent        父View
     * @return 子节点View
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The row is built only when nothing is reused; the ids given to its two TextViews let
        // later calls find them again with findViewById.
        if (convertView == null) {
            final RelativeLayout relativeLayout = new RelativeLayout(parent.getContext());
            final int padding = ScreenUtils.dpToPx(parent.getContext(), 14);
            relativeLayout.setPadding(padding, padding, padding, padding);

            final TextView textView = new TextView(parent.getContext());
            // Fixed 200 dp width on the left for the type text.
            textView.setLayoutParams(new RelativeLayout.LayoutParams(ScreenUtils.dpToPx(parent.getContext(), 200), ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F);
            textView.setId(android.R.id.text1);
            relativeLayout.addView(textView);

            final TextView textView2 = new TextView(parent.getContext());
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Places the time text against the right edge, centred vertically.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            textView2.setLayoutParams(layoutParams);
            textView2.setId(android.R.id.text2);
            relativeLayout.addView(textView2);
            convertView = relativeLayout;
        }
        // Fills new and reused rows alike: text1 joins time type and type, so "A" and "B" give
        // "AB", and text2 shows the time.
        final Attendance attendance = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(attendance.getTimeType() + attendance.getType());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(attendance.getTime());
        return convertView;
    }
}
