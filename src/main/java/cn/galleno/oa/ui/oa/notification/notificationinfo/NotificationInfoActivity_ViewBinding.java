/*
 * Connects NotificationInfoActivity's fields to the views in its layout and sends the photo view's
 * click to hidePhotoView. Each lookup is required, so a missing or wrongly typed view fails at
 * bind time rather than later. unbind clears the fields and the click listener and may run only
 * once.
 */
package cn.galleno.oa.ui.oa.notification.notificationinfo;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galleno.oa.R;

import com.bm.library.PhotoView;

public final class NotificationInfoActivity_ViewBinding implements Unbinder {
  private NotificationInfoActivity target;

  private View photoViewImageView;

  @UiThread
  public NotificationInfoActivity_ViewBinding(NotificationInfoActivity target) {
    // With no explicit root, the window's decor view is searched, so binding must come after
    // setContentView, as onCreate does.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NotificationInfoActivity_ViewBinding(final NotificationInfoActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTextViewTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'mTextViewTitle'", TextView.class);
    target.mTextViewCreateTime = Utils.findRequiredViewAsType(source, R.id.textview_createtime, "field 'mTextViewCreateTime'", TextView.class);
    target.mTextViewContent = Utils.findRequiredViewAsType(source, R.id.textview_content, "field 'mTextViewContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.photoview_image, "field 'mPhotoViewImage' and method 'hidePhotoView'");
    target.mPhotoViewImage = Utils.castView(view, R.id.photoview_image, "field 'mPhotoViewImage'", PhotoView.class);
    // The photo view is kept so unbind can still remove its listener after the target's fields are
    // cleared.
    photoViewImageView = view;
    // The debouncing listener ignores taps that arrive too soon after one it already handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.hidePhotoView();
      }
    });
  }

  @Override
  public void unbind() {
    NotificationInfoActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTextViewTitle = null;
    target.mTextViewCreateTime = null;
    target.mTextViewContent = null;
    target.mPhotoViewImage = null;

    photoViewImageView.setOnClickListener(null);
    photoViewImageView = null;
  }
}
