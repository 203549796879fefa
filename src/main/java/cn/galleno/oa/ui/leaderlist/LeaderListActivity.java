/*
 * Lets the user pick one or more people from a grouped, expandable list. The "type" extra picks
 * the presenter query and the toolbar title. The choice mode decides whether a tap returns the
 * person at once or toggles a check that an OK menu item confirms. Previously chosen ids from the
 * launching intent pre-seed the adapter's chosen set. Results go back on the launching Intent
 * itself, under LEADER or LEADER_LIST. For ALL_USERS, a letter side bar jumps to the matching
 * group.
 */
package cn.galleno.oa.ui.leaderlist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Leader;
import cn.galleno.oa.ui.BaseActivity;

import com.alsavo.helper.util.ScreenUtils;
import com.alsavo.helper.view.CharacterSideBar;

import java.util.List;

public final class LeaderListActivity extends BaseActivity implements LeaderListContract.View {

    /**
     * Extra keys: LEADER and LEADER_LIST carry results back, and DOCUMENT_ID is read only for the
     * DOCUMENT type.
     */
    public static final String LEADER_LIST = "leader_list";
    public static final String LEADER = "leader";
    public static final String DOCUMENT_ID = "document_id";

    public static final int ALL_USERS = 0;
    public static final int LEADERS = 1;
    public static final int DOCUMENT = 2;
    public static final int PURCHASE_FINANCE = 3;
    public static final int PURCHASE_CHECK = 4;
    public static final int REIMBURSEMENT_FINANCE = 5;
    public static final int REIMBURSEMENT_CHECK = 6;
    public static final int PAYMENT_FINANCE = 7;
    public static final int PAYMENT_CHECK = 8;

    private static final String TYPE = "type";
    private static final String CHOICE_MODE = "choice_mode";
    private static final String CHOICED_ITEM = "choiced_item";

    private final LeaderListContract.Presenter mPresenter = new LeaderListPresenter(this);

    private LeaderListAdapter mLeaderListAdapter;
    private ExpandableListView mExpandableListView;
    private int mType;
    private int mChoiceMode;

    /**
     * Single-choice launch. A null or 0 id preselects nothing, because onCreate treats 0 as no
     * choice.
     */
    public static void start(Activity activity, int requestCode, int type, Integer choiced) {
        activity.startActivityForResult(new Intent(activity, LeaderListActivity.class)
                .putExtra(TYPE, type)
                .putExtra(CHOICE_MODE, ListView.CHOICE_MODE_SINGLE)
                .putExtra(CHOICED_ITEM, choiced), requestCode);
    }

    public static void start(Activity activity, int requestCode, int type, int[] choiced) {
        start(activity, requestCode, type, choiced, null);
    }

    /**
     * Multiple-choice launch. The optional bundle is merged into the intent, which is how extras
     * such as DOCUMENT_ID can reach onCreate.
     */
    public static void start(Activity activity, int requestCode, int type, int[] choiced, Bundle bundle) {
        Intent intent = new Intent(activity, LeaderListActivity.class);
        intent.putExtra(TYPE, type);
        intent.putExtra(CHOICE_MODE, ListView.CHOICE_MODE_MULTIPLE);
        intent.putExtra(CHOICED_ITEM, choiced);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initView, because initView decides from mType whether to add the letter side
        // bar.
        mType = getIntent().getIntExtra(TYPE, ALL_USERS);
        mChoiceMode = getIntent().getIntExtra(CHOICE_MODE, ListView.CHOICE_MODE_SINGLE);

        setContentView(initView());
        ButterKnife.bind(this);
        // Created after initView, because the listener and adapter below need mExpandableListView.
        // The adapter also needs the choice mode, which is fixed for its lifetime.
        mLeaderListAdapter = new LeaderListAdapter(mChoiceMode);
        if (mChoiceMode == ListView.CHOICE_MODE_SINGLE) {
            // In single mode an id of 0 means nothing was preselected.
            int id = getIntent().getIntExtra(CHOICED_ITEM, 0);
            if (id != 0)
                mLeaderListAdapter.getChoicedItems().add(id);
        } else {
            int[] choiced = getIntent().getIntArrayExtra(CHOICED_ITEM);
            if (choiced != null) {
                for (int i : choiced) {
                    mLeaderListAdapter.getChoicedItems().add(i);
                }
            }
        }
        // Returning true consumes the click. In single mode the tapped person is returned and the
        // screen closes. In multiple mode the adapter toggles the row.
        mExpandableListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            if (mChoiceMode == ListView.CHOICE_MODE_SINGLE) {
                setResult(RESULT_OK, getIntent().putExtra(LEADER, mLeaderListAdapter.getChild(groupPosition, childPosition)));
                finish();
            } else {
                mLeaderListAdapter.onItemClick(groupPosition, childPosition);
            }
            return true;
        });
        mExpandableListView.setAdapter(mLeaderListAdapter);

        // An unrecognised type leaves the title empty and loads nothing. Each CHECK type runs the
        // same query as its FINANCE counterpart and differs only in title.
        String title = "";
        switch (mType) {
            case LEADERS: {
                title = "领导选择";
                mPresenter.getLeaderList();
                break;
            }
            case ALL_USERS: {
                title = "用户选择";
                mPresenter.getAllUsers();
                break;
            }
            case DOCUMENT: {
                title = "领导选择";
                mPresenter.getDocumentLeaderList(getIntent().getIntExtra(DOCUMENT_ID, 0));
                break;
            }
            case PURCHASE_FINANCE: {
                title = "采购选择";
                mPresenter.getPurchaseFinance();
                break;
            }
            case PURCHASE_CHECK: {
                title = "审核选择";
                mPresenter.getPurchaseFinance();
                break;
            }
            case REIMBURSEMENT_FINANCE: {
                title = "财务选择";
                mPresenter.getReimbursementFinance();
                break;
            }
            case REIMBURSEMENT_CHECK: {
                title = "审核选择";
                mPresenter.getReimbursementFinance();
                break;
            }
            case PAYMENT_FINANCE: {
                title = "财务选择";
                mPresenter.getPaymentFinance();
                break;
            }
            case PAYMENT_CHECK: {
                title = "审核选择";
                mPresenter.getPaymentFinance();
                break;
            }
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    private View initView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = (Toolbar) getLayoutInflater().inflate(R.layout.toolbar, root, false);
        root.addView(toolbar);
        setToolbar(toolbar);

        mExpandableListView = new ExpandableListView(this);
        if (mType == ALL_USERS) {
            int width = ScreenUtils.dpToPx(this, 20);

            CharacterSideBar characterSideBar = new CharacterSideBar(this);
            RelativeLayout.LayoutParams sideBarParams = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            sideBarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            characterSideBar.setLayoutParams(sideBarParams);
            // Compares the touched letter with each group's first child's type name and scrolls to
            // the first match. With no match, the list stays where it is.
            characterSideBar.setOnCharacterTouchListener(letters -> {
                int index = -1;
                for (int i = 0; i < mLeaderListAdapter.getGroupCount(); ++i) {
                    if (mLeaderListAdapter.getChild(i, 0).getTypeName().equals(letters)) {
                        index = i;
                        break;
                    }
                }
                if (index > -1) {
                    mExpandableListView.setSelectedGroup(index);
                }
            });

            RelativeLayout listLayout = new RelativeLayout(this);
            listLayout.addView(mExpandableListView);
            listLayout.addView(characterSideBar);
            root.addView(listLayout);
        } else {
            root.addView(mExpandableListView);
        }
        return root;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // OK is offered only in multiple mode and is the only item added here.
        if (mChoiceMode == ListView.CHOICE_MODE_MULTIPLE) {
            menu.add(R.string.ok).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selected menu item is treated as confirmation. The chosen ids are mapped back to
        // Leader objects, and ids not in the loaded data are dropped.
        setResult(RESULT_OK, getIntent().putParcelableArrayListExtra(LEADER_LIST, mLeaderListAdapter.getChoicedLeaders()));
        finish();
        return true;
    }

    @Override
    public void showLeaderList(List<List<Leader>> leaderList) {
        // Groups are appended, then expanded by index so every child row is visible without
        // tapping a header.
        mLeaderListAdapter.getData().addAll(leaderList);
        mLeaderListAdapter.notifyDataSetChanged();
        for (int i = 0; i < leaderList.size(); i++) {
            mExpandableListView.expandGroup(i);
        }
    }
}
