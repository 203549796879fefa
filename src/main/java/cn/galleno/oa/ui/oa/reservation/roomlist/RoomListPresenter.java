/*
 * Fetches rooms through the reservation API's classroom list call, and Api.subscribe passes the
 * result to the view's showRoomList.
 */
package cn.galleno.oa.ui.oa.reservation.roomlist;

import cn.galleno.oa.data.Api;

final class RoomListPresenter implements RoomListContract.Presenter {
    private final RoomListContract.View mView;

    RoomListPresenter(RoomListContract.View view) {
        mView = view;
    }

    @Override
    public void getRoomList() {
        Api.subscribe(mView, Api.getReservationApi().getClassroomList(), mView::showRoomList);
    }
}
