/*
 * Connects AwardAddActivity to its layout. It assigns each annotated view field from a root view,
 * and it wires clicks on the time, type and level rows to the matching picker methods. unbind
 * reverses all of this once: it clears the fields and click listeners and drops the activity
 * reference.
 */
package cn.galleno.oa.ui.award.awardadd;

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

import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;

public final class AwardAddActivity_ViewBinding implements Unbinder {
  private AwardAddActivity target;
  /**
   * The three clickable rows are kept only so unbind can remove their listeners.
   */
  private View timeView;
  private View typeView;
  private View levelView;

  @UiThread
  public AwardAddActivity_ViewBinding(AwardAddActivity activity) {
    // When given only the activity, the window's decor view serves as the root for every lookup.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public AwardAddActivity_ViewBinding(final AwardAddActivity target, View source) {
    this.target = target;

    // Each lookup is required, so a layout missing any of these ids fails here rather than at
    // first use; the quoted name appears in that failure message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mEdittextTitle = Utils.findRequiredViewAsType(source, R.id.edittext_title, "field 'mEdittextTitle'", EditText.class);
    target.mTextviewTime = Utils.findRequiredViewAsType(source, R.id.textview_time, "field 'mTextviewTime'", TextView.class);
    target.mTextviewType = Utils.findRequiredViewAsType(source, R.id.textview_type, "field 'mTextviewType'", TextView.class);
    target.mTextviewLevel = Utils.findRequiredViewAsType(source, R.id.textview_level, "field 'mTextviewLevel'", TextView.class);
    target.mEdittextRemark = Utils.findRequiredViewAsType(source, R.id.edittext_remark, "field 'mEdittextRemark'", EditText.class);
    target.mRefreshrecyclerviewAttachmentlist = Utils.findRequiredViewAsType(source, R.id.refreshrecyclerview_attachmentlist, "field 'mRefreshrecyclerviewAttachmentlist'", RefreshRecyclerView.class);
    target.mViewpagerImage = Utils.findRequiredViewAsType(source, R.id.viewpager_image, "field 'mViewpagerImage'", ViewPager.class);
    View view;
    view = Utils.findRequiredView(source, R.id.relativelayout_time, "method 'selectTime'");
    timeView = view;
    // The debouncing listener drops repeat taps that arrive before the click is done, which keeps
    // a double tap from opening two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.relativelayout_type, "method 'selectType'");
    typeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectType();
      }
    });
    view = Utils.findRequiredView(source, R.id.relativelayout_level, "method 'selectLevel'");
    levelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectLevel();
      }
    });
  }

  @Override
  public void unbind() {
    AwardAddActivity target = this.target;
    // target doubles as a bound flag, so a second unbind throws instead of clearing an already
    // released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mEdittextTitle = null;
    target.mTextviewTime = null;
    target.mTextviewType = null;
    target.mTextviewLevel = null;
    target.mEdittextRemark = null;
    target.mRefreshrecyclerviewAttachmentlist = null;
    target.mViewpagerImage = null;

    // Listeners are detached before the references are dropped, so the rows no longer call into
    // the released activity.
    timeView.setOnClickListener(null);
    timeView = null;
    typeView.setOnClickListener(null);
    typeView = null;
    levelView.setOnClickListener(null);
    levelView = null;
  }
}
