/*
 * Sends the award form to the server. New files are first uploaded through Api.createAttachments,
 * and the resulting attachments go into a create or patch request. Api.subscribe runs the chain
 * against the view and calls the matching success callback once it completes.
 */
package cn.galleno.oa.ui.award.awardadd;

import cn.galleno.oa.data.Api;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

final class AwardAddPresenter implements AwardAddContract.Presenter {

  private final AwardAddContract.View mView;

  AwardAddPresenter(AwardAddContract.View view) {
    mView = view;
  }

  @Override
  public void postAward(String title, int time, int type, int level, String remark, List<File> files) {
    // Title and remark go as plain request bodies with no media type, while time, type and level
    // go as numbers.
    Api.subscribe(mView,
        Api.createAttachments(mView, files)
            .flatMapCompletable(attachments -> Api.getAwardApi().postAward(
                RequestBody.create(null, title),
                time,
                type,
                level,
                RequestBody.create(null, remark),
                attachments)),
        mView::onPostSuccess);
  }

  @SuppressWarnings("ConstantConditions")
  @Override
  public void patchAward(int id, String title, int time, int type, int level, String remark, List<Object> files, String domain) {
    // Splits the mixed list: File objects are uploaded, while String entries are existing URLs
    // kept by relative path. Entries of any other type are dropped.
    List<File> newFiles = new ArrayList<>(files.size());
    StringBuilder oldFiles = new StringBuilder();
    for (Object file : files) {
      if (file instanceof File) {
        newFiles.add((File) file);
      } else if (file instanceof String) {
        String url = (String) file;
        // replace strips every occurrence of the domain. With domain D, "D/a.jpg" and "D/b.jpg"
        // build ";/a.jpg;/b.jpg".
        if (url.contains(domain)) {
          url = url.replace(domain, "");
        }
        oldFiles.append(';').append(url);
      }
    }
    Api.subscribe(mView,
        Api.createAttachments(mView, newFiles)
            .flatMapCompletable(attachments -> Api.getAwardApi().patchAwardInfo(
                id,
                RequestBody.create(null, title),
                time,
                type,
                level,
                RequestBody.create(null, remark),
                null,
                null,
                oldFiles.length() != 0 ? RequestBody.create(null, oldFiles.substring(1)) : null,
                attachments)),
        mView::onPatchSuccess);
  }
}
