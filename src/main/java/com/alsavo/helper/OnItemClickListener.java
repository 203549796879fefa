/*
 * Callback contract for RecyclerView item clicks, passing the bound item.
 */
package com.alsavo.helper;

import android.view.View;

/**
 * recyclerview的item点击监听器
 */
public interface OnItemClickListener<T> {
  void onItemClick(View view, int position, T obj);
}
