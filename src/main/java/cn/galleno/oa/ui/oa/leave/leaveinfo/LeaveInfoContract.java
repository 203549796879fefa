package cn.galleno.oa.ui.oa.leave.leaveinfo;

import cn.galleno.oa.data.entity.Leave;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

/**
 * Contract between the leave detail screen and its presenter.
 */
interface LeaveInfoContract {

    interface View extends BaseView {

        /**
         * 请假详情
         */
        void showLeaveInfo(Leave leave);

        /**
         * 提交销假信息
         */
        void onPostSuccess();

        /**
         * 处理请假信息
         */
        void onExecuteLeaveSuccess();

        /**
         * 处理销假信息
         */
        void onExecuteFakeLeaveSuccess();

    }

    /**
     * In executeLeave and executeFakeLeave, status 1 agrees and 2 refuses, as the activity passes
     * them. actualEndTime is in epoch seconds.
     */
    interface Presenter extends BasePresenter {

        /**
         * 获取详情
         *
         * @param id
         */
        void getLeaveInfo(int id);

        /**
         * 提交销假信息
         *
         * @param id
         * @param actualEndTime
         * @param remark
         */
        void postFakeLeave(int id, int actualEndTime, String remark);

        /**
         * 处理请假
         *
         * @param id
         * @param status
         */
        void executeLeave(int id, int status);

        /**
         * 处理销假
         *
         * @param id
         * @param status
         */
        void executeFakeLeave(int id, int status);

    }

}
