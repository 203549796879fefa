/*
 * Builds the feedback list screen in code: a vertical layout with the toolbar, a tab strip and a
 * pager of two FeedbackListFragment pages. Each page is told its status index, 0 or 1, through the
 * "status" argument, and its tab title is taken from Feedback.STATUS_TITLES at that index. A
 * toolbar action opens FeedbackAddActivity.
 */
package cn.galleno.oa.ui.safe.feedback.feedbacklist;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.safe.Feedback;
import cn.galleno.oa.ui.BaseActivity;
import cn.galleno.oa.ui.safe.feedback.feedbackadd.FeedbackAddActivity;

import com.alsavo.helper.view.IconTextView;
import com.alsavo.helper.viewpager.FragmentPagerAdapter;

public final class FeedbackListActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initView());
    }

    private View initView() {
        final LinearLayout linearLayout = new LinearLayout(this);
        // Dividers are drawn only between children, so they separate toolbar, tabs and pager but
        // not the outer edges.
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(getResources().getDrawable(android.R.drawable.divider_horizontal_bright));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = (Toolbar) getLayoutInflater().inflate(R.layout.toolbar,linearLayout,false);
        setToolbar(toolbar);
        linearLayout.addView(toolbar);

        TabLayout tabLayout = new TabLayout(this);
        final ViewPager viewPager = new ViewPager(this);
        // A view built in code has no id, and Android saves and restores a view's state only when
        // it has one.
        viewPager.setId(android.R.id.tabs);
        FeedbackListFragment[] fragments = new FeedbackListFragment[2];
        String[] titles = new String[fragments.length];
        for(int i = 0; i < fragments.length; i++) {
            FeedbackListFragment fragment = new FeedbackListFragment();
            fragments[i] = fragment;
            Bundle bundle = new Bundle(1);
            // The loop index is the status the page loads; FeedbackListPresenter acts only on 0
            // and 1, which matches the array length of 2.
            bundle.putInt("status", i);
            fragment.setArguments(bundle);
            titles[i] = Feedback.STATUS_TITLES[i];
        }
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), fragments, titles));
        viewPager.setCurrentItem(0);
        // setupWithViewPager makes one tab per adapter page from the adapter's titles, so it must
        // run after setAdapter.
        tabLayout.setupWithViewPager(viewPager);
        linearLayout.addView(tabLayout);
        linearLayout.addView(viewPager);

        return linearLayout;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        IconTextView iconTextView = new IconTextView(this);
        iconTextView.asMenuItem().setText(R.string.fa_plus);
        iconTextView.setOnClickListener(view -> startActivity(new Intent(FeedbackListActivity.this, FeedbackAddActivity.class)));
        // The icon is the item's action view, so its own click listener starts the add screen;
        // SHOW_AS_ACTION_ALWAYS keeps it in the toolbar rather than the overflow.
        menu.add("添加").setActionView(iconTextView).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }
}
