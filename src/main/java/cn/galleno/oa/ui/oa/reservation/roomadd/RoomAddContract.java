/*
 * Pairs the screen with its presenter: postRoom submits the form and the presenter reports back
 * through onPostSuccess.
 */
package cn.galleno.oa.ui.oa.reservation.roomadd;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.io.File;

interface RoomAddContract {

    interface View extends BaseView {
        void onPostSuccess();
    }

    interface Presenter extends BasePresenter {
        void postRoom(String name, int peopleCount, String device, File imageFile);
    }
}
