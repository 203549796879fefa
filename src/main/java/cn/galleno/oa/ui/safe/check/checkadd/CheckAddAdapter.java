/*
 * Draws one check item per row. It shows a 1-based number with the item's name, its location, the
 * scores once the item has been scored, and the description when there is one. Because
 * RecyclerView reuses views, every branch sets visibility and colour explicitly, so no state from
 * an earlier row carries over.
 */
package cn.galleno.oa.ui.safe.check.checkadd;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.safe.Check;

import com.alsavo.helper.refreshrecyclerview.BaseAdapter;
import com.alsavo.helper.refreshrecyclerview.ViewHolder;

import java.util.Locale;

final class CheckAddAdapter extends BaseAdapter<Check.Tpl> {
	@Override protected int getLayoutResource() {
		return R.layout.activity_safe_checkitem_recyclerview_item;
	}

	@Override protected void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull Check.Tpl checkItem) {
		TextView textViewName = holder.getView(R.id.textview_name);
		LinearLayout checkScoreLayout = holder.getView(R.id.linearlayout_checkscore);
		// Position plus one gives 1-based numbering, so the first row reads "1. name".
		textViewName.setText(String.format(Locale.CHINA, "%d. %s", position + 1, checkItem.getName()));
		((TextView) holder.getView(R.id.textview_location)).setText(String.format("位置：%s", checkItem.getLocation()));
		// An unscored item hides the whole score block and keeps its name black.
		if (checkItem.getCheckScore() == null) {
			checkScoreLayout.setVisibility(View.GONE);
			textViewName.setTextColor(Color.BLACK);
		} else {
			checkScoreLayout.setVisibility(View.VISIBLE);
			((TextView) holder.getView(R.id.textview_totalscore)).setText(String.valueOf(checkItem.getTotalScore()));
			LinearLayout scorelayout = holder.getView(R.id.linearlayout_score);
			// A score below the total turns the name red and shows the score given. A full score,
			// such as 5 of 5, shows only the total.
			if (checkItem.getCheckScore() < checkItem.getTotalScore()) {
				textViewName.setTextColor(Color.RED);
				scorelayout.setVisibility(View.VISIBLE);
				((TextView) holder.getView(R.id.textview_score)).setText(String.valueOf(checkItem.getCheckScore()));
			} else {
				textViewName.setTextColor(Color.BLACK);
				scorelayout.setVisibility(View.GONE);
			}
		}

		// TextUtils.isEmpty is true for both null and "", so the description row is hidden in
		// either case.
		if (TextUtils.isEmpty(checkItem.getDescription())) holder.getView(R.id.textview_description)
		                                                         .setVisibility(View.GONE);
		else {
			holder.getView(R.id.textview_description).setVisibility(View.VISIBLE);
			((TextView) holder.getView(R.id.textview_description)).setText(checkItem.getDescription());
		}
	}
}
