/*
 * Pairs the presenter call that sends a new document with the single view callback it fires on
 * success; both sides extend the helper MVP base types.
 */
package cn.galleno.oa.ui.oa.document.documentadd;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.io.File;
import java.util.List;

interface DocumentAddContract {
    interface Presenter extends BasePresenter {
        void postDocument(String title, String documentNumber, String fromUnit, int appointedTime,
                          int targetId, String comments, List<File> attachmentList);
    }

    interface View extends BaseView {
        void onPostSuccess();
    }
}
