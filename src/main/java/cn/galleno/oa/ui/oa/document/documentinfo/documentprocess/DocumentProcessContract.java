/*
 * Pairs the forward screen's view, which is told onPostSuccess, with a presenter taking the
 * document id, process id, target ids, description and optional copy recipient ids.
 */
package cn.galleno.oa.ui.oa.document.documentinfo.documentprocess;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

interface DocumentProcessContract {

    interface View extends BaseView {

        void onPostSuccess();
    }

    interface Presenter extends BasePresenter {

       void postDocumentProcess(int id, int processId, int[] targetId, String description, int[] copiedUsers);
    }
}
