/*
 * Binds the four annotated view fields of MemoInfoActivity by id, looking them up in either the
 * activity's decor view or a given root view, and clears them again on unbind.
 */
package cn.galleno.oa.ui.oa.memo.memoinfo;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galleno.oa.R;

import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;

public final class MemoInfoActivity_ViewBinding implements Unbinder
{
    private MemoInfoActivity target;

    @UiThread
    public MemoInfoActivity_ViewBinding(MemoInfoActivity target)
    {
        // Uses the window's decor view as the search root, so this only finds the views once the
        // content view has been set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MemoInfoActivity_ViewBinding(MemoInfoActivity target, View source)
    {
        this.target = target;

        // Each lookup is required: a missing id or a view of another type fails here, naming the
        // field in the message.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mEdittextContent = Utils.findRequiredViewAsType(source, R.id.edittext_content, "field 'mEdittextContent'", EditText.class);
        target.mRefreshRecyclerviewAttachmentlist = Utils.findRequiredViewAsType(source, R.id.refreshrecyclerview_attachmentlist, "field 'mRefreshRecyclerviewAttachmentlist'", RefreshRecyclerView.class);
        target.mViewpagerImage = Utils.findRequiredViewAsType(source, R.id.viewpager_image, "field 'mViewpagerImage'", ViewPager.class);
    }

    @Override
    public void unbind()
    {
        MemoInfoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind throw instead of running again.
        this.target = null;

        target.mToolbar = null;
        target.mEdittextContent = null;
        target.mRefreshRecyclerviewAttachmentlist = null;
        target.mViewpagerImage = null;
    }
}
