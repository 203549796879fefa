/*
 * Keeps a static ordered list of live activities, added in onCreate and removed in onDestroy, so
 * all of them can be finished at once or the one below a given activity can be found.
 */
package com.alsavo.helper;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.LinkedList;
import java.util.List;

/**
 * 专门管理Activity的类
 */
public final class ActivityStack {
  private final static List<Activity> mActivityStack = new LinkedList<>();

  /**
   * 在onCreate中使用
   */
  public static void add(@NonNull Activity activity) {
    mActivityStack.add(activity);
  }

  /**
   * 在onDestroy中使用
   */
  public static void remove(@NonNull Activity activity) {
    mActivityStack.remove(activity);
  }

  /**
   * 清空所有的activity，必须都是被add方法添加的才清空
   */
  public static void clear() {
    // Finishes from newest to oldest without removing entries; they leave the list only when each
    // activity's onDestroy calls remove().
    for (int i = mActivityStack.size() - 1; i >= 0; i--) {
      mActivityStack.get(i).finish();
    }
  }

  /**
   * 获取栈中的上一个activity
   */
  @Nullable
  public static Activity getPreviousActivity(@NonNull Activity activity) {
    // Searches from the top; the bottom entry or an unknown activity yields null.
    for (int i = mActivityStack.size() - 1; i >= 0; i--) {
      if (mActivityStack.get(i) == activity && i - 1 >= 0) {
        return mActivityStack.get(i - 1);
      }
    }
    return null;
  }
}
