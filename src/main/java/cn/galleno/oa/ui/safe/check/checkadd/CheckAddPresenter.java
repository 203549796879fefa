/*
 * Turns view requests into Api calls, and Api.subscribe passes each result back to the view.
 * getCheckTplList returns the templates to showCheckTplList. postCheck turns each item into a JSON
 * object with id, score and desc, then calls onPostSuccess when the post succeeds.
 */
package cn.galleno.oa.ui.safe.check.checkadd;

import cn.galleno.oa.data.Api;
import cn.galleno.oa.data.entity.safe.Check;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

final class CheckAddPresenter implements CheckAddContract.Presenter {
	private final CheckAddContract.View mView;

	CheckAddPresenter(CheckAddContract.View view) {
		mView = view;
	}

	@Override public void getCheckTplList(int locationId) {
		Api.subscribe(mView, Api.getCheckApi().getCheckTpl(locationId), mView::showCheckTplList);
	}

	@Override public void postCheck(List<Check.Tpl> checkList) {
		JsonArray postData = new JsonArray();
		for (Check.Tpl t : checkList) {
			JsonObject data = new JsonObject();
			data.addProperty("id", t.getId());
			// The score is always set here, because the activity only calls postCheck after
			// checking that no item's score is null.
			data.addProperty("score", t.getCheckScore());
			// A missing description is sent as an empty string rather than left null.
			data.addProperty("desc", t.getDescription() == null ? "" : t.getDescription());
			postData.add(data);
		}
		Api.subscribe(mView, Api.getCheckApi().postCheck(postData), mView::onPostSuccess);
	}
}
