/*
 * Ties the check-adding screen to its presenter: the presenter fetches templates by location and
 * posts scored lists, and it calls the view back with the loaded list or with a successful
 * submission.
 */
package cn.galleno.oa.ui.safe.check.checkadd;

import cn.galleno.oa.data.entity.safe.Check;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.util.List;

@SuppressWarnings({"WeakerAccess", "unused"})
interface CheckAddContract {
	interface View extends BaseView {
		void showCheckTplList(List<Check.Tpl> data);
		void onPostSuccess();
	}

	interface Presenter extends BasePresenter {
		void getCheckTplList(int locationId);
		void postCheck(List<Check.Tpl> checkList);
	}
}
