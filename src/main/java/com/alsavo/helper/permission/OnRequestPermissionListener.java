package com.alsavo.helper.permission;

/**
 * 请求权限成功或失败后，会调用对应的回调
 */
public interface OnRequestPermissionListener {
  /**
   * 请求权限成功
   */
  void onRequestPermissionSuccess();

  /**
   * 请求权限失败
   */
  void onRequestPermissionFail();
}
