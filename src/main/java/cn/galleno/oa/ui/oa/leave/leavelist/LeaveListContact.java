/*
 * Pairs the leave-list view, which receives a loaded page or a downloaded export file, with a
 * presenter. The presenter fetches pages by status, history flag, page and size, and downloads
 * exports for a begin/end time range.
 */
package cn.galleno.oa.ui.oa.leave.leavelist;

import cn.galleno.oa.data.entity.Leave;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.io.File;
import java.util.List;

interface LeaveListContact {

    interface View extends BaseView {

        void showLeaveList(List<Leave> leaveList);

        void downloadSuccess(File file);

    }

    interface Presenter extends BasePresenter {

        void getLeaveList(int status, boolean isHistory, int page, int rows);

        void downloadExportFile(int begintime, int endtime);
    }

}
