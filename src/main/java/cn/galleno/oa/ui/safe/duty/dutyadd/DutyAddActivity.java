/*
 * Screen for recording a duty entry. It shows the current user's name, a duty time that starts at
 * the current minute, a free-text field and an image attachment grid. The chosen time lives in
 * mDutyTime as epoch seconds. The submit menu checks the inputs, asks for confirmation and hands
 * the text, time and files to DutyAddPresenter. On success the presenter calls back onPostSuccess,
 * which announces the new entry and closes the screen.
 */
package cn.galleno.oa.ui.safe.duty.dutyadd;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.galleno.oa.Config;
import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.safe.Duty;
import cn.galleno.oa.ui.BaseActivity;

import com.alsavo.helper.RxBus;
import com.alsavo.helper.view.ImageGridLayout;
import com.alsavo.helper.view.TextAvatarView;

import java.io.File;
import java.util.Calendar;

/**
 * 值班添加
 */
public final class DutyAddActivity extends BaseActivity implements DutyAddContract.View {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.textavatarview_avatar)
    TextAvatarView mTextavatarviewAvatar;
    @BindView(R.id.textview_realname)
    TextView mTextviewRealname;
    @BindView(R.id.textview_dutytime)
    TextView mTextviewDutytime;
    @BindView(R.id.edittext_overall)
    EditText mEdittextOverall;
    @BindView(R.id.imagegridlayout_attachmentlist)
    ImageGridLayout mImagegridlayoutAttachmentlist;
    @BindView(R.id.viewpager_image)
    ViewPager mViewpagerImage;

    /**
     * Created when the field is initialised, with this activity as its view, so it exists before
     * onCreate runs; only the submit dialog uses it.
     */
    private final DutyAddContract.Presenter mPresenter = new DutyAddPresenter(this);
    /**
     * Epoch seconds of the chosen duty time, always a whole minute: onCreate and selectCreateTime
     * both write it, and postDuty receives it unchanged.
     */
    int mDutyTime;//值班时间，精确到秒

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_dutyadd);
        ButterKnife.bind(this);
        setToolbar(mToolbar);

        Calendar calendar = Calendar.getInstance();
        // Only the seconds are cleared here; the leftover milliseconds are dropped by the integer
        // division below, so 10:15:42.500 becomes the epoch second of 10:15:00.
        calendar.set(Calendar.SECOND, 0);//秒归零
        mDutyTime = (int) (calendar.getTimeInMillis() / 1000);

        // Both the avatar and the name label show the logged-in user's real name from Config.
        mTextavatarviewAvatar.setText(Config.getInstance(this).getRealname());
        mTextviewRealname.setText(Config.getInstance(this).getRealname());
        mTextviewDutytime.setText(DateFormat.format("yyyy-MM-dd HH:mm", calendar));
        mImagegridlayoutAttachmentlist.setViewPager(mViewpagerImage);
        // The footer cell of the grid acts as the add button, and its click listener is supplied
        // by BaseActivity.
        mImagegridlayoutAttachmentlist.setFooterView(R.drawable.ic_add_bordered,
                getOnAddImageAttachmentViewClickListener());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The only action is the submit item, which is always shown on the toolbar.
        menu.add("提交").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No item id is checked, so any selected menu item runs this submit path. Only length is
        // tested, so text made of whitespace still counts as content.
        if (mEdittextOverall.length() == 0 &&
                mImagegridlayoutAttachmentlist.getData().size() == 0) {//既没文字也没照片
            showWarning("请输入值班记录或添加照片");
        } else {
            // Submission waits for a confirmation dialog, and the text, time and files are read at
            // the moment OK is tapped.
            new AlertDialog.Builder(this).setMessage("是否确定提交？")
                    .setPositiveButton(R.string.ok,
                            (dialog, which) -> mPresenter.postDuty(mEdittextOverall.getText().toString(),
                                    mDutyTime,
                                    mImagegridlayoutAttachmentlist.getFileData())
                    )
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker adds nothing and shows no error.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        // onAddImageAttachmentResult gets addAttachment as the callback for the resolved file;
        // when it returns false, an error is shown instead.
        if (!onAddImageAttachmentResult(data, this::addAttachment)) {
            showError("找不到该文件");
        }
    }

    private void addAttachment(File file) {
        mImagegridlayoutAttachmentlist.addData(file);
    }

    @OnClick(R.id.textview_dutytime)
    void selectCreateTime() {
        Calendar calendar = Calendar.getInstance();
        // The long literal keeps the multiplication in long: for a current epoch time of about 1.5
        // billion seconds, an int product with 1000 would overflow.
        calendar.setTimeInMillis(mDutyTime * 1000L);
        // The date is picked first, and a time dialog then opens from the date callback. The
        // calendar changes only when the time is confirmed, so cancelling either dialog leaves
        // mDutyTime as it was. The month is zero-based in both Calendar and the dialogs and is
        // passed through as is.
        new DatePickerDialog(this,
                (view, year, month, dayOfMonth) ->
                        new TimePickerDialog(this,
                                (view1, hourOfDay, minute) -> {
                                    calendar.set(Calendar.YEAR, year);
                                    calendar.set(Calendar.MONTH, month);
                                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                    calendar.set(Calendar.MINUTE, minute);
                                    mDutyTime = (int) (calendar.getTimeInMillis() / 1000);
                                    mTextviewDutytime.setText(DateFormat.format("yyyy-MM-dd HH:mm", calendar));
                                },
                                calendar.get(Calendar.HOUR_OF_DAY),
                                calendar.get(Calendar.MINUTE),
                                true)
                                .show(),
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE)).show();
    }

    @Override
    public void onPostSuccess() {
        showSuccess("提交成功");
        // An empty Duty is posted on RxBus as a signal that a new entry exists, before the screen
        // closes.
        RxBus.getInstance().post(new Duty());
        finish();
    }

    @Override
    public void onBackPressed() {
        // While the full-screen image pager is visible, back closes that preview instead of
        // leaving the screen.
        if (mViewpagerImage.getVisibility() == View.VISIBLE) {
            mImagegridlayoutAttachmentlist.hidePhotoView();
        } else {
            super.onBackPressed();
        }
    }
}
