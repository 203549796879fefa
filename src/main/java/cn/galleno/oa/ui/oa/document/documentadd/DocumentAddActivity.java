/*
 * Collects a new document's title, number, issuing unit, supplement, deadline date, chosen handler
 * and file attachments, checks them, and after a confirm dialog hands them to the presenter. The
 * deadline is held as seconds in mAppointedTime. The handler id comes back from the leader list
 * into mTargetId. Attachments live in mAttachementList, mirrored by one row view per File in the
 * attachment layout, with each row tagged with its File. Tapping an image row opens it in the
 * full-screen PhotoView, which a tap or back press animates away. On success the presenter calls
 * onPostSuccess, which posts a Document on RxBus and finishes.
 */
package cn.galleno.oa.ui.oa.document.documentadd;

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
import cn.galleno.oa.data.entity.Document;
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
 * 公文添加页
 */
public final class DocumentAddActivity extends BaseActivity implements DocumentAddContract.View {
    /**
     * Request codes let onActivityResult tell the leader-picker result apart from the
     * attachment-picker result.
     */
    private static final int REQUEST_FINANCE = 1;
    private static final int REQUEST_ATTACHMENT = 2;

    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.edittext_title) EditText mEditTextTitle;                                             // 主题
    @BindView(R.id.edittext_documentnumber) EditText mEditTextDocumentNumber;                           // 文号
    @BindView(R.id.edittext_fromunit) EditText mEditTextFromUnit;                                       // 发文单位
    @BindView(R.id.edittext_supplement) EditText mEditTextSupplement;                                   // 要点补充
    @BindView(R.id.textview_appointedtime) TextView mTextViewAppointedTime;                             // 批件时限
    @BindView(R.id.textview_process) TextView mTextViewProcess;                                         // 处理意见

    @BindView(R.id.linearlayout_attachmentlist) LinearLayout mLinearLayoutAttachmentList;

    /**
     * Built with this activity as its view; the presenter reports completion back through
     * onPostSuccess.
     */
    private final DocumentAddContract.Presenter mPresenter = new DocumentAddPresenter(this);

    /**
     * Seconds since the epoch, 0 while no date is picked; the send checks never look at it, so 0
     * can be posted.
     */
    private int mAppointedTime;                                                                         // 批件时限
    /**
     * Id of the chosen leader; 0 means none is chosen and blocks sending.
     */
    private int mTargetId;

    @BindView(R.id.photoview_image) PhotoView mPhotoViewImage;

    /**
     * Position captured when the preview opens and reused by hidePhotoView as the target of the
     * closing animation.
     */
    private Info mInfo;

    /**
     * Kept in the same order as the attachment rows; rows find their entry through the File stored
     * in their tag.
     */
    private final List<File> mAttachementList = new ArrayList<>();

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documentadd);
        ButterKnife.bind(this);
        setToolbar(mToolbar);
        mPhotoViewImage.enable();
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("发送").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    /**
     * Every menu item runs these checks, and only one item exists. Checks stop at the first
     * failure, so only one error shows at a time. A missing handler shows the label's hint as its
     * error text. Returns true in every branch.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (mEditTextTitle.length() == 0) {
            mEditTextTitle.setError("不能为空");
            mEditTextTitle.requestFocus();
        }else if (mEditTextDocumentNumber.length() == 0) {
            mEditTextDocumentNumber.setError("不能为空");
            mEditTextDocumentNumber.requestFocus();
        }else if (mEditTextFromUnit.length() == 0) {
            mEditTextFromUnit.setError("不能为空");
            mEditTextFromUnit.requestFocus();
        }else if (mTargetId == 0) {
            mTextViewProcess.setError(mTextViewProcess.getHint());
        }else {
            // The field texts are read only when OK is pressed, inside the lambda.
            new AlertDialog.Builder(this).setMessage("请再次核对，是否确定发送？")
                    .setPositiveButton(R.string.ok,
                            (d, w) -> mPresenter.postDocument(mEditTextTitle.getText().toString(), mEditTextDocumentNumber.getText().toString(),
                                                              mEditTextFromUnit.getText().toString(), mAppointedTime, mTargetId, mEditTextSupplement.getText().toString(),
                                                              mAttachementList))
                    .setNegativeButton(R.string.cancel, null).show();
        }

        return true;
    }


    @OnClick(R.id.relativelayout_time) void onSelectTime() {

        Calendar calendar = Calendar.getInstance();
        // Reopening the picker starts at the saved date. The first time it starts at today with
        // the time zeroed, so every stored value falls at local midnight.
        if (mAppointedTime != 0) {
            calendar.setTimeInMillis(mAppointedTime * 1000L);
        }else {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
        }

        new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // Example: 1,700,000,000,000 ms becomes 1,700,000,000 s before the cast to int.
            mAppointedTime = (int) (calendar.getTimeInMillis() / 1000);

            mTextViewAppointedTime.setText(DateFormat.format("yyyy年MM月dd日", calendar));
            mTextViewAppointedTime.setError(null);
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();

    }

    @OnClick(R.id.relativelayout_process) void onSelectFinance() {
        // The chosen leader comes back in onActivityResult under REQUEST_FINANCE as a "leader"
        // parcelable.
        LeaderListActivity.start(this, REQUEST_FINANCE, LeaderListActivity.DOCUMENT, mTargetId);
    }

    @OnClick(R.id.button_addattachment) void addAttachment() {
        // The chosen file comes back in onActivityResult under REQUEST_ATTACHMENT.
        showAddFileAttachmentDialog(REQUEST_ATTACHMENT);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a cancel returns early. Any other result code is handled, and data is then read
        // without a null check.
        if (resultCode == RESULT_CANCELED) {
            return;
        }

        switch (requestCode) {
            case REQUEST_FINANCE:
                Leader leader = data.getParcelableExtra("leader");
                mTargetId = leader.getId();
                mTextViewProcess.setText(leader.getRealname());
                mTextViewProcess.setError(null);
                break;
            case REQUEST_ATTACHMENT:
                // A false result means the file could not be resolved. Otherwise the File is
                // passed to addAttachment(File).
                if (!onAddFileAttachmentResult(data, this::addAttachment)) {
                    showError("找不到该文件");
                }
                break;
        }
    }

    /**
     * Duplicates are not filtered. Adding the same file twice gives two rows, and deleting one
     * removes the first equal entry from the list.
     */
    private void addAttachment(File file) {

        mLinearLayoutAttachmentList.setVisibility(View.VISIBLE);
        mAttachementList.add(file);

        // The row is inflated unattached, with attachToRoot false, and is added below with
        // addView.
        TextView textView = (TextView) getLayoutInflater().inflate(android.R.layout.simple_list_item_1, mLinearLayoutAttachmentList, false);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);

        String fullName = file.getName();
        // For files whose path contains the package name, the name is cut from the last '-' up to
        // the extension. For example, "report-12.pdf" shows as "report.pdf", and "scan-3" with no
        // '.' shows as "scan".
        textView.setText(file.getPath().contains(getPackageName()) ? fullName.substring(0, fullName.lastIndexOf('-')) + fullName.substring(fullName.lastIndexOf('.') < 0 ? fullName.length() : fullName.lastIndexOf('.')) : fullName);
        // The tag links the row to its File for the click and delete handlers.
        textView.setTag(file);
        textView.setBackground(getSelectedItemDrawable());
        textView.setOnClickListener(mOnClickListener);
        textView.setOnLongClickListener(mOnLongClickListener);
        mLinearLayoutAttachmentList.addView(textView);
    }

    /**
     * A long press offers one "delete" item. It drops both the row and its File, and hides the
     * container once the list is empty.
     */
    private final View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
        @Override public boolean onLongClick(View v) {
            new AlertDialog.Builder(DocumentAddActivity.this).setItems(new String[]{"删除"}, (d, w) -> {
                mLinearLayoutAttachmentList.removeView(v);
                File file = (File) v.getTag();
                mAttachementList.remove(file);
                if (mAttachementList.isEmpty()) {
                    mLinearLayoutAttachmentList.setVisibility(View.GONE);
                }
            }).setNegativeButton(R.string.cancel, null).show();
            return true;
        }
    };

    /**
     * Files whose MIME type starts with "image" load into the in-page PhotoView, capped at
     * 1080×1080. Other files are opened with ActivityUtils.
     */
    private final View.OnClickListener mOnClickListener =  v -> {

        File file = (File) v.getTag();
        if (FileUtils.getMime(file).startsWith("image")) {
            Glide.with(this).load(file).into(new SimpleTarget<Drawable>(1080, 1080) {
                @Override public void onResourceReady(@NonNull Drawable resource, Transition<? super Drawable> transition) {
                    // The centre info captured here is the point the closing animation in
                    // hidePhotoView returns to.
                    mInfo = PhotoViewUtils.getCenterInfo(DocumentAddActivity.this);
                    mPhotoViewImage.setVisibility(View.VISIBLE);
                    mPhotoViewImage.setImageDrawable(resource);
                    mPhotoViewImage.animaFrom(mInfo);
                }
            });
        }else {
            ActivityUtils.openFileActivity(this, file);
        }
    };

    @Override public void onPostSuccess() {
        showSuccess("发送成功");
        // Posts a Document built with 1 to any RxBus subscribers before the page closes.
        RxBus.getInstance().post(new Document(1));
        finish();
    }

    @OnClick(R.id.photoview_image)
    void hidePhotoView() {

        // Clears the drawable and hides the view only after the shrink animation finishes.
        mPhotoViewImage.animaTo(mInfo, () -> {
            mPhotoViewImage.setImageDrawable(null);
            mPhotoViewImage.setVisibility(View.GONE);
        });
    }



    /**
     * While the preview is visible, back closes the preview instead of leaving the page.
     */
    @Override public void onBackPressed() {
        if (mPhotoViewImage.getVisibility() == View.VISIBLE) {
            hidePhotoView();
        }else {
            super.onBackPressed();
        }
    }
}
