package cn.galleno.oa.ui.localdocument;

import android.Manifest;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.galleno.oa.R;
import cn.galleno.oa.ui.BaseActivity;

import com.bm.library.Info;
import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.alsavo.helper.RxBus;
import com.alsavo.helper.permission.OnRequestPermissionListener;
import com.alsavo.helper.permission.Permission;
import com.alsavo.helper.refreshrecyclerview.RefreshLinearLayoutManager;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerViewHelper;
import com.alsavo.helper.util.ActivityUtils;
import com.alsavo.helper.util.FileUtils;
import com.alsavo.helper.util.PhotoViewUtils;
import com.alsavo.helper.util.ScreenUtils;
import com.alsavo.helper.util.UriUtils;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * 本机文件界面
 */
public final class LocalDocumentActivity extends BaseActivity implements LocalDocumentContract.View {

    private final LocalDocumentContract.Presenter mPresenter = new LocalDocumentPresenter(this);
    private final LocalDocumentAdapter mLocalDocumentAdapter = new LocalDocumentAdapter();
    private PhotoView mPhotoViewImage;
    /**
     * Start geometry of the image preview, taken when the preview opens and used again by
     * hidePhotoView to animate back to it.
     */
    private Info mInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A data Uri means another app sent a file here, so the activity only imports it and never
        // builds its list UI.
        if (getIntent().getData() != null) {
            //导入系统文件
            importFile();
        } else {
            setContentView(initView());
            mPresenter.getFiles(getIntent().getType());
            // Any File posted on RxBus, as copy does after an import, reloads the list. The old
            // items are cleared first because showFiles appends.
            addDisposable(RxBus.getInstance().toObservable(File.class).subscribe(file -> {
                mLocalDocumentAdapter.getData().clear();
                mLocalDocumentAdapter.notifyDataSetChanged();
                mPresenter.getFiles(getIntent().getType());
            }));
        }
    }

    private void importFile() {
        // Every failure path and every completion path below finishes the activity, since it shows
        // no UI in import mode.
        final File file = UriUtils.getFile(this, getIntent().getData());
        if (file == null || !file.exists()) {
            showError("未找到文件");
            finish();
            return;
        }
        final String fileName = file.getName();
        // The extension is needed to build the stored name below.
        if (fileName.lastIndexOf('.') < 0) {
            showError("文件没有后缀名，无法获得文件格式，导入失败");
            finish();
            return;
        }
        // Stores the copy as name-millis.ext, so report.pdf becomes report-1234.pdf when the clock
        // reads 1234 ms. The adapter and the rename dialog rely on the last '-' marking where this
        // timestamp starts.
        final File cacheFile = new File(FileUtils.getFilesDir(this, Environment.DIRECTORY_DOWNLOADS),
                String.format(Locale.CHINA, "%s-%d%s",
                        fileName.substring(0, fileName.lastIndexOf('.')),
                        System.currentTimeMillis(),
                        fileName.substring(fileName.lastIndexOf('.'))));
        // A path containing the package name counts as the app's own storage and is copied without
        // asking. Any other path first asks for external storage write access, and the activity
        // closes whether or not access is granted.
        if (file.getPath().contains(getPackageName())) {
            copy(file, cacheFile);
            finish();
        } else {
            Permission.with(this)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .request(new OnRequestPermissionListener() {
                        @Override
                        public void onRequestPermissionSuccess() {
                            copy(file, cacheFile);
                            finish();
                        }

                        @Override
                        public void onRequestPermissionFail() {
                            showError("没有权限访问本机文件");
                            finish();
                        }
                    });
        }
    }

    private void copy(File source, File target) {
        // The copy result picks the toast, and a reload is signalled only when the copy succeeds.
        if (FileUtils.copy(source, target)) {
            showSuccess("文件导入成功");
            // The subscriber in onCreate does not read the posted File; it just reloads.
            RxBus.getInstance().post(new File(""));
        } else {
            showError("文件导入失败");
        }
    }

    private View initView() {
        // Builds the screen in code: a toolbar above the file list, with the hidden PhotoView
        // stacked on top in a FrameLayout so the preview covers everything.
        RefreshRecyclerView recyclerView = new RefreshRecyclerView(this);
        RefreshRecyclerViewHelper.with(recyclerView, new RefreshLinearLayoutManager(this), mLocalDocumentAdapter)
                .addItemDecoration(new DividerItemDecoration(this, LinearLayout.VERTICAL))
                .setOnItemClickListener((itemView, position, file) -> {
                    // With no intent type this is browsing mode; with a type, a tap picks the file
                    // and returns it.
                    if (getIntent().getType() == null) {
                        // A non-null checked set means selection mode, where a tap toggles the row
                        // instead of opening it.
                        if (mLocalDocumentAdapter.getCheckedSet() != null) {
                            if (mLocalDocumentAdapter.getCheckedSet().contains(position)) {//切换选择状态
                                mLocalDocumentAdapter.getCheckedSet().remove(position);
                            } else {
                                mLocalDocumentAdapter.getCheckedSet().add(position);
                            }
                            mLocalDocumentAdapter.notifyItemChanged(position);
                        } else {
                            // Images are previewed in place, loaded at up to 1080 by 1080 and
                            // animated out from the centre info. Other files are handed to
                            // ActivityUtils.openFileActivity.
                            if (FileUtils.getMime(file).startsWith("image")) {
                                Glide.with(this)
                                        .load(file)
                                        .into(new SimpleTarget<Drawable>(1080, 1080) {
                                            @Override
                                            public void onResourceReady(@NonNull Drawable resource, Transition<? super Drawable> transition) {
                                                mInfo = PhotoViewUtils.getCenterInfo(LocalDocumentActivity.this);
                                                mPhotoViewImage.setVisibility(View.VISIBLE);
                                                mPhotoViewImage.setImageDrawable(resource);
                                                mPhotoViewImage.animaFrom(mInfo);
                                            }
                                        });
                            } else {
                                ActivityUtils.openFileActivity(this, file);
                            }
                        }
                    } else {
                        // Picker result: the same intent comes back with the tapped file's Uri as
                        // its data.
                        getIntent().setData(Uri.fromFile(file));
                        setResult(RESULT_OK, getIntent());
                        finish();
                    }
                })
                .setOnItemLongClickListener((itemView, position, file) -> {
                    // The long-press menu appears only in browsing mode and outside selection
                    // mode.
                    if (getIntent().getType() == null && mLocalDocumentAdapter.getCheckedSet() == null) {
                        new AlertDialog.Builder(this)
                                .setItems(new String[]{"删除", "重命名", "多选"}, (dialog, which) -> {
                                    switch (which) {
                                        case 0:
                                            // The row is removed only after the file itself is
                                            // deleted, so the list and the disk stay in step.
                                            if (file.delete()) {
                                                mLocalDocumentAdapter.getData().remove(position);
                                                mLocalDocumentAdapter.notifyItemRemoved(position);
                                            } else {
                                                showError("删除失败");
                                            }
                                            break;
                                        case 1:
                                            // Only the part before the last '-' can be edited, and
                                            // the '-timestamp.ext' tail is added back on confirm,
                                            // so report-1234.pdf renamed to budget becomes
                                            // budget-1234.pdf.
                                            final EditText editText = new EditText(this);
                                            //文件名不包括后缀名，可修改文件名
                                            editText.setText(file.getName().substring(0, file.getName().lastIndexOf('-')));
                                            //光标移至文本框末尾
                                            editText.setSelection(editText.length());
                                            final LinearLayout container = new LinearLayout(this);
                                            final int padding = ScreenUtils.dpToPx(this, 10);
                                            container.setPadding(padding * 2, padding, padding * 2, padding);
                                            container.addView(editText, new ViewGroup.LayoutParams(
                                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                                    LinearLayout.LayoutParams.WRAP_CONTENT));
                                            new AlertDialog.Builder(this)
                                                    .setTitle("重命名")
                                                    .setView(container)
                                                    .setNegativeButton(R.string.cancel, null)
                                                    .setPositiveButton(R.string.ok, (dialogPositive, whichPositive) -> {
                                                        // An empty name is refused with a warning, and the
                                                        // dialog closes without renaming.
                                                        if (TextUtils.isEmpty(editText.getText())) {
                                                            showWarning("文件名不能为空");
                                                            return;
                                                        }
                                                        final String newFileName = editText.getText().toString() + file.getName().substring(file.getName().lastIndexOf('-'));
                                                        final File newFile = new File(file.getParentFile(), newFileName);
                                                        if (file.renameTo(newFile)) {
                                                            // The renamed File replaces the old one at the same
                                                            // position, so later taps use the new path.
                                                            mLocalDocumentAdapter.getData().set(position, newFile);
                                                            mLocalDocumentAdapter.notifyItemChanged(position);
                                                        } else {
                                                            showError("重命名失败");
                                                        }
                                                    })
                                                    .show();
                                            break;
                                        case 2:
                                            // Enters selection mode with the pressed row already
                                            // checked. invalidateOptionsMenu makes
                                            // onPrepareOptionsMenu show the select-all and delete
                                            // actions.
                                            mLocalDocumentAdapter.setCheckedSet(new HashSet<>(mLocalDocumentAdapter.getItemCount()));
                                            mLocalDocumentAdapter.getCheckedSet().add(position);
                                            mLocalDocumentAdapter.notifyItemChanged(position);
                                            invalidateOptionsMenu();
                                            break;
                                        default:
                                            break;
                                    }
                                })
                                .setNegativeButton(R.string.cancel, null).show();
                    }
                }).build();

        final LinearLayout rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        final Toolbar toolbar = (Toolbar) getLayoutInflater().inflate(R.layout.toolbar, rootLayout, false);
        toolbar.setTitle(R.string.local_document);
        setToolbar(toolbar);

        rootLayout.addView(toolbar);
        rootLayout.addView(recyclerView);

        mPhotoViewImage = new PhotoView(this);
        mPhotoViewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mPhotoViewImage.setBackgroundColor(Color.BLACK);
        mPhotoViewImage.setVisibility(View.GONE);
        mPhotoViewImage.enable();
        mPhotoViewImage.setOnClickListener(v -> hidePhotoView());

        final FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.addView(rootLayout);
        frameLayout.addView(mPhotoViewImage);
        return frameLayout;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false hides the menu outside selection mode. The two items are added only when
        // the menu is still empty, so repeated prepares do not duplicate them.
        if (mLocalDocumentAdapter.getCheckedSet() == null) {
            return false;
        }
        if (menu.size() == 0) {
            menu.add(Menu.NONE, 0, 0, "全选").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.add(Menu.NONE, 1, 1, "删除").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Select all puts every position from 0 to count minus one into the checked set.
            case 0:
                for (int i = 0; i < mLocalDocumentAdapter.getItemCount(); i++) {
                    mLocalDocumentAdapter.getCheckedSet().add(i);
                }
                mLocalDocumentAdapter.notifyItemRangeChanged(0, mLocalDocumentAdapter.getItemCount());
                break;
            case 1:
                boolean success = true;
                // Deletes every checked file and carries on after a failure, then reports partial
                // failure once at the end.
                for (int index : mLocalDocumentAdapter.getCheckedSet()) {
                    if (!mLocalDocumentAdapter.getData().get(index).delete()) {
                        success = false;
                    }
                }
                if (success) {
                    showSuccess("删除成功");
                } else {
                    showError("删除部分文件失败");
                }
                // Leaves selection mode and rebuilds the list from disk, so rows whose files
                // failed to delete come back. getFiles(null) applies no filter, which matches
                // browsing mode, the only mode where selection can start.
                mLocalDocumentAdapter.setCheckedSet(null);
                mLocalDocumentAdapter.getData().clear();
                mLocalDocumentAdapter.notifyDataSetChanged();
                mPresenter.getFiles(null);
                invalidateOptionsMenu();
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back closes the preview first, then leaves selection mode, and only then closes the
        // activity.
        if (mPhotoViewImage.getVisibility() == View.VISIBLE) {
            hidePhotoView();
        } else if (mLocalDocumentAdapter.getCheckedSet() != null) {
            mLocalDocumentAdapter.setCheckedSet(null);
            mLocalDocumentAdapter.notifyItemRangeChanged(0, mLocalDocumentAdapter.getItemCount());
            invalidateOptionsMenu();
        } else {
            super.onBackPressed();
        }
    }

    private void hidePhotoView() {
        // The image is cleared and the view hidden only once the shrink animation back to mInfo
        // ends.
        mPhotoViewImage.animaTo(mInfo, () -> {
            mPhotoViewImage.setImageDrawable(null);
            mPhotoViewImage.setVisibility(View.GONE);
        });
    }

    @Override
    public void showFiles(List<File> files) {
        // Appends to the existing items, so callers that reload clear the data first.
        mLocalDocumentAdapter.getData().addAll(files);
        mLocalDocumentAdapter.notifyDataSetChanged();
    }
}
