/*
 * Fragment that defers initData until the fragment is both visible and has its view. Whichever of
 * setUserVisibleHint or onActivityCreated first sees both conditions triggers it; the mInited flag
 * stops a second run.
 */
package com.alsavo.helper.mvp;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 懒加载，等页面可见时才会调用initData方法
 */
public abstract class LazyLoadFragment<T extends View> extends Fragment {
  /**
   * Must be assigned by the subclass; while null, visibility changes don't trigger loading.
   */
  protected T mView;
  private boolean mInited;

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (!mInited && mView != null && isVisibleToUser) {
      initData();
    }
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    if (!mInited && getUserVisibleHint()) {
      initData();
    }
  }

  /**
   * Overrides must call super, otherwise mInited stays false and loading repeats.
   */
  protected void initData() {
    mInited = true;
  }
}
