/*
 * Screen for passing one feedback record, given by the "id" intent extra, to another department
 * along with a written opinion. Tapping the department row asks the presenter for departments.
 * They come back through showDepartmentList as a pick dialog that sets mDepartmentId. The menu
 * action checks both inputs, asks for confirmation and calls transferFeedback, and
 * onTransferSuccess then posts two events and closes the screen.
 */
package cn.galleno.oa.ui.safe.feedback.feedbackinfo.feedbacktransfer;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

import java.util.List;

public final class FeedbackTransferActivity extends BaseActivity implements FeedbackTransferContract.View {
    private final FeedbackTransferContract.Presenter mPresenter = new FeedbackTransferPresenter(this);

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.edittext_content)
    EditText mEdittextContent;
    @BindView(R.id.textview_department)
    TextView mTextviewDepartment;

    private int mId;
    /**
     * Chosen department id; 0 means none is selected yet, and the submit check relies on that.
     */
    private int mDepartmentId;

    @Override protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_safe_feedbacktransfer);
        ButterKnife.bind(this);
        setToolbar(mToolbar);

        mId = getIntent().getIntExtra("id", 0);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("转交")
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    /**
     * Checks run in order, opinion first and then department, so each tap flags only the first
     * missing input.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (mEdittextContent.length() == 0) {
            mEdittextContent.setError(mEdittextContent.getHint());
            return true;
        }

        if (mDepartmentId == 0) {
            mTextviewDepartment.setError(mTextviewDepartment.getHint());
            return true;
        }

        // Only OK calls the presenter, passing the current id, department and text.
        new AlertDialog.Builder(this)
            .setMessage("是否确定转交隐患？")
            .setPositiveButton(R.string.ok,
                               (di, i) -> mPresenter.transferFeedback(mId, mDepartmentId,
                                                                      mEdittextContent.getText()
                                                                                      .toString()))
            .setNegativeButton(R.string.cancel, null)
            .show();
        return true;
    }

    @OnClick(R.id.relativelayout_department) void selectDepartment() {
        // Fetches the list again on every tap instead of caching it.
        mPresenter.getDepartmentList();
    }

    @Override public void showDepartmentList(List<Department> departmentList) {
        // Names are copied in list order so the index the dialog reports also indexes
        // departmentList.
        CharSequence[] departmentNames = new CharSequence[departmentList.size()];
        for (int i = 0; i < departmentList.size(); i++) {
            departmentNames[i] = departmentList.get(i)
                                               .getName();
        }

        new AlertDialog.Builder(this).setItems(departmentNames, (di, i) -> {
            // Choosing an item stores its id, shows its name and clears any earlier
            // missing-department error.
            mDepartmentId = departmentList.get(i)
                                          .getId();
            mTextviewDepartment.setText(departmentNames[i]);
            mTextviewDepartment.setError(null);
        })
                                     .setNegativeButton(R.string.cancel, null)
                                     .show();
    }

    @Override public void onTransferSuccess() {
        showSuccess("转交成功");
        // Same two events as after handling: a Feedback.Process, then a Feedback built with 0.
        RxBus.getInstance()
             .post(new Feedback.Process())
             .post(new Feedback(0));

        finish();
    }
}
