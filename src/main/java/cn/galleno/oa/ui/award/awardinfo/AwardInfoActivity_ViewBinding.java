/*
 * Binds each view field of AwardInfoActivity by looking up its id in a root view and casting it to
 * the field's type, then releases them all on unbind. The activity calls ButterKnife.bind(this)
 * right after setContentView, and that call creates this binding, so the lookups run against the
 * inflated layout. After unbind the activity's view fields are null, and a second unbind is
 * rejected.
 */
package cn.galleno.oa.ui.award.awardinfo;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galleno.oa.R;

import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;

public final class AwardInfoActivity_ViewBinding implements Unbinder {
  private AwardInfoActivity target;

  @UiThread
  public AwardInfoActivity_ViewBinding(AwardInfoActivity target) {
    // Uses the window's decor view as the search root, so the layout must already be set or every
    // required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AwardInfoActivity_ViewBinding(AwardInfoActivity target, View source) {
    this.target = target;

    // Each lookup must find a view of the stated type; if the id is absent, findRequiredViewAsType
    // throws, and the quoted description names the field in the error message. Any id added to or
    // removed from the layout must be matched here and in the activity's @BindView fields.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTextviewTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'mTextviewTitle'", TextView.class);
    target.mTextviewTime = Utils.findRequiredViewAsType(source, R.id.textview_time, "field 'mTextviewTime'", TextView.class);
    target.mTextviewRealname = Utils.findRequiredViewAsType(source, R.id.textview_realname, "field 'mTextviewRealname'", TextView.class);
    target.mTextviewType = Utils.findRequiredViewAsType(source, R.id.textview_type, "field 'mTextviewType'", TextView.class);
    target.mTextviewTypeLabel = Utils.findRequiredViewAsType(source, R.id.textview_type_label, "field 'mTextviewTypeLabel'", TextView.class);
    target.mRelativelayoutType = Utils.findRequiredViewAsType(source, R.id.relativelayout_type, "field 'mRelativelayoutType'", RelativeLayout.class);
    target.mTextviewLevel = Utils.findRequiredViewAsType(source, R.id.textview_level, "field 'mTextviewLevel'", TextView.class);
    target.mTextviewLevelLabel = Utils.findRequiredViewAsType(source, R.id.textview_level_label, "field 'mTextviewLevelLabel'", TextView.class);
    target.mRelativelayoutLevel = Utils.findRequiredViewAsType(source, R.id.relativelayout_level, "field 'mRelativelayoutLevel'", RelativeLayout.class);
    target.mTextviewRemark = Utils.findRequiredViewAsType(source, R.id.textview_remark, "field 'mTextviewRemark'", TextView.class);
    target.mTextviewStatus = Utils.findRequiredViewAsType(source, R.id.textview_status, "field 'mTextviewStatus'", TextView.class);
    target.mTextviewWitnessname = Utils.findRequiredViewAsType(source, R.id.textview_witnessname, "field 'mTextviewWitnessname'", TextView.class);
    target.mRelativelayoutWitnessname = Utils.findRequiredViewAsType(source, R.id.relativelayout_witnessname, "field 'mRelativelayoutWitnessname'", RelativeLayout.class);
    target.mTextviewComment = Utils.findRequiredViewAsType(source, R.id.textview_comment, "field 'mTextviewComment'", TextView.class);
    target.mRelativelayoutComment = Utils.findRequiredViewAsType(source, R.id.relativelayout_comment, "field 'mRelativelayoutComment'", RelativeLayout.class);
    target.mLinearlayoutComment = Utils.findRequiredViewAsType(source, R.id.linearlayout_comment, "field 'mLinearlayoutComment'", LinearLayout.class);
    target.mEdittextComment = Utils.findRequiredViewAsType(source, R.id.edittext_comment, "field 'mEdittextComment'", EditText.class);
    target.mRefreshRecyclerviewAttachmentlist = Utils.findRequiredViewAsType(source, R.id.refreshrecyclerview_attachmentlist, "field 'mRefreshRecyclerviewAttachmentlist'", RefreshRecyclerView.class);
    target.mLinearlayoutAttachmentlist = Utils.findRequiredViewAsType(source, R.id.linearlayout_attachmentlist, "field 'mLinearlayoutAttachmentlist'", LinearLayout.class);
    target.mViewpagerImage = Utils.findRequiredViewAsType(source, R.id.viewpager_image, "field 'mViewpagerImage'", ViewPager.class);
  }

  @Override
  public void unbind() {
    AwardInfoActivity target = this.target;
    // Clearing the stored target first makes any later unbind call hit this check and throw
    // instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to the views; after this, any code that
    // touches them gets a NullPointerException.
    target.mToolbar = null;
    target.mTextviewTitle = null;
    target.mTextviewTime = null;
    target.mTextviewRealname = null;
    target.mTextviewType = null;
    target.mTextviewTypeLabel = null;
    target.mRelativelayoutType = null;
    target.mTextviewLevel = null;
    target.mTextviewLevelLabel = null;
    target.mRelativelayoutLevel = null;
    target.mTextviewRemark = null;
    target.mTextviewStatus = null;
    target.mTextviewWitnessname = null;
    target.mRelativelayoutWitnessname = null;
    target.mTextviewComment = null;
    target.mRelativelayoutComment = null;
    target.mLinearlayoutComment = null;
    target.mEdittextComment = null;
    target.mRefreshRecyclerviewAttachmentlist = null;
    target.mLinearlayoutAttachmentlist = null;
    target.mViewpagerImage = null;
  }
}
