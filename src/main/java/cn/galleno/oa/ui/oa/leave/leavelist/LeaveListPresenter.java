/*
 * Loads leave lists and exports leave records to a spreadsheet for the view. The view's callbacks
 * receive the results of both. getLeaveList picks one of two leave endpoints from the status.
 * downloadExportFile maps the downloaded response body into a dated file in the app's downloads
 * directory and hands that file to the view.
 */
package cn.galleno.oa.ui.oa.leave.leavelist;

import android.os.Environment;
import android.text.format.DateFormat;

import cn.galleno.oa.data.Api;
import cn.galleno.oa.data.entity.Leave;

import com.alsavo.helper.util.FileUtils;

import io.reactivex.Single;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Locale;

final class LeaveListPresenter implements LeaveListContact.Presenter{
    private final LeaveListContact.View mView;

    LeaveListPresenter(LeaveListContact.View view) {
        mView = view;
    }

    @Override
    public void getLeaveList(int status, boolean type, int page, int limit) {
        // A status other than the four cases listed sends no request, and the view gets no
        // callback.
        switch (status) {
            case Leave.STATUS_ADD:
            case Leave.STATUS_ADD_FAKE:
                Api.subscribeWithoutLoading(mView, Api.getLeaveApi().getLeaveList(status, page, limit), mView::showLeaveList);
                break;
            case Leave.STATUS_APPROVE:
            case Leave.STATUS_APPROVE_FAKE:
                // The unaudited endpoint receives the status minus 2, and the boolean type as 1
                // (true) or 0 (false).
                Api.subscribeWithoutLoading(mView, Api.getLeaveApi().getUnauditLeaveList(status - 2, type ? 1 : 0, page, limit), mView::showLeaveList);
                break;
        }
    }

    @Override
    public void downloadExportFile(int beginTime, int endTime) {
        // The times are Unix seconds, as the later multiplication by 1000 shows. Adding 86400
        // moves the requested end one day later, while the file name still shows the original end
        // date.
        Single<File> fileSingle = Api.getLeaveApi().downloadExportFile(beginTime, endTime + 86400)
                .map(responseBody -> {
                    // 格式化时间
                    CharSequence startDate = DateFormat.format("yyyy-MM-dd", beginTime * 1000L);
                    CharSequence endDate = DateFormat.format("yyyy-MM-dd", endTime * 1000L);
                    // The current milliseconds are appended, so two exports of the same range get
                    // different file names.
                    String fileName = String.format(Locale.CHINA, "%s至%s请假导出-%d.xlsx", startDate, endDate, System.currentTimeMillis());
                    // 创建文件对象
                    File file = new File(FileUtils.getFilesDir(mView.getContext(), Environment.DIRECTORY_DOWNLOADS), fileName);
                    // 将响应内容复制到文件，失败则抛出异常
                    if (FileUtils.copy(responseBody.byteStream(), file)) {
                        return file;
                    } else {
                        // Throwing inside map turns the Single into an error, so downloadSuccess
                        // is not called.
                        throw new FileNotFoundException();
                    }
                });
        Api.subscribe(mView, fileSingle, mView::downloadSuccess);
    }
}
