/*
 * Looks up each @BindView field of the activity by id in a source view, checks its type and
 * assigns it, then sets them all back to null on unbind. The one-argument constructor uses the
 * window's decor view as the source. It must therefore run after the content view is set, as
 * ButterKnife.bind does in onCreate.
 */
package cn.galleno.oa.ui.student.timeline.timelineinfo;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galleno.oa.R;

import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;

public final class TimelineInfoActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the bindings as cleared.
   */
  private TimelineInfoActivity target;

  @UiThread
  public TimelineInfoActivity_ViewBinding(TimelineInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TimelineInfoActivity_ViewBinding(TimelineInfoActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the quoted field
    // name appears in the message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTextviewContent = Utils.findRequiredViewAsType(source, R.id.textview_content, "field 'mTextviewContent'", TextView.class);
    target.mTextviewTime = Utils.findRequiredViewAsType(source, R.id.textview_time, "field 'mTextviewTime'", TextView.class);
    target.mTextviewRealname = Utils.findRequiredViewAsType(source, R.id.textview_realname, "field 'mTextviewRealname'", TextView.class);
    target.mRelativelayoutType = Utils.findRequiredViewAsType(source, R.id.relativelayout_type, "field 'mRelativelayoutType'", RelativeLayout.class);
    target.mTextviewTypeLabel = Utils.findRequiredViewAsType(source, R.id.textview_type_label, "field 'mTextviewTypeLabel'", TextView.class);
    target.mTextviewType = Utils.findRequiredViewAsType(source, R.id.textview_type, "field 'mTextviewType'", TextView.class);
    target.mTextviewStatus = Utils.findRequiredViewAsType(source, R.id.textview_status, "field 'mTextviewStatus'", TextView.class);
    target.mLinearlayoutAttachmentlist = Utils.findRequiredViewAsType(source, R.id.linearlayout_attachmentlist, "field 'mLinearlayoutAttachmentlist'", LinearLayout.class);
    target.mRefreshrecyclerviewAttachmentlist = Utils.findRequiredViewAsType(source, R.id.refreshrecyclerview_attachmentlist, "field 'mRefreshrecyclerviewAttachmentlist'", RefreshRecyclerView.class);
    target.mViewpagerImage = Utils.findRequiredViewAsType(source, R.id.viewpager_image, "field 'mViewpagerImage'", ViewPager.class);
  }

  @Override
  public void unbind() {
    TimelineInfoActivity target = this.target;
    // A second unbind fails loudly instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding stops holding the activity.
    this.target = null;

    target.mToolbar = null;
    target.mTextviewContent = null;
    target.mTextviewTime = null;
    target.mTextviewRealname = null;
    target.mRelativelayoutType = null;
    target.mTextviewTypeLabel = null;
    target.mTextviewType = null;
    target.mTextviewStatus = null;
    target.mLinearlayoutAttachmentlist = null;
    target.mRefreshrecyclerviewAttachmentlist = null;
    target.mViewpagerImage = null;
  }
}
