/*
 * Builds the form for creating an assigned work item: text content, one or more target leaders, an
 * end date, an urgency level and optional file attachments. Picker dialogs and other activities
 * fill the fields; the leader list and file results come back through onActivityResult. The submit
 * menu item checks the required fields, asks for confirmation and hands everything to the
 * presenter. On success the presenter calls onPostSuccess, which announces the new item on RxBus
 * and closes the screen. Tapping an image attachment zooms it into the full-screen PhotoView, and
 * back or a tap on the image zooms it out again.
 */
package cn.galleno.oa.ui.oa.assignedwork.assignedworkadd;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.AssignedWork;
import cn.galleno.oa.data.entity.Leader;
import cn.galleno.oa.ui.BaseActivity;
import cn.galleno.oa.ui.leaderlist.LeaderListActivity;

import com.bm.library.Info;
import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.alsavo.helper.RxBus;
import com.alsavo.helper.util.ActivityUtils;
import com.alsavo.helper.util.FileUtils;
import com.alsavo.helper.util.PhotoViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 新建交办工作
 */
public final class AssignedWorkAddActivity extends BaseActivity implements AssignedWorkAddContract.View {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.edittext_content)
    EditText mEdittextContent;
    @BindView(R.id.textview_targetname)
    TextView mTextviewTargetname;
    /**
     * Leader ids from the last selection; null until the leader list first returns a result.
     */
    private int[] mTargetIds;
    @BindView(R.id.textview_endtime)
    TextView mTextviewEndtime;
    /**
     * End date in seconds since the epoch; 0 means not yet chosen, and submission is blocked while
     * it is 0.
     */
    private int mEndTime;
    @BindView(R.id.textview_level)
    TextView mTextviewLevel;
    /**
     * Index into AssignedWork.URGENCY_LEVELS; stays 0 if the user never opens the level dialog,
     * and 0 is then submitted.
     */
    private byte mLevel;

    @BindView(R.id.linearlayout_attachmentlist)
    LinearLayout mLinearlayoutAttachmentlist;

    /**
     * The presenter is given this activity as its view, so results come back through
     * onPostSuccess.
     */
    private final AssignedWorkAddContract.Presenter mPresenter = new AssignedWorkAddPresenter(this);

    private static final int REQUEST_USER = 1;
    private static final int REQUEST_ATTACHMENT = 2;
    @BindView(R.id.photoview_image)
    PhotoView mPhotoviewImage;
    /**
     * Holds the attachment files in the same order as the rows added to
     * mLinearlayoutAttachmentlist; each row's tag points back to its entry.
     */
    private final List<File> mAttachementList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignedworkadd);
        ButterKnife.bind(this);
        setToolbar(mToolbar);
        mPhotoviewImage.enable();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu has only this one item, and onOptionsItemSelected treats any selected item as a
        // submit request.
        menu.add("提交").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Required fields are checked in order: content, then targets, then end time; the first
        // failure shows its error and stops. Level is never checked.
        if (mEdittextContent.length() == 0) {
            mEdittextContent.setError("不能为空");
            mEdittextContent.requestFocus();
            return true;
        }
        if (mTargetIds == null || mTargetIds.length == 0) {
            mTextviewTargetname.setError(mTextviewTargetname.getHint());
            return true;
        }
        if (mEndTime == 0) {
            mTextviewEndtime.setError(mTextviewEndtime.getHint());
            return true;
        }

        // Nothing is sent until the user confirms; the field values are read when OK is pressed.
        new AlertDialog.Builder(this)
                .setMessage("是否提交交办工作？")
                .setPositiveButton(R.string.ok, (dialog, which) -> mPresenter.postAssignedWork(
                        mLevel,
                        mEndTime,
                        mTargetIds,
                        mEdittextContent.getText().toString(),
                        mAttachementList))
                .setNegativeButton(R.string.cancel, null)
                .show();
        return true;
    }

    @OnClick(R.id.relativelayout_target)
    void selectTarget() {
        // Passes the current ids (null before the first pick); the chosen leaders come back under
        // REQUEST_USER.
        LeaderListActivity.start(this, REQUEST_USER, LeaderListActivity.ALL_USERS, mTargetIds);
    }

    @OnClick(R.id.relativelayout_endtime)
    void selectEndTime() {
        Calendar calendar = Calendar.getInstance();
        if (mEndTime != 0) {
            // The 1000L literal makes the multiplication a long, so seconds-to-millis cannot
            // overflow int.
            calendar.setTimeInMillis(mEndTime * 1000L);
        } else {
            // With no earlier choice the dialog starts on today at 00:00:00, so a picked date
            // gives the start of that local day.
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
        }
        new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // Stored in seconds. The millisecond part of the calendar is not reset and is simply
            // dropped by the division.
            mEndTime = (int) (calendar.getTimeInMillis() / 1000L);
            mTextviewEndtime.setText(DateFormat.format("yyyy年MM月dd日", calendar));
            mTextviewEndtime.setError(null);
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @OnClick(R.id.relativelayout_level)
    void selectLevel() {
        new AlertDialog.Builder(this)
                .setTitle("选择紧急程度")
                .setItems(AssignedWork.URGENCY_LEVELS, (dialog, which) -> {
                    // The list position becomes the level, so the order of URGENCY_LEVELS defines
                    // the level values.
                    mLevel = (byte) which;
                    mTextviewLevel.setText(AssignedWork.URGENCY_LEVELS[mLevel]);
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @OnClick(R.id.button_addattachment)
    void addAttachment() {
        // The picked file comes back under REQUEST_ATTACHMENT.
        showAddFileAttachmentDialog(REQUEST_ATTACHMENT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick leaves the current targets and attachments unchanged.
        if (resultCode == RESULT_CANCELED) {
            return;
        }

        switch (requestCode) {
            case REQUEST_USER:
                // 选择交办的领导
                ArrayList<Leader> userList = data.getParcelableArrayListExtra("leader_list");

                // Rebuilds the ids from the returned list, replacing any earlier selection.
                mTargetIds = new int[userList.size()];
                StringBuilder userNameStringBuilder = new StringBuilder();
                for (int index = 0; index < userList.size(); index++) {
                    mTargetIds[index] = userList.get(index).getId();
                    userNameStringBuilder.append(',').append(userList.get(index).getRealname());
                }
                // Each name is prefixed with a comma and the first one is cut off. For leaders A
                // and B, ",A,B" becomes "A,B". An empty list gives "".
                mTextviewTargetname.setText(userNameStringBuilder.length() > 0 ? userNameStringBuilder.substring(1) : "");
                mTextviewTargetname.setError(null);
                break;
            case REQUEST_ATTACHMENT:
                // addAttachment(File) is the callback for the picked file; a false result means no
                // file could be resolved.
                if (!onAddFileAttachmentResult(data, this::addAttachment)) {
                    showError("找不到该文件");
                }
                break;
            default:
        }
    }

    private void addAttachment(File file) {
        mLinearlayoutAttachmentlist.setVisibility(View.VISIBLE);
        mAttachementList.add(file);
        TextView attachmentTextView = (TextView) getLayoutInflater().inflate(android.R.layout.simple_list_item_1, mLinearlayoutAttachmentlist, false);
        attachmentTextView.setSingleLine();
        attachmentTextView.setEllipsize(TextUtils.TruncateAt.END);
        String fileName = file.getName();
        // Only files stored under this app's own directory have their displayed name shortened.
        if (file.getPath().contains(getPackageName())) {
            // 应用目录下的文件，去掉文件名中最后一个'-'到扩展名之间的部分
            fileName = fileName.substring(0, fileName.lastIndexOf('-')) + fileName.substring(fileName.lastIndexOf('.') < 0 ? fileName.length() : fileName.lastIndexOf('.'));
        }
        attachmentTextView.setText(fileName);
        // The tag links the row to its File so the click and long-click handlers, and the removal
        // from mAttachementList, can find it.
        attachmentTextView.setTag(file);
        attachmentTextView.setBackground(getSelectedItemDrawable());
        attachmentTextView.setOnClickListener(mOnAttachmentClickListener);
        attachmentTextView.setOnLongClickListener(mOnAttachmentLongClickListener);
        mLinearlayoutAttachmentlist.addView(attachmentTextView);
    }

    private final View.OnClickListener mOnAttachmentClickListener = view -> {
        File file = (File) view.getTag();
        // Image files are shown in place. Every other type is handed to an outside activity to
        // open.
        if (FileUtils.getMime(file).startsWith("image")) {
            // Glide loads the image into a target of at most 1080 by 1080, and the viewer opens
            // only once the drawable is ready.
            Glide.with(this).load(file).into(new SimpleTarget<Drawable>(1080, 1080) {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    // Remembers the centre position the zoom starts from, so hidePhotoView can
                    // animate back to the same place.
                    mInfo = PhotoViewUtils.getCenterInfo(AssignedWorkAddActivity.this);
                    mPhotoviewImage.setVisibility(View.VISIBLE);
                    mPhotoviewImage.setImageDrawable(resource);
                    mPhotoviewImage.animaFrom(mInfo);
                }
            });
        } else {
            ActivityUtils.openFileActivity(this, file);
        }
    };

    private final View.OnLongClickListener mOnAttachmentLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            new AlertDialog.Builder(AssignedWorkAddActivity.this)
                    .setItems(new String[]{"删除"}, (dialog, which) -> {
                        // Removes both the row and its File, keeping the view and the list in
                        // step; the section is hidden when the last attachment goes.
                        mLinearlayoutAttachmentlist.removeView(view);
                        mAttachementList.remove(view.getTag());
                        if (mAttachementList.isEmpty()) {
                            mLinearlayoutAttachmentlist.setVisibility(View.GONE);
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
            return true;
        }
    };

    @Override
    public void onPostSuccess() {
        showSuccess("提交成功");
        // Posts an AssignedWork created with 0 on the shared RxBus so any subscriber learns that
        // an item was submitted.
        RxBus.getInstance().post(new AssignedWork(0));
        finish();
    }

    // 查看图片
    private Info mInfo;

    /**
     * A tap on the enlarged image zooms it back and then clears and hides the viewer.
     */
    @OnClick(R.id.photoview_image)
    void hidePhotoView() {
        mPhotoviewImage.animaTo(mInfo, () -> {
            mPhotoviewImage.setImageDrawable(null);
            mPhotoviewImage.setVisibility(View.GONE);
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open image viewer and only leaves the screen when no image is
        // showing.
        if (mPhotoviewImage.getVisibility() == View.VISIBLE) {
            hidePhotoView();
        } else {
            super.onBackPressed();
        }
    }
}
