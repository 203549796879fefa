/*
 * Runs a screen that lists the check items for one location, lets the user score them and add
 * notes, and submits them. onCreate reads the "location_id" extra and asks the presenter for the
 * item templates, which come back through showCheckTplList into the adapter. Sliding a row opens
 * one of two dialogs: a text editor for the description or a score picker. Each dialog writes its
 * result straight into the adapter's list and redraws that row. The submit menu item checks that
 * every item has a score, asks for confirmation and hands the same list to the presenter; a
 * successful post goes through onPostSuccess.
 */
package cn.galleno.oa.ui.safe.check.checkadd;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.safe.Check;
import cn.galleno.oa.ui.BaseActivity;

import com.alsavo.helper.RxBus;
import com.alsavo.helper.refreshrecyclerview.ItemSlideListener;
import com.alsavo.helper.refreshrecyclerview.RefreshLinearLayoutManager;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerViewHelper;
import com.alsavo.helper.util.ScreenUtils;

import java.util.List;
import java.util.Locale;

public final class CheckAddActivity extends BaseActivity implements CheckAddContract.View {
	/**
	 * The presenter is given this activity as its view. The adapter's data list is the only store
	 * of the Check.Tpl items, so both dialogs change it and postCheck sends it.
	 */
	private final CheckAddContract.Presenter mPresenter = new CheckAddPresenter(this);
	private final CheckAddAdapter mCheckAddAdapter = new CheckAddAdapter();

	@Override protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initView());
		// Loading starts after setContentView, so the adapter is already attached when the results
		// arrive. A missing "location_id" extra requests location 0.
		mPresenter.getCheckTplList(getIntent().getIntExtra("location_id", 0));
	}

	/**
	 * Builds the layout in code: the inflated toolbar on top, then the recycler view with a
	 * divider and a slide listener whose two actions open the edit dialogs.
	 */
	private View initView() {
		LinearLayout view = new LinearLayout(this);
		view.setOrientation(LinearLayout.VERTICAL);

		Toolbar toolbar = (Toolbar) getLayoutInflater().inflate(R.layout.toolbar, view, false);
		setToolbar(toolbar);
		view.addView(toolbar);

		RefreshRecyclerView refreshrecyclerview = new RefreshRecyclerView(this);
		RefreshRecyclerViewHelper.with(refreshrecyclerview, new RefreshLinearLayoutManager(this), mCheckAddAdapter)
		                         .addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
		                         .addOnItemTouchListener(new ItemSlideListener((listener, direction, holderPosition) -> {
			                         // Slide action 0 edits the description, action 1 picks a score
			                         if (direction == 0) {
				                         // The EditText is wrapped in a FrameLayout so its margins
				                         // apply inside the dialog: 20dp on each side and 10dp
				                         // above and below, taken from a 10dp base.
				                         FrameLayout container = new FrameLayout(this);
				                         final EditText descEditText = new EditText(this);
				                         descEditText.setHint("请输入检查详细情况...");
				                         descEditText.setText(mCheckAddAdapter.getData()
				                                                              .get(holderPosition)
				                                                              .getDescription());
				                         // Puts the cursor after any text already entered, so the
				                         // user can keep typing.
				                         descEditText.setSelection(descEditText.length());
				                         FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				                         int margin = ScreenUtils.dpToPx(this, 10);
				                         params.setMargins(margin * 2, margin, margin * 2, margin);
				                         container.addView(descEditText, params);

				                         new AlertDialog.Builder(getContext())
						                         .setTitle("检查详细情况")
						                         .setView(container)
						                         .setPositiveButton(R.string.ok, (dialog, which) -> {
							                         // The description is stored only when OK is pressed.
							                         // The captured holderPosition picks the item, and
							                         // only that row is redrawn.
							                         mCheckAddAdapter.getData().get(holderPosition).setDescription(descEditText.getText().toString());
							                         mCheckAddAdapter.notifyItemChanged(holderPosition);
						                         })
						                         .setNegativeButton(R.string.cancel, null)
						                         .show();
			                         } else if (direction == 1) {
				                         // Offers one choice for each score from 0 up to the total
				                         // score. For example, a total of 5 gives "0" to "5", so
				                         // the tapped index equals the score.
				                         String[] items = new String[mCheckAddAdapter.getData()
				                                                                     .get(holderPosition)
				                                                                     .getTotalScore() + 1];
				                         for (int i = 0; i < items.length; i++) {
					                         items[i] = String.valueOf(i);
				                         }
				                         new AlertDialog.Builder(getContext()).setItems(items, (dialog, which) -> {
					                         mCheckAddAdapter.getData().get(holderPosition).setCheckScore(which);
					                         mCheckAddAdapter.notifyItemChanged(holderPosition);
				                         }).setNegativeButton(R.string.cancel, null).show();
			                         }
			                         // Closes the slid row as soon as a dialog opens, whichever
			                         // action was chosen.
			                         listener.collapseView();
		                         }))
		                         .build();
		view.addView(refreshrecyclerview);
		return view;
	}

	@Override public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("提交").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		// Only a missing score blocks submission; the description is optional. For example, three
		// unscored items show a warning with the count 3 and nothing is posted.
		int count = 0;
		for (Check.Tpl t : mCheckAddAdapter.getData()) {
			if (t.getCheckScore() == null) count++;
		}
		if (count > 0) {
			showWarning(String.format(Locale.CHINA, "还有%d项没有检查，请检查完成再提交", count));
			return true;
		}
		new AlertDialog.Builder(this).setMessage("是否确定提交？")
		                             .setPositiveButton(R
				                                                .string
				                                                .ok, (dialog, which) -> {
			                                              // Posts the adapter's current list; the reply
			                                              // arrives through onPostSuccess.
			                                              mPresenter.postCheck(mCheckAddAdapter.getData());
		                                              })
		                             .setNegativeButton(R.string.cancel, null)
		                             .show();
		return true;
	}

	/**
	 * Receives the presenter's template list. An empty list shows a warning and finishes the
	 * activity.
	 */
	@Override public void showCheckTplList(List<Check.Tpl> list) {
		if (list.size() == 0) {
			showWarning("无检查权限，或者检查模板为空。请联系管理员。");
			finish();
		}
		mCheckAddAdapter.getData().addAll(list);
		mCheckAddAdapter.notifyItemRangeInserted(0, list.size());
	}

	@Override public void onPostSuccess() {
		showSuccess("提交成功");
		// Posts an empty Check on RxBus so that subscribers elsewhere can react to the new record
		// before this screen closes.
		RxBus.getInstance().post(new Check());
		finish();
	}

	/**
	 * Replaces the default back action: the screen closes only after the user confirms, because
	 * the entered scores exist only in memory.
	 */
	@Override public void onBackPressed() {
		new AlertDialog.Builder(this).setMessage("返回将丢失当前操作数据，确定返回吗？")
		                             .setPositiveButton(R.string.ok, (dialog, which) -> finish())
		                             .setNegativeButton(R.string.cancel, null)
		                             .show();
	}
}
