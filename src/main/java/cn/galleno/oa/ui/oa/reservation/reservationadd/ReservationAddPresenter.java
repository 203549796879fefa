/*
 * Builds a JSON body with the room id, the title and the epoch-second begin and end times, and
 * sends it through the reservation API. It then hands the call to Api.subscribe with the view,
 * passing onPostSuccess as the completion callback.
 */
package cn.galleno.oa.ui.oa.reservation.reservationadd;

import cn.galleno.oa.data.Api;

import com.google.gson.JsonObject;

import io.reactivex.Completable;

final class ReservationAddPresenter implements ReservationAddContract.Presenter {
    private final ReservationAddContract.View mView;

    ReservationAddPresenter(ReservationAddContract.View view) {
        mView = view;
    }

    @Override
    public void postReservation(int roomId, String title, int beginTime, int endTime) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("roomId", roomId);
        jsonObject.addProperty("title", title);
        jsonObject.addProperty("begin_time", beginTime);
        jsonObject.addProperty("end_time", endTime);

        Completable completable = Api.getReservationApi().postReservation(jsonObject);
        Api.subscribe(mView, completable, mView::onPostSuccess);
    }
}
