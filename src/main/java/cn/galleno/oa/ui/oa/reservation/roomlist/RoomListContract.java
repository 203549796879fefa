/*
 * Pairs a view that receives a finished room list with a presenter that starts loading it.
 */
package cn.galleno.oa.ui.oa.reservation.roomlist;

import cn.galleno.oa.data.entity.Room;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.util.List;

interface RoomListContract {

    interface View extends BaseView {

        void showRoomList(List<Room> roomList);
    }

    interface Presenter extends BasePresenter {

        void getRoomList();
    }
}
