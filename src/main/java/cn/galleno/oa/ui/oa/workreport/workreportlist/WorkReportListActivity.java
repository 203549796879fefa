/*
 * Builds the work report list screen in code, as a vertical layout of toolbar, tab strip and
 * pager. The pager holds one list fragment per report status. Each fragment is told its status
 * through its arguments, and the tabs take their titles from the pager adapter.
 */
package cn.galleno.oa.ui.oa.workreport.workreportlist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.WorkReport;
import cn.galleno.oa.ui.BaseActivity;

import com.alsavo.helper.viewpager.FragmentPagerAdapter;

public final class WorkReportListActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initView());
    }

    private View initView() {
        TabLayout tabLayout = new TabLayout(this);
        ViewPager viewPager = new ViewPager(this);
        // A pager created in code has no id, so one is set here for the fragments it hosts.
        viewPager.setId(android.R.id.tabs);

        // Each index is both the fragment's status and its title index. Index 0 and index 1 match
        // the two statuses the list presenter handles.
        WorkReportListFragment[] fragments = new WorkReportListFragment[2];
        String[] titles = new String[fragments.length];

        for (int i = 0; i < fragments.length; i++) {
            fragments[i] = new WorkReportListFragment();
            Bundle args = new Bundle(1);
            // The fragment reads this "status" key in onCreateView to decide which list it loads.
            args.putInt("status", i);
            fragments[i].setArguments(args);
            titles[i] = WorkReport.STATUS_TITLES[i];
        }
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), fragments, titles));

        // The tabs are filled from the titles given to the adapter, so this must come after
        // setAdapter.
        tabLayout.setupWithViewPager(viewPager);

        LinearLayout rootView = new LinearLayout(this);
        rootView.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // Together with SHOW_DIVIDER_MIDDLE, this draws a line between the toolbar, the tabs and
        // the pager, but not above or below them.
        rootView.setDividerDrawable(getResources().getDrawable(android.R.drawable.divider_horizontal_bright));
        rootView.setOrientation(LinearLayout.VERTICAL);

        // Inflated against rootView with attach set to false, so it gets layout params for the
        // parent and is then added below in a chosen order.
        Toolbar toolbar = (Toolbar)getLayoutInflater().inflate(R.layout.toolbar, rootView, false);
        setToolbar(toolbar);

        rootView.addView(toolbar);
        rootView.addView(tabLayout);
        // Top to bottom the children are toolbar, tabs, then pager.
        rootView.addView(viewPager);

        return rootView;
    }
}
