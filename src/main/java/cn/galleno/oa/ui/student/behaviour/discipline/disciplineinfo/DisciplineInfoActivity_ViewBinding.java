/*
 * Connects each bound view field of DisciplineInfoActivity to the view with the matching id,
 * casting it to the field's type. unbind later sets every one of those fields back to null. The
 * one-argument constructor searches the window's decor view, so the content view must already be
 * set when it runs.
 */
package cn.galleno.oa.ui.student.behaviour.discipline.disciplineinfo;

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

public final class DisciplineInfoActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind; null afterwards, which is how a second unbind is detected.
     */
    private DisciplineInfoActivity target;

    @UiThread
    public DisciplineInfoActivity_ViewBinding(DisciplineInfoActivity target) {
        // Uses the whole window as the search root, so any id in the activity's layout can be
        // found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DisciplineInfoActivity_ViewBinding(DisciplineInfoActivity target, View source) {
        this.target = target;

        // ButterKnife throws if the id is missing or the view is not the requested type; the
        // quoted field name only appears in that error message.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mTextviewRemark = Utils.findRequiredViewAsType(source, R.id.textview_remark, "field 'mTextviewRemark'", TextView.class);
        target.mTextviewTime = Utils.findRequiredViewAsType(source, R.id.textview_time, "field 'mTextviewTime'", TextView.class);
        target.mTextviewRealname = Utils.findRequiredViewAsType(source, R.id.textview_realname, "field 'mTextviewRealname'", TextView.class);
        target.mTextviewType = Utils.findRequiredViewAsType(source, R.id.textview_type, "field 'mTextviewType'", TextView.class);
        target.mTextviewWitnessname = Utils.findRequiredViewAsType(source, R.id.textview_witnessname, "field 'mTextviewWitnessname'", TextView.class);
        target.mTextviewCreatetime = Utils.findRequiredViewAsType(source, R.id.textview_createtime, "field 'mTextviewCreatetime'", TextView.class);
        target.mRefreshrecyclerviewAttachmentlist = Utils.findRequiredViewAsType(source, R.id.refreshrecyclerview_attachmentlist, "field 'mRefreshrecyclerviewAttachmentlist'", RefreshRecyclerView.class);
        target.mLinearlayoutAttachmentlist = Utils.findRequiredViewAsType(source, R.id.linearlayout_attachmentlist, "field 'mLinearlayoutAttachmentlist'", LinearLayout.class);
        target.mViewpagerImage = Utils.findRequiredViewAsType(source, R.id.viewpager_image, "field 'mViewpagerImage'", ViewPager.class);
    }

    @Override
    public void unbind() {
        DisciplineInfoActivity target = this.target;
        // A second call fails here rather than silently clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so the binding no longer keeps
        // the activity alive.
        this.target = null;

        target.mToolbar = null;
        target.mTextviewRemark = null;
        target.mTextviewTime = null;
        target.mTextviewRealname = null;
        target.mTextviewType = null;
        target.mTextviewWitnessname = null;
        target.mTextviewCreatetime = null;
        target.mRefreshrecyclerviewAttachmentlist = null;
        target.mLinearlayoutAttachmentlist = null;
        target.mViewpagerImage = null;
    }
}
