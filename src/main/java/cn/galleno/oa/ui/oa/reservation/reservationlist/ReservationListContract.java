package cn.galleno.oa.ui.oa.reservation.reservationlist;

import cn.galleno.oa.data.entity.Reservation;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.util.List;

/**
 * MVP contract between the reservation calendar of one room and its presenter. Months are
 * 1-based, as WeekView passes them.
 */
interface ReservationListContract {

    interface View extends BaseView {

        /**
         * Receives the reservations of one month.
         */
        void showReservationList(int year, int month, List<Reservation> reservationList);

        /**
         * The month failed to load; it may be asked for again.
         */
        void onReservationListError(int year, int month);

        void onPatchSuccess();

        void onDeleteSuccess();
    }

    interface Presenter extends BasePresenter {

        void getReservationList(int roomId, int year, int month);

        /**
         * status 1 agrees, 2 refuses.
         */
        void patchReservation(int id, int status);

        void deleteReservation(int id);
    }
}
