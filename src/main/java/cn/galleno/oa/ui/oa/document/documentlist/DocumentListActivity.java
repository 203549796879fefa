/*
 * Hosts the document list as three tabs below a toolbar built in code, one DocumentListFragment
 * for each status index from 0 to 2. The options menu always offers search, which opens
 * SearchActivity in document mode. It offers adding a document only when the bumph value from
 * Config's auth is 1 or 2.
 */
package cn.galleno.oa.ui.oa.document.documentlist;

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

import cn.galleno.oa.Config;
import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Document;
import cn.galleno.oa.ui.BaseActivity;
import cn.galleno.oa.ui.oa.document.documentadd.DocumentAddActivity;
import cn.galleno.oa.ui.search.SearchActivity;

import com.alsavo.helper.view.IconTextView;
import com.alsavo.helper.viewpager.FragmentPagerAdapter;

public final class DocumentListActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(initView());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 添加搜索
        MenuItem searchMenuItem = menu.add("搜索");
        // Always shown as an icon action view. Its click listener sits on that view, so taps never
        // reach onOptionsItemSelected.
        searchMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        IconTextView searchIconTextView = new IconTextView(this);
        searchIconTextView.asMenuItem().setText(R.string.fa_search);
        searchIconTextView.setTextSize(16);
        searchIconTextView.setOnClickListener(view ->
                startActivity(new Intent(this, SearchActivity.class).putExtra(SearchActivity.TYPE, SearchActivity.DOCUMENT)));

        searchMenuItem.setActionView(searchIconTextView);

        // Any other bumph value, including 0, leaves the add action out of the menu.
        int bumph = Config.getInstance(this).getAuth().getBumph();
        if (bumph == 1 || bumph == 2) {
            // 添加添加
            MenuItem addMenuItem = menu.add("添加");
            addMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            IconTextView addIconTextView = new IconTextView(this);
            addIconTextView.asMenuItem().setText(R.string.fa_plus);
            addIconTextView.setOnClickListener(view ->
                    startActivity(new Intent(this, DocumentAddActivity.class)));

            addMenuItem.setActionView(addIconTextView);
        }

        // Returning true makes the built menu appear.
        return true;
    }

    private View initView() {
        TabLayout tabLayout = new TabLayout(this);

        ViewPager viewPager = new ViewPager(this);
        // A pager created in code has no id, so it is given the framework's tabs id and its
        // fragment pages have a container id to attach to.
        viewPager.setId(android.R.id.tabs);

        // Each fragment's position doubles as its status: tab i loads status i and is titled
        // Document.STATUS_TITLES[i]. That array therefore needs at least three entries.
        final DocumentListFragment[] fragments = new DocumentListFragment[3];
        String[] titles = new String[fragments.length];

        for (int i = 0; i < fragments.length; i++) {
            fragments[i] = new DocumentListFragment();

            Bundle bundle = new Bundle(1);
            bundle.putInt("status", i);
            fragments[i].setArguments(bundle);

            titles[i] = Document.STATUS_TITLES[i];
        }

        // The adapter must be set before setupWithViewPager, which builds the tabs from the
        // adapter's titles.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), fragments, titles));

        tabLayout.setupWithViewPager(viewPager);

        LinearLayout linearLayout = new LinearLayout(this);
        // Dividers are drawn only between children, here between the toolbar, the tabs and the
        // pager.
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(getResources().getDrawable(android.R.drawable.divider_horizontal_bright));
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        Toolbar toolbar = (Toolbar) getLayoutInflater().inflate(R.layout.toolbar, linearLayout, false);
        setToolbar(toolbar);

        linearLayout.addView(toolbar);
        linearLayout.addView(tabLayout);
        linearLayout.addView(viewPager);

        return linearLayout;
    }
}
