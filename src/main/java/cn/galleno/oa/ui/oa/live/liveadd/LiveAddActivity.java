/*
 * Screen where the user names a new live entry, picks its start time and optionally a cover image,
 * then submits from the toolbar menu after a confirmation dialog. The start time is held as Unix
 * seconds and begins at the current minute. The date and time pickers update it, and the
 * image-selection result sets the cover file. The presenter does the upload and calls
 * onPostSuccess, which reports success, broadcasts a Live event and closes the screen.
 */
package cn.galleno.oa.ui.oa.live.liveadd;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Live;
import cn.galleno.oa.ui.BaseActivity;

import com.bumptech.glide.Glide;
import com.alsavo.helper.RxBus;

import java.io.File;
import java.util.Calendar;

public final class LiveAddActivity extends BaseActivity implements LiveAddContract.View {
    private final LiveAddContract.Presenter mPresenter = new LiveAddPresenter(this);

    /**
     * Start time in whole seconds since the epoch, cast to int both here and in the picker.
     */
    private int mStartTime;
    /**
     * Stays null until a cover is chosen, and a null cover is sent with no attachment.
     */
    private File mCover;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.imageview_cover)
    ImageView mImageviewCover;
    @BindView(R.id.edittext_name)
    EditText mEdittextName;
    @BindView(R.id.textview_starttime)
    TextView mTextviewStarttime;

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_liveadd);
        ButterKnife.bind(this);
        setToolbar(mToolbar);

        Calendar calendar = Calendar.getInstance();
        // Seconds are zeroed so the stored time matches the minute shown. Leftover milliseconds
        // are dropped by the division by 1000.
        calendar.set(Calendar.SECOND, 0);
        mStartTime = (int) (calendar.getTimeInMillis() / 1000);
        mTextviewStarttime.setText(DateFormat.format("yyyy-MM-dd HH:mm", calendar));
    }

    @OnClick(R.id.imageview_cover)
    void selectCover() {
        getOnAddImageAttachmentViewClickListener(getOnAddImageAttachmentDialogItemClickListener(0, false)).onClick(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick is ignored, so no "file not found" error appears.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        // If the result holds a file, the callback previews it with Glide and keeps it as the
        // cover. If it does not, an error is shown.
        if (!onAddImageAttachmentResult(data, file -> {
            Glide.with(this).load(file).into(mImageviewCover);
            mCover = file;
        })) {
            showError("找不到该文件");
        }
    }

    @OnClick(R.id.relativelayout_starttime)
    void selectStartTime() {
        Calendar calendar = Calendar.getInstance();
        // The pickers open at the currently stored time rather than the present moment.
        calendar.setTimeInMillis(mStartTime * 1000L);
        //设置一个时间选择器
        new android.app.DatePickerDialog(this, (datePicker, year, month, day) -> {
            new TimePickerDialog(this, (timePicker, hour, minute) -> {
                // The calendar is changed only after a time is also chosen. Cancelling the time
                // dialog leaves mStartTime and the label unchanged.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, day);
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                mStartTime = (int) (calendar.getTimeInMillis() / 1000L);
                mTextviewStarttime.setText(DateFormat.format("yyyy-MM-dd HH:mm", calendar));
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only one item is added, and onOptionsItemSelected treats whatever item is selected as
        // submit.
        menu.add("提交").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // An empty name blocks submission, shows an error on the field and focuses it.
        if (mEdittextName.length() == 0) {
            mEdittextName.setError("不能为空");
            mEdittextName.requestFocus();
            return true;
        }
        // postLive reads the name, start time and cover only when OK is tapped.
        new AlertDialog.Builder(this)
                .setMessage("是否确定创建直播？")
                .setPositiveButton(R.string.ok, (dialogInterface, i) -> mPresenter.postLive(
                        mEdittextName.getText().toString(),
                        mStartTime,
                        mCover))
                .setNegativeButton(R.string.cancel, null)
                .show();
        return true;
    }

    @Override
    public void onPostSuccess() {
        showSuccess("提交成功");
        RxBus.getInstance().post(new Live(1, 2));
        finish();
    }
}
