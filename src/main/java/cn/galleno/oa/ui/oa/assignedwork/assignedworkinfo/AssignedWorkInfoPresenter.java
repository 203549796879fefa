/*
 * Turns the screen's actions into calls on the assigned-work API and routes each success back to
 * the view. Loading passes the fetched item to showAssignedWorkInfo. Start, finish and evaluate
 * each build a JSON object and send it through patchAssignedWork for the same item, then report
 * the id back on success.
 */
package cn.galleno.oa.ui.oa.assignedwork.assignedworkinfo;

import cn.galleno.oa.data.Api;

import com.google.gson.JsonObject;

final class AssignedWorkInfoPresenter implements AssignedWorkInfoContract.Presenter {

	private final AssignedWorkInfoContract.View mView;

	AssignedWorkInfoPresenter(AssignedWorkInfoContract.View view) {
		mView = view;
	}

	/**
	 * 获取交办工作详情
	 */
	@Override
	public void getAssignedWorkInfo(int assignedworkId) {
		Api.subscribe(mView, Api.getAssignedWorkApi().getAssignedWorkInfo(assignedworkId), mView::showAssignedWorkInfo);
	}

	/**
	 * 开始任务
	 */
	@Override
	public void startAssignedWork(int assignedworkId) {
		JsonObject jsonObject = new JsonObject();
		// Status 1 matches the in-progress case in showAssignedWorkInfo, which then offers the
		// finish button.
		jsonObject.addProperty("execute_status", 1);
		Api.subscribe(mView, Api.getAssignedWorkApi().patchAssignedWork(assignedworkId, jsonObject),
				() -> mView.onStartSuccess(assignedworkId));
	}

	/**
	 * 完成任务
	 */
	@Override
	public void finishAssignedWork(int assignedworkId, String result) {
		JsonObject jsonObject = new JsonObject();
		// Status 2 matches the finished case; the result text is sent in the same body.
		jsonObject.addProperty("execute_status", 2);
		jsonObject.addProperty("execute_result", result);
		Api.subscribe(mView, Api.getAssignedWorkApi().patchAssignedWork(assignedworkId, jsonObject),
				() -> mView.onFinishSuccess(assignedworkId));
	}

	/**
	 * 评价
	 */
	@Override
	public void evaluateAssignedWork(int assignedworkId, int userId, String evaluation) {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("evaluation", evaluation);
		// user_id picks which executor's task receives the evaluation, since one item can have
		// several executors.
		jsonObject.addProperty("user_id", userId);
		Api.subscribe(mView, Api.getAssignedWorkApi().patchAssignedWork(assignedworkId, jsonObject),
				() -> mView.onEvaluateSuccess(assignedworkId));
	}
}
