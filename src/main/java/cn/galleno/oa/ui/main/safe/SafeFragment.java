/*
 * Shows the safety tab: a grid of recent duty entries, a column of recent feedback entries and
 * shortcut buttons to the safety screens. The view is inflated once and kept in mView. That first
 * inflation binds the fields, sets the toolbar, asks SafePresenter for both lists and subscribes
 * to RxBus events that reload them. The presenter answers through showDutyList and
 * showFeedbackList, which only append views, so each reload first clears what the last one added.
 * Tapping an entry opens its detail screen with the entity passed as an extra keyed by its class's
 * simple name.
 */
package cn.galleno.oa.ui.main.safe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.safe.Duty;
import cn.galleno.oa.data.entity.safe.Feedback;
import cn.galleno.oa.data.entity.safe.Image;
import cn.galleno.oa.ui.BaseActivity;
import cn.galleno.oa.ui.BaseFragment;
import cn.galleno.oa.ui.safe.chart.chartlist.ChartListActivity;
import cn.galleno.oa.ui.safe.check.checklist.CheckListActivity;
import cn.galleno.oa.ui.safe.duty.dutyadd.DutyAddActivity;
import cn.galleno.oa.ui.safe.duty.dutyinfo.DutyInfoActivity;
import cn.galleno.oa.ui.safe.duty.dutylist.DutyListActivity;
import cn.galleno.oa.ui.safe.feedback.feedbackadd.FeedbackAddActivity;
import cn.galleno.oa.ui.safe.feedback.feedbackinfo.FeedbackInfoActivity;
import cn.galleno.oa.ui.safe.feedback.feedbacklist.FeedbackListActivity;

import com.bumptech.glide.Glide;
import com.alsavo.helper.RxBus;
import com.alsavo.helper.util.ScreenUtils;
import com.alsavo.helper.util.ViewUtils;
import com.alsavo.helper.view.IconButton;
import com.alsavo.helper.view.ImageGridLayout;

import java.util.List;

public final class SafeFragment extends BaseFragment implements SafeContract.View {

    /**
     * Created with the fragment itself, so the presenter exists before onCreateView asks it for
     * data.
     */
    private final SafeContract.Presenter mPresenter = new SafePresenter(this);

    @BindView(R.id.gridlayout_dutylist)
    GridLayout mGridlayoutDutylist;
    @BindView(R.id.linearlayout_feedbacklist)
    LinearLayout mLinearlayoutFeedbacklist;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // mView is inherited and survives view recreation. Reusing it means binding, the two loads
        // and the RxBus subscriptions happen once, not once per onCreateView call.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_safe, container, false);
            ButterKnife.bind(this, mView);
            mToolbar.setTitle("校园安全");
            ((BaseActivity) getActivity()).setToolbar(mToolbar);
            mPresenter.getDutyList();
            mPresenter.getFeedbackList();

            // Any Duty posted on the bus reloads the grid. The grid is emptied first because
            // showDutyList adds cells without removing old ones, and would otherwise show the old
            // entries next to the new ones.
            addDisposable(RxBus.getInstance().toObservable(Duty.class).subscribe(duty -> {
                mGridlayoutDutylist.removeAllViews();
                mPresenter.getDutyList();
            }));
            addDisposable(RxBus.getInstance().toObservable(Feedback.class).subscribe(feedback -> {
                // Feedback events reload the list only when the posted item's status list contains
                // 1; other statuses leave the list as it is.
                if (feedback.getRxBusStatus().contains(1)) {
                    // Removes children from the end until two are left, so the first two children
                    // of the container stay and only the rows appended after them go. With six
                    // children, indices 5, 4, 3 and 2 are removed in that order.
                    while (mLinearlayoutFeedbacklist.getChildCount() > 2)
                        mLinearlayoutFeedbacklist.removeViewAt(mLinearlayoutFeedbacklist
                                .getChildCount() - 1);
                    mPresenter.getFeedbackList();
                }
            }));
        }
        return mView;
    }

    @Override
    public void showDutyList(List<Duty> dutyList) {
        Context context = mGridlayoutDutylist.getContext();
        // Sizes are given in dp and converted to pixels for this screen: 10 dp of padding around
        // each cell and a 100 dp tall thumbnail.
        int padding = ScreenUtils.dpToPx(context, 10);
        int imageSize = ScreenUtils.dpToPx(context, 100);
        for (Duty duty : dutyList) {
            IconButton iconButton = new IconButton(context);
            iconButton.setOrientation(LinearLayout.VERTICAL)
                    .setInnerLayoutSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setText(String.format("%s · %s", duty.getRealname(), duty.getDutyDate()))
                    .setTextColor(0xFF000000)
                    .setIconSize(ViewGroup.LayoutParams.MATCH_PARENT, imageSize)
                    .setScaleType(ImageView.ScaleType.CENTER_CROP);
            iconButton.setPadding(padding, padding, padding, padding);
            // The lambda captures this loop's duty, so each cell opens its own entry.
            iconButton.setOnClickListener(v -> startActivity(new Intent(getContext(),
                    DutyInfoActivity.class).putExtra(Duty.class.getSimpleName(), duty)));
            // Only the first image is shown, as a thumbnail loaded by Glide; entries with no
            // images get the placeholder banner instead.
            if (!duty.getImages().isEmpty()) {
                Glide.with(context).load(((Image) duty.getImages().get(0)).getThumbnailUrl(context))
                        .into(iconButton.getIconView());
            } else {
                iconButton.getIconView().setImageResource(R.drawable.bg_apps_banner_placeholder);
            }

            // An undefined row lets the grid place cells in order. A column weight of 1 with width
            // 0 makes the cells split each row's width evenly instead of sizing to their text.
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
                    GridLayout.spec(GridLayout.UNDEFINED, 1f));
            params.width = 0;
            mGridlayoutDutylist.addView(iconButton, params);
        }
    }

    @Override
    public void showFeedbackList(List<Feedback> feedbackList) {
        Context context = mLinearlayoutFeedbacklist.getContext();
        int verticalPadding = ScreenUtils.dpToPx(context, 10);
        int horizontalPadding = ScreenUtils.dpToPx(context, 14);
        for (Feedback feedback : feedbackList) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(horizontalPadding, verticalPadding, horizontalPadding,
                    verticalPadding);
            // The selectable background gives the row visible touch feedback.
            layout.setBackground(ViewUtils.getSelectedItemDrawable(context));
            layout.setOnClickListener(v -> startActivity(new Intent(getContext(),
                    FeedbackInfoActivity.class).putExtra(Feedback.class.getSimpleName(), feedback)));

            TextView content = new TextView(context);
            content.setText(feedback.getContent());
            content.setTextColor(0xFF000000);
            layout.addView(content);
            // The image grid is added only when the entry has images, with four columns and a top
            // gap equal to the vertical padding.
            if (!feedback.getImages().isEmpty()) {
                ImageGridLayout imageGridLayout = new ImageGridLayout(context);
                imageGridLayout.setColumnCount(4);
                imageGridLayout.addAll(feedback.getImages());
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the grid spans the row's width.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                params.setMargins(0, verticalPadding, 0, 0);
                layout.addView(imageGridLayout, params);
            }
            TextView creator = new TextView(context);
            creator.setText(String.format("%s · %s", feedback.getRealname(),
                    feedback.getCreateTime()));
            creator.setTextSize(12);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
            params.setMargins(0, verticalPadding, 0, 0);
            layout.addView(creator, params);

            // Rows are appended after any existing children, which is why a refresh trims the
            // container before reloading.
            mLinearlayoutFeedbacklist.addView(layout);
        }
    }

    /**
     * This and the handlers below open a screen with no extras; their clicks are wired up by
     * SafeFragment_ViewBinding.
     */
    @OnClick(R.id.iconbutton_addduty)
    void addDuty() {
        startActivity(new Intent(getContext(), DutyAddActivity.class));
    }

    @OnClick(R.id.iconbutton_feedbackadd)
    void addFeedback() {
        startActivity(new Intent(getContext(), FeedbackAddActivity.class));
    }

    @OnClick(R.id.iconbutton_check)
    void openCheckList() {
        startActivity(new Intent(getContext(), CheckListActivity.class));
    }

    @OnClick(R.id.iconbutton_chart)
    void openChartList() {
        startActivity(new Intent(getContext(), ChartListActivity.class));
    }

    @OnClick(R.id.relativelayout_dutylist_more)
    void openDutyList() {
        startActivity(new Intent(getContext(), DutyListActivity.class));
    }

    @OnClick(R.id.relativelayout_feedbacklist_more)
    void openFeedbackList() {
        startActivity(new Intent(getContext(), FeedbackListActivity.class));
    }

}
