/*
 * Pairs the memo edit screen's success callbacks with the presenter operations that create, update
 * and delete a memo.
 */
package cn.galleno.oa.ui.oa.memo.memoinfo;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.io.File;
import java.util.List;

interface MemoInfoContract
{
    interface View extends BaseView
    {

        void onPostSuccess();

        void onPatchSuccess();

        void onDeleteSuccess();
    }

    interface Presenter extends BasePresenter
    {
        void postMemoInfo(String content, List<File> attachments);
        /**
         * Takes Object elements because the list mixes existing attachments with new files.
         */
        void patchMemoInfo(int id, String content, List<Object> attachments);
        void deleteMemoInfo(int id);
    }
}
