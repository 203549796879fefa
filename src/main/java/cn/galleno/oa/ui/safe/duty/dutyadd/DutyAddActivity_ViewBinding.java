/*
 * Binds DutyAddActivity's fields to their layout views and wires a click on the duty-time label to
 * selectCreateTime; unbind undoes both. Every lookup is a required one, so a layout that lacks one
 * of these ids, or holds the wrong view type, fails at bind time instead of leaving a null field.
 */
package cn.galleno.oa.ui.safe.duty.dutyadd;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galleno.oa.R;

import com.alsavo.helper.view.ImageGridLayout;
import com.alsavo.helper.view.TextAvatarView;

public final class DutyAddActivity_ViewBinding implements Unbinder {
  private DutyAddActivity target;

  /**
   * Kept so that unbind can remove the click listener set on it.
   */
  private View dutyTimeView;

  @UiThread
  public DutyAddActivity_ViewBinding(DutyAddActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DutyAddActivity_ViewBinding(final DutyAddActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTextavatarviewAvatar = Utils.findRequiredViewAsType(source, R.id.textavatarview_avatar, "field 'mTextavatarviewAvatar'", TextAvatarView.class);
    target.mTextviewRealname = Utils.findRequiredViewAsType(source, R.id.textview_realname, "field 'mTextviewRealname'", TextView.class);
    // The duty-time view is looked up once and serves both as the field and as the click source.
    view = Utils.findRequiredView(source, R.id.textview_dutytime, "field 'mTextviewDutytime' and method 'selectCreateTime'");
    target.mTextviewDutytime = Utils.castView(view, R.id.textview_dutytime, "field 'mTextviewDutytime'", TextView.class);
    dutyTimeView = view;
    // The debouncing listener drops closely spaced repeat taps, so a quick double tap does not
    // open two date pickers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectCreateTime();
      }
    });
    target.mEdittextOverall = Utils.findRequiredViewAsType(source, R.id.edittext_overall, "field 'mEdittextOverall'", EditText.class);
    target.mImagegridlayoutAttachmentlist = Utils.findRequiredViewAsType(source, R.id.imagegridlayout_attachmentlist, "field 'mImagegridlayoutAttachmentlist'", ImageGridLayout.class);
    target.mViewpagerImage = Utils.findRequiredViewAsType(source, R.id.viewpager_image, "field 'mViewpagerImage'", ViewPager.class);
  }

  @Override
  public void unbind() {
    DutyAddActivity target = this.target;
    // A second call throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTextavatarviewAvatar = null;
    target.mTextviewRealname = null;
    target.mTextviewDutytime = null;
    target.mEdittextOverall = null;
    target.mImagegridlayoutAttachmentlist = null;
    target.mViewpagerImage = null;

    // Clearing the listener drops the anonymous listener's reference to the activity.
    dutyTimeView.setOnClickListener(null);
    dutyTimeView = null;
  }
}
