/*
 * Shows one document's details, fetched by the id and process id passed in the launching intent,
 * and lets the user open its attachments. onCreate binds the views and asks the presenter for the
 * document, and the presenter calls back showDocumentInfo. That callback fills the text fields,
 * adds one clickable row per attachment and rebuilds the options menu. Tapping a row downloads the
 * file into the app's downloads folder; images go into the PhotoView with an animation, and other
 * files go to ActivityUtils.openFileActivity. The menu and click handlers share mDocument, and
 * closing the image animation reuses mInfo saved when it opened.
 */
package cn.galleno.oa.ui.oa.document.documentinfo;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.galleno.oa.R;
import cn.galleno.oa.data.Api;
import cn.galleno.oa.data.entity.Attachment;
import cn.galleno.oa.data.entity.Document;
import cn.galleno.oa.ui.BaseActivity;
import cn.galleno.oa.ui.oa.document.documentinfo.documentexecute.DocumentExecuteActivity;
import cn.galleno.oa.ui.oa.document.documentinfo.documentprocess.DocumentProcessActivity;
import cn.galleno.oa.ui.oa.document.documentinfo.documentprocesslist.DocumentProcessListActivity;

import com.bm.library.Info;
import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.alsavo.helper.util.ActivityUtils;
import com.alsavo.helper.util.DownloadUtils;
import com.alsavo.helper.util.FileUtils;
import com.alsavo.helper.util.PhotoViewUtils;

import java.io.File;

public final class DocumentInfoActivity extends BaseActivity implements DocumentInfoContract.View {

    /**
     * Built at field initialisation with this activity as its view, so results come back through
     * showDocumentInfo.
     */
    private final DocumentInfoPresenter mPresenter = new DocumentInfoPresenter(this);

    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.textview_title) TextView mTextViewTitle;
    @BindView(R.id.textview_createusername) TextView mTextViewCreateUserName;
    @BindView(R.id.textview_createtime) TextView mTextViewCreateTime;
    @BindView(R.id.textview_appointedtime) TextView mTextViewAppointedTime;
    @BindView(R.id.textview_documentnumber) TextView mTextViewDocumentNumber;
    @BindView(R.id.textview_fromunit) TextView mTextViewFromUnit;
    @BindView(R.id.textview_supplement) TextView mTextViewSupplement;
    @BindView(R.id.linearlayout_attachmentlist) LinearLayout mLinearLayoutAttachmentList;
    @BindView(R.id.photoview_image) PhotoView mPhotoViewImage;

    /**
     * Stays null until showDocumentInfo runs, and the menu adds no items until then.
     */
    private Document mDocument;
    /**
     * Position recorded when an image is shown; hidePhotoView animates back to it, so it is null
     * until the first image opens.
     */
    private Info mInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documentinfo);
        ButterKnife.bind(this);
        setToolbar(mToolbar);
        // Called once here, before any image is loaded into the view.
        mPhotoViewImage.enable();
        // Missing extras fall back to 0 and are passed to the presenter unchanged.
        mPresenter.getDocumentInfo(getIntent().getIntExtra("id", 0), getIntent().getIntExtra("process_id", 0));
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Before the document arrives the menu is left untouched; after invalidateOptionsMenu this
        // runs again, and clear() keeps repeated rebuilds from stacking duplicate items.
        if (mDocument != null) {
            menu.clear();
            // Only a status below 2 gets items 0 and 1; item 2 is added for every loaded document,
            // so a status of 2 shows one item.
            if (mDocument.getStatus() < 2) {
                menu.add(0, 0, 0, "公文流转").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                menu.add(0, 1, 1, "执行").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            }
            menu.add(0, 2, 2, "流转详情").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // These ids match those added in onPrepareOptionsMenu. Items exist only once mDocument is
        // set, so it is non-null here.
        switch (item.getItemId()) {
            case 0:
                startActivity(new Intent(this, DocumentProcessActivity.class)
                        .putExtra("id", mDocument.getId())
                        .putExtra("process_id", mDocument.getProcessId()));
                break;
            case 1:
                startActivity(new Intent(this, DocumentExecuteActivity.class)
                        .putExtra("id", mDocument.getId())
                        .putExtra("process_id", mDocument.getProcessId()));
                break;
            case 2:
                startActivity(new Intent(this, DocumentProcessListActivity.class)
                        .putExtra("id", mDocument.getId()));
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void showDocumentInfo(Document document) {
        mDocument = document;
        mTextViewTitle.setText(mDocument.getTitle());
        mTextViewCreateUserName.setText(mDocument.getCreateUserName());
        mTextViewCreateTime.setText(mDocument.getFullCreateTime());
        mTextViewAppointedTime.setText(mDocument.getAppointedTime());
        mTextViewDocumentNumber.setText(mDocument.getDocumentNumber());
        mTextViewFromUnit.setText(mDocument.getFromUnit());
        mTextViewSupplement.setText(mDocument.getSupplement());
        // With an empty list no rows are added and the layout keeps the visibility given in the
        // layout file.
        if (!document.getAttachmentList().isEmpty()) {
            mLinearLayoutAttachmentList.setVisibility(View.VISIBLE);
            for (int i = 0; i < document.getAttachmentList().size(); i++) {
                TextView textView = (TextView) getLayoutInflater().inflate(
                        android.R.layout.simple_list_item_1, mLinearLayoutAttachmentList, false);
                textView.setText(document.getAttachmentList().get(i).getName());
                // The tag is the row's index in the attachment list, which the click listener
                // reads back; the third row carries 2.
                textView.setTag(i);
                textView.setOnClickListener(mOnAttachmentClickListener);
                textView.setBackground(getSelectedItemDrawable());
                mLinearLayoutAttachmentList.addView(textView);
            }
        }
        // Rebuilds the menu now that mDocument is set and its status is known.
        invalidateOptionsMenu();
    }

    /**
     * One listener serves every row and finds its attachment through the index stored in the row's
     * tag.
     */
    private final View.OnClickListener mOnAttachmentClickListener = (View v) -> {
        Attachment attachment = mDocument.getAttachmentList().get((int) v.getTag());
        // The file is saved under the app's downloads directory with the attachment's local file
        // name; Api.subscribe passes the downloaded file to the lambda.
        Api.subscribe(this, DownloadUtils.download(this, attachment.getImageUrl(this),
                new File(FileUtils.getFilesDir(this, Environment.DIRECTORY_DOWNLOADS), attachment.getLocalFileName()),
                attachment.getName()), file -> {
            // Only a file type exactly equal to "image" is shown in-app.
            if (attachment.getFileType().equals("image")) {
                // Glide loads the file as a Drawable bounded by 1080 by 1080 pixels.
                Glide.with(this).load(file).into(new SimpleTarget<Drawable>(1080, 1080) {
                    @Override
                    public void onResourceReady(@NonNull Drawable drawable,
                                                Transition<? super Drawable> transition) {
                        // The start position is saved before the animation so hidePhotoView can
                        // return to the same place.
                        mInfo = PhotoViewUtils.getCenterInfo(DocumentInfoActivity.this);
                        mPhotoViewImage.setVisibility(View.VISIBLE);
                        mPhotoViewImage.setImageDrawable(drawable);
                        mPhotoViewImage.animaFrom(mInfo);
                    }
                });
            } else {
                ActivityUtils.openFileActivity(this, file);
            }
        });
    };

    /**
     * After the reverse animation completes, the drawable is cleared and the view hidden, so the
     * next image starts from an empty view.
     */
    @OnClick(R.id.photoview_image)
    void hidePhotoView() {
        mPhotoViewImage.animaTo(mInfo, () -> {
            mPhotoViewImage.setImageDrawable(null);
            mPhotoViewImage.setVisibility(View.GONE);
        });
    }

    @Override
    public void onBackPressed() {
        // While an image is open, back closes the image instead of leaving the screen.
        if (mPhotoViewImage.getVisibility() == View.VISIBLE) {
            hidePhotoView();
        } else {
            super.onBackPressed();
        }
    }

}
