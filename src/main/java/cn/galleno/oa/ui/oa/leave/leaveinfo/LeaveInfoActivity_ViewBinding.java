/*
 * Connects LeaveInfoActivity's view fields to the views in its layout and later disconnects them.
 * A constructor looks up each view by id under a root view and assigns it to the matching field of
 * the target. unbind clears the same fields and drops the target reference. The lookups must run
 * after the activity's content view is set, because each id must already be present under the
 * root.
 */
package cn.galleno.oa.ui.oa.leave.leaveinfo;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galleno.oa.R;

import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;

/**
 * Implements butterknife's Unbinder; unbind releases what the constructor assigned.
 */
public final class LeaveInfoActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled. It becomes null once unbind has run, and that null
     * marks the bindings as cleared.
     */
    private LeaveInfoActivity target;

    @UiThread
    public LeaveInfoActivity_ViewBinding(LeaveInfoActivity target) {
        // Uses the window's decor view as the root, so every id in the activity's content can be
        // found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LeaveInfoActivity_ViewBinding(LeaveInfoActivity target, View source) {
        this.target = target;

        // Each lookup requires the view to exist and to be of the given class. The quoted field
        // name identifies the field in the error raised when the view is missing or of another
        // type.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mTextviewCause = Utils.findRequiredViewAsType(source, R.id.textview_cause, "field 'mTextviewCause'", TextView.class);
        target.mTextviewCreateusername = Utils.findRequiredViewAsType(source, R.id.textview_createusername, "field 'mTextviewCreateusername'", TextView.class);
        target.mTextviewType = Utils.findRequiredViewAsType(source, R.id.textview_type, "field 'mTextviewType'", TextView.class);
        target.mTextviewCreatetime = Utils.findRequiredViewAsType(source, R.id.textview_createtime, "field 'mTextviewCreatetime'", TextView.class);
        target.mTextviewBegintime = Utils.findRequiredViewAsType(source, R.id.textview_begintime, "field 'mTextviewBegintime'", TextView.class);
        target.mTextviewEndtime = Utils.findRequiredViewAsType(source, R.id.textview_endtime, "field 'mTextviewEndtime'", TextView.class);
        target.mTextviewDays = Utils.findRequiredViewAsType(source, R.id.textview_days, "field 'mTextviewDays'", TextView.class);
        target.mTextviewRemark = Utils.findRequiredViewAsType(source, R.id.textview_remark, "field 'mTextviewRemark'", TextView.class);
        target.mRefreshrecyclerviewAttachmentlist = Utils.findRequiredViewAsType(source, R.id.refreshrecyclerview_attachmentlist, "field 'mRefreshrecyclerviewAttachmentlist'", RefreshRecyclerView.class);
        target.mLinearlayoutAttachmentlist = Utils.findRequiredViewAsType(source, R.id.linearlayout_attachmentlist, "field 'mLinearlayoutAttachmentlist'", LinearLayout.class);
        target.mRelativelayoutActualendtime = Utils.findRequiredViewAsType(source, R.id.relativelayout_actualendtime, "field 'mRelativelayoutActualendtime'", RelativeLayout.class);
        target.mTextviewActualendtimeLabel = Utils.findRequiredViewAsType(source, R.id.textview_actualendtime_label, "field 'mTextviewActualendtimeLabel'", TextView.class);
        target.mTextviewActualendtime = Utils.findRequiredViewAsType(source, R.id.textview_actualendtime, "field 'mTextviewActualendtime'", TextView.class);
        target.mTextviewActualdays = Utils.findRequiredViewAsType(source, R.id.textview_actualdays, "field 'mTextviewActualdays'", TextView.class);
        target.mEdittextFakeremark = Utils.findRequiredViewAsType(source, R.id.edittext_fakeremark, "field 'mEdittextFakeremark'", EditText.class);
        target.mLinearlayoutFakeadd = Utils.findRequiredViewAsType(source, R.id.linearlayout_fakeadd, "field 'mLinearlayoutFakeadd'", LinearLayout.class);
        target.mLinearlayoutProcesslist = Utils.findRequiredViewAsType(source, R.id.linearlayout_processlist, "field 'mLinearlayoutProcesslist'", LinearLayout.class);
        target.mImageviewJiaji = Utils.findRequiredViewAsType(source, R.id.imageview_jiaji, "field 'mImageviewJiaji'", ImageView.class);
        target.mViewpagerImage = Utils.findRequiredViewAsType(source, R.id.viewpager_image, "field 'mViewpagerImage'", ViewPager.class);
    }

    @Override
    public void unbind() {
        LeaveInfoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so the binding no longer refers
        // to the activity.
        this.target = null;

        // From here on the activity's view fields are null, so none of them may be used after
        // unbinding.
        target.mToolbar = null;
        target.mTextviewCause = null;
        target.mTextviewCreateusername = null;
        target.mTextviewType = null;
        target.mTextviewCreatetime = null;
        target.mTextviewBegintime = null;
        target.mTextviewEndtime = null;
        target.mTextviewDays = null;
        target.mTextviewRemark = null;
        target.mRefreshrecyclerviewAttachmentlist = null;
        target.mLinearlayoutAttachmentlist = null;
        target.mRelativelayoutActualendtime = null;
        target.mTextviewActualendtimeLabel = null;
        target.mTextviewActualendtime = null;
        target.mTextviewActualdays = null;
        target.mEdittextFakeremark = null;
        target.mLinearlayoutFakeadd = null;
        target.mLinearlayoutProcesslist = null;
        target.mImageviewJiaji = null;
        target.mViewpagerImage = null;
    }
}
