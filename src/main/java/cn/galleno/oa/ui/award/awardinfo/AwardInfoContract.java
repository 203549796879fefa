/*
 * Links AwardInfoActivity and AwardInfoPresenter: the view submits an approval and is notified
 * through onApproveSuccess when it completes.
 */
package cn.galleno.oa.ui.award.awardinfo;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

interface AwardInfoContract {
    interface View extends BaseView {

        void onApproveSuccess();
    }

    interface Presenter extends BasePresenter {

        void approveAwardInfo(int id, int type, int level, String comment, String images, int status);
    }
}
