/*
 * Binds DutyInfoActivity's seven fields to their views by required lookup, so a missing id or a
 * wrong view type fails at bind time. unbind sets the same seven fields back to null. This binding
 * sets no click listeners, so unlike the add screen's binding it has no listener to clear.
 */
package cn.galleno.oa.ui.safe.duty.dutyinfo;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galleno.oa.R;

import com.alsavo.helper.view.ImageGridLayout;
import com.alsavo.helper.view.TextAvatarView;

public final class DutyInfoActivity_ViewBinding implements Unbinder {
  /**
   * Held only so that unbind can clear the activity's fields and detect a repeated call.
   */
  private DutyInfoActivity target;

  @UiThread
  public DutyInfoActivity_ViewBinding(DutyInfoActivity target) {
    // Searches from the window's decor view, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DutyInfoActivity_ViewBinding(DutyInfoActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTextavatarviewAvatar = Utils.findRequiredViewAsType(source, R.id.textavatarview_avatar, "field 'mTextavatarviewAvatar'", TextAvatarView.class);
    target.mTextviewRealname = Utils.findRequiredViewAsType(source, R.id.textview_realname, "field 'mTextviewRealname'", TextView.class);
    target.mTextviewDutytime = Utils.findRequiredViewAsType(source, R.id.textview_dutytime, "field 'mTextviewDutytime'", TextView.class);
    target.mTextviewOverall = Utils.findRequiredViewAsType(source, R.id.textview_overall, "field 'mTextviewOverall'", TextView.class);
    target.mImagegridlayoutAttachmentlist = Utils.findRequiredViewAsType(source, R.id.imagegridlayout_attachmentlist, "field 'mImagegridlayoutAttachmentlist'", ImageGridLayout.class);
    target.mViewpagerImage = Utils.findRequiredViewAsType(source, R.id.viewpager_image, "field 'mViewpagerImage'", ViewPager.class);
  }

  @Override
  public void unbind() {
    DutyInfoActivity target = this.target;
    // Calling unbind twice throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views once the binding is
    // released.
    target.mToolbar = null;
    target.mTextavatarviewAvatar = null;
    target.mTextviewRealname = null;
    target.mTextviewDutytime = null;
    target.mTextviewOverall = null;
    target.mImagegridlayoutAttachmentlist = null;
    target.mViewpagerImage = null;
  }
}
