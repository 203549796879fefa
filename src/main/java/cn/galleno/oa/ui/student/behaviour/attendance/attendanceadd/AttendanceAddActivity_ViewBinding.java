/*
 * Connects AttendanceAddActivity to its inflated layout: it looks up each annotated view by id,
 * stores it in the activity's field, and attaches click listeners on four rows that forward to
 * selectStudent, selectTime, selectTimeType and selectType. The activity builds it through
 * ButterKnife.bind right after setContentView, when the views exist. unbind reverses the work,
 * nulling the activity's fields and detaching the listeners, and can run only once.
 */
package cn.galleno.oa.ui.student.behaviour.attendance.attendanceadd;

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

public final class AttendanceAddActivity_ViewBinding implements Unbinder {
  private AttendanceAddActivity target;

  /**
   * The four clickable rows are kept so unbind can remove their listeners.
   */
  private View view2131296524;

  private View view2131296527;

  private View view2131296528;

  private View view2131296529;

  @UiThread
  public AttendanceAddActivity_ViewBinding(AttendanceAddActivity target) {
    // Uses the window's decor view as the root in which every id is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AttendanceAddActivity_ViewBinding(final AttendanceAddActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception naming the field if the id is missing from the layout or
    // the view has another type, so layout and field declarations must change together.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTextviewRealname = Utils.findRequiredViewAsType(source, R.id.textview_realname, "field 'mTextviewRealname'", TextView.class);
    target.mTextviewTime = Utils.findRequiredViewAsType(source, R.id.textview_time, "field 'mTextviewTime'", TextView.class);
    target.mTextviewTimetype = Utils.findRequiredViewAsType(source, R.id.textview_timetype, "field 'mTextviewTimetype'", TextView.class);
    target.mTextviewType = Utils.findRequiredViewAsType(source, R.id.textview_type, "field 'mTextviewType'", TextView.class);
    target.mEdittextRemark = Utils.findRequiredViewAsType(source, R.id.edittext_remark, "field 'mEdittextRemark'", EditText.class);
    target.mRefreshrecyclerviewAttachmentlist = Utils.findRequiredViewAsType(source, R.id.refreshrecyclerview_attachmentlist, "field 'mRefreshrecyclerviewAttachmentlist'", RefreshRecyclerView.class);
    target.mViewpagerImage = Utils.findRequiredViewAsType(source, R.id.viewpager_image, "field 'mViewpagerImage'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.relativelayout_realname, "method 'selectStudent'");
    view2131296524 = view;
    // The debouncing listener ignores a second tap that arrives right after the first, so a double
    // tap opens only one picker or dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectStudent();
      }
    });
    view = Utils.findRequiredView(source, R.id.relativelayout_time, "method 'selectTime'");
    view2131296527 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.relativelayout_timetype, "method 'selectTimeType'");
    view2131296528 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectTimeType();
      }
    });
    view = Utils.findRequiredView(source, R.id.relativelayout_type, "method 'selectType'");
    view2131296529 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectType();
      }
    });
  }

  @Override
  public void unbind() {
    AttendanceAddActivity target = this.target;
    // Clearing target before the rest makes a second unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTextviewRealname = null;
    target.mTextviewTime = null;
    target.mTextviewTimetype = null;
    target.mTextviewType = null;
    target.mEdittextRemark = null;
    target.mRefreshrecyclerviewAttachmentlist = null;
    target.mViewpagerImage = null;

    view2131296524.setOnClickListener(null);
    view2131296524 = null;
    view2131296527.setOnClickListener(null);
    view2131296527 = null;
    view2131296528.setOnClickListener(null);
    view2131296528 = null;
    view2131296529.setOnClickListener(null);
    view2131296529 = null;
  }
}
