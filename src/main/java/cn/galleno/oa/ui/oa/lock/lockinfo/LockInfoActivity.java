/*
 * Shows one lock, loaded by the Intent's id, and unlocks it either through a server request or
 * over Bluetooth, as chosen by the is_remote extra. The presenter answers through showLockInfo,
 * onUnlockSuccess and onUnlockFail. The last two wrap their work in runOnUiThread, so the
 * Bluetooth path can call them from GATT callbacks on other threads. A success opens a dialog that
 * counts down six seconds and lowers the remaining unlock count by one locally. Buttons open the
 * history and, when the lock grants permission rights, the permission list for the same lock.
 */
package cn.galleno.oa.ui.oa.lock.lockinfo;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Lock;
import cn.galleno.oa.ui.BaseActivity;
import cn.galleno.oa.ui.oa.lock.lockinfo.lockhistory.LockHistoryActivity;
import cn.galleno.oa.ui.oa.lock.lockinfo.lockpermission.lockpermissionlist.LockPermissionListActivity;

import java.util.Locale;

public final class LockInfoActivity extends BaseActivity implements LockInfoContract.View {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.textview_name)
    TextView mTextviewName;
    @BindView(R.id.textview_begintime)
    TextView mTextviewBegintime;
    @BindView(R.id.textview_endtime)
    TextView mTextviewEndtime;
    @BindView(R.id.textview_count)
    TextView mTextviewCount;

    @BindView(R.id.button_lockpermission)
    Button mButtonLockPermission;

    private Lock mLock;
    /**
     * Defaults to false, so without the extra the Bluetooth path is used.
     */
    private boolean mIsRemote;

    private final LockInfoContract.Presenter mPresenter = new LockInfoPresenter(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lockinfo);
        ButterKnife.bind(this);

        setToolbar(mToolbar);

        mIsRemote = getIntent().getBooleanExtra("is_remote", false);

        // A missing id is sent as 0.
        mPresenter.getLockInfo(getIntent().getIntExtra("id", 0));
    }

    @Override
    public void showLockInfo(Lock lock) {
        mLock = lock;
        mTextviewName.setText(lock.getName());
        mTextviewBegintime.setText(lock.getBeginTime());
        mTextviewEndtime.setText(lock.getEndTime());
        mTextviewCount.setText(lock.getUnlockNumString());
        // Visibility is only raised here, never lowered, when the lock allows granting
        // permissions.
        if (lock.hasGivePermission()) {
            mButtonLockPermission.setVisibility(View.VISIBLE);
        }
    }

    @TargetApi(18)
    @OnClick(R.id.iconbutton_unlock) void unlock() {
        // Taps before showLockInfo has stored the lock are ignored.
        if (mLock == null) {
            return;
        }
        if (mLock.getUnlockNum() == 0) {
            showWarning("开锁剩余次数不足");
        } else {
            showLoading();
            if (mIsRemote) {
                mPresenter.unlockByRemote(mLock.getId());
            } else {
                // The BluetoothDevice comes from the Intent's "device" extra; only this branch
                // needs API 18, hence @TargetApi.
                mPresenter.unlockByBle(mLock.getId(), getIntent().getParcelableExtra("device"));
            }
        }

    }

    @Override
    public void onUnlockSuccess() {
        runOnUiThread(() -> {
            hideLoading();
            LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_unlock_success, null, false);
            TextView textview = layout.findViewById(R.id.textview_description);
            // Each success restarts the countdown at six seconds.
            mSecond = 6;
            AlertDialog dialog = new AlertDialog.Builder(LockInfoActivity.this)
                    .setView(layout)
                    .show();
            // 每秒刷新倒计时，结束后关闭对话框
            new Runnable() {
                @Override
                public void run() {
                    // The Runnable reposts itself on the text view each second; closing the dialog
                    // early stops the chain at the next tick.
                    if (!dialog.isShowing()) {
                        return;
                    }
                    // Post-decrement shows the current value first: 6, 5, 4, 3, 2, 1 appear, and
                    // the tick that finds 0 dismisses, about six seconds in all.
                    if (mSecond > 0) {
                        textview.setText(String.format(Locale.CHINA, "请在%d秒内手动开门", mSecond--));
                        textview.postDelayed(this, 1000);
                    } else {
                        dialog.dismiss();
                    }
                }
            }.run();

            // The count is lowered locally rather than fetched again, and the label is refreshed
            // from the same Lock.
            mLock.decUnlockNum();
            mTextviewCount.setText(mLock.getUnlockNumString());
        });
    }

    /**
     * Countdown state shared between onUnlockSuccess and its ticking Runnable.
     */
    private int mSecond;

    @Override
    public void onUnlockFail() {
        runOnUiThread(() -> {
            // Clears the loading indicator that unlock showed before starting either path.
            hideLoading();
            showError("开锁失败");
        });
    }

    @OnClick(R.id.button_lockhistory) void openLockHistoryList() {
        if (mLock == null) {
            return;
        }
        startActivity(new Intent(this, LockHistoryActivity.class)
                .putExtra("id", mLock.getId()));
    }

    @OnClick(R.id.button_lockpermission) void openLockPermissionList() {
        startActivity(new Intent(this, LockPermissionListActivity.class)
                .putExtra("id", mLock.getId()));
    }
}
