/*
 * Expandable list adapter that tracks which children are chosen, keyed by their child ids, in
 * single- or multiple-choice mode. Callers report clicks through onItemClick, which updates the
 * chosen set and refreshes the list so getChildView reapplies check marks.
 */
package com.alsavo.helper.listview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import java.util.HashSet;
import java.util.Set;

/**
 * 实现了多选、单选的ExpandableListAdapter,
 * 使用类似getChildId(groupPosition, childPosition)的方式,判断列表项是否可选
 */
public abstract class ChoiceExpandableListAdapter extends BaseExpandableListAdapter {
  protected final int mChoiceMode;

  /**
   * Holds child ids narrowed to int, so ids beyond the int range collide after the cast.
   */
  protected final Set<Integer> mChoicedItems = new HashSet<>();

  /**
   * @param choiceMode 当前列表的选择模式，ListView.CHOICE_MODE_MULTIPLE表示多选，ListView
   *                   .CHOICE_MODE_SINGLE表示单选。
   */
  public ChoiceExpandableListAdapter(int choiceMode) {
    // Any mode other than single or multiple, such as CHOICE_MODE_NONE, is rejected at
    // construction.
    if (choiceMode != ListView.CHOICE_MODE_SINGLE && choiceMode != ListView
        .CHOICE_MODE_MULTIPLE) {
      throw new RuntimeException("不支持的choiceMode");
    }
    mChoiceMode = choiceMode;
  }

  /**
   * @return 当前列表被选中的选项
   */
  public Set<Integer> getChoicedItems() {
    return mChoicedItems;
  }

  @Override
  public boolean hasStableIds() {
    return true;
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    return true;
  }

  @Override
  public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                           View convertView, ViewGroup parent) {
    // Only a recycled CheckedTextView gets its check state set; any other view, including null, is
    // returned untouched.
    if (convertView instanceof CheckedTextView) {
      if (mChoicedItems.contains((int) getChildId(groupPosition, childPosition))) {
        ((CheckedTextView) convertView).setChecked(true);
      } else {
        ((CheckedTextView) convertView).setChecked(false);
      }
    }
    return convertView;
  }

  /**
   * 当选项被点击时，还需要在自己Adapter中调用这个方法。
   */
  public void onItemClick(int groupPosition, int childPosition) {
    int choiceItemId = (int) getChildId(groupPosition, childPosition);
    if (mChoiceMode == ListView.CHOICE_MODE_SINGLE) {
      // In single mode clicking the chosen item is a no-op, so the selection can never be emptied
      // by clicking.
      if (mChoicedItems.contains(choiceItemId)) {
        return;
      }
      mChoicedItems.clear();
      mChoicedItems.add(choiceItemId);
    } else {
      // Multiple mode toggles: clicking id 5 twice adds then removes it.
      if (mChoicedItems.contains(choiceItemId)) {
        mChoicedItems.remove(choiceItemId);
      } else {
        mChoicedItems.add(choiceItemId);
      }
    }
    // Forces rows to rebind so getChildView redraws the check states.
    notifyDataSetChanged();
  }
}
