/*
 * Builds this screen in code as a vertical stack of a toolbar, a tab strip and a pager that holds
 * two list fragments. Each fragment gets its index under the argument key "status", and its tab
 * title comes from AssignedWork.STATUS_TITLES at that index. The tab strip is linked to the pager
 * so that tapping a tab and swiping between pages stay in step.
 */
package cn.galleno.oa.ui.oa.assignedwork.assignedworklist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.AssignedWork;
import cn.galleno.oa.ui.BaseActivity;

import com.alsavo.helper.viewpager.FragmentPagerAdapter;

public final class AssignedWorkListActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initView());
    }

    private View initView() {
        final TabLayout tabLayout = new TabLayout(this);

        final ViewPager viewPager = new ViewPager(this);
        // A pager built in code has no view id, so it is given one here; the framework needs a
        // view id to save and restore a view's state.
        viewPager.setId(android.R.id.tabs);

        // The array length fixes the tab count at two. Index i is both the status handed to
        // fragment i and the index into STATUS_TITLES, so STATUS_TITLES must hold at least two
        // entries.
        final AssignedWorkListFragment[] fragments = new AssignedWorkListFragment[2];
        final String[] tabTitles = new String[fragments.length];
        for (int i = 0; i < fragments.length; i++) {
            fragments[i] = new AssignedWorkListFragment();
            final Bundle args = new Bundle(1);
            args.putInt("status", i);
            fragments[i].setArguments(args);
            tabTitles[i] = AssignedWork.STATUS_TITLES[i];
        }
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), fragments, tabTitles));

        tabLayout.setupWithViewPager(viewPager);

        final LinearLayout layout = new LinearLayout(this);
        layout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // With SHOW_DIVIDER_MIDDLE, this drawable is drawn only between children: below the
        // toolbar and below the tab strip.
        layout.setDividerDrawable(getResources().getDrawable(android.R.drawable.divider_horizontal_bright));
        layout.setOrientation(LinearLayout.VERTICAL);

        // The toolbar is inflated against the layout so it gets LinearLayout parameters, but it is
        // not attached here; it is added once, below, in its place in the stack.
        final Toolbar toolbar = (Toolbar) getLayoutInflater().inflate(R.layout.toolbar, layout, false);
        setToolbar(toolbar);

        // The order of the addView calls sets the order from top to bottom.
        layout.addView(toolbar);
        layout.addView(tabLayout);
        layout.addView(viewPager);
        return layout;
    }
}
