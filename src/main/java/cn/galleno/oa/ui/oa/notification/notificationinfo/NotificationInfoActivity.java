/*
 * Shows one notification's detail: onCreate asks the presenter for the record whose id came in the
 * intent, and showNotificationInfo fills in the title, the author and time line and the content,
 * then rebuilds the menu. Once a loaded notification has attachments, an attachment action
 * appears. Choosing it opens a bottom sheet list, and picking an entry downloads that file. Image
 * files open in the full-screen PhotoView with a zoom from the screen centre, and other files go
 * to an external opener. A tap on the image or the back key shrinks it away before back can leave
 * the screen.
 */
package cn.galleno.oa.ui.oa.notification.notificationinfo;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.galleno.oa.R;
import cn.galleno.oa.data.Api;
import cn.galleno.oa.data.entity.Attachment;
import cn.galleno.oa.data.entity.Notification;
import cn.galleno.oa.ui.BaseActivity;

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

public final class NotificationInfoActivity extends BaseActivity implements NotificationInfoContract.View {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.textview_title)
    TextView mTextViewTitle;

    @BindView(R.id.textview_createtime)
    TextView mTextViewCreateTime;

    @BindView(R.id.textview_content)
    TextView mTextViewContent;

    @BindView(R.id.photoview_image)
    PhotoView mPhotoViewImage;

    private Notification mNotification;
    private BottomSheetDialog mBottomSheetDialog;
    /**
     * The presenter holds this activity as its view and calls showNotificationInfo when the
     * request returns.
     */
    private final NotificationInfoContract.Presenter mPresenter = new NotificationInfoPresenter(this);

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_notificationinfo);
        ButterKnife.bind(this);

        setToolbar(mToolbar);
        // Turns on PhotoView's zoom gestures before any image is put into it.
        mPhotoViewImage.enable();
        // A missing "id" extra falls back to 0, and that id is still sent to the presenter.
        mPresenter.getNotificationInfo(getIntent().getIntExtra("id", 0));
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The first call runs with mNotification still null, so no action is added. The
        // invalidateOptionsMenu call in showNotificationInfo runs this again once data is in. The
        // attachment list must not be null here.
        if (mNotification != null && !mNotification.getAttachmentList().isEmpty()) {
            menu.add(R.string.attachment).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A fresh dialog is built on each selection, and the field keeps it so the list click
        // handler can dismiss it.
        mBottomSheetDialog = new BottomSheetDialog(this);
        mBottomSheetDialog.setContentView(getAttachmentView());
        mBottomSheetDialog.show();
        return true;
    }

    private View getAttachmentView() {
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mNotification.getAttachmentList()));
        // The position indexes the same attachment list the adapter was built from, so each row
        // matches its attachment.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            final Attachment attachment = mNotification.getAttachmentList().get(position);
            // The sheet closes as soon as an entry is picked, before the download finishes.
            mBottomSheetDialog.dismiss();
            // The file is saved under the attachment's local file name in the downloads folder
            // that FileUtils.getFilesDir returns. The callback gets the saved file.
            Api.subscribe(this, DownloadUtils.download(this, attachment.getImageUrl(this), new File(FileUtils.getFilesDir(this, Environment.DIRECTORY_DOWNLOADS), attachment.getLocalFileName()), attachment.getName()), file -> {
                // Only a file type equal to "image" is shown in place. Any other type goes to
                // ActivityUtils.openFileActivity. Images are requested from Glide at 1080 by 1080
                // pixels.
                if (attachment.getFileType().equals("image")) {
                    Glide.with(NotificationInfoActivity.this)
                            .load(file)
                            .into(new SimpleTarget<Drawable>(1080, 1080) {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource,
                                                            Transition<? super Drawable> transition) {
                                    // mInfo records the centre start point, so the zoom-in begins
                                    // there and hidePhotoView can shrink back to the same spot.
                                    mInfo = PhotoViewUtils.getCenterInfo(NotificationInfoActivity.this);
                                    mPhotoViewImage.setVisibility(View.VISIBLE);
                                    mPhotoViewImage.setImageDrawable(resource);
                                    mPhotoViewImage.animaFrom(mInfo);
                                }
                            });
                } else {
                    ActivityUtils.openFileActivity(this, file);
                }
            });
        });
        return listView;
    }

    /**
     * Set only in onResourceReady, so it is already filled whenever the image is visible and can
     * be tapped or closed with back.
     */
    private Info mInfo;

    @OnClick(R.id.photoview_image)
    void hidePhotoView() {
        // After the shrink animation ends, the drawable is dropped and the view is hidden, which
        // is the state onBackPressed checks.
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

    @Override
    public void showNotificationInfo(Notification notification) {
        // Kept so the menu and the attachment list can read it later.
        mNotification = notification;
        mTextViewTitle.setText(mNotification.getTitle());
        // The author name and the full creation time share one line, separated by two spaces.
        mTextViewCreateTime.setText(String.format("%s  %s",
                mNotification.getCreateUserName(),
                mNotification.getFullCreateTime()));
        mTextViewContent.setText(mNotification.getContent());

        // Runs onPrepareOptionsMenu again so the attachment action can appear now that data is
        // loaded.
        invalidateOptionsMenu();
    }
}
