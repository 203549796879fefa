/*
 * Screen for creating a discipline record, or editing one passed in as a Discipline intent extra,
 * with a remark, students, a type, a date and image attachments. Each choice comes from its own
 * picker and is kept in a field: the student list activity, a date picker, a type dialog, or the
 * attachment footer. The submit menu item checks those fields in order before asking for
 * confirmation. mId picks the path: 0 posts every chosen student with the newly added files, any
 * other value patches with the first student and the whole attachment list. On success the
 * presenter calls back, and the activity posts an empty Discipline on RxBus and closes.
 */
package cn.galleno.oa.ui.student.behaviour.discipline.disciplineadd;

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
import cn.galleno.oa.data.entity.Clazz;
import cn.galleno.oa.data.entity.Discipline;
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

public final class DisciplineAddActivity extends BaseActivity implements DisciplineAddContract.View {

    /**
     * Request codes passed to the student picker and the attachment footer, and told apart again
     * in onActivityResult.
     */
    private static final int REQUEST_STUDENT = 0;
    private static final int REQUEST_ATTACHMENT = 1;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.edittext_remark)
    EditText mEdittextRemark;
    @BindView(R.id.textview_realname)
    TextView mTextviewRealname;
    @BindView(R.id.textview_time)
    TextView mTextviewTime;
    @BindView(R.id.textview_type)
    TextView mTextviewType;
    @BindView(R.id.refreshrecyclerview_attachmentlist)
    RefreshRecyclerView mRefreshrecyclerviewAttachmentlist;
    @BindView(R.id.viewpager_image)
    ViewPager mViewpagerImage;

    /**
     * The presenter holds this activity as its view and reports success back through onPostSuccess
     * or onPatchSuccess.
     */
    private final DisciplineAddContract.Presenter mPresenter = new DisciplineAddPresenter(this);
    private final HorizontalImageAdapter mAttachmentAdapter = new HorizontalImageAdapter();
    /**
     * Students chosen so far; in edit mode it holds exactly one, and validation rejects submitting
     * while it is empty.
     */
    private ArrayList<Student> mStudents = new ArrayList<>();
    /**
     * 0 marks a new record; a nonzero id comes only from the Discipline extra and switches submit
     * to a patch.
     */
    private int mId;
    /**
     * 0 means no type chosen yet; otherwise it is the picked index into Discipline.TYPES plus one,
     * so the first type is 1.
     */
    private int mType;
    /**
     * Seconds since the epoch, stored in an int; 0 means no date chosen yet.
     */
    private int mTime;
    /**
     * Only set when editing; patch uses it to strip this prefix from existing image URLs.
     */
    private String mDomain;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disciplineadd);
        // Binding must run before the views below are touched, or every @BindView field would
        // still be null.
        ButterKnife.bind(this);
        setToolbar(mToolbar);

        // The footer view returns its picked file through onActivityResult under
        // REQUEST_ATTACHMENT, and the item click handler shows images in mViewpagerImage.
        RefreshRecyclerViewHelper
                .with(mRefreshrecyclerviewAttachmentlist,
                        new RefreshLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false),
                        mAttachmentAdapter)
                .setShowNoData(false)
                .setOnItemClickListener(mAttachmentAdapter.getOnItemClickListener(mViewpagerImage))
                .setOnItemLongClickListener(mAttachmentAdapter.getOnItemLongClickListener())
                .addFooterView(getAddImageAttachmentFooterView(REQUEST_ATTACHMENT))
                .build();

        // The extra is keyed by the class's simple name; when it is absent, every field stays at
        // its zero default and the screen starts empty.
        Discipline discipline = getIntent().getParcelableExtra(Discipline.class.getSimpleName());
        if (discipline != null) {
            mId = discipline.getId();
            mDomain = discipline.getDomain();
            mStudents.add(new Student(discipline.getUserId(), discipline.getRealname(), discipline.getClazzName()));
            mTextviewRealname.setText(discipline.getRealname());

            mType = discipline.getOriginalType();
            mTextviewType.setText(discipline.getType());

            mTime = discipline.getOriginalTime();
            mTextviewTime.setText(discipline.getTime());

            mEdittextRemark.setText(discipline.getRemark());
            // Puts the cursor after the existing remark so typing appends to it.
            mEdittextRemark.setSelection(mEdittextRemark.length());

            if (!discipline.getImages().isEmpty()) {
                // Existing images go straight into the adapter's data, so on patch they travel in
                // the same list as newly added files.
                mAttachmentAdapter.getData().addAll(discipline.getImages());
                mAttachmentAdapter.notifyDataSetChanged();
            }
        }
    }

    @OnClick(R.id.relativelayout_realname)
    void selectStudent() {
        // New records allow choosing several students, edits only one
        ClazzListActivity.start(this, mStudents, mId == 0 ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE, REQUEST_STUDENT);
    }

    @OnClick(R.id.relativelayout_time)
    void selectTime() {
        // Starts from the stored time when one exists, else today at midnight, so the picker opens
        // on a sensible day.
        Calendar calendar = Calendar.getInstance();
        if (mTime != 0) {
            // Widened to long before multiplying by 1000 so large second counts do not overflow
            // int.
            calendar.setTimeInMillis((long) mTime * 1000);
        } else {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
        }
        new DatePickerDialog(this, (datePicker, year, month, day) -> {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            // Only the date changes, so the stored time-of-day carries over; e.g. a record at 1
            // March 08:30, re-picked as 5 March, becomes 5 March 08:30 in seconds.
            mTime = (int) (calendar.getTimeInMillis() / 1000);
            mTextviewTime.setText(DateFormat.format("yyyy年MM月dd日", calendar));
            // Clears the error that submit validation may have set on this field.
            mTextviewTime.setError(null);
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @OnClick(R.id.relativelayout_type)
    void selectType() {
        new AlertDialog.Builder(this)
                .setItems(Discipline.TYPES, (dialog, which) -> {
                    // The stored value is one-based so that 0 keeps meaning unset.
                    mType = which + 1;
                    mTextviewType.setText(Discipline.TYPES[which]);
                    mTextviewType.setError(null);
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("提交").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Checks run in this order and stop at the first failure, which gets an error on its view;
        // true marks the menu event as handled even then.
        if (mEdittextRemark.length() == 0) {
            mEdittextRemark.setError("不能为空");
            mEdittextRemark.requestFocus();
            return true;
        }
        if (mStudents.isEmpty()) {
            mTextviewRealname.setError(mTextviewRealname.getHint());
            return true;
        }
        if (mType == 0) {
            mTextviewType.setError(mTextviewType.getHint());
            return true;
        }
        if (mTime == 0) {
            mTextviewTime.setError(mTextviewTime.getHint());
            return true;
        }
        // Nothing is sent until the user confirms; after that, mId decides whether to create or
        // update.
        new AlertDialog.Builder(this)
                .setMessage("请再次核对，是否确认提交？")
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    if (mId == 0) {
                        mPresenter.postDiscipline(mEdittextRemark.getText().toString(),
                                mStudents,
                                mType,
                                mTime,
                                mAttachmentAdapter.getFileData());
                    } else {
                        // Edit mode sends only the first student's id and the full adapter list,
                        // which mixes kept images with new files.
                        mPresenter.patchDiscipline(mId,
                                mEdittextRemark.getText().toString(),
                                mStudents.get(0).getId(),
                                mType,
                                mTime,
                                mAttachmentAdapter.getData(),
                                mDomain);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
        return true;
    }

    @Override
    public void onPostSuccess() {
        showSuccess("提交成功");
        // Posts a new, empty Discipline on the app's RxBus before leaving the screen.
        RxBus.getInstance().post(new Discipline());
        finish();
    }

    @Override
    public void onPatchSuccess() {
        // An update reports success the same way as a create.
        onPostSuccess();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker leaves every field as it was.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case REQUEST_STUDENT:
                // Replace the students of the returned class with the new selection
                String name = ((Clazz) data.getParcelableExtra(Clazz.class.getSimpleName())).getName();
                // Example: mStudents holds A of class X and B of class Y; returning class X with C
                // chosen drops A and adds C, leaving B and C shown as "B，C".
                Iterator<Student> iterator = mStudents.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getClazzName().equals(name)) {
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
                StringBuilder builder = new StringBuilder();
                for (Student student : mStudents) {
                    builder.append('，').append(student.getRealname());
                }
                // Each name is prefixed with a full-width comma, so substring(1) drops the leading
                // one; an empty list clears the text so the hint shows again.
                mTextviewRealname.setText(builder.length() == 0 ? null : builder.substring(1));
                break;
            case REQUEST_ATTACHMENT:
                // The helper hands each file it resolves to addAttachment; a false result means
                // the file could not be found and shows an error.
                if (!onAddImageAttachmentResult(data, this::addAttachment)) {
                    showError("找不到该文件");
                }
                break;
        }
    }

    private void addAttachment(File file) {
        mAttachmentAdapter.getData().add(file);
        // The position notified is the last index the adapter counts after the add.
        mAttachmentAdapter.notifyItemInserted(mAttachmentAdapter.getItemCount() - 1);
    }

    @Override
    public void onBackPressed() {
        // While the full-size image pager is visible, back closes it instead of leaving the
        // screen.
        if (mViewpagerImage.getVisibility() == View.VISIBLE) {
            mAttachmentAdapter.hidePhotoView();
        } else {
            super.onBackPressed();
        }
    }

}
