/*
 * Defines the view and presenter pair for the award form: the presenter creates or patches an
 * award, and it reports success back through the view callbacks.
 */
package cn.galleno.oa.ui.award.awardadd;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.io.File;
import java.util.List;

interface AwardAddContract {

  interface View extends BaseView {

    void onPostSuccess();

    void onPatchSuccess();
  }

  interface Presenter extends BasePresenter {

    void postAward(String title, int time, int type, int level, String remark, List<File> files);

    void patchAward(int id, String title, int time, int type, int level, String remark, List<Object> files, String domain);
  }
}
