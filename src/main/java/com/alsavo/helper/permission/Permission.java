/*
 * Builder for runtime permission requests. with() binds an Activity or Fragment, permission() and
 * code() set what to ask, explain() optionally prepares a rationale dialog, and request() drops
 * already granted permissions before asking the system. The instance is parked in a static map
 * under its request code until the host forwards the result to onRequestPermissionsResult, which
 * fires the listener and clears the entry.
 */
package com.alsavo.helper.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alsavo.helper.util.ArrayUtils;

/**
 * 请求权限时自动判断是否有权限以及是否有同意不在提示,若上述都成立，还可以自由决定显示dialog解释权限
 */
public final class Permission {
  /**
   * Pending requests by request code; a second request with the same code replaces the first.
   */
  private static final SparseArray<Permission> PERMISSIONS = new SparseArray<>();
  private Activity mActivity;
  private Fragment mFragment;
  private String[] mPermissions;
  private int mRequestCode;
  private OnRequestPermissionListener mOnRequestPermissionListener;
  private AlertDialog mAlertDialog;

  private Permission(Activity activity) {
    mActivity = activity;
  }

  private Permission(Fragment fragment) {
    // If the fragment isn't attached yet, getActivity() returns null and request() then throws.
    mActivity = fragment.getActivity();
    mFragment = fragment;
  }

  /**
   * 设置需要请求的权限，可以一次请求多个权限,不能为空
   */
  public Permission permission(String... permissions) {
    mPermissions = permissions;
    return this;
  }

  /**
   * 请求码，用于保存当前权限请求情况，必须设置
   */
  public Permission code(int code) {
    mRequestCode = code;
    return this;
  }

  /**
   * 你可以在请求权限之前显示为什么要获取这个权限，例如说为什么必须要给去相册的权限
   *
   * @param explain 为什么要这个权限
   */
  public Permission explain(String explain) {
    if (!TextUtils.isEmpty(explain)) {
      // Needs mActivity, so call after with(); the cancel button relies on the listener that
      // request() sets before the dialog can be shown.
      mAlertDialog = new AlertDialog.Builder(mActivity)
          .setMessage(explain)
          .setNegativeButton("取消", (dialog, which) -> mOnRequestPermissionListener
              .onRequestPermissionFail())
          .setPositiveButton("确定", (dialog, which) -> requestPermission())
          .create();
    }
    return this;
  }

  /**
   * 当你设置完权限和请求码后，调用这个方法请求权限,activity不能为空,permissions也必须不能为空,否则
   * 抛出非法异常。
   *
   * @param listener 请求权限成功或失败后的监听器
   */
  public void request(OnRequestPermissionListener listener) {
    if (mActivity == null) {
      throw new IllegalArgumentException("activity不能为null");
    }
    if (mPermissions == null || mPermissions.length == 0) {
      throw new IllegalArgumentException("permissions不能为null或空");
    }
    mOnRequestPermissionListener = listener;
    // Drops granted entries, stepping i back so the shifted next entry is checked: with [A, B] and
    // A granted, i=0 removes A, i returns to 0 and checks B.
    for (int i = 0; i < mPermissions.length; i++) {
      if (ContextCompat.checkSelfPermission(mActivity, mPermissions[i]) == PackageManager
          .PERMISSION_GRANTED) {
        mPermissions = (String[]) ArrayUtils.remove(mPermissions, i);
        i--;
      }
    }
    if (mPermissions.length > 0) {
      // The rationale dialog is shown only if the system reports rationale for at least one
      // remaining permission; otherwise the request goes straight out.
      if (mAlertDialog != null) {
        boolean showAlertDialog = false;
        for (String permission : mPermissions) {
          if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission)) {
            showAlertDialog = true;
            break;
          }
        }
        if (showAlertDialog) {
          mAlertDialog.show();
        } else {
          requestPermission();
        }
      } else {
        requestPermission();
      }
    } else {
      // Everything already granted, so success fires without registering or asking.
      mOnRequestPermissionListener.onRequestPermissionSuccess();
    }
  }

  private void requestPermission() {
    if (mFragment != null) {
      mFragment.requestPermissions(mPermissions, mRequestCode);
    } else if (mActivity != null) {
      ActivityCompat.requestPermissions(mActivity, mPermissions, mRequestCode);
    } else {
      return;
    }
    // Registered only after a request is actually sent, so the result callback can find this
    // instance.
    PERMISSIONS.put(mRequestCode, this);
  }

  public static Permission with(Activity activity) {
    return new Permission(activity);
  }

  public static Permission with(Fragment fragment) {
    return new Permission(fragment);
  }

  /**
   * 请不要忘了在Activity或Fragment的onRequestPermissionsResult方法中调用这个方法
   */
  public static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
    Permission permission = PERMISSIONS.get(requestCode);
    if (permission == null) {
      return;
    }
    boolean success = grantResults.length > 0;
    // Any denial counts as failure; an empty results array counts as failure too.
    for (int grantResult : grantResults) {
      if (grantResult == PackageManager.PERMISSION_DENIED) {
        success = false;
        break;
      }
    }
    if (success) {
      permission.mOnRequestPermissionListener.onRequestPermissionSuccess();
    } else {
      permission.mOnRequestPermissionListener.onRequestPermissionFail();
    }
    // Removed after the callback, so a repeated result for the same code is ignored.
    PERMISSIONS.remove(requestCode);
  }
}
