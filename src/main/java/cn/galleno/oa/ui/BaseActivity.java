/*
 * Supplies every screen with the BaseView plumbing and shared helpers. Requests hand their
 * Disposables to addDisposable, which are disposed in onDestroy, and showLoading and hideLoading
 * drive one lazily built dialog. Picking an attachment takes two steps: a dialog listener launches
 * the camera, a system picker or LocalDocumentActivity under a request code, and the result Intent
 * passed to onAddImageAttachmentResult or onAddFileAttachmentResult becomes Files. The camera step
 * depends on mCameraFile, which is set before launch, kept across recreation, and cleared once
 * used or when another source is picked.
 */
package cn.galleno.oa.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import cn.galleno.oa.R;
import cn.galleno.oa.ui.localdocument.LocalDocumentActivity;
import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.weibo.SinaWeibo;

import com.alsavo.helper.ActivityStack;
import com.alsavo.helper.mvp.BaseView;
import com.alsavo.helper.permission.OnRequestPermissionListener;
import com.alsavo.helper.permission.Permission;
import com.alsavo.helper.util.FileUtils;
import com.alsavo.helper.util.ScreenUtils;
import com.alsavo.helper.util.UriUtils;
import com.alsavo.helper.util.ViewUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Base of every screen: messages, the loading dialog, request Disposables, the toolbar, sharing
 * and picking attachments.
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseView {

    /**
     * Request code used by the overloads that take none; a screen with several pickers passes its
     * own codes so that it can tell their results apart.
     */
    private static final int REQUEST_ATTACHMENT = 0;
    /**
     * Passed to Permission, and the result comes back to it through onRequestPermissionsResult
     * below.
     */
    private static final int REQUEST_PERMISSION_CAMERA = 100;
    /**
     * Bundle key for mCameraFile, since the activity may be recreated while the camera app is in
     * front and the field would otherwise be lost.
     */
    private static final String KEY_CAMERA_FILE = "camera_file";
    /**
     * Order matters: the image listener switches on the index, 0 camera, 1 album, 2 local files.
     */
    private static final String[] IMAGE_ITEMS = {"拍照", "相册", "本机文件"};
    /**
     * Index 0 opens the in-app file list, and any other index opens the system picker.
     */
    private static final String[] FILE_ITEMS = {"本机文件", "系统文件"};

    /**
     * Holds every request added through addDisposable until onDestroy.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Built on first use by getProgressDialog, and null until then.
     */
    private ProgressDialog mProgressDialog;
    /**
     * The file the camera was asked to write; a camera result carries no data.
     */
    private File mCameraFile;

    /**
     * Receives each file picked as an attachment.
     */
    public interface OnFileListener {
        void onFile(@NonNull File file);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the activity's whole lifetime and removed in onDestroy.
        ActivityStack.add(this);
        // Restores the camera target after recreation so that onAddImageAttachmentResult can still
        // find the photo.
        if (savedInstanceState != null && savedInstanceState.getString(KEY_CAMERA_FILE) != null) {
            mCameraFile = new File(savedInstanceState.getString(KEY_CAMERA_FILE));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mCameraFile != null) outState.putString(KEY_CAMERA_FILE, mCameraFile.getPath());
    }

    @Override
    protected void onDestroy() {
        // clear() disposes the pending requests so their callbacks no longer reach this screen,
        // and it does so before super.onDestroy.
        mCompositeDisposable.clear();
        // Dismissed here so that the dialog's window does not outlive the activity when the screen
        // closes while loading.
        if (mProgressDialog != null) mProgressDialog.dismiss();
        ActivityStack.remove(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the Permission helper, which calls the listener given to
        // request(); a subclass that overrides this must call super.
        Permission.onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    public Context getContext() {
        // The activity is its own context for BaseView callers.
        return this;
    }

    // Toasts, so that a message shown just before finish() stays visible.
    @Override
    public void showWarning(@NonNull CharSequence warning) {
        Toast.makeText(getApplicationContext(), warning, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showSuccess(@NonNull CharSequence success) {
        Toast.makeText(getApplicationContext(), success, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showError(@NonNull CharSequence error) {
        Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoading() {
        // Skipped while finishing, because a dialog cannot be shown on a window that is going
        // away.
        if (!isFinishing()) getProgressDialog().show();
    }

    @Override
    public void hideLoading() {
        // Does nothing if showLoading was never called or the dialog is already hidden.
        if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
    }

    @Override
    public void addDisposable(Disposable disposable) {
        // Every added disposable lives until onDestroy clears the container.
        mCompositeDisposable.add(disposable);
    }

    /**
     * The dialog behind showLoading; Back cancels it.
     */
    public ProgressDialog getProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("请稍候…");
            // Back only hides the dialog: no cancel listener is set, so the request it stood for
            // keeps running.
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        return mProgressDialog;
    }

    /**
     * Makes the toolbar the action bar. Screens above the task root get a back arrow, handled
     * here and not in onOptionsItemSelected.
     */
    public void setToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        // The first screen of a task gets no arrow; so does a screen whose layout supplies no
        // action bar.
        if (!isTaskRoot() && getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The arrow goes through onBackPressed, so it behaves exactly like the Back key,
            // including any subclass override.
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
        }
    }

    /**
     * A new selectableItemBackground drawable on each call.
     */
    public Drawable getSelectedItemDrawable() {
        return ViewUtils.getSelectedItemDrawable(this);
    }

    /**
     * A new one-pixel divider for a vertical LinearLayout.
     */
    protected View getSplitView() {
        View view = new View(this);
        view.setBackgroundColor(Color.parseColor("#e0e0e0"));
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return view;
    }

    /**
     * Lets the user pick a platform and shares a web page there.
     */
    protected void shareUrl(String title, String text, String url, String imageUrl) {
        // Order must match the labels below: which 0 is QQ, 1 Sina Weibo and 2 WeChat.
        final String[] names = {QQ.Name, SinaWeibo.Name, Wechat.Name};
        new AlertDialog.Builder(this)
                .setTitle("分享到")
                .setItems(new String[]{"QQ", "新浪微博", "微信"}, (dialog, which) -> {
                    ShareParams params = new ShareParams();
                    params.setShareType(Platform.SHARE_WEBPAGE);
                    params.setTitle(title);
                    params.setText(text);
                    params.setUrl(url);
                    params.setImageUrl(imageUrl);
                    // The result callbacks are moved to the UI thread before the toast is shown; a
                    // cancel shows nothing.
                    JShareInterface.share(names[which], params, new PlatActionListener() {
                        @Override
                        public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
                            runOnUiThread(() -> showSuccess("分享成功"));
                        }

                        @Override
                        public void onError(Platform platform, int action, int errorCode, Throwable error) {
                            runOnUiThread(() -> showError("分享失败"));
                        }

                        @Override
                        public void onCancel(Platform platform, int action) {
                        }
                    });
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * An "add" tile for the end of a horizontal image list; a click offers the image sources.
     */
    protected View getAddImageAttachmentFooterView() {
        return getAddImageAttachmentFooterView(REQUEST_ATTACHMENT);
    }

    protected View getAddImageAttachmentFooterView(int requestCode) {
        // These overloads allow multiple album images.
        return getAddImageAttachmentFooterView(getOnAddImageAttachmentDialogItemClickListener(requestCode, true));
    }

    protected View getAddImageAttachmentFooterView(DialogInterface.OnClickListener itemListener) {
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(android.R.drawable.ic_input_add);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setBackgroundColor(Color.parseColor("#eeeeee"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // View.setForeground exists from API 23, so older devices get the tile without the
            // pressed highlight.
            imageView.setForeground(getSelectedItemDrawable());
        }
        // The same size and margins as HorizontalImageAdapter's thumbnails.
        int height = ScreenUtils.dpToPx(this, 60);
        // Worked example at density 2: 60 dp is 120 px high, 120 / 3 * 4 = 160 px wide (4:3), with
        // 20 px vertical and 10 px horizontal margins.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(height / 3 * 4, height);
        params.topMargin = params.bottomMargin = height / 6;
        params.rightMargin = params.leftMargin = height / 12;
        imageView.setLayoutParams(params);
        imageView.setOnClickListener(getOnAddImageAttachmentViewClickListener(itemListener));
        return imageView;
    }

    /**
     * Shows the image sources (camera, album, local files). The clicked View is not used, so it
     * may be null.
     */
    protected View.OnClickListener getOnAddImageAttachmentViewClickListener() {
        return getOnAddImageAttachmentViewClickListener(getOnAddImageAttachmentDialogItemClickListener());
    }

    protected View.OnClickListener getOnAddImageAttachmentViewClickListener(DialogInterface.OnClickListener itemListener) {
        // Each click builds a new dialog around the same item listener.
        return v -> new AlertDialog.Builder(this)
                .setItems(IMAGE_ITEMS, itemListener)
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    protected DialogInterface.OnClickListener getOnAddImageAttachmentDialogItemClickListener() {
        return getOnAddImageAttachmentDialogItemClickListener(REQUEST_ATTACHMENT, true);
    }

    /**
     * Starts the source chosen in the image dialog; its result comes back with requestCode.
     *
     * @param multiple whether the album may return several images
     */
    protected DialogInterface.OnClickListener getOnAddImageAttachmentDialogItemClickListener(int requestCode, boolean multiple) {
        return (dialog, which) -> {
            switch (which) {
                case 0:
                    // The camera is started only after the permission is granted; a refusal shows
                    // an error and nothing is launched.
                    Permission.with(this)
                            .permission(Manifest.permission.CAMERA)
                            .code(REQUEST_PERMISSION_CAMERA)
                            .request(new OnRequestPermissionListener() {
                                @Override
                                public void onRequestPermissionSuccess() {
                                    startCamera(requestCode);
                                }

                                @Override
                                public void onRequestPermissionFail() {
                                    showError("没有相机权限");
                                }
                            });
                    break;
                case 1:
                    // Drops an earlier camera target so that an album result without a Uri is not
                    // mistaken for an old photo.
                    mCameraFile = null;
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                            .setType("image/*")
                            .addCategory(Intent.CATEGORY_OPENABLE)
                            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
                    startPicker(intent, requestCode, "没有可用的相册");
                    break;
                case 2:
                    mCameraFile = null;
                    // The MIME type travels in the Intent's type so that the local list can filter
                    // to images.
                    startActivityForResult(new Intent(this, LocalDocumentActivity.class).setType("image/*"), requestCode);
                    break;
                default:
                    break;
            }
        };
    }

    private void startCamera(int requestCode) {
        // Named <base>-<millis>.<ext> like every file the app keeps, as upload strips "-<millis>".
        File dir = FileUtils.getFilesDir(this, Environment.DIRECTORY_PICTURES);
        // If the directory is missing and cannot be created, the camera is not started.
        if (!dir.exists() && !dir.mkdirs()) {
            showError("无法创建图片文件");
            return;
        }
        // Set before launch so that onSaveInstanceState can keep it while the camera app runs.
        mCameraFile = new File(dir, "IMG-" + System.currentTimeMillis() + ".jpg");
        // A file Uri, as ActivityUtils hands out; the VM policy that forbids it from API 24 on is
        // relaxed for that.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFile));
        startPicker(intent, requestCode, "没有可用的相机");
    }

    private void startPicker(Intent intent, int requestCode, String notFound) {
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            showError(notFound);
        }
    }

    /**
     * Hands each picked image to onFile. data may be null after the camera.
     *
     * @return false when no usable file was found
     */
    protected boolean onAddImageAttachmentResult(@Nullable Intent data, @NonNull OnFileListener onFile) {
        List<Uri> uris = new ArrayList<>();
        // Multiple picks arrive in ClipData; when ClipData is present, getData() is not read.
        ClipData clipData = data == null ? null : data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                // Items without a Uri are skipped.
                if (clipData.getItemAt(i).getUri() != null) uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        // No Uri at all means a camera result, or nothing was picked.
        if (uris.isEmpty()) {
            // A camera result: the file it was asked to write.
            File file = mCameraFile;
            // Cleared before the checks so that a later result cannot reuse the same photo.
            mCameraFile = null;
            // A file that is missing or empty gives false, and onFile is not called.
            if (file == null || !file.exists() || file.length() == 0) {
                return false;
            }
            onFile.onFile(file);
            return true;
        }
        boolean found = false;
        for (Uri uri : uris) {
            // Uris that do not resolve to an existing file are skipped; the result is true if at
            // least one file reached onFile.
            File file = UriUtils.getFile(this, uri);
            if (file != null && file.exists()) {
                onFile.onFile(file);
                found = true;
            }
        }
        return found;
    }

    /**
     * Offers the in-app file list or the system picker.
     */
    protected void showAddFileAttachmentDialog() {
        showAddFileAttachmentDialog(REQUEST_ATTACHMENT);
    }

    protected void showAddFileAttachmentDialog(int requestCode) {
        new AlertDialog.Builder(this)
                .setItems(FILE_ITEMS, (dialog, which) -> {
                    if (which == 0) {
                        startActivityForResult(new Intent(this, LocalDocumentActivity.class).setType("*/*"), requestCode);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                                .setType("*/*")
                                .addCategory(Intent.CATEGORY_OPENABLE);
                        startPicker(intent, requestCode, "没有可用的文件管理器");
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Hands the picked file to onFile.
     *
     * @return false when the result holds no existing file
     */
    protected boolean onAddFileAttachmentResult(@Nullable Intent data, @NonNull OnFileListener onFile) {
        // Reads getData() only, so a single file is handed over; a null result or a Uri that does
        // not resolve gives false.
        File file = data == null ? null : UriUtils.getFile(this, data.getData());
        if (file == null || !file.exists()) {
            return false;
        }
        onFile.onFile(file);
        return true;
    }
}
