/*
 * Form for granting lock permission to one or more users. Users are picked in LeaderListActivity.
 * Start and end times are picked with a date dialog followed by a time dialog. An optional unlock
 * count and an assign switch complete the form. The submit menu item checks the input and asks for
 * confirmation before the presenter posts it. On success the activity posts a LockPermission event
 * on RxBus and closes.
 */
package cn.galleno.oa.ui.oa.lock.lockinfo.lockpermission.lockpermissioninfo;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Leader;
import cn.galleno.oa.data.entity.LockPermission;
import cn.galleno.oa.ui.BaseActivity;
import cn.galleno.oa.ui.leaderlist.LeaderListActivity;

import com.alsavo.helper.RxBus;

import java.util.Calendar;
import java.util.List;

public final class LockPermissionInfoActivity extends BaseActivity implements LockPermissionInfoContract.View {

    private final LockPermissionInfoContract.Presenter mPresenter = new LockPermissionInfoPresenter(this);
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.textview_realname)
    TextView mTextviewRealname;
    @BindView(R.id.textview_begintime)
    TextView mTextviewBegintime;
    @BindView(R.id.textview_endtime)
    TextView mTextviewEndtime;
    @BindView(R.id.edittext_unlocknum)
    EditText mEdittextUnlocknum;
    @BindView(R.id.switch_givepermission)
    Switch mSwitchGivepermission;
    private int mLockId;
    /**
     * Null until users are picked; passed to the picker and later sent as the user list.
     */
    private int[] mUserIds;
    /**
     * Start time in seconds since the epoch, or -1 while not chosen; mEndTime uses the same rule.
     */
    private int mBeginTime = -1;
    private int mEndTime = -1;
    /**
     * Read from the text field at submit time; -1 when the field is empty.
     */
    private int mUnlockNum = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lockpermissioninfo);
        ButterKnife.bind(this);
        setToolbar(mToolbar);
        // Lock id from the intent, 0 when the extra is absent.
        mLockId = getIntent().getIntExtra("id", 0);
    }

    @OnClick(R.id.relativelayout_realname)
    void selectRealname() {
        // Request code 0; onActivityResult does not check the code and handles any non-cancelled
        // result.
        LeaderListActivity.start(this, 0, LeaderListActivity.ALL_USERS, mUserIds);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick keeps the previous selection and text.
        if (resultCode == RESULT_CANCELED) return;
        List<Leader> leaderList = data.getParcelableArrayListExtra("leader_list");
        mUserIds = new int[leaderList.size()];
        // Each name is prefixed with a comma and the first one is cut off, e.g. ",Li,Wang" becomes
        // "Li,Wang"; an empty list shows "".
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < leaderList.size(); ++i) {
            mUserIds[i] = leaderList.get(i).getId();
            stringBuilder.append(',').append(leaderList.get(i).getRealname());
        }
        mTextviewRealname.setText(stringBuilder.length() > 0 ? stringBuilder.substring(1) : "");
        // Clears the error that submit sets when no user is chosen.
        mTextviewRealname.setError(null);
    }

    @OnClick(R.id.relativelayout_begintime)
    void selectBeginTime() {
        Calendar calendar = Calendar.getInstance();
        // With no earlier choice the dialogs open at the current time with seconds zeroed;
        // otherwise they reopen at the saved time.
        if (mBeginTime == -1) {
            calendar.set(Calendar.SECOND, 0);
        } else {
            // The 1000L keeps the multiplication in long so seconds near the int limit do not
            // overflow.
            calendar.setTimeInMillis(mBeginTime * 1000L);
        }
        // The time dialog opens only after a date is chosen, and nothing is saved unless a time is
        // chosen as well.
        new DatePickerDialog(this, (view, year, month, dayOfMonth) -> new TimePickerDialog(this, (view1, hourOfDay, minute) -> {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            // Milliseconds are dropped by the division; the result is stored in seconds.
            mBeginTime = (int) (calendar.getTimeInMillis() / 1000);
            mTextviewBegintime.setText(DateFormat.format("yyyy年MM月dd日 HH:mm", calendar));
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show(), calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @OnClick(R.id.relativelayout_endtime)
    void selectEndTime() {
        Calendar calendar = Calendar.getInstance();
        // Same flow as the start time, applied to the end time.
        if (mEndTime == -1) {
            calendar.set(Calendar.SECOND, 0);
        } else {
            calendar.setTimeInMillis(mEndTime * 1000L);
        }
        new DatePickerDialog(this, (view, year, month, dayOfMonth) -> new TimePickerDialog(this, (view1, hourOfDay, minute) -> {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            mEndTime = (int) (calendar.getTimeInMillis() / 1000);
            mTextviewEndtime.setText(DateFormat.format("yyyy年MM月dd日 HH:mm", calendar));
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show(), calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Single always-visible submit action.
        menu.add("提交").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // At least one user is required; the field's hint is shown as the error text.
        if (mUserIds == null || mUserIds.length == 0) {
            mTextviewRealname.setError(mTextviewRealname.getHint());
            return true;
        }
        // Only checked when an end time is set, and equal times are rejected too; with no start
        // time, -1 is always below the end time, so the check passes.
        if (mEndTime != -1 && mBeginTime >= mEndTime) {
            showWarning("起始时间不能晚于终止时间");
            return true;
        }
        // An empty field sets mUnlockNum to -1.
        mUnlockNum = -1;
        // Text that is not a number, or too large for an int, triggers a warning and stops the
        // submit.
        if (mEdittextUnlocknum.length() > 0) {
            try {
                mUnlockNum = Integer.parseInt(mEdittextUnlocknum.getText().toString());
            } catch (NumberFormatException e) {
                showWarning("次数输入错误");
                return true;
            }
        }
        // Field values are read when the dialog opens, but the switch is read only when OK is
        // tapped.
        new AlertDialog.Builder(this).setMessage("是否确定提交？").setPositiveButton(R.string.ok, (dialog, which) -> {
            mPresenter.postPermission(mLockId, mUserIds, mBeginTime, mEndTime, mUnlockNum, mSwitchGivepermission.isChecked());
        }).setNegativeButton(R.string.cancel, null).show();
        return true;
    }

    @Override
    public void onPostSuccess() {
        showSuccess("提交成功");
        // Posts an empty LockPermission event on RxBus so that its subscribers can react before
        // the screen closes.
        RxBus.getInstance().post(new LockPermission());
        finish();
    }
}
