/*
 * Pairs the screen's success callback with the presenter's post call, so the activity and
 * presenter know each other only through these interfaces.
 */
package cn.galleno.oa.ui.oa.reservation.reservationadd;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

interface ReservationAddContract {

    interface View extends BaseView {
        void onPostSuccess();
    }

    interface Presenter extends BasePresenter {
        void postReservation(int roomId, String title, int beginTime, int endTime);
    }
}
