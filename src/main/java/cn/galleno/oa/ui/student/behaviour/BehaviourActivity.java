/*
 * Builds its whole screen in code: a toolbar, a tab strip and a pager holding two list fragments,
 * attendance first and discipline second. onCreate installs the view from initView, which wires
 * the pager to its adapter, links the tabs to the pager and stacks the three views vertically.
 */
package cn.galleno.oa.ui.student.behaviour;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import cn.galleno.oa.R;
import cn.galleno.oa.ui.BaseActivity;
import cn.galleno.oa.ui.student.behaviour.attendance.attendancelist.AttendanceListFragment;
import cn.galleno.oa.ui.student.behaviour.discipline.disciplinelist.DisciplineListFragment;

import com.alsavo.helper.viewpager.FragmentPagerAdapter;

public final class BehaviourActivity extends BaseActivity {

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initView());
    }

    private View initView(){

        TabLayout tabLayout = new TabLayout(this);

        ViewPager viewPager = new ViewPager(this);
        // Built in code, the pager has no id unless given one; android.R.id.tabs is reused for it.
        viewPager.setId(android.R.id.tabs);

        Fragment[] fragments = new Fragment[2];
        // Sized from the fragments array so index i holds the tab title for fragment i.
        String[] strings = new String[fragments.length];

        fragments[0] =new AttendanceListFragment();
        strings[0] = getString(R.string.student_attendance);

        fragments[1] =new DisciplineListFragment();
        strings[1] = getString(R.string.student_discipline);

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), fragments, strings));
        // Runs after setAdapter so the tab strip can create one tab per page from the adapter's
        // titles.
        tabLayout.setupWithViewPager(viewPager);

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(getResources().getDrawable(android.R.drawable.divider_horizontal_bright));

        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // Inflated against the layout so its params resolve, but not attached, since it is added
        // explicitly below.
        Toolbar toolbar = (Toolbar) getLayoutInflater().inflate(R.layout.toolbar, linearLayout, false);
        setToolbar(toolbar);

        // Add order fixes the vertical stack: toolbar on top, then tabs, then pages.
        linearLayout.addView(toolbar);
        linearLayout.addView(tabLayout);
        linearLayout.addView(viewPager);
        return linearLayout;
    }
}
