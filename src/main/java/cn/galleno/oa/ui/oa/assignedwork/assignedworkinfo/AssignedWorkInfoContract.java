/*
 * Declares both sides of the assigned-work detail screen: the presenter's four requests and the
 * view callbacks that answer them. Each success callback carries the item id so the view can
 * reload it.
 */
package cn.galleno.oa.ui.oa.assignedwork.assignedworkinfo;

import cn.galleno.oa.data.entity.AssignedWork;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

interface AssignedWorkInfoContract {

	interface View extends BaseView {
		/**
		 * 显示交办工作详情
		 */
		void showAssignedWorkInfo(AssignedWork assignedWork);

		/**
		 * 开始任务成功
		 */
		void onStartSuccess(int assignedworkId);

		/**
		 * 完成任务成功
		 */
		void onFinishSuccess(int assignedworkId);

		/**
		 * 评价成功
		 */
		void onEvaluateSuccess(int assignedworkId);
	}

	/**
	 * Every request takes the item id; start, finish and evaluate are all sent as updates to that
	 * one item.
	 */
	interface Presenter extends BasePresenter {
		/**
		 * 获取交办工作详情
		 */
		void getAssignedWorkInfo(int assignedworkId);

		/**
		 * 开始任务
		 */
		void startAssignedWork(int assignedworkId);

		/**
		 * 完成任务
		 */
		void finishAssignedWork(int assignedworkId, String result);

		/**
		 * 评价
		 */
		void evaluateAssignedWork(int assignedworkId, int userId, String evaluation);
	}
}
