/*
 * Pairs the local file screen with its loader: the presenter's getFiles answers through the view's
 * showFiles with the list to display.
 */
package cn.galleno.oa.ui.localdocument;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.io.File;
import java.util.List;

interface LocalDocumentContract {

    interface View extends BaseView {

        void showFiles(List<File> files);

    }

    interface Presenter extends BasePresenter {

        void getFiles(String type);

    }
}
