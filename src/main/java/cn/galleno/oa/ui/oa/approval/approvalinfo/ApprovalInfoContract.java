/*
 * Pairs a view that displays an approval, confirms an executed approval and receives a downloaded
 * file with a presenter that loads, executes and exports approvals.
 */
package cn.galleno.oa.ui.oa.approval.approvalinfo;

import cn.galleno.oa.data.entity.Approval;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.io.File;

interface ApprovalInfoContract {

	interface View extends BaseView {

		void showApprovalInfo(Approval approval);

		void onExecuteSuccess();

		void onDownloadSuccess(File file);

	}

	interface Presenter extends BasePresenter {

		void getApprovalInfo(int id);

		/**
		 * nextId is a boxed Integer, so callers may pass null.
		 */
		void executeApproval(int id, int status, String suggestion, Integer nextId);

		void downloadExportFile(Approval approval);

	}

}
