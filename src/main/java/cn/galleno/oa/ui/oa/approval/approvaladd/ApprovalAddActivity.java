/*
 * Builds an approval form at runtime from a template that the presenter loads, and turns each
 * template field into a view whose listeners write the user's input back into that field's value
 * string. The screen is a toolbar above a scrolling vertical column, wrapped in a FrameLayout so
 * that full-screen image viewers for image and file fields can be stacked above the whole form.
 * Pickers that open another activity or an attachment chooser first store a one-shot handler in
 * mCallbacks, and onActivityResult later runs it on the returned Intent. Submitting from the menu
 * checks required values recursively, including every row of repeatable lists, asks for
 * confirmation, and then passes the filled template to the presenter. On success the activity
 * posts an event on RxBus and finishes.
 */
package cn.galleno.oa.ui.oa.approval.approvaladd;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Approval;
import cn.galleno.oa.data.entity.ApprovalTemplate;
import cn.galleno.oa.data.entity.Leader;
import cn.galleno.oa.ui.BaseActivity;
import cn.galleno.oa.ui.leaderlist.LeaderListActivity;

import com.bm.library.Info;
import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.alsavo.helper.RxBus;
import com.alsavo.helper.adapter.TextWatcherAdapter;
import com.alsavo.helper.refreshrecyclerview.HorizontalImageAdapter;
import com.alsavo.helper.refreshrecyclerview.RefreshLinearLayoutManager;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerViewHelper;
import com.alsavo.helper.util.ActivityUtils;
import com.alsavo.helper.util.FileUtils;
import com.alsavo.helper.util.PhotoViewUtils;
import com.alsavo.helper.util.ScreenUtils;
import com.alsavo.helper.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public final class ApprovalAddActivity extends BaseActivity implements ApprovalAddContract.View {

    /**
     * Built with this view at field initialization. It is asked to load the template in onCreate
     * and to post it on submit, and it answers through showApprovalTemplate and onPostSuccess.
     */
    private final ApprovalAddContract.Presenter mPresenter = new ApprovalAddPresenter(this);

    /**
     * Column inside the scroll view. showApprovalTemplate appends one view per top-level field to
     * it, in template order.
     */
    private LinearLayout mLinearLayout;
    /**
     * Scrolled by list rows: it scrolls down when a row is added and back up when a row is
     * removed.
     */
    private ScrollView mScrollView;
    /**
     * Created by the first "image" field and shared by every later one. It stays GONE until the
     * adapter's click listener shows it, and the back button hides it again.
     */
    private ViewPager mViewPagerImage;
    /**
     * Created by the first "file" field and shared by every later one. It shows image attachments
     * above the form, and a click on it animates back and hides it.
     */
    private PhotoView mPhotoViewImage;
    /**
     * Null until the presenter delivers a template. Submitting does nothing while it is null.
     */
    private ApprovalTemplate mApprovalTemplate;
    /**
     * Only one pending result handler exists at a time. Each picker tap replaces it, so a result
     * always goes to the field tapped last. It is not cleared after it runs.
     */
    private Callback mCallbacks;
    /**
     * Working index for whichever radio dialog is open, shared by all radio fields and reset each
     * time a dialog opens. -1 means that no option is chosen.
     */
    private int mCheckItem;
    /**
     * Per-option flags for the checkbox dialog that is open. The array is reallocated on every
     * open and read when OK is pressed.
     */
    private boolean[] mChecked;
    private FrameLayout mFrameLayout;
    /**
     * Position captured when an image preview opens. The click-to-close animation returns the
     * preview to this position.
     */
    private Info mInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The view tree must exist before the template request, because showApprovalTemplate
        // appends to mLinearLayout. A missing "id" extra is sent as 0.
        super.onCreate(savedInstanceState);
        setContentView(initView());
        mPresenter.getApprovalTemplate(getIntent().getIntExtra("id", 0));
    }

    /**
     * Builds the hierarchy frame > vertical column (toolbar, then scroll view > mLinearLayout) and
     * returns the frame as the content view. Overlays added to mFrameLayout later therefore cover
     * the toolbar as well. The field column gets 20dp top and bottom padding, with dividers only
     * at its start and end.
     */
    private View initView() {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // Inflated with the parent but without attaching, so the layout's LinearLayout params
        // apply and the toolbar is added exactly once, on the next lines.
        Toolbar toolbar = (Toolbar) getLayoutInflater().inflate(R.layout.toolbar, linearLayout, false);
        setToolbar(toolbar);
        linearLayout.addView(toolbar);

        mScrollView = new ScrollView(this);
        mLinearLayout = new LinearLayout(this);
        int padding = ScreenUtils.dpToPx(this, 20);
        mLinearLayout.setPadding(0, padding, 0, padding);
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_BEGINNING | LinearLayout.SHOW_DIVIDER_END);
        mLinearLayout.setDividerDrawable(getResources().getDrawable(android.R.drawable.divider_horizontal_bright));
        mScrollView.addView(mLinearLayout);
        linearLayout.addView(mScrollView);

        // The frame is the root so that later children, the image pager and the photo view, are
        // drawn above the form.
        mFrameLayout = new FrameLayout(this);
        mFrameLayout.addView(linearLayout);
        return mFrameLayout;
    }

    @Override
    public void showApprovalTemplate(ApprovalTemplate approvalTemplate) {
        mApprovalTemplate = approvalTemplate;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(approvalTemplate.getName());
        }

        for (ApprovalTemplate.Item item : approvalTemplate.getFields()) {
            mLinearLayout.addView(getView(item));
        }
    }

    /**
     * Dispatches on the field type and returns a row whose listeners keep item's value up to date
     * as a string. The encodings are: plain text for inputs, the chosen option value, '|'-joined
     * lists, Unix seconds, "true"/"false", user ids and file paths. Each case returns its own
     * view.
     */
    private View getView(ApprovalTemplate.Item item) {
        //noinspection EnhancedSwitchMigration
        switch (item.getType()) {
            // Single-line text. The value follows every keystroke through the watcher set in
            // getValueEditText.
            case "text": {
                RelativeLayout layout = getRelativeLayout();
                layout.addView(getTitleTextView(item));
                EditText editText = getValueEditText(item);
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                layout.addView(editText);
                return layout;
            }
            case "number": {
                RelativeLayout layout = getRelativeLayout();
                layout.addView(getTitleTextView(item));
                EditText editText = getValueEditText(item);
                // Numeric keyboard that also allows a decimal point. The value is stored exactly
                // as typed.
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                layout.addView(editText);
                return layout;
            }
            case "textarea": {
                RelativeLayout layout = getRelativeLayout();
                layout.addView(getTitleTextView(item));
                EditText editText = getValueEditText(item);
                // Multi-line input that shows four lines.
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                editText.setLines(4);
                layout.addView(editText);
                return layout;
            }
            // Tapping the row lists the option titles. Picking one immediately shows its title and
            // stores its value, without a confirm step.
            case "select": {
                RelativeLayout layout = getClickableRelativeLayout();
                layout.addView(getTitleTextView(item));
                TextView textView = getValueTextView(item);
                layout.addView(textView);
                layout.setOnClickListener(v -> {
                    // Titles are rebuilt on every tap, so the dialog always reflects the current
                    // options.
                    final String[] items = new String[item.getOptions().size()];
                    for (int i = 0; i < item.getOptions().size(); i++) {
                        items[i] = item.getOptions().get(i).getTitle();
                    }

                    new AlertDialog.Builder(ApprovalAddActivity.this)
                            .setTitle(item.getLabel())
                            .setItems(items, (dialog, which) -> {
                                textView.setText(item.getOptions().get(which).getTitle());
                                item.setValue(item.getOptions().get(which).getValue());
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .show();
                });
                return layout;
            }
            // Single-choice dialog. It starts on the option whose value equals the current value
            // and keeps the pending choice in mCheckItem until OK is pressed.
            case "radio": {
                RelativeLayout layout = getClickableRelativeLayout();
                layout.addView(getTitleTextView(item));
                final TextView textView = getValueTextView(item);
                layout.addView(textView);
                layout.setOnClickListener(v -> {
                    final String[] items = new String[item.getOptions().size()];
                    // Reset on each open, so with no matching option nothing is preselected.
                    // Pressing OK without a pick then leaves the value as it was.
                    mCheckItem = -1;
                    for (int i = 0; i < item.getOptions().size(); i++) {
                        ApprovalTemplate.Item.Option option = item.getOptions().get(i);
                        items[i] = option.getTitle();
                        // Requires item's value to be non-null, since equals is called on it.
                        if (item.getValue().equals(option.getValue())) {
                            mCheckItem = i;
                        }
                    }

                    new AlertDialog.Builder(ApprovalAddActivity.this)
                            .setTitle(item.getLabel())
                            .setSingleChoiceItems(items, mCheckItem, (dialog, which) -> mCheckItem = which)
                            .setPositiveButton(R.string.ok, (dialog, which) -> {
                                // Skips the update when nothing was checked, keeping the earlier
                                // value.
                                if (mCheckItem > -1) {
                                    textView.setText(item.getOptions().get(mCheckItem).getTitle());
                                    item.setValue(item.getOptions().get(mCheckItem).getValue());
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .show();
                });
                return layout;
            }
            // Multi-choice dialog. It is preloaded from the '|'-joined value and rewrites both the
            // shown titles and the value when OK is pressed.
            case "checkbox": {
                RelativeLayout layout = getClickableRelativeLayout();
                layout.addView(getTitleTextView(item));
                final TextView textView = getValueTextView(item);
                layout.addView(textView);
                layout.setOnClickListener(v -> {
                    String[] items = new String[item.getOptions().size()];
                    mChecked = new boolean[item.getOptions().size()];
                    // the stored value is the selected option values joined by '|'
                    final List<String> selected = Arrays.asList(item.getValue().split("\\|"));
                    // The pipe is escaped because split takes a regex. For example, value "a|c"
                    // with options a, b and c gives flags true, false, true. An empty value splits
                    // to one empty string and matches no option unless an option's value is itself
                    // empty.
                    for (int i = 0; i < item.getOptions().size(); i++) {
                        ApprovalTemplate.Item.Option option = item.getOptions().get(i);
                        items[i] = option.getTitle();
                        mChecked[i] = selected.contains(option.getValue());
                    }

                    new AlertDialog.Builder(ApprovalAddActivity.this)
                            .setTitle(item.getLabel())
                            .setMultiChoiceItems(items, mChecked, (dialog, which, isChecked) -> mChecked[which] = isChecked)
                            .setPositiveButton(R.string.ok, (dialog, which) -> {
                                // Each checked option appends its title plus a full-width comma
                                // and its value plus '|'. With a and c checked, value becomes
                                // "a|c|" before trimming and "a|c" after.
                                final StringBuilder title = new StringBuilder();
                                final StringBuilder value = new StringBuilder();
                                for (int i = 0; i < item.getOptions().size(); i++) {
                                    if (mChecked[i]) {
                                        final ApprovalTemplate.Item.Option option = item.getOptions().get(i);
                                        title.append(option.getTitle()).append('，');
                                        value.append(option.getValue()).append('|');
                                    }
                                }
                                // Trims the trailing separator only when something was appended.
                                // If nothing is checked, both builders stay empty and the value
                                // becomes "".
                                if (!TextUtils.isEmpty(title)) {
                                    title.delete(title.length() - 1, title.length());
                                    value.delete(value.length() - 1, value.length());
                                }
                                textView.setText(title.toString());
                                item.setValue(value.toString());
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .show();
                });
                return layout;
            }
            // Date stored as Unix seconds. An existing value seeds the picker, and a new one
            // starts at today's midnight.
            case "date": {
                RelativeLayout layout = getClickableRelativeLayout();
                layout.addView(getTitleTextView(item));
                final TextView textView = getValueTextView(item);
                layout.addView(textView);
                layout.setOnClickListener(v -> {
                    final Calendar calendar = Calendar.getInstance();
                    if (!TextUtils.isEmpty(item.getValue())) {
                        // Converts seconds to milliseconds. The value must be a numeric string
                        // here, or parseLong throws.
                        calendar.setTimeInMillis(Long.parseLong(item.getValue()) * 1000L);
                    } else {
                        // Hours, minutes and seconds are zeroed so that a picked date is stored at
                        // midnight. Milliseconds are left as they are, but the division by 1000
                        // below drops them.
                        calendar.set(Calendar.HOUR_OF_DAY, 0);
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.set(Calendar.SECOND, 0);
                    }

                    // DatePickerDialog uses the same zero-based month as Calendar.MONTH, so the
                    // month passes through unchanged.
                    new DatePickerDialog(ApprovalAddActivity.this, (view, year, month, dayOfMonth) -> {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DATE, dayOfMonth);
                        textView.setText(DateFormat.format("yyyy年MM月dd日", calendar));
                        // Stores whole seconds. For example, 1700000000123 ms is stored as
                        // "1700000000".
                        item.setValue(Long.toString(calendar.getTimeInMillis() / 1000L));
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE)).show();
                });
                return layout;
            }
            // The date dialog chains into a time dialog. The calendar and value change only inside
            // the time callback, so cancelling the time step leaves the field unchanged.
            case "datetime": {
                RelativeLayout layout = getClickableRelativeLayout();
                layout.addView(getTitleTextView(item));
                final TextView textView = getValueTextView(item);
                layout.addView(textView);
                layout.setOnClickListener(v -> {
                    final Calendar calendar = Calendar.getInstance();
                    if (!TextUtils.isEmpty(item.getValue())) {
                        calendar.setTimeInMillis(Long.parseLong(item.getValue()) * 1000L);
                    } else {
                        // A new value keeps the current hour and minute as the time picker's start
                        // and zeroes only the seconds.
                        calendar.set(Calendar.SECOND, 0);
                    }

                    new DatePickerDialog(ApprovalAddActivity.this, (view, year, month, dayOfMonth) ->
                            new TimePickerDialog(ApprovalAddActivity.this, (view1, hourOfDay, minute) -> {
                                calendar.set(Calendar.YEAR, year);
                                calendar.set(Calendar.MONTH, month);
                                calendar.set(Calendar.DATE, dayOfMonth);
                                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                calendar.set(Calendar.MINUTE, minute);
                                textView.setText(DateFormat.format("yyyy年MM月dd日 HH:mm", calendar));
                                item.setValue(Long.toString(calendar.getTimeInMillis() / 1000L));
                            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show()
                            , calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE)).show();
                });
                return layout;
            }
            // On/off field whose value is "true" or "false".
            case "switch": {
                RelativeLayout layout = getRelativeLayout();
                TextView textView = getTitleTextView(item);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Centres the title vertically against the taller switch on the right.
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layout.addView(textView, layoutParams);

                Switch aSwitch = new Switch(this);
                // Set to "false" as the row is built, so the value is never empty and always
                // passes the required check.
                item.setValue(Boolean.toString(false));
                aSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
                        item.setValue(Boolean.toString(isChecked)));

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layout.addView(aSwitch, params);

                return layout;
            }
            // Multi-person picker whose value is user ids joined by '|'. The result list comes
            // back under "leader_list" and replaces the previous selection entirely.
            case "peoplepicker": {
                RelativeLayout layout = getClickableRelativeLayout();
                layout.addView(getTitleTextView(item));
                final TextView textView = getValueTextView(item);
                layout.addView(textView);
                layout.setOnClickListener(v -> {
                    final int[] values;
                    // An empty value becomes an empty array instead of parsing "" to a number.
                    if (TextUtils.isEmpty(item.getValue())) {
                        values = new int[]{};
                    } else {
                        String[] args = item.getValue().split("\\|");
                        values = new int[args.length];
                        for (int i = 0; i < args.length; i++) {
                            // Each piece must be an integer string, or parseInt throws.
                            values[i] = Integer.parseInt(args[i]);
                        }
                    }
                    LeaderListActivity.start(this, 0, LeaderListActivity.ALL_USERS, values);
                    // Assigned after the start call. That still works because onActivityResult
                    // runs later on the main thread, after this click handler has returned.
                    mCallbacks = data -> {
                        final List<Leader> leaders = data.getParcelableArrayListExtra("leader_list");
                        StringBuilder title = new StringBuilder();
                        StringBuilder value = new StringBuilder();
                        for (Leader leader : leaders) {
                            title.append(leader.getRealname()).append('，');
                            value.append(leader.getId()).append('|');
                        }
                        // Same trailing-separator trim as the checkbox case. An empty result list
                        // clears both the text and the value.
                        if (!TextUtils.isEmpty(title)) {
                            title.delete(title.length() - 1, title.length());
                            value.delete(value.length() - 1, value.length());
                        }
                        textView.setText(title.toString());
                        item.setValue(value.toString());
                    };
                });
                return layout;
            }
            // Single-person picker whose value is one user id. The current id, or 0 when the value
            // is empty, is passed to the picker, and the choice comes back as "leader".
            case "personpicker": {
                RelativeLayout layout = getClickableRelativeLayout();
                layout.addView(getTitleTextView(item));
                final TextView textViewValue = getValueTextView(item);
                layout.addView(textViewValue);
                layout.setOnClickListener(v -> {
                    LeaderListActivity.start(this, 0, LeaderListActivity.ALL_USERS,
                            Integer.valueOf(TextUtils.isEmpty(item.getValue()) ? 0 : Integer.parseInt(item.getValue())));
                    mCallbacks = data -> {
                        Leader leader = data.getParcelableExtra("leader");
                        textViewValue.setText(leader.getRealname());
                        item.setValue(Integer.toString(leader.getId()));
                    };
                });
                return layout;
            }
            // Same flow as personpicker, but it asks for the LEADERS list instead of ALL_USERS.
            case "leaderpicker": {
                RelativeLayout layout = getClickableRelativeLayout();
                layout.addView(getTitleTextView(item));
                final TextView textViewValue = getValueTextView(item);
                layout.addView(textViewValue);
                layout.setOnClickListener(v -> {
                    LeaderListActivity.start(this, 0, LeaderListActivity.LEADERS,
                            Integer.valueOf(TextUtils.isEmpty(item.getValue()) ? 0 : Integer.parseInt(item.getValue())));
                    mCallbacks = data -> {
                        Leader leader = data.getParcelableExtra("leader");
                        textViewValue.setText(leader.getRealname());
                        item.setValue(Integer.toString(leader.getId()));
                    };
                });
                return layout;
            }
            // Shows the template's value without any listener, so the value is submitted
            // unchanged.
            case "readonly": {
                RelativeLayout layout = getRelativeLayout();
                layout.addView(getTitleTextView(item));
                TextView textView = getValueTextView(item);
                textView.setText(item.getValue());
                layout.addView(textView);
                return layout;
            }
            case "image": {
                // The pager is created and added to the frame once, hidden, and reused by every
                // image field's adapter.
                if (mViewPagerImage == null) {
                    mViewPagerImage = new ViewPager(this);
                    mViewPagerImage.setVisibility(View.GONE);
                    mFrameLayout.addView(mViewPagerImage);
                }

                // White block with dividers between the title and the strip, and 5dp margins above
                // and below.
                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setBackgroundColor(Color.WHITE);
                linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_BEGINNING | LinearLayout.SHOW_DIVIDER_MIDDLE | LinearLayout.SHOW_DIVIDER_END);
                linearLayout.setDividerDrawable(getResources().getDrawable(android.R.drawable.divider_horizontal_bright));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                int i = ScreenUtils.dpToPx(this, 5);
                layoutParams.setMargins(0, i, 0, i);
                linearLayout.setLayoutParams(layoutParams);

                TextView textView = getTitleTextView(item);
                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                int padding = ScreenUtils.dpToPx(this, 14);
                linearLayoutParams.setMargins(padding, padding, 0, padding);
                linearLayout.addView(textView, linearLayoutParams);

                final RefreshRecyclerView recyclerView = new RefreshRecyclerView(this);
                final HorizontalImageAdapter adapter = new HorizontalImageAdapter();
                // Horizontal strip of picked image files, 80dp high. A tap opens the shared pager,
                // a long press offers deletion, and a footer adds more images. The value is the
                // file paths joined by '|'.
                RefreshRecyclerViewHelper.with(recyclerView, new RefreshLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false), adapter)
                        .setShowNoData(false)
                        .setOnItemClickListener(adapter.getOnItemClickListener(mViewPagerImage))
                        .setOnItemLongClickListener((view, position, o) -> new AlertDialog.Builder(this)
                                .setItems(new String[]{"删除"}, (dialog, which) -> {
                                    // Removes the item from the adapter and then removes its path
                                    // from the value. List.remove(Object) drops only the first
                                    // equal path.
                                    adapter.getData().remove(position);
                                    adapter.notifyItemRemoved(position);
                                    final List<String> list = StringUtils.explode(item.getValue(), "|");
                                    list.remove(((File) o).getPath());
                                    item.setValue(StringUtils.implode(list, "|"));
                                })
                                .setNegativeButton(R.string.cancel, null)
                                .show())
                        .addFooterView(getAddImageAttachmentFooterView((dialog, which) -> {
                            // Forwards the dialog choice to the shared attachment handler, then
                            // installs the callback that the returned result will run.
                            getOnAddImageAttachmentDialogItemClickListener().onClick(dialog, which);
                            mCallbacks = data -> {
                                // The handler reports whether the result resolved to a file. On
                                // success the file is appended to the strip and its path to the
                                // value.
                                boolean result = onAddImageAttachmentResult(data, file -> {
                                    adapter.getData().add(file);
                                    adapter.notifyItemInserted(adapter.getItemCount() - 1);
                                    final List<String> list = StringUtils.explode(item.getValue(), "|");
                                    list.add(file.getPath());
                                    item.setValue(StringUtils.implode(list, "|"));
                                });
                                // When the result cannot be resolved to a file, an error is shown
                                // and the value is unchanged.
                                if (!result) {
                                    showError("找不到该文件");
                                }
                            };
                        }))
                        .build();
                linearLayout.addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ScreenUtils.dpToPx(this, 80)));

                return linearLayout;
            }
            case "file": {
                // The preview view is created once. It is set up to zoom and starts hidden above
                // the form.
                if (mPhotoViewImage == null) {
                    mPhotoViewImage = new PhotoView(ApprovalAddActivity.this);
                    mPhotoViewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    mPhotoViewImage.setBackgroundColor(Color.BLACK);
                    mPhotoViewImage.enable();
                    // A tap animates the image back to mInfo and then clears and hides the view.
                    // onBackPressed uses this same click to close it.
                    mPhotoViewImage.setOnClickListener(v -> mPhotoViewImage.animaTo(mInfo, () -> {
                        mPhotoViewImage.setImageDrawable(null);
                        mPhotoViewImage.setVisibility(View.GONE);
                    }));
                    mPhotoViewImage.setVisibility(View.GONE);
                    mFrameLayout.addView(mPhotoViewImage);
                }

                // Attachment rows sit between the title and the add button. Each row is a TextView
                // whose tag holds its File, and the value is their paths joined by '|'.
                final int padding = ScreenUtils.dpToPx(ApprovalAddActivity.this, 14);
                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setBackgroundColor(Color.WHITE);
                linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_BEGINNING | LinearLayout.SHOW_DIVIDER_MIDDLE | LinearLayout.SHOW_DIVIDER_END);
                linearLayout.setDividerDrawable(getResources().getDrawable(android.R.drawable.divider_horizontal_bright));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                int dp = ScreenUtils.dpToPx(ApprovalAddActivity.this, 5);
                layoutParams.setMargins(0, dp, 0, dp);
                linearLayout.setLayoutParams(layoutParams);

                TextView textView = getTitleTextView(item);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                int i = ScreenUtils.dpToPx(ApprovalAddActivity.this, 14);
                params.setMargins(i, i, 0, i);
                linearLayout.addView(textView, params);

                TextView addButton = new TextView(this);
                addButton.setPadding(0, padding, 0, padding);
                addButton.setGravity(Gravity.CENTER_HORIZONTAL);
                addButton.setText("添加附件");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The pressed-state foreground needs View.setForeground, which exists only
                    // from API 23.
                    addButton.setForeground(getSelectedItemDrawable());
                }
                addButton.setOnClickListener(v -> {
                    // Opens the chooser and arms the callback for the result it produces.
                    showAddFileAttachmentDialog();
                    mCallbacks = data -> {
                        boolean result = onAddFileAttachmentResult(data, file -> {
                            TextView attachment = new TextView(ApprovalAddActivity.this);
                            attachment.setSingleLine();
                            attachment.setEllipsize(TextUtils.TruncateAt.END);
                            attachment.setPadding(padding, padding, padding, padding);

                            String name = file.getName();
                            // For a path containing the package name, the text from the last '-'
                            // up to the extension is cut from the shown name. For example,
                            // "report-123.pdf" becomes "report.pdf". With no '.', the rest is
                            // dropped, so "notes-7" becomes "notes".
                            if (file.getPath().contains(getPackageName())) {
                                name = name.substring(0, name.lastIndexOf('-')) + name.substring(name.lastIndexOf('.') < 0 ? name.length() : name.lastIndexOf('.'));
                            }
                            attachment.setText(name);
                            // The tag carries the File so the delete handler can find its path.
                            attachment.setTag(file);
                            attachment.setOnClickListener(v1 -> {
                                // Image MIME types are decoded by Glide at a 1080×1080 target and
                                // shown in the shared preview. Any other type is handed to
                                // ActivityUtils.openFileActivity.
                                if (FileUtils.getMime(file).startsWith("image")) {
                                    Glide.with(ApprovalAddActivity.this)
                                            .load(file)
                                            .into(new SimpleTarget<Drawable>(1080, 1080) {
                                                @Override
                                                public void onResourceReady(@NonNull Drawable drawable, Transition<? super Drawable> transition) {
                                                    // Captured before showing, so the closing animation
                                                    // runs back to the same place.
                                                    mInfo = PhotoViewUtils.getCenterInfo(ApprovalAddActivity.this);
                                                    mPhotoViewImage.setVisibility(View.VISIBLE);
                                                    mPhotoViewImage.setImageDrawable(drawable);
                                                    mPhotoViewImage.animaFrom(mInfo);
                                                }
                                            });
                                } else {
                                    ActivityUtils.openFileActivity(ApprovalAddActivity.this, file);
                                }
                            });
                            // The long press asks for deletion and returns true to consume the
                            // event, so no click follows it.
                            attachment.setOnLongClickListener(v12 -> {
                                new AlertDialog.Builder(ApprovalAddActivity.this)
                                        .setItems(new String[]{"删除"}, (dialog, which) -> {
                                            linearLayout.removeView(v12);
                                            final List<String> list = StringUtils.explode(item.getValue(), "|");
                                            // Finds the path through the row's tag and drops its
                                            // first match from the value.
                                            list.remove(((File) v12.getTag()).getPath());
                                            item.setValue(StringUtils.implode(list, "|"));
                                        })
                                        .setNegativeButton(R.string.cancel, null)
                                        .show();
                                return true;
                            });
                            // Inserted just before the last child, so the add button stays at the
                            // bottom.
                            linearLayout.addView(attachment, linearLayout.getChildCount() - 1);
                            final List<String> list = StringUtils.explode(item.getValue(), "|");
                            list.add(file.getPath());
                            item.setValue(StringUtils.implode(list, "|"));
                        });
                        if (!result) {
                            showError("找不到该文件");
                        }
                    };
                });
                linearLayout.addView(addButton);
                return linearLayout;
            }
            case "list": {
                // Repeatable group of sub-forms. A header with an add icon sits above cards, each
                // card holding one copy of the template's child fields. Every row's Items are
                // recorded in item's childrens list, and that list is what validItem walks.
                final int padding = ScreenUtils.dpToPx(this, 10);
                final LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setOrientation(LinearLayout.VERTICAL);

                final RelativeLayout relativeLayout = getRelativeLayout();
                relativeLayout.addView(getTitleTextView(item));
                final ImageView imageView = new ImageView(this);
                imageView.setImageResource(R.drawable.ic_add_circle);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                relativeLayout.addView(imageView, layoutParams);
                linearLayout.addView(relativeLayout);

                // Handles both header taps and the first row added below. A null view marks the
                // call that adds the first row.
                View.OnClickListener onClickListener = v -> {
                    final RelativeLayout relativeLayout1 = new RelativeLayout(this);

                    final CardView cardView = new CardView(this);
                    final LinearLayout linearLayout1 = new LinearLayout(this);
                    linearLayout1.setOrientation(LinearLayout.VERTICAL);
                    cardView.addView(linearLayout1);
                    final List<List<ApprovalTemplate.Item>> childrens = item.getChildrens();
                    // The row's list is appended before it is filled, and each child is a new Item
                    // made from the template child. Every row therefore has its own Item objects,
                    // rendered by recursive getView calls.
                    final List<ApprovalTemplate.Item> children = new ArrayList<>(item.getChildren().size());
                    childrens.add(children);
                    for (ApprovalTemplate.Item i : item.getChildren()) {
                        final ApprovalTemplate.Item clone = new ApprovalTemplate.Item(i);
                        children.add(clone);
                        linearLayout1.addView(getView(clone));
                    }
                    final RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // With padding at 10dp, the card's margins are 10 left, 5 top, 40 right and 10
                    // bottom. The wide right margin leaves room for the remove icon.
                    layoutParams1.setMargins(padding, padding / 2, padding * 4, padding);
                    relativeLayout1.addView(cardView, layoutParams1);

                    final ImageView imageView1 = new ImageView(this);
                    imageView1.setImageResource(R.drawable.ic_remove_circle);
                    imageView1.setOnClickListener(v1 -> {
                        // The row slides right by its own width over 200ms. Only when the
                        // animation ends is it removed from the view tree and from childrens, and
                        // the scroll view moves up by its height.
                        final ObjectAnimator animator = ObjectAnimator.ofFloat(relativeLayout1, "translationX", 0, relativeLayout1.getWidth())
                                .setDuration(200L);
                        animator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                linearLayout.removeView(relativeLayout1);
                                childrens.remove(children);
                                mScrollView.smoothScrollBy(0, -relativeLayout1.getHeight());
                            }
                        });
                        animator.start();
                    });
                    RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
                    layoutParams2.setMargins(0, 0, padding, 0);
                    relativeLayout1.addView(imageView1, layoutParams2);

                    linearLayout.addView(relativeLayout1);

                    // 从左侧滑入
                    if (v != null) {
                        // Waits for layout so that getTop and getWidth hold real values. The
                        // target scroll puts the new row just below the list header.
                        relativeLayout1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // 新建的View滑近
                                mScrollView.smoothScrollTo(0, relativeLayout1.getTop() + linearLayout.getTop() - relativeLayout.getHeight());
                                // Starts a full group width off the left edge and slides the row
                                // to its resting position in 200ms.
                                ObjectAnimator.ofFloat(relativeLayout1, "translationX", -linearLayout.getWidth(), 0)
                                        .setDuration(200L).start();

                                // Unregisters itself so the scroll and animation run only once,
                                // not on every later layout pass.
                                relativeLayout1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        });
                    }
                };
                // The header's add icon adds one more row.
                imageView.setOnClickListener(onClickListener);
                // 初始时的添加
                onClickListener.onClick(null);

                return linearLayout;
            }
        }
        // Reached only when the type matches no case.
        return null;
    }

    /**
     * Base row: white, 14dp padding, full width, with a 1dp bottom margin that leaves a gap
     * between stacked rows. The params are LinearLayout params because rows are added to
     * LinearLayouts.
     */
    private RelativeLayout getRelativeLayout() {
        final int padding = ScreenUtils.dpToPx(this, 14);
        RelativeLayout relativeLayout = new RelativeLayout(this);
        relativeLayout.setBackgroundColor(Color.WHITE);
        relativeLayout.setPadding(padding, padding, padding, padding);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, ScreenUtils.dpToPx(this, 1));
        relativeLayout.setLayoutParams(layoutParams);
        return relativeLayout;
    }

    private RelativeLayout getClickableRelativeLayout() {
        final RelativeLayout relativeLayout = getRelativeLayout();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // setForeground exists on View only from API 23. Older devices get the row without the
            // pressed-state drawable.
            relativeLayout.setForeground(getSelectedItemDrawable());
        }
        return relativeLayout;
    }

    /**
     * Field label in the primary colour at 16sp.
     */
    private TextView getTitleTextView(ApprovalTemplate.Item item) {
        TextView textView = new TextView(this);
        textView.setText(item.getLabel());
        textView.setTextColor(getResources().getColor(R.color.colorPrimary));
        textView.setTextSize(16);
        return textView;
    }

    /**
     * Right-aligned input, capped at 200dp wide, with a hint built from the label. Its watcher
     * copies every edit into item's value, so no read-back is needed at submit time.
     */
    private EditText getValueEditText(ApprovalTemplate.Item item) {
        EditText editText = new EditText(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        editText.setLayoutParams(layoutParams);
        editText.setPadding(0, 0, 0, 0);
        // A plain white background replaces the default EditText background, and with zero padding
        // the input blends into the row.
        editText.setBackgroundColor(Color.WHITE);
        editText.setGravity(Gravity.END);
        editText.setMaxWidth(ScreenUtils.dpToPx(this, 200));
        editText.setTextSize(14);
        editText.setHint(String.format("请输入%s", item.getLabel()));
        editText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                item.setValue(s.toString());
            }
        });
        return editText;
    }

    /**
     * Right-aligned display of the current choice, with a hint built from the label. Only the
     * picker listeners set its text.
     */
    private TextView getValueTextView(ApprovalTemplate.Item item) {
        TextView textView = new TextView(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        textView.setLayoutParams(layoutParams);
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.END);
        textView.setMaxWidth(ScreenUtils.dpToPx(this, 200));
        textView.setHint(String.format("请选择%s", item.getLabel()));
        return textView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, so the stored value stays as it was. Any other result
        // runs the pending callback whatever the request code is.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        if (mCallbacks != null) {
            mCallbacks.run(data);
        }
    }

    @Override
    public void onBackPressed() {
        // Open overlays close before the activity does: first the pager through its adapter, then
        // the photo view by simulating its closing click.
        if (mViewPagerImage != null && mViewPagerImage.getVisibility() == View.VISIBLE) {
            ((HorizontalImageAdapter.PhotoViewPagerAdapter) mViewPagerImage.getAdapter()).hideViewPager();
        } else if (mPhotoViewImage != null && mPhotoViewImage.getVisibility() == View.VISIBLE) {
            mPhotoViewImage.performClick();
        } else {
            super.onBackPressed();
        }
    }

    // Create Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A single submit action, always shown in the toolbar.
        menu.add("提交").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    // Menu Item Click
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu selection is treated as submit. Nothing happens until a template is loaded.
        if (mApprovalTemplate == null) {
            return true;
        }
        // 校验所有必填项
        for (ApprovalTemplate.Item i : mApprovalTemplate.getFields()) {
            // Stops at the first invalid field, so only one warning appears at a time.
            if (!validItem(i)) {
                return true;
            }
        }

        // The template is posted only after the user confirms. Cancel leaves the form as it is.
        new AlertDialog.Builder(ApprovalAddActivity.this)
                .setMessage("请再次核对，是否确定发送？")
                .setPositiveButton(R.string.ok, (dialog, which) -> mPresenter.postApproval(mApprovalTemplate))
                .setNegativeButton(R.string.cancel, null)
                .show();

        // Returns true on every path, so the selection counts as handled.
        return true;
    }

    /**
     * For a list field, every item of every row is checked recursively. A list with no rows
     * passes. Any other field fails only when it is required and its value is null or empty; it
     * then shows a warning naming its label and returns false.
     */
    private boolean validItem(ApprovalTemplate.Item i) {
        if (i.getType().equals("list")) {
            for (List<ApprovalTemplate.Item> list : i.getChildrens()) {
                for (ApprovalTemplate.Item item : list) {
                    if (!validItem(item)) {
                        return false;
                    }
                }
            }
        } else {
            if (i.isRequired() && TextUtils.isEmpty(i.getValue())) {
                showWarning(String.format("%s不能为空", i.getLabel()));
                return false;
            }
        }
        return true;
    }

    @Override
    public void onPostSuccess() {
        // Shows the success message and posts an Approval event with 0 on RxBus for its
        // subscribers, then closes the screen.
        showSuccess("提交成功");
        RxBus.getInstance().post(new Approval(0));
        finish();
    }

    /**
     * One-shot handler for the Intent returned from a picker or chooser. It is held in mCallbacks
     * and run by onActivityResult.
     */
    interface Callback {
        void run(Intent data);
    }
}
