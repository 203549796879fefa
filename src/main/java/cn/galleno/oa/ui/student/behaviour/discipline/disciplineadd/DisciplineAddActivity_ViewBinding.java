/*
 * Wires the activity to its layout: each view field is found by its ID and stored in the activity,
 * and the three row views get click listeners that call the matching picker method. unbind undoes
 * this by clearing the fields and listeners, and may run only once. The activity reads the view
 * fields from onCreate onward.
 */
package cn.galleno.oa.ui.student.behaviour.discipline.disciplineadd;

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

/**
 * Holds the target and the three clickable views so unbind can detach exactly the listeners it
 * set.
 */
public final class DisciplineAddActivity_ViewBinding implements Unbinder {

    private DisciplineAddActivity target;
    private View relativelayoutRealnameView;
    private View relativelayoutTimeView;
    private View relativelayoutTypeView;

    @UiThread
    public DisciplineAddActivity_ViewBinding(DisciplineAddActivity target) {
        // Uses the window's decor view as the root to search, so the activity's whole content view
        // is covered.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DisciplineAddActivity_ViewBinding(DisciplineAddActivity target, View source) {
        this.target = target;

        // A required lookup throws if the ID is missing or the view has another type; the quoted
        // text names the field in that error.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mEdittextRemark = Utils.findRequiredViewAsType(source, R.id.edittext_remark, "field 'mEdittextRemark'", EditText.class);
        target.mTextviewRealname = Utils.findRequiredViewAsType(source, R.id.textview_realname, "field 'mTextviewRealname'", TextView.class);
        target.mTextviewTime = Utils.findRequiredViewAsType(source, R.id.textview_time, "field 'mTextviewTime'", TextView.class);
        target.mTextviewType = Utils.findRequiredViewAsType(source, R.id.textview_type, "field 'mTextviewType'", TextView.class);
        target.mRefreshrecyclerviewAttachmentlist = Utils.findRequiredViewAsType(source, R.id.refreshrecyclerview_attachmentlist, "field 'mRefreshrecyclerviewAttachmentlist'", RefreshRecyclerView.class);
        target.mViewpagerImage = Utils.findRequiredViewAsType(source, R.id.viewpager_image, "field 'mViewpagerImage'", ViewPager.class);
        // These rows are looked up only to attach listeners; the views are kept solely so unbind
        // can remove them.
        relativelayoutRealnameView = Utils.findRequiredView(source, R.id.relativelayout_realname, "method 'selectStudent'");
        // The debouncing listener drops a click arriving just after another, so a double tap opens
        // one picker, not two.
        relativelayoutRealnameView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectStudent();
            }
        });
        relativelayoutTimeView = Utils.findRequiredView(source, R.id.relativelayout_time, "method 'selectTime'");
        relativelayoutTimeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectTime();
            }
        });
        relativelayoutTypeView = Utils.findRequiredView(source, R.id.relativelayout_type, "method 'selectType'");
        relativelayoutTypeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectType();
            }
        });
    }

    @Override
    public void unbind() {
        DisciplineAddActivity target = this.target;
        // A second call fails because target was set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Target is cleared before the fields so any later unbind call fails at the check above.
        this.target = null;

        target.mToolbar = null;
        target.mEdittextRemark = null;
        target.mTextviewRealname = null;
        target.mTextviewTime = null;
        target.mTextviewType = null;
        target.mRefreshrecyclerviewAttachmentlist = null;
        target.mViewpagerImage = null;

        // Removing each listener releases its reference to the target, and the view field is
        // nulled too.
        relativelayoutRealnameView.setOnClickListener(null);
        relativelayoutRealnameView = null;
        relativelayoutTimeView.setOnClickListener(null);
        relativelayoutTimeView = null;
        relativelayoutTypeView.setOnClickListener(null);
        relativelayoutTypeView = null;
    }
}
