/*
 * Pairs the safety tab's presenter, which starts fetching the duty and feedback lists, with the
 * view methods that receive each list to render.
 */
package cn.galleno.oa.ui.main.safe;

import cn.galleno.oa.data.entity.safe.Duty;
import cn.galleno.oa.data.entity.safe.Feedback;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.util.List;

interface SafeContract {

    interface Presenter extends BasePresenter {

        void getDutyList();

        void getFeedbackList();

    }

    interface View extends BaseView {

        void showDutyList(List<Duty> dutyList);

        void showFeedbackList(List<Feedback> feedbackList);

    }

}
