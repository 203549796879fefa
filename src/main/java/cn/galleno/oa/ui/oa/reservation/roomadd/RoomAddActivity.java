/*
 * Collects a meeting room's name, capacity, device text and one optional photo, mirrors them in a
 * live preview, and hands them to RoomAddPresenter after a confirmation dialog. onCreate binds the
 * views and installs text watchers that rebuild the preview caption. Menu item 0 opens the base
 * activity's photo picker, whose result arrives in onActivityResult and is stored in mFile. Menu
 * item 1 validates and submits, and the presenter calls onPostSuccess once the post completes.
 */
package cn.galleno.oa.ui.oa.reservation.roomadd;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnLongClick;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Room;
import cn.galleno.oa.ui.BaseActivity;

import com.bumptech.glide.Glide;
import com.alsavo.helper.RxBus;
import com.alsavo.helper.adapter.TextWatcherAdapter;

import java.io.File;
import java.util.Locale;

public final class RoomAddActivity extends BaseActivity implements RoomAddContract.View {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.edittext_name)
    EditText mEdittextName;
    @BindView(R.id.edittext_peoplecount)
    EditText mEdittextPeoplecount;
    @BindView(R.id.edittext_device)
    EditText mEdittextDevice;
    @BindView(R.id.imageview)
    ImageView mImageview;
    @BindView(R.id.textview_name)
    TextView mTextviewName;
    @BindView(R.id.textview_device)
    TextView mTextviewDevice;

    /**
     * Photo chosen for upload. It is null when none was picked or after the long-click delete, and
     * the presenter then posts without attachments.
     */
    private File mFile;

    /**
     * Created with this activity as its view, so the presenter's success callback lands on
     * onPostSuccess here.
     */
    private final RoomAddContract.Presenter mPresenter = new RoomAddPresenter(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roomadd);
        ButterKnife.bind(this);

        setToolbar(mToolbar);
        mImageview.setVisibility(View.GONE);
        // The count field is still empty at this point, so the caption starts with a capacity of 0
        // and no name.
        mTextviewName.setText(String.format(Locale.CHINA, "（容纳人数：%d）", getPeopleCount()));
        mTextviewDevice.setVisibility(View.GONE);

        mEdittextName.requestFocus();
        mEdittextName.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                mTextviewName.setText(String.format(Locale.CHINA, "%s（容纳人数：%d）", s, getPeopleCount()));
            }
        });
        mEdittextPeoplecount.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // Reads the name from its field rather than from s, because s here is the count
                // text; both watchers build the caption in the same format.
                mTextviewName.setText(String.format(Locale.CHINA, "%s（容纳人数：%d）", mEdittextName.getText(), getPeopleCount()));
            }
        });
        mEdittextDevice.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // An empty device field hides the preview line instead of showing blank text.
                if (s.length() == 0) {
                    mTextviewDevice.setVisibility(View.GONE);
                } else {
                    mTextviewDevice.setVisibility(View.VISIBLE);
                    mTextviewDevice.setText(s);
                }
            }
        });
    }

    private int getPeopleCount() {
        // Empty text gives 0; otherwise the digits are parsed, so "12" gives 12. This runs on each
        // caption update and again at submit.
        return mEdittextPeoplecount.length() == 0 ? 0 : Integer.valueOf(mEdittextPeoplecount.getText().toString());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, 0, Menu.NONE, "添加照片").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(Menu.NONE, 1, Menu.NONE, "提交").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Ids 0 and 1 are the ones given to the two items in onCreateOptionsMenu.
        switch (item.getItemId()) {
            case 0:
                getOnAddImageAttachmentViewClickListener(
                        getOnAddImageAttachmentDialogItemClickListener(0, false)
                ).onClick(null);
                return true;
            case 1:
                // Name is checked before count, so only the first empty field gets the error and
                // focus. Device text and photo may be empty.
                if (mEdittextName.length() == 0) {
                    mEdittextName.setError("不能为空");
                    mEdittextName.requestFocus();
                } else if (mEdittextPeoplecount.length() == 0) {
                    mEdittextPeoplecount.setError("不能为空");
                    mEdittextPeoplecount.requestFocus();
                } else {
                    new AlertDialog.Builder(this)
                            .setMessage("请再次核对，是否确定提交？")
                            .setPositiveButton(R.string.ok, (d, w) ->
                                    mPresenter.postRoom(mEdittextName.getText().toString(),
                                            getPeopleCount(),
                                            mEdittextDevice.getText().toString(),
                                            mFile))
                            .setNegativeButton(R.string.cancel, null)
                            .show();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public void onPostSuccess() {
        showSuccess("提交成功");
        // Posts a fresh Room on the bus as a change signal for any subscriber, before closing this
        // screen.
        RxBus.getInstance().post(new Room());
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker keeps any earlier photo; the request code is not checked.
        if (resultCode == RESULT_CANCELED) return;

        // The callback shows the picked file and replaces mFile. A false return shows an error and
        // leaves mFile as it was.
        if (!onAddImageAttachmentResult(data, file -> {
            mImageview.setVisibility(View.VISIBLE);
            Glide.with(this).load(file).into(mImageview);
            mFile = file;
        })) showError("找不到该文件");
    }

    @OnLongClick(R.id.imageview)
    boolean longClickImageview() {
        new AlertDialog.Builder(this)
                .setItems(new String[]{"删除"}, (d, w) -> {
                    mFile = null;
                    mImageview.setVisibility(View.GONE);
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
        return true;
    }
}
