/*
 * Builds and submits a form that either creates attendance records for one or more students or
 * edits a single existing record, depending on whether an Attendance parcel arrived in the intent.
 * onCreate wires the horizontal attachment strip and, in edit mode, pre-fills every field and
 * stores the record's id and domain. The click handlers and picker results fill shared fields: the
 * student list, time in seconds, and 1-based time type and type, where 0 means unset. The submit
 * menu item validates those fields, asks for confirmation, then calls the presenter's post or
 * patch. The presenter's success callbacks broadcast on RxBus and close the screen.
 */
package cn.galleno.oa.ui.student.behaviour.attendance.attendanceadd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Attendance;
import cn.galleno.oa.data.entity.Clazz;
import cn.galleno.oa.data.entity.Student;
import cn.galleno.oa.ui.BaseActivity;
import cn.galleno.oa.ui.clazzlist.ClazzListActivity;

import com.alsavo.helper.RxBus;
import com.alsavo.helper.refreshrecyclerview.HorizontalImageAdapter;
import com.alsavo.helper.refreshrecyclerview.RefreshLinearLayoutManager;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerViewHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public final class AttendanceAddActivity extends BaseActivity implements AttendanceAddContract.View {

    /**
     * Request codes matched in onActivityResult; the two values must stay distinct so student and
     * attachment results are told apart.
     */
    private static final int REQUEST_STUDENT = 0;// 学生
    private static final int REQUEST_ATTACHMENT = 1;// 附件

    private final AttendanceAddContract.Presenter mPresenter = new AttendanceAddPresenter(this);
    private final HorizontalImageAdapter mAttachmentAdapter = new HorizontalImageAdapter();
    /**
     * Selected students; in create mode it can gather students from several classes, in edit mode
     * it holds exactly one.
     */
    private ArrayList<Student> mStudents = new ArrayList<>();

    /**
     * Zero means a new record and any other value means an edit; it drives the picker's choice
     * mode, how student results are merged, and whether submit posts or patches.
     */
    private int mId;
    /**
     * Domain of the record being edited, handed to patch so stored image URLs can have it
     * stripped.
     */
    private String mDomain;
    /**
     * Seconds since the epoch; 0 means no date chosen and blocks submission.
     */
    private int mTime;
    /**
     * Like mType below, a 1-based position in the matching Attendance array, with 0 meaning not
     * yet chosen.
     */
    private int mTimeType;
    private int mType;

    @BindView(R.id.toolbar) Toolbar mToolbar;

    @BindView(R.id.textview_realname) TextView mTextviewRealname;
    @BindView(R.id.textview_time) TextView mTextviewTime;
    @BindView(R.id.textview_timetype) TextView mTextviewTimetype;
    @BindView(R.id.textview_type) TextView mTextviewType;
    @BindView(R.id.edittext_remark) EditText mEdittextRemark;
    @BindView(R.id.refreshrecyclerview_attachmentlist) RefreshRecyclerView mRefreshrecyclerviewAttachmentlist;

    @BindView(R.id.viewpager_image) ViewPager mViewpagerImage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendanceadd);
        ButterKnife.bind(this);

        setToolbar(mToolbar);
        RefreshRecyclerViewHelper
                .with(mRefreshrecyclerviewAttachmentlist, new RefreshLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false), mAttachmentAdapter)
                .setShowNoData(false)
                .setOnItemClickListener(mAttachmentAdapter.getOnItemClickListener(mViewpagerImage))
                .setOnItemLongClickListener(mAttachmentAdapter.getOnItemLongClickListener())
                .addFooterView(getAddImageAttachmentFooterView(REQUEST_ATTACHMENT))
                .build();

        // The text views get the record's display strings while the int fields take the original
        // codes, so a field the user never touches is submitted with its stored code.
        Attendance attendance = getIntent().getParcelableExtra(Attendance.class.getSimpleName());
        if (attendance != null) {
            mId = attendance.getId();
            mDomain = attendance.getDomain();
            mStudents.add(new Student(attendance.getUserId(), attendance.getRealname(), attendance.getClazzName()));
            mTextviewRealname.setText(attendance.getRealname());


            mTime = attendance.getOriginalTime();
            mTextviewTime.setText(attendance.getTime());

            mTimeType = attendance.getOriginalTimeType();
            mTextviewTimetype.setText(attendance.getTimeType());

            mType = attendance.getOriginalType();
            mTextviewType.setText(attendance.getType());
            mEdittextRemark.setText(attendance.getRemark());
            // Puts the cursor after the pre-filled remark.
            mEdittextRemark.setSelection(mEdittextRemark.length());

            // Existing images are added as the record supplies them, so patch can later tell them
            // apart from newly picked File objects.
            if (!attendance.getImages().isEmpty()) {
                mAttachmentAdapter.getData().addAll(attendance.getImages());
                mAttachmentAdapter.notifyDataSetChanged();
            }
        }
    }

    @OnClick(R.id.relativelayout_realname)
    void selectStudent() {
        // Create mode allows picking many students; an edit is limited to one.
        ClazzListActivity.start(this, mStudents, mId == 0 ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE, REQUEST_STUDENT);
    }

    @OnClick(R.id.relativelayout_time)
    void selectTime() {
        final Calendar calendar = Calendar.getInstance();
        // Reuses the stored time, e.g. mTime 86400 becomes 86,400,000 ms; otherwise the picker
        // opens on today at 00:00:00.
        if (mTime != 0) {
            calendar.setTimeInMillis(mTime * 1000L);
        } else {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
        }
        final DatePickerDialog dialog = new DatePickerDialog(this, (datePicker, year, month, day) -> {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            // Only the date fields change, so the time of day set above is kept; dividing by 1000
            // drops the milliseconds. Clearing the error removes any mark left by a failed submit.
            mTime = (int) (calendar.getTimeInMillis() / 1000);
            mTextviewTime.setText(DateFormat.format("yyyy年MM月dd日", calendar));
            mTextviewTime.setError(null);
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    @OnClick(R.id.relativelayout_timetype)
    void selectTimeType() {
        new AlertDialog.Builder(this).setItems(Attendance.TIME_TYPES, (dialog, which) -> {
            // The dialog's position is 0-based, so the first entry is stored as 1, leaving 0 free
            // to mean "not chosen".
            mTimeType = which + 1;
            mTextviewTimetype.setText(Attendance.TIME_TYPES[which]);
            mTextviewTimetype.setError(null);
        }).setNegativeButton(R.string.cancel, null).show();
    }

    @OnClick(R.id.relativelayout_type)
    void selectType() {
        new AlertDialog.Builder(this).setItems(Attendance.TYPES, (dialog, which) -> {
            mType = which + 1;
            mTextviewType.setText(Attendance.TYPES[which]);
            mTextviewType.setError(null);
        }).setNegativeButton(R.string.cancel, null).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // One submit action, always shown in the toolbar.
        menu.add("提交").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Fields are checked in order and only the first missing one is flagged, using its hint as
        // the error text; returning true consumes the click without submitting.
        if (mStudents.isEmpty()) {
            mTextviewRealname.setError(mTextviewRealname.getHint());
            return true;
        }
        if (mTime == 0) {
            mTextviewTime.setError(mTextviewTime.getHint());
            return true;
        }
        if (mTimeType == 0) {
            mTextviewTimetype.setError(mTextviewTimetype.getHint());
            return true;
        }
        if (mType == 0) {
            mTextviewType.setError(mTextviewType.getHint());
            return true;
        }
        // Nothing is sent unless the user confirms this dialog.
        new AlertDialog.Builder(this).setMessage("请再次核对，是否确认提交？").setPositiveButton(R.string.ok, (dialogInterface, i) -> {
            if (mId == 0) {
                // Create sends the ids of every selected student and only the File attachments.
                mPresenter.postAttendance(mStudents, mTime, mTimeType, mType, mEdittextRemark.getText().toString(), mAttachmentAdapter.getFileData());
            } else {
                // Edit sends the first student's id and the full attachment list, existing URL
                // strings mixed with new files, together with the domain.
                mPresenter.patchAttendance(mId, mStudents.get(0).getId(), mTime, mTimeType, mType, mEdittextRemark.getText().toString(), mAttachmentAdapter.getData(), mDomain);
            }
        }).setNegativeButton(R.string.cancel, null).show();
        return true;
    }

    @Override
    public void onPostSuccess() {
        showSuccess("提交成功");
        // An empty Attendance goes out as an event to RxBus subscribers before the screen closes.
        RxBus.getInstance().post(new Attendance());
        finish();
    }

    @Override
    public void onPatchSuccess() {
        // A successful edit gets the same toast, broadcast and finish as a create.
        onPostSuccess();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker changes nothing; every other result is read on the assumption that
        // data is present.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case REQUEST_STUDENT: {
                // Students from the class just used in the picker are dropped first, so a new pick
                // replaces that class's earlier choice while other classes stay: with [A of c1, B
                // of c2], picking C from c1 leaves [B, C].
                String className = ((Clazz)data.getParcelableExtra(Clazz.class.getSimpleName())).getName();
                Iterator<Student> iterator = mStudents.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getClazzName().equals(className)) {
                        iterator.remove();
                    }
                }
                // An edit picks in single choice, which hands back one Student: it replaces the record's.
                if (mId != 0) {
                    mStudents.clear();
                    mStudents.add(data.getParcelableExtra(Student.class.getSimpleName()));
                } else {
                    mStudents.addAll(data.getParcelableArrayListExtra(Student.class.getSimpleName()));
                }
                // Each name is prefixed with a full-width comma and substring(1) removes the first
                // one; an empty list sets null so the hint shows again.
                StringBuilder builder = new StringBuilder();
                for (Student student : mStudents) {
                    builder.append('，').append(student.getRealname());
                }
                mTextviewRealname.setText(builder.length() == 0 ? null : builder.substring(1));
                break;
            }
            case REQUEST_ATTACHMENT: {
                // The helper returns false when the picked file cannot be resolved, which shows
                // the "file not found" message.
                if (!onAddImageAttachmentResult(data, this::addAttachment)) {
                    showError("找不到该文件");
                }
                break;
            }
        }
    }

    private void addAttachment(File file) {
        mAttachmentAdapter.getData().add(file);
        // After the append the new item sits at getItemCount() - 1, so only that position is
        // announced.
        mAttachmentAdapter.notifyItemInserted(mAttachmentAdapter.getItemCount() - 1);
    }

    @Override
    public void onBackPressed() {
        // While the full-size image pager is visible, Back closes it instead of leaving the
        // screen.
        if (mViewpagerImage.getVisibility() == View.VISIBLE) {
            mAttachmentAdapter.hidePhotoView();
        } else {
            super.onBackPressed();
        }
    }

}
