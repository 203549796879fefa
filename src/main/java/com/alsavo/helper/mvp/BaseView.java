/*
 * Contract a view (Activity or Fragment) offers to its presenter: context access, user messages, a
 * loading dialog, and a place to register Disposables so pending request callbacks can be
 * cancelled.
 */
package com.alsavo.helper.mvp;

import android.content.Context;
import android.support.annotation.NonNull;

import io.reactivex.disposables.Disposable;

public interface BaseView {
  /**
   *
   * @return 当前Activity或者Fragment
   */
  Context getContext();

  /**
   * 显示警告消息
   */
  void showWarning(@NonNull CharSequence warning);

  /**
   * 显示成功消息
   */
  void showSuccess(@NonNull CharSequence success);

  /**
   * 显示错误消息
   */
  void showError(@NonNull CharSequence error);

  /**
   * 显示等待dialog
   */
  void showLoading();

  /**
   * 取消dialog
   */
  void hideLoading();

  /**
   * 保存Disposable，用于取消当前请求的回调。
   */
  void addDisposable(Disposable disposable);
}
