/*
 * Shows one award passed in the launching intent: its text fields, a status colored by its numeric
 * code, witness and comment rows once reviewed, and a horizontal strip of image attachments that
 * opens a full-size pager. When the intent's "status" extra is 1 or 3, type and level become
 * pickable through dialogs, the comment becomes editable, and a menu action confirms the award
 * through the presenter. onCreate must run first because the menu and the confirm handler read
 * mStatus, mType and mLevel set there, and a successful approval posts an RxBus event and closes
 * the screen.
 */
package cn.galleno.oa.ui.award.awardinfo;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.galleno.oa.Config;
import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Award;
import cn.galleno.oa.ui.BaseActivity;

import com.alsavo.helper.RxBus;
import com.alsavo.helper.refreshrecyclerview.HorizontalImageAdapter;
import com.alsavo.helper.refreshrecyclerview.RefreshLinearLayoutManager;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerViewHelper;

public final class AwardInfoActivity extends BaseActivity implements AwardInfoContract.View {

    @BindView(R.id.textview_comment)
    TextView mTextviewComment;
    @BindView(R.id.edittext_comment)
    EditText mEdittextComment;
    @BindView(R.id.refreshrecyclerview_attachmentlist)
    RefreshRecyclerView mRefreshRecyclerviewAttachmentlist;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.textview_title)
    TextView mTextviewTitle;
    @BindView(R.id.textview_level)
    TextView mTextviewLevel;
    @BindView(R.id.relativelayout_level)
    RelativeLayout mRelativelayoutLevel;
    @BindView(R.id.linearlayout_comment)
    LinearLayout mLinearlayoutComment;
    @BindView(R.id.viewpager_image)
    ViewPager mViewpagerImage;
    @BindView(R.id.textview_time)
    TextView mTextviewTime;
    @BindView(R.id.textview_realname)
    TextView mTextviewRealname;
    @BindView(R.id.textview_type)
    TextView mTextviewType;
    @BindView(R.id.textview_type_label)
    TextView mTextviewTypeLabel;
    @BindView(R.id.relativelayout_type)
    RelativeLayout mRelativelayoutType;
    @BindView(R.id.textview_level_label)
    TextView mTextviewLevelLabel;
    @BindView(R.id.textview_remark)
    TextView mTextviewRemark;
    @BindView(R.id.textview_status)
    TextView mTextviewStatus;
    @BindView(R.id.textview_witnessname)
    TextView mTextviewWitnessname;
    @BindView(R.id.relativelayout_witnessname)
    RelativeLayout mRelativelayoutWitnessname;
    @BindView(R.id.relativelayout_comment)
    RelativeLayout mRelativelayoutComment;
    @BindView(R.id.linearlayout_attachmentlist)
    LinearLayout mLinearlayoutAttachmentlist;

    private final AwardInfoContract.Presenter mPresenter = new AwardInfoPresenter(this);

    /**
     * Working copies of the editable values: onCreate seeds mType and mLevel from the award, the
     * picker dialogs overwrite them, and the confirm handler sends them.
     */
    private Award mAward;
    private int mStatus;
    private int mType;
    private int mLevel;
    /**
     * Created only when the award has images, so it stays null otherwise.
     */
    private HorizontalImageAdapter mAttachmentAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_awardinfo);
        ButterKnife.bind(this);

        setToolbar(mToolbar);

        // The intent must carry the Award under the class's simple name, since every line below
        // dereferences mAward.
        mAward = getIntent().getParcelableExtra(Award.class.getSimpleName());
        // A missing extra gives 0, which matches neither 1 nor 3, so the screen stays read-only.
        mStatus = getIntent().getIntExtra("status", 0);
        // Seeding from the original numeric values means confirming without using a picker sends
        // the type and level unchanged.
        mType = mAward.getOriginalType();
        mLevel = mAward.getOriginalLevel();

        mTextviewTitle.setText(mAward.getTitle());
        mTextviewTime.setText(mAward.getTime());
        mTextviewRealname.setText(mAward.getRealname());
        mTextviewType.setText(mAward.getType());
        mTextviewLevel.setText(mAward.getLevel());
        mTextviewRemark.setText(mAward.getRemark());
        mTextviewStatus.setText(mAward.getStatus());
        // Only codes 0, 1 and 2 get a color; any other code keeps the layout's default text color.
        switch (mAward.getOriginalStatus()) {
            case 0: {
                mTextviewStatus.setTextColor(Color.RED);
                break;
            }
            case 1: {
                mTextviewStatus.setTextColor(getResources().getColor(R.color.colorPrimary));
                break;
            }
            case 2: {
                mTextviewStatus.setTextColor(getResources().getColor(R.color.green));
                break;
            }
            default:
                break;
        }
        // Witness and comment rows stay hidden for code 0 and negative codes.
        if (mAward.getOriginalStatus() > 0) {
            mRelativelayoutWitnessname.setVisibility(View.VISIBLE);
            mTextviewWitnessname.setText(mAward.getWitnessName());
            mRelativelayoutComment.setVisibility(View.VISIBLE);
            mTextviewComment.setText(mAward.getComment());
        }
        // getImages() must not return null; an empty list leaves the attachment section hidden and
        // skips adapter setup.
        if (!mAward.getImages().isEmpty()) {
            mLinearlayoutAttachmentlist.setVisibility(View.VISIBLE);
            mAttachmentAdapter = new HorizontalImageAdapter();
            // 0: horizontal orientation
            RefreshRecyclerViewHelper
                    .with(mRefreshRecyclerviewAttachmentlist, new RefreshLinearLayoutManager(this, 0, false), mAttachmentAdapter)
                    .setShowNoData(false)
                    .setOnItemClickListener(mAttachmentAdapter.getOnItemClickListener(mViewpagerImage))
                    .build();
            // Items are added after the helper is built, so notifyDataSetChanged is needed for the
            // list to show them.
            mAttachmentAdapter.getData().addAll(mAward.getImages());
            mAttachmentAdapter.notifyDataSetChanged();
        }

        // Both 1 and 3 unlock editing, but the type list below differs: 1 uses TEACHER_TYPES and 3
        // uses STUDENT_TYPES.
        if (mStatus == 1 || mStatus == 3) {
            mTextviewTypeLabel.append("（可修改）");
            mRelativelayoutType.setOnClickListener(view ->
                    new AlertDialog.Builder(this)
                            .setItems(mStatus == 1 ? Award.TEACHER_TYPES : Award.STUDENT_TYPES, (di, i) -> {
                                // The label is converted to its numeric type with Award.getType,
                                // while the text view shows the label itself, so both must come
                                // from the same array index.
                                mType = Award.getType(mStatus == 1 ? Award.TEACHER_TYPES[i] : Award.STUDENT_TYPES[i]);
                                mTextviewType.setText(mStatus == 1 ? Award.TEACHER_TYPES[i] : Award.STUDENT_TYPES[i]);
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .show()
            );

            mTextviewLevelLabel.append("（可修改）");
            mRelativelayoutLevel.setOnClickListener(view ->
                    new AlertDialog.Builder(this)
                            .setItems(Award.LEVELS, (di, i) -> {
                                // Dialog indices are zero-based while the stored level starts at
                                // one: picking the first entry, index 0, sets mLevel to 1 and
                                // shows LEVELS[0].
                                mLevel = i + 1;
                                mTextviewLevel.setText(Award.LEVELS[i]);
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .show()
            );

            // Hides the read-only comment and pre-fills the editable box with the existing
            // comment, so confirming without typing sends the old comment back.
            mRelativelayoutComment.setVisibility(View.GONE);
            mEdittextComment.setText(mAward.getComment());
            mLinearlayoutComment.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The confirm action is added only on editable screens; returning true lets the menu be
        // displayed.
        if (mStatus == 1 || mStatus == 3) {
            menu.add("确认属实").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Nothing is sent until the dialog's positive button is pressed; cancel just closes it.
        new AlertDialog.Builder(this)
                .setMessage("是否确认该奖项属实？")
                .setPositiveButton(R.string.ok, (di, i) -> {
                    // The last argument is 2 when the screen status is 1 or the auth's
                    // award-student value is 2, and 1 when that value is 1. With screen status 3
                    // and auth value 1 it sends 1; with status 3 and any other auth value no
                    // request is made.
                    if (mStatus == 1 || Config.getInstance(this).getAuth().getAwardStudent() == 2) {
                        mPresenter.approveAwardInfo(mAward.getId(), mType, mLevel, mEdittextComment.getText().toString(), mAward.getOriginalImage(), 2);
                    } else if (Config.getInstance(this).getAuth().getAwardStudent() == 1) {
                        mPresenter.approveAwardInfo(mAward.getId(), mType, mLevel, mEdittextComment.getText().toString(), mAward.getOriginalImage(), 1);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
        return true;
    }

    @Override
    public void onApproveSuccess() {
        showSuccess("操作成功");
        // The event is posted before finish() so subscribers on the bus can react while this
        // screen closes.
        RxBus.getInstance().post(new Award(0, 1, 2, 3));
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the full-size image pager and leaves the activity only when the pager
        // is not showing.
        if (mViewpagerImage.getVisibility() == View.VISIBLE) {
            mAttachmentAdapter.hidePhotoView();
        } else {
            super.onBackPressed();
        }
    }
}
