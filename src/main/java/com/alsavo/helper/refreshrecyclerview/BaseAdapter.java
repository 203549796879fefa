/*
 * RecyclerView adapter over an internal list: subclasses supply a layout id and bind each item
 * through the typed onBindViewHolder, which the framework overload calls with the item at that
 * position.
 */
package com.alsavo.helper.refreshrecyclerview;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 继承本类后，只需要实现getLayoutResource和泛型方法onBindViewHolder(ViewHolder, int, T)即可。
 * <p>
 * 有特殊情况，可以重写public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
 * 方法，这个时候getLayoutResource就无需实现了。
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
  private final List<T> mData = new ArrayList<>();

  /**
   * Returns the live list; after changing it, callers must notify the adapter.
   */
  public List<T> getData() {
    return mData;
  }

  @Override
  public int getItemCount() {
    return getData().size();
  }

  @Override
  @NonNull
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // The default 0 means no layout was given, so subclasses must override one of the two methods.
    if (getLayoutResource() == 0) {
      throw new IllegalArgumentException("必须继承getLayoutResource或者onCreateViewHolder之一");
    }
    return new ViewHolder(LayoutInflater.from(parent.getContext())
        .inflate(getLayoutResource(), parent, false));
  }

  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
    // Position must be valid for the current list, so data changes need matching notifications.
    onBindViewHolder(holder, position, getData().get(position));
  }

  protected abstract void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull T data);

  @LayoutRes
  protected int getLayoutResource() {
    return 0;
  }
}
