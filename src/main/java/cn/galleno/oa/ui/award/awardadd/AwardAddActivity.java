/*
 * Backs the screen for creating a new award record or editing an existing one passed in the
 * launching intent. Title and remark are typed in, while date, type and level are picked through
 * dialogs that store numeric codes in fields. Image attachments are shown in a horizontal list
 * with a tap-to-view pager. Submitting checks the fields in order, asks for confirmation, and
 * hands everything to the presenter. The presenter calls back on success, and the screen then
 * broadcasts an Award event on RxBus and closes.
 */
package cn.galleno.oa.ui.award.awardadd;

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
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.galleno.oa.Config;
import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Award;
import cn.galleno.oa.ui.BaseActivity;

import com.alsavo.helper.RxBus;
import com.alsavo.helper.refreshrecyclerview.HorizontalImageAdapter;
import com.alsavo.helper.refreshrecyclerview.RefreshLinearLayoutManager;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerViewHelper;

import java.io.File;
import java.util.Calendar;

public final class AwardAddActivity extends BaseActivity implements AwardAddContract.View {

  /**
   * The presenter reports back through onPostSuccess or onPatchSuccess on this screen.
   */
  private final AwardAddContract.Presenter mPresenter = new AwardAddPresenter(this);
  /**
   * Holds both attachments loaded from an existing award and files added here; submit reads from
   * this same adapter.
   */
  private final HorizontalImageAdapter mAttachmentAdapter = new HorizontalImageAdapter();
  @BindView(R.id.toolbar)
  Toolbar mToolbar;
  @BindView(R.id.edittext_title)
  EditText mEdittextTitle;
  @BindView(R.id.textview_time)
  TextView mTextviewTime;
  @BindView(R.id.textview_type)
  TextView mTextviewType;
  @BindView(R.id.textview_level)
  TextView mTextviewLevel;
  @BindView(R.id.edittext_remark)
  EditText mEdittextRemark;
  @BindView(R.id.refreshrecyclerview_attachmentlist)
  RefreshRecyclerView mRefreshrecyclerviewAttachmentlist;
  @BindView(R.id.viewpager_image)
  ViewPager mViewpagerImage;
  /**
   * Stays as a fresh Award unless an award comes in the intent; its id later decides between post
   * and patch.
   */
  private Award mAward = new Award();
  /**
   * Chosen date as epoch seconds; 0 means none chosen yet, and submit blocks on that.
   */
  private int mTime;
  /**
   * Type code, where 0 means unchosen and submit blocks on it.
   */
  private int mType;
  /**
   * Level code, 1 or higher once picked, so 0 still means unchosen.
   */
  private int mLevel;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_awardadd);
    ButterKnife.bind(this);
    setToolbar(mToolbar);
    // The add-image footer stays after the attachment items, and the empty-state view is turned
    // off because an empty list is normal here.
    RefreshRecyclerViewHelper.with(mRefreshrecyclerviewAttachmentlist,
        new RefreshLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false),
        mAttachmentAdapter)
        .setShowNoData(false)
        .setOnItemClickListener(mAttachmentAdapter.getOnItemClickListener(mViewpagerImage))
        .setOnItemLongClickListener(mAttachmentAdapter.getOnItemLongClickListener())
        .addFooterView(getAddImageAttachmentFooterView())
        .build();

    // With an award present the screen is in edit mode. Stored codes fill the numeric fields, and
    // display strings fill the views.
    Award award = getIntent().getParcelableExtra(Award.class.getSimpleName());
    if (award != null) {
      mAward = award;
      mType = award.getOriginalType();
      mLevel = award.getOriginalLevel();
      mTime = award.getOriginalTime();

      mEdittextTitle.setText(mAward.getTitle());
      mTextviewTime.setText(mAward.getTime());
      mTextviewType.setText(mAward.getType());
      mTextviewLevel.setText(mAward.getLevel());
      mEdittextRemark.setText(mAward.getRemark());
      // Existing images go into the adapter's data as loaded, so the patch can later tell them
      // apart from newly picked File objects.
      mAttachmentAdapter.getData().addAll(mAward.getImages());
      mAttachmentAdapter.notifyDataSetChanged();
    }
  }

  @OnClick(R.id.relativelayout_time)
  void selectTime() {
    Calendar calendar = Calendar.getInstance();
    // 编辑的时候不为0
    if (mTime != 0) {
      // The 1000L literal widens the product to long, so seconds past about 2.1 million do not
      // overflow int when turned into milliseconds.
      calendar.setTimeInMillis(mTime * 1000L);
    } else {
      // A new entry starts at midnight today. Only the date is changed later, so the stored time
      // stays at 00:00 local.
      calendar.set(Calendar.HOUR_OF_DAY, 0);
      calendar.set(Calendar.MINUTE, 0);
      calendar.set(Calendar.SECOND, 0);
    }
    new DatePickerDialog(
        this,
        (view, year, month, dayOfMonth) -> {
          calendar.set(Calendar.YEAR, year);
          calendar.set(Calendar.MONTH, month);
          calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
          // Milliseconds become whole seconds and are cast to int; picking any day of a new entry
          // stores that day's local midnight.
          mTime = (int) (calendar.getTimeInMillis() / 1000);
          mTextviewTime.setText(DateFormat.format("yyyy年MM月dd日", calendar));
          // Clears any error left by a failed submit.
          mTextviewTime.setError(null);
        },
        calendar.get(Calendar.YEAR),
        calendar.get(Calendar.MONTH),
        calendar.get(Calendar.DAY_OF_MONTH))
        .show();
  }

  @OnClick(R.id.relativelayout_type)
  void selectType() {
    new AlertDialog.Builder(this)
        .setItems(Award.TEACHER_TYPES, (dialog, which) -> {
          // The code comes from the chosen label through Award.getType, not from the list index.
          mType = Award.getType(Award.TEACHER_TYPES[which]);
          mTextviewType.setText(Award.TEACHER_TYPES[which]);
          mTextviewType.setError(null);
        })
        .setNegativeButton(R.string.cancel, null)
        .show();
  }

  @OnClick(R.id.relativelayout_level)
  void selectLevel() {
    new AlertDialog.Builder(this)
        .setItems(Award.LEVELS, (dialog, which) -> {
          // The index is shifted by one so the first level becomes 1 and 0 keeps meaning unchosen.
          mLevel = which + 1;
          mTextviewLevel.setText(Award.LEVELS[which]);
          mTextviewLevel.setError(null);
        })
        .setNegativeButton(R.string.cancel, null)
        .show();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // This single text item is the submit action that onOptionsItemSelected handles.
    menu.add("提交")
        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Checks run in order and only the first failure is marked. For example, an empty title stops
    // the check before the date is looked at. The picker views use their own hint as the error
    // text.
    if (mEdittextTitle.length() == 0) {
      mEdittextTitle.setError("不能为空");
      mEdittextTitle.requestFocus();
    } else if (mTime == 0) {
      mTextviewTime.setError(mTextviewTime.getHint());
    } else if (mType == 0) {
      mTextviewType.setError(mTextviewType.getHint());
    } else if (mLevel == 0) {
      mTextviewLevel.setError(mTextviewLevel.getHint());
    } else {
      new AlertDialog.Builder(this)
          .setMessage("请再次核对，是否确认提交？")
          .setPositiveButton(R.string.ok, (dialog, which) -> {
            // A zero id creates a new record from the new files only. Otherwise the whole
            // attachment list, old and new, goes to patch along with the award's domain.
            if (mAward.getId() == 0) {
              mPresenter.postAward(mEdittextTitle.getText().toString(), mTime, mType, mLevel,
                  mEdittextRemark.getText().toString(), mAttachmentAdapter.getFileData());
            } else {
              mPresenter.patchAward(mAward.getId(), mEdittextTitle.getText().toString(), mTime, mType, mLevel,
                  mEdittextRemark.getText().toString(), mAttachmentAdapter.getData(), mAward.getDomain());
            }
          })
          .setNegativeButton(R.string.cancel, null)
          .show();
    }
    // The selection counts as handled whether or not validation passed.
    return true;
  }

  @Override
  public void onPostSuccess() {
    showSuccess("提交成功");
    // The event sent depends on the signed-in user's award-teacher flag, so subscribers receive
    // Award(0, 1) when it is 1 and Award(0) otherwise.
    RxBus.getInstance().post(Config.getInstance(this).getAuth().getAwardTeacher() == 1
        ? new Award(0, 1)
        : new Award(0));
    finish();
  }

  @Override
  public void onPatchSuccess() {
    showSuccess("修改成功");
    RxBus.getInstance().post(new Award(0));
    finish();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // A cancelled pick adds nothing and shows no error.
    if (resultCode == RESULT_CANCELED) {
      return;
    }
    // The base class parses the picked image and calls addAttachment with it; a false result shows
    // a file-not-found error.
    if (!onAddImageAttachmentResult(data, this::addAttachment)) {
      showError("找不到该文件");
    }
  }

  private void addAttachment(File file) {
    mAttachmentAdapter.getData().add(file);
    // The new file is appended at the end of the data, and the adapter is told about an insert at
    // the last item position.
    mAttachmentAdapter.notifyItemInserted(mAttachmentAdapter.getItemCount() - 1);
  }

  @Override
  public void onBackPressed() {
    // While the full-size image pager is showing, back closes the pager instead of leaving the
    // screen.
    if (mViewpagerImage.getVisibility() == android.view.View.VISIBLE) {
      mAttachmentAdapter.hidePhotoView();
    } else {
      super.onBackPressed();
    }
  }
}
