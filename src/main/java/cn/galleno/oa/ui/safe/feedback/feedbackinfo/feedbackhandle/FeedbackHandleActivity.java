/*
 * Screen for handling one feedback record, identified by the integer "id" intent extra. The user
 * types an opinion and attaches image files through a horizontal list whose footer adds new
 * images. Submitting goes through a confirmation dialog to the presenter, which calls back
 * onHandleSuccess; that method posts two events on RxBus and closes the screen. Picked files come
 * back in onActivityResult and are appended to the adapter, whose file list is what gets
 * submitted. The same adapter drives a ViewPager for full-size viewing, and Back closes that pager
 * first.
 */
package cn.galleno.oa.ui.safe.feedback.feedbackinfo.feedbackhandle;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.safe.Feedback;
import cn.galleno.oa.ui.BaseActivity;

import com.alsavo.helper.RxBus;
import com.alsavo.helper.refreshrecyclerview.HorizontalImageAdapter;
import com.alsavo.helper.refreshrecyclerview.RefreshLinearLayoutManager;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerViewHelper;

import java.io.File;

public final class FeedbackHandleActivity extends BaseActivity implements FeedbackHandleContract.View {
    /**
     * Built in the field initializer with this activity as its view, so presenter callbacks land
     * on this instance.
     */
    private final FeedbackHandleContract.Presenter mPresenter = new FeedbackHandlePresenter(this);

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.edittext_content)
    EditText mEdittextContent;
    @BindView(R.id.refreshrecyclerview_attachments)
    RefreshRecyclerView mRefreshrecyclerviewAttachments;

    @BindView(R.id.viewpager_image)
    ViewPager mViewpagerImage;

    /**
     * Holds the attachment files: new files are appended to getData(), and getFileData() is the
     * list sent on submit.
     */
    private final HorizontalImageAdapter mAttachmentAdapter = new HorizontalImageAdapter();

    /**
     * Feedback record id read from the intent; it is 0 when the extra is absent.
     */
    private int mId;

    @Override protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_safe_feedbackhandle);
        // Binding must come after setContentView and before any use of the annotated fields, which
        // stay null until then.
        ButterKnife.bind(this);
        setToolbar(mToolbar);

        mId = getIntent().getIntExtra("id", 0);
        // Wires the attachment list: horizontal layout, no empty-state view, a tap shows the image
        // in mViewpagerImage, and the footer comes from getAddImageAttachmentFooterView().
        RefreshRecyclerViewHelper.with(mRefreshrecyclerviewAttachments,
                                       new RefreshLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false),
                                       mAttachmentAdapter)
                                 .setShowNoData(false)
                                 .setOnItemClickListener(mAttachmentAdapter.getOnItemClickListener(mViewpagerImage))
                                 .setOnItemLongClickListener(mAttachmentAdapter.getOnItemLongClickListener())
                                 .addFooterView(getAddImageAttachmentFooterView())
                                 .build();
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("提交")
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu selection lands here. An empty opinion puts the field's hint up as its error
        // and consumes the event without opening the dialog.
        if (mEdittextContent.length() == 0) {
            mEdittextContent.setError(mEdittextContent.getHint());
            return true;
        }

        // Text and files are read only when OK is pressed; Cancel dismisses without calling the
        // presenter.
        new AlertDialog.Builder(this)
            .setMessage("是否确定提交？")
            .setPositiveButton(R.string.ok,
                               (di, i) -> mPresenter.handleFeedback(mId,
                                                                    mEdittextContent.getText()
                                                                                    .toString(),
                                                                    mAttachmentAdapter.getFileData()))
            .setNegativeButton(R.string.cancel, null)
            .show();
        return true;
    }

    @Override public void onHandleSuccess() {
        showSuccess("提交成功");
        // Posts a Feedback.Process and then a Feedback built with 0, both before finish().
        RxBus.getInstance()
             .post(new Feedback.Process())
             .post(new Feedback(0));

        finish();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick returns quietly. Otherwise the base-class helper handles the result and
        // calls addAttachment with the file, and a false return shows the not-found error.
        if (resultCode == RESULT_CANCELED) return;
        if (!onAddImageAttachmentResult(data, this::addAttachment)) showError("找不到该文件");
    }

    private void addAttachment(File file) {
        mAttachmentAdapter.getData()
                          .add(file);
        // Notifies one insertion at the last index, computed after the add. With two files already
        // present the count becomes 3, so position 2 is reported.
        mAttachmentAdapter.notifyItemInserted(mAttachmentAdapter.getItemCount() - 1);
    }

    @Override public void onBackPressed() {
        // While the full-size image pager is visible, Back only hides it, and a later Back closes
        // the screen.
        if (mViewpagerImage.getVisibility() == View.VISIBLE) mAttachmentAdapter.hidePhotoView();
        else super.onBackPressed();
    }
}
