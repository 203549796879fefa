/*
 * Collects a feedback report and submits it through the presenter after the user confirms. The
 * report holds content, a department picked from a server list, an address and optional image
 * attachments. Choosing a department is a round trip: a click asks the presenter for departments,
 * and showDepartmentList shows them in a dialog whose choice sets mDepartmentId. Images come back
 * through onActivityResult and are appended to the horizontal attachment list. On success the
 * screen posts a Feedback event on RxBus and closes.
 */
package cn.galleno.oa.ui.safe.feedback.feedbackadd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Department;
import cn.galleno.oa.data.entity.safe.Feedback;
import cn.galleno.oa.ui.BaseActivity;

import com.alsavo.helper.RxBus;
import com.alsavo.helper.refreshrecyclerview.HorizontalImageAdapter;
import com.alsavo.helper.refreshrecyclerview.RefreshLinearLayoutManager;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerViewHelper;

import java.io.File;
import java.util.List;

public final class FeedbackAddActivity extends BaseActivity implements FeedbackAddContract.View {
    private final FeedbackAddContract.Presenter mPresenter = new FeedbackAddPresenter(this);
    private int mDepartmentId; // 所选部门id，0表示未选择

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.edittext_content)
    EditText mEdittextContent;

    /**
     * Holds the picked files; its getFileData supplies the attachments at submit time.
     */
    private final HorizontalImageAdapter mAttachmentAdapter = new HorizontalImageAdapter();
    @BindView(R.id.refreshrecyclerview_attachments)
    RefreshRecyclerView mRefreshrecyclerviewAttachments;
    @BindView(R.id.textview_department)
    TextView mTextviewDepartment;
    @BindView(R.id.edittext_address)
    EditText mEdittextAddress;

    @BindView(R.id.viewpager_image)
    ViewPager mViewpagerImage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_feedbackadd);
        ButterKnife.bind(this);
        setToolbar(mToolbar);

        // The attachment row is horizontal and hides the no-data display. A tapped image opens in
        // mViewpagerImage through the adapter's own listener, and the row ends with a footer view
        // from the base activity for adding images.
        RefreshRecyclerViewHelper.with(mRefreshrecyclerviewAttachments, new RefreshLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false), mAttachmentAdapter)
                .setShowNoData(false)
                .setOnItemClickListener(mAttachmentAdapter.getOnItemClickListener(mViewpagerImage))
                .setOnItemLongClickListener(mAttachmentAdapter.getOnItemLongClickListener())
                .addFooterView(getAddImageAttachmentFooterView())
                .build();
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        menu.add("提交").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Checks run in form order and stop at the first failure, which marks that field with its
        // hint as the error. Returning true consumes the click without submitting.
        if (mEdittextContent.length() == 0) {
            mEdittextContent.setError(mEdittextContent.getHint());
            return true;
        }

        if (mDepartmentId == 0) {
            mTextviewDepartment.setError(mTextviewDepartment.getHint());
            return true;
        }

        if (mEdittextAddress.length() == 0) {
            mEdittextAddress.setError(mEdittextAddress.getHint());
            return true;
        }

        // Field values are read when OK is pressed, not when the dialog opens.
        new AlertDialog.Builder(this)
                .setMessage("是否确定提交隐患？")
                .setPositiveButton(R.string.ok, (dialogInterface, i) -> {
                    mPresenter.postFeedback(mEdittextContent.getText().toString(), mDepartmentId, mEdittextAddress.getText().toString(), mAttachmentAdapter.getFileData());
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
        return true;
    }

    @OnClick(R.id.relativelayout_department)
    void selectDepartment() {
        mPresenter.getDepartmentList();
    }

    @Override
    public void showDepartmentList(List<Department> data) {
        // Names are copied in list order, so the dialog index which maps straight back to
        // data.get(which).
        CharSequence[] items = new CharSequence[data.size()];
        for (int i = 0; i < data.size(); i++) {
            items[i] = data.get(i).getName();
        }

        new AlertDialog.Builder(this)
                .setItems(items, (dialogInterface, which) -> {
                    mDepartmentId = data.get(which).getId();
                    mTextviewDepartment.setText(items[which]);
                    // Clears any error left by a failed submit check.
                    mTextviewDepartment.setError(null);
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void onPostSuccess() {
        showSuccess("提交成功");
        // Announces the new feedback to bus subscribers before the screen closes.
        RxBus.getInstance().post(new Feedback(1));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick adds nothing and shows no error.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }

        if (!onAddImageAttachmentResult(data, file -> addAttachment(file))) {
            showError("找不到该文件");
        }
    }

    private void addAttachment(File file) {
        mAttachmentAdapter.getData().add(file);
        // The new file is the last item, so only that position is reported as inserted.
        mAttachmentAdapter.notifyItemInserted(mAttachmentAdapter.getItemCount() - 1);
    }
}
