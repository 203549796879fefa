/*
 * Pairs the duty-add screen with its presenter: the presenter posts the text, the epoch-second
 * time and the files, and reports success through onPostSuccess.
 */
package cn.galleno.oa.ui.safe.duty.dutyadd;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.io.File;
import java.util.List;

interface DutyAddContract {

    interface View extends BaseView {

        void onPostSuccess();
    }

    interface Presenter extends BasePresenter {

        void postDuty(String overall, int dutyTime, List<File> fileData);
    }
}
