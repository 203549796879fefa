/*
 * Binds the detail screen's views: the constructor finds each view by id in the given root and
 * stores it in the activity's package-private field, and unbind sets those fields back to null so
 * the binding cannot be used again.
 */
package cn.galleno.oa.ui.safe.feedback.feedbackinfo;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galleno.oa.R;

import com.alsavo.helper.view.ImageGridLayout;
import com.alsavo.helper.view.TextAvatarView;

public final class FeedbackInfoActivity_ViewBinding implements Unbinder {
    private FeedbackInfoActivity target;

    @UiThread
    public FeedbackInfoActivity_ViewBinding(FeedbackInfoActivity target) {
        // Uses the window's decor view as the root to search.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FeedbackInfoActivity_ViewBinding(FeedbackInfoActivity target, View source) {
        this.target = target;

        // Fails when the id is missing or the view is of another type; the quoted field name is
        // used in that error message.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mLinearlayout = Utils.findRequiredViewAsType(source, R.id.linearlayout, "field 'mLinearlayout'", LinearLayout.class);
        target.mTextavatarviewAvatar = Utils.findRequiredViewAsType(source, R.id.textavatarview_avatar, "field 'mTextavatarviewAvatar'", TextAvatarView.class);
        target.mTextviewRealname = Utils.findRequiredViewAsType(source, R.id.textview_realname, "field 'mTextviewRealname'", TextView.class);
        target.mTextviewCreatetime = Utils.findRequiredViewAsType(source, R.id.textview_createtime, "field 'mTextviewCreatetime'", TextView.class);
        target.mTextviewContent = Utils.findRequiredViewAsType(source, R.id.textview_content, "field 'mTextviewContent'", TextView.class);
        target.mImagegridlayoutAttachmentlist = Utils.findRequiredViewAsType(source, R.id.imagegridlayout_attachmentlist, "field 'mImagegridlayoutAttachmentlist'", ImageGridLayout.class);
        target.mTextviewInfo = Utils.findRequiredViewAsType(source, R.id.textview_info, "field 'mTextviewInfo'", TextView.class);
        target.mViewpagerImage = Utils.findRequiredViewAsType(source, R.id.viewpager_image, "field 'mViewpagerImage'", ViewPager.class);
    }

    @Override
    public void unbind() {
        FeedbackInfoActivity target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so any later unbind sees the null target.
        this.target = null;

        target.mToolbar = null;
        target.mLinearlayout = null;
        target.mTextavatarviewAvatar = null;
        target.mTextviewRealname = null;
        target.mTextviewCreatetime = null;
        target.mTextviewContent = null;
        target.mImagegridlayoutAttachmentlist = null;
        target.mTextviewInfo = null;
        target.mViewpagerImage = null;
    }
}
