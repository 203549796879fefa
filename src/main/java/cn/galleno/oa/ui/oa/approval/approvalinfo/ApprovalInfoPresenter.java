/*
 * Loads one approval's details, submits a decision on it, and downloads its export as an .xlsx
 * file, passing each result back to the view. Each call builds a request from Api.getApprovalApi()
 * and hands it to Api.subscribe together with the view and the view callback that receives the
 * result.
 */
package cn.galleno.oa.ui.oa.approval.approvalinfo;

import android.os.Environment;
import android.support.annotation.Nullable;

import cn.galleno.oa.data.Api;
import cn.galleno.oa.data.entity.Approval;

import com.google.gson.JsonObject;
import com.alsavo.helper.util.FileUtils;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

import okhttp3.ResponseBody;

final class ApprovalInfoPresenter implements ApprovalInfoContract.Presenter {

    private final ApprovalInfoContract.View mView;

    ApprovalInfoPresenter(ApprovalInfoContract.View view) {
        mView = view;
    }

    @Override
    public void getApprovalInfo(int id) {
        Api.subscribe(mView, Api.getApprovalApi().getApprovalInfo(id), mView::showApprovalInfo);
    }

    @Override
    public void executeApproval(int id, int status, String suggestion, @Nullable Integer targetId) {
        // The request body always carries status and suggestion, and carries targetId only when
        // the caller gives one.
        JsonObject data = new JsonObject();
        data.addProperty("status", status);
        data.addProperty("suggestion", suggestion);
        if (targetId != null) {
            data.addProperty("targetId", targetId);
        }
        Api.subscribe(mView, Api.getApprovalApi().executeApproval(id, data), mView::onExecuteSuccess);
    }

    @Override
    public void downloadExportFile(final Approval approval) {
        // The response body is mapped to a File, so the view callback gets a saved file rather
        // than raw bytes.
        Single<File> source = Api.getApprovalApi().downloadExportFile(approval.getId())
                .map(new Function<ResponseBody, File>() {
                    @Override
                    public File apply(ResponseBody response) throws IOException {
                        // The name joins real name, create time and template name, then adds the
                        // current millis. For example, "A", "T", "N" and 1000 give
                        // "ATN-1000.xlsx", so repeated exports get different names.
                        String name = String.format(Locale.CHINA, "%s%s%s-%d.xlsx", approval.getRealname(), approval.getCreateTime(), approval.getTemplateName(), System.currentTimeMillis());
                        File file = new File(FileUtils.getFilesDir(mView.getContext(), Environment.DIRECTORY_DOWNLOADS), name);
                        // If the copy reports failure, an exception is thrown, so the Single
                        // errors instead of emitting a file that was not written.
                        if (!FileUtils.copy(response.byteStream(), file)) {
                            throw new FileNotFoundException();
                        }
                        return file;
                    }
                });
        Api.subscribe(mView, source, mView::onDownloadSuccess);
    }
}
