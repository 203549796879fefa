/*
 * Form for writing and submitting a work report with a type, begin and end dates, target leaders,
 * plan and summary text, and file attachments. The type must be chosen first. Choosing a type
 * resets both dates, and picking a begin date derives the end date for types other than 4, while
 * type 4 needs its own end pick. Dates are held as int seconds since the epoch, with 0 meaning
 * unset. Leaders arrive through onActivityResult, and attachments are kept in a list that
 * parallels the rows of the attachment layout. Image attachments open in an animated PhotoView,
 * which the back key closes first. A successful post broadcasts a WorkReport on the RxBus and
 * finishes the activity.
 */
package cn.galleno.oa.ui.oa.workreport.workreportadd;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import cn.galleno.oa.data.entity.Leader;
import cn.galleno.oa.data.entity.WorkReport;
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

public final class WorkReportAddActivity extends BaseActivity implements WorkReportAddContract.View {

    /**
     * The request codes let onActivityResult tell a leader pick from an attachment pick.
     */
    private final static int REQUEST_LEADER = 1;
    private final static int REQUEST_ATTACHMENT = 2;
    private final WorkReportAddContract.Presenter mPresenter = new WorkReportAddPresenter(this);
    /**
     * Files are kept in the order they were added. Each attachment row's tag is the same File
     * object, so removing by tag drops the matching entry.
     */
    private final List<File> mAttachementList = new ArrayList<>();
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.textview_begintime)
    TextView mTextviewBegintime;
    @BindView(R.id.textview_endtime)
    TextView mTextviewEndtime;
    @BindView(R.id.textview_targetname)
    TextView mTextviewTargetname;
    @BindView(R.id.edittext_plan)
    EditText mEdittextPlan;
    @BindView(R.id.edittext_summary)
    EditText mEdittextSummary;
    @BindView(R.id.linearlayout_attachmentlist)
    LinearLayout mLinearlayoutAttachmentlist;
    @BindView(R.id.textview_planlabel)
    TextView mTextviewPlanlabel;
    @BindView(R.id.textview_summarylabel)
    TextView mTextviewSummarylabel;
    @BindView(R.id.textview_type)
    TextView mTextviewType;
    @BindView(R.id.photoview_image)
    PhotoView mPhotoviewImage;
    /**
     * Files whose MIME type starts with "image" are loaded at up to 1080x1080 and zoomed into the
     * PhotoView. Any other file is handed to ActivityUtils.openFileActivity.
     */
    private final View.OnClickListener mOnAttachmentClickListener = view -> {
        final File file = (File) view.getTag();
        if (FileUtils.getMime(file).startsWith("image")) {
            Glide.with(this).load(file).into(new SimpleTarget<Drawable>(1080, 1080) {
                @Override
                public void onResourceReady(@NonNull Drawable resource, Transition<? super Drawable> transition) {
                    // mInfo is kept so hidePhotoView can animate the image back to the same
                    // position it zoomed out from.
                    mInfo = PhotoViewUtils.getCenterInfo(WorkReportAddActivity.this);
                    mPhotoviewImage.setVisibility(View.VISIBLE);
                    mPhotoviewImage.setImageDrawable(resource);
                    mPhotoviewImage.animaFrom(mInfo);
                }
            });
        } else {
            ActivityUtils.openFileActivity(this, file);
        }
    };
    /**
     * A long press offers a single delete item. The row and its list entry are removed together to
     * keep them in step, and the container hides once the last file is gone.
     */
    private final View.OnLongClickListener mOnAttachmentLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            new AlertDialog.Builder(WorkReportAddActivity.this)
                    .setItems(new String[]{"删除"}, (dialog, which) -> {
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
    /**
     * Stays null until the first leader result arrives; the submit check treats null and empty the
     * same way.
     */
    private int mTargetIds[];
    /**
     * 0 means no type is chosen; otherwise it holds the picked TYPES index plus 1.
     */
    private byte mType;
    /**
     * Seconds since the epoch, with 0 meaning unset; it is multiplied by 1000L when read back so
     * the product is computed as a long.
     */
    private int mBeginTime;
    private int mEndTime;
    /**
     * The on-screen position used to start and end the zoom animation.
     */
    private Info mInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workreportadd);
        ButterKnife.bind(this);
        setToolbar(mToolbar);
        mPhotoviewImage.enable();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem item = menu.add("提交");
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mType == 0) {
            mTextviewType.setError(mTextviewType.getHint());
            return true;
        }

        if (mBeginTime == 0) {
            mTextviewBegintime.setError(mTextviewBegintime.getHint());
            return true;
        }

        if (mEndTime == 0) {
            mTextviewEndtime.setError(mTextviewEndtime.getHint());
            return true;
        }

        if (mTargetIds == null || mTargetIds.length == 0) {
            mTextviewTargetname.setError(mTextviewTargetname.getHint());
            return true;
        }

        // length() counts characters, so text made only of spaces passes this check.
        if (mEdittextPlan.length() == 0) {
            mEdittextPlan.setError("不能为空");
            mEdittextPlan.requestFocus();
            return true;
        }

        if (mEdittextSummary.length() == 0) {
            mEdittextSummary.setError("不能为空");
            mEdittextSummary.requestFocus();
            return true;
        }

        // Nothing is sent until the user confirms. The values are read when OK is tapped, not when
        // the dialog opens.
        new AlertDialog.Builder(this)
                .setMessage("是否提交工作汇报？")
                .setPositiveButton(R.string.ok,
                        (dialog, which) -> mPresenter.postWorkReport(mType, mBeginTime, mEndTime, mTargetIds,
                                mEdittextPlan.getText().toString(),
                                mEdittextSummary.getText().toString(),
                                mAttachementList
                        ))
                .setNegativeButton(R.string.cancel, null)
                .show();
        return true;
    }

    @OnClick(R.id.textview_type)
    void selectType() {
        new AlertDialog.Builder(this).setTitle("汇报类型")
                .setItems(WorkReport.TYPES, (dialog, which) -> {
                    // The dialog index is 0-based and is stored plus 1, so 0 stays free to mean
                    // unset; for example, the second entry gives mType 2.
                    mType = (byte) (which + 1);
                    mTextviewType.setText(WorkReport.TYPES[which]);
                    mTextviewType.setError(null);

                    mTextviewPlanlabel.setText(WorkReport.getPlanLabel(mType));
                    mTextviewSummarylabel.setText(WorkReport.getSummaryLabel(mType));
                    // Both dates are cleared because the end date is derived from the type. Dates
                    // picked under the old type could otherwise be kept with the new one.
                    mBeginTime = 0;
                    mTextviewBegintime.setText(null);
                    mTextviewBegintime.setError(null);

                    mEndTime = 0;
                    mTextviewEndtime.setText(null);
                    mTextviewEndtime.setError(null);
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @OnClick(R.id.textview_begintime)
    void selectBeginTime() {
        // The type must come first because the date callback chooses the end date by type.
        if (mType == 0) {
            mTextviewType.setError(mTextviewType.getHint());
            return;
        }

        final Calendar calendar = Calendar.getInstance();
        // Reopens the picker at the earlier pick. Otherwise it starts today at midnight; leftover
        // milliseconds are dropped by the division by 1000.
        if (mBeginTime != 0) {
            calendar.setTimeInMillis(mBeginTime * 1000L);
        } else {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
        }
        new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            mBeginTime = (int) (calendar.getTimeInMillis() / 1000L);
            mTextviewBegintime.setText(DateFormat.format("yyyy年MM月dd日", calendar));
            mTextviewBegintime.setError(null);

            // the end date follows from the type, except for type 4, which is picked separately
            switch (mType) {
                // DAY_OF_WEEK 7 is Calendar.SATURDAY, so the end moves to the Saturday of the
                // calendar's current week.
                case 2:
                    calendar.set(Calendar.DAY_OF_WEEK, 7);
                    break;
                case 3:
                    // Moves to the last day of the begin month; for example, a begin in a 30-day
                    // month ends on day 30.
                    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                    break;
                // Type 4 clears any end date and returns without setting one, so selectEndTime
                // must be used.
                case 4:
                    mEndTime = 0;
                    mTextviewEndtime.setText(null);
                    mTextviewEndtime.setError(null);
                    return;
                // Any other type, such as 1, leaves the calendar unchanged, so the end date equals
                // the begin date.
                default:
                    break;
            }
            mEndTime = (int) (calendar.getTimeInMillis() / 1000L);
            mTextviewEndtime.setText(DateFormat.format("yyyy年MM月dd日", calendar));
            mTextviewEndtime.setError(null);
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @OnClick(R.id.textview_endtime)
    void selectEndTime() {
        if (mType == 0) {
            mTextviewType.setError(mTextviewType.getHint());
            return;
        }

        // The end picker needs a begin date to start from and to check against.
        if (mBeginTime == 0) {
            mTextviewBegintime.setError(mTextviewBegintime.getHint());
            return;
        }

        final Calendar calendar = Calendar.getInstance();
        if (mEndTime != 0) {
            calendar.setTimeInMillis(mEndTime * 1000L);
        } else {
            // With no end yet, the picker opens at the begin date.
            calendar.setTimeInMillis(mBeginTime * 1000L);
        }
        new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // The time of day is kept from the seed, so picking the same day as the begin date
            // passes. An earlier date shows a warning and leaves mEndTime as it was.
            if ((calendar.getTimeInMillis() / 1000L) < mBeginTime) {
                showWarning("结束日期不能早于开始日期");
                return;
            }
            mEndTime = (int) (calendar.getTimeInMillis() / 1000L);
            mTextviewEndtime.setText(DateFormat.format("yyyy年MM月dd日", calendar));
            mTextviewEndtime.setError(null);
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @OnClick(R.id.textview_targetname)
    void selectTarget() {
        // The current ids are passed along, and the chosen leaders come back in onActivityResult
        // under REQUEST_LEADER.
        LeaderListActivity.start(this, REQUEST_LEADER, LeaderListActivity.LEADERS, mTargetIds);
    }

    @OnClick(R.id.imagebutton_addattachment)
    void addAttachment() {
        showAddFileAttachmentDialog(REQUEST_ATTACHMENT);
    }

    @Override
    public void onPostSuccess() {
        showSuccess("提交成功");
        // WorkReport(0) is posted so that subscribers listening for WorkReport events are notified
        // after the report is sent.
        RxBus.getInstance().post(new WorkReport(0));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // Any result that is not canceled reaches the switch, and resultData is then used without
        // a null check.
        if (resultCode == RESULT_CANCELED) return;
        switch (requestCode) {
            case REQUEST_LEADER:
                List<Leader> leaderList = resultData.getParcelableArrayListExtra("leader_list");
                mTargetIds = new int[leaderList.size()];
                // Each name is prefixed with a comma, and substring(1) drops the first one; for
                // example, "A" and "B" give ",A,B" and then "A,B". An empty list shows "".
                final StringBuilder targetName = new StringBuilder();
                for (int i = 0; i < leaderList.size(); i++) {
                    mTargetIds[i] = leaderList.get(i).getId();
                    targetName.append(',');
                    targetName.append(leaderList.get(i).getRealname());
                }
                mTextviewTargetname.setText(targetName.length() > 0 ? targetName.substring(1) : "");
                mTextviewTargetname.setError(null);
                break;
            case REQUEST_ATTACHMENT:
                // On success, onAddFileAttachmentResult hands the file to the addAttachment(File)
                // overload; a false return shows the error.
                if (!onAddFileAttachmentResult(resultData, this::addAttachment)) {
                    showError("找不到该文件");
                }
                break;
            default:
        }
    }

    /**
     * Appends the file to the list and adds a single-line, ellipsized row tagged with that File.
     */
    private void addAttachment(File file) {
        mLinearlayoutAttachmentlist.setVisibility(View.VISIBLE);
        mAttachementList.add(file);
        TextView textView = (TextView) getLayoutInflater()
                .inflate(android.R.layout.simple_list_item_1,
                        mLinearlayoutAttachmentlist,
                        false);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        String fileName = file.getName();
        // For paths containing the package name, the part from the last '-' up to the extension is
        // cut; for example, "report-abc.pdf" becomes "report.pdf" and "notes-x" becomes "notes".
        if (file.getPath().contains(getPackageName())) {
            fileName = fileName.substring(0, fileName.lastIndexOf('-')) + fileName.substring(fileName.lastIndexOf('.') < 0 ? fileName.length() : fileName.lastIndexOf('.'));
        }
        textView.setText(fileName);
        textView.setTag(file);
        textView.setBackground(getSelectedItemDrawable());
        textView.setOnClickListener(mOnAttachmentClickListener);
        textView.setOnLongClickListener(mOnAttachmentLongClickListener);
        mLinearlayoutAttachmentlist.addView(textView);
    }

    @OnClick(R.id.photoview_image)
    void hidePhotoView() {
        // Shrinks the image back to the stored mInfo, then clears the drawable and hides the view
        // once the animation ends.
        mPhotoviewImage.animaTo(mInfo, () -> {
            mPhotoviewImage.setImageDrawable(null);
            mPhotoviewImage.setVisibility(View.GONE);
        });
    }

    @Override
    public void onBackPressed() {
        // While an image is open, back closes the preview instead of leaving the form.
        if (mPhotoviewImage.getVisibility() == View.VISIBLE) {
            hidePhotoView();
        } else {
            super.onBackPressed();
        }
    }
}
