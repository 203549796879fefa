/*
 * Builds the approval management screen in code: a toolbar, then a tab strip, then a pager of
 * three list fragments, stacked vertically with dividers between them. Each page is the same
 * fragment class, told which approval status to list through its arguments.
 */
package cn.galleno.oa.ui.oa.approval.approvallist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Approval;
import cn.galleno.oa.ui.BaseActivity;

import com.alsavo.helper.viewpager.FragmentPagerAdapter;

/**
 * 审批管理
 */
public final class ApprovalListActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(initView());
    }

    private View initView() {
        TabLayout tabLayout = new TabLayout(this);

        ViewPager viewPager = new ViewPager(this);
        // The view is created in code and has no id of its own, so it is given one because it
        // hosts fragment pages.
        viewPager.setId(android.R.id.tabs);

        ApprovalListFragment[] fragments = new ApprovalListFragment[3];
        String[] titles = new String[fragments.length];
        for (int i = 0; i < fragments.length; i++) {
            fragments[i] = new ApprovalListFragment();
            Bundle bundle = new Bundle(1);
            // The index 0, 1 or 2 becomes that page's status argument, and the same index picks
            // the tab title, so Approval.STATUS_TITLES must hold at least three entries.
            bundle.putInt("status", i);
            fragments[i].setArguments(bundle);
            titles[i] = Approval.STATUS_TITLES[i];
        }

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), fragments, titles));

        tabLayout.setupWithViewPager(viewPager);

        LinearLayout container = new LinearLayout(this);
        container.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        container.setDividerDrawable(getResources().getDrawable(android.R.drawable.divider_horizontal_bright));
        container.setOrientation(LinearLayout.VERTICAL);

        // Inflating against the container without attaching it gives the toolbar layout params
        // from the container; it is then added first, so it sits above the tabs.
        Toolbar toolbar = (Toolbar) getLayoutInflater().inflate(R.layout.toolbar, container, false);
        setToolbar(toolbar);
        container.addView(toolbar);

        container.addView(tabLayout);
        container.addView(viewPager);
        return container;
    }
}
