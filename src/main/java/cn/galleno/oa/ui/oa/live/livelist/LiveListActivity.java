/*
 * Builds a screen in code with a toolbar, tabs and a pager stacked vertically. One
 * LiveListFragment is created per entry of Live.STATUS_TITLES, with its index as its "status"
 * argument, and the pager adapter pairs the fragments with those titles so the tabs follow the
 * pages.
 */
package cn.galleno.oa.ui.oa.live.livelist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Live;
import cn.galleno.oa.ui.BaseActivity;

import com.alsavo.helper.viewpager.FragmentPagerAdapter;

public final class LiveListActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(initView());
    }

    private View initView() {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // Dividers are drawn only between children, so they separate the toolbar, tabs and pager.
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(getResources().getDrawable(android.R.drawable.divider_horizontal_bright));

        Toolbar toolbar = (Toolbar) getLayoutInflater().inflate(R.layout.toolbar, linearLayout, false);
        linearLayout.addView(toolbar);
        setToolbar(toolbar);

        TabLayout tabLayout = new TabLayout(this);
        ViewPager viewPager = new ViewPager(this);

        // A pager built in code has no id, and fragments placed by the fragment manager need a
        // container that has one.
        viewPager.setId(android.R.id.tabs);

        LiveListFragment[] fragments = new LiveListFragment[Live.STATUS_TITLES.length];
        String[] titles = new String[fragments.length];
        for (int i = 0; i < fragments.length; i++) {
            fragments[i] = new LiveListFragment();
            Bundle bundle = new Bundle(1);
            // Tab order therefore decides each fragment's status value.
            bundle.putInt("status", i);
            fragments[i].setArguments(bundle);
            titles[i] = Live.STATUS_TITLES[i];
        }
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), fragments, titles));

        // Tabs take their labels from the adapter's titles and stay in step with pager swipes.
        tabLayout.setupWithViewPager(viewPager);

        linearLayout.addView(tabLayout);
        linearLayout.addView(viewPager);

        return linearLayout;
    }
}
