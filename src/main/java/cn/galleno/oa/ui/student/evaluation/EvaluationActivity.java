/*
 * Builds a student's evaluation screen entirely in code. It reads the Student passed in the
 * launching Intent, shows a toolbar, then a header with the student's name, class name and avatar,
 * then a tab strip over a ViewPager of five EvaluationFragment pages. Each page receives its tab
 * index under TYPE, together with the same Student, and the fragment decides from that index what
 * to load and how to lay it out. So the order of the titles array must match the meaning
 * EvaluationFragment and EvaluationAdapter give each index.
 */
package cn.galleno.oa.ui.student.evaluation;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Student;
import cn.galleno.oa.ui.BaseActivity;

import com.bumptech.glide.Glide;
import com.alsavo.helper.util.ScreenUtils;
import com.alsavo.helper.view.CircleImageView;
import com.alsavo.helper.viewpager.FragmentPagerAdapter;

public final class EvaluationActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initView());
    }

    private View initView() {
        // The extra key is Student's simple class name, the same key EvaluationDirectoryActivity
        // uses. If the extra is missing, student is null and the getRealname call below throws.
        final Student student = getIntent().getParcelableExtra(Student.class.getSimpleName());
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // The toolbar is inflated against the LinearLayout so its layout params resolve, but it is
        // not attached there. It is added explicitly further down, after being registered through
        // the base activity's setToolbar.
        Toolbar toolbar = (Toolbar) getLayoutInflater().inflate(R.layout.toolbar, linearLayout, false);
        toolbar.setTitle(student.getRealname());
        setToolbar(toolbar);
        linearLayout.addView(toolbar);

        RelativeLayout header = new RelativeLayout(this);
        TextView textViewRealname = new TextView(this);
        textViewRealname.setText(student.getRealname());
        textViewRealname.setTextSize(26);
        textViewRealname.setTextColor(Color.BLACK);
        textViewRealname.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        header.addView(textViewRealname);
        TextView textViewClazzName = new TextView(this);
        textViewClazzName.setText(student.getClazzName());
        textViewClazzName.setTextSize(14);
        textViewClazzName.setTextColor(Color.GRAY);
        // The name keeps the default top-left position while the class name is pinned to the
        // header's bottom, so the two stack rather than overlap.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        header.addView(textViewClazzName, layoutParams);
        CircleImageView circleImageViewAvatar = new CircleImageView(this);
        // getAvatar must not return null here. An empty string falls back to the bundled student
        // avatar drawable.
        if (student.getAvatar().isEmpty()) {
            Glide.with(this)
                    .load(R.drawable.ic_avatar_student)
                    .into(circleImageViewAvatar);
        } else {
            Glide.with(this)
                    .load(student.getAvatar())
                    .into(circleImageViewAvatar);
        }
        final int avatarSize = ScreenUtils.dpToPx(this, 60);
        layoutParams = new RelativeLayout.LayoutParams(avatarSize, avatarSize);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        header.addView(circleImageViewAvatar, layoutParams);
        // The padding is a third of the avatar size. For example, if 60dp is 180px, the padding is
        // 60px and the header height is 180 + 2 * 60 = 300px, so the avatar fits exactly between
        // the top and bottom padding.
        int padding = avatarSize / 3;
        header.setPadding(padding, padding, padding, padding);
        linearLayout.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, avatarSize + padding * 2));

        TabLayout tabLayout = new TabLayout(this);
        ViewPager viewPager = new ViewPager(this);
        // Views built in code have no id by default. Giving the pager one lets page fragments be
        // attached to it by container id.
        viewPager.setId(android.R.id.tabs);
        Fragment fragments[] = new Fragment[5];
        // Index i is the TYPE each page gets: 0 to 3 are list pages, and 4 is the combined
        // discipline and attendance page.
        String titles[] = {"学业水平", "参与活动", "获得奖项", "身心健康", "日常规范"};
        for (int i = 0; i < fragments.length; i++) {
            fragments[i] = new EvaluationFragment();
            // The capacity is only an initial size hint. The bundle holds two entries and grows as
            // needed.
            Bundle bundle = new Bundle(1);
            bundle.putInt(EvaluationFragment.TYPE, i);
            bundle.putParcelable(Student.class.getSimpleName(), student);
            fragments[i].setArguments(bundle);
        }
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), fragments, titles));
        // Creates one tab per adapter page, labelled with the matching title.
        tabLayout.setupWithViewPager(viewPager);
        linearLayout.addView(tabLayout);
        linearLayout.addView(viewPager);
        return linearLayout;
    }
}
