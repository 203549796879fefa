/*
 * Links AttendanceInfoActivity's annotated view fields to the views in its layout and later clears
 * them. The constructors look up each view by id and expected type and store it in the matching
 * activity field. unbind nulls the same fields and works only once per instance, because it clears
 * its target reference first.
 */
package cn.galleno.oa.ui.student.behaviour.attendance.attendanceinfo;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galleno.oa.R;

import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;

public final class AttendanceInfoActivity_ViewBinding implements Unbinder {
  /**
   * Tells unbind which activity to clear; it is null after unbind.
   */
  private AttendanceInfoActivity target;

  @UiThread
  public AttendanceInfoActivity_ViewBinding(AttendanceInfoActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AttendanceInfoActivity_ViewBinding(AttendanceInfoActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class; the
    // quoted field name appears in that error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTextviewRealname = Utils.findRequiredViewAsType(source, R.id.textview_realname, "field 'mTextviewRealname'", TextView.class);
    target.mTextviewTime = Utils.findRequiredViewAsType(source, R.id.textview_time, "field 'mTextviewTime'", TextView.class);
    target.mTextviewTimetype = Utils.findRequiredViewAsType(source, R.id.textview_timetype, "field 'mTextviewTimetype'", TextView.class);
    target.mTextviewType = Utils.findRequiredViewAsType(source, R.id.textview_type, "field 'mTextviewType'", TextView.class);
    target.mTextviewRemark = Utils.findRequiredViewAsType(source, R.id.textview_remark, "field 'mTextviewRemark'", TextView.class);
    target.mTextviewWitnessname = Utils.findRequiredViewAsType(source, R.id.textview_witnessname, "field 'mTextviewWitnessname'", TextView.class);
    target.mTextviewCreatetime = Utils.findRequiredViewAsType(source, R.id.textview_createtime, "field 'mTextviewCreatetime'", TextView.class);
    target.mRefreshrecyclerviewAttachmentlist = Utils.findRequiredViewAsType(source, R.id.refreshrecyclerview_attachmentlist, "field 'mRefreshrecyclerviewAttachmentlist'", RefreshRecyclerView.class);
    target.mLinearlayoutAttachmentlist = Utils.findRequiredViewAsType(source, R.id.linearlayout_attachmentlist, "field 'mLinearlayoutAttachmentlist'", LinearLayout.class);
    target.mViewpagerImage = Utils.findRequiredViewAsType(source, R.id.viewpager_image, "field 'mViewpagerImage'", ViewPager.class);
  }

  @Override
  public void unbind() {
    AttendanceInfoActivity target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the references so the activity no longer holds these views after unbinding.
    target.mToolbar = null;
    target.mTextviewRealname = null;
    target.mTextviewTime = null;
    target.mTextviewTimetype = null;
    target.mTextviewType = null;
    target.mTextviewRemark = null;
    target.mTextviewWitnessname = null;
    target.mTextviewCreatetime = null;
    target.mRefreshrecyclerviewAttachmentlist = null;
    target.mLinearlayoutAttachmentlist = null;
    target.mViewpagerImage = null;
  }
}
