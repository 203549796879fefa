package cn.galleno.oa.ui.oa.reservation.reservationlist;

import cn.galleno.oa.data.Api;
import cn.galleno.oa.data.ErrorAction;

import com.google.gson.JsonObject;

import java.util.Calendar;

final class ReservationListPresenter implements ReservationListContract.Presenter {
    private final ReservationListContract.View mView;

    ReservationListPresenter(ReservationListContract.View view) {
        mView = view;
    }

    @Override
    public void getReservationList(int roomId, int year, int month) {
        // min and max are the Unix seconds of the month's first and last second, local time.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int min = (int) (calendar.getTimeInMillis() / 1000);
        calendar.add(Calendar.MONTH, 1);
        int max = (int) (calendar.getTimeInMillis() / 1000) - 1;
        // No loading dialog: WeekView asks for several months at once while scrolling.
        Api.subscribe(mView, false, Api.getReservationApi().getReservationList(roomId, min, max),
                reservationList -> mView.showReservationList(year, month, reservationList),
                new ErrorAction(mView) {
                    @Override
                    public void onError(String message) {
                        mView.showError(message);
                        mView.onReservationListError(year, month);
                    }
                });
    }

    @Override
    public void patchReservation(int id, int status) {
        JsonObject json = new JsonObject();
        json.addProperty("status", status);
        Api.subscribe(mView, Api.getReservationApi().patchReservation(id, json), mView::onPatchSuccess);
    }

    @Override
    public void deleteReservation(int id) {
        Api.subscribe(mView, Api.getReservationApi().deleteReservation(id), mView::onDeleteSuccess);
    }
}
