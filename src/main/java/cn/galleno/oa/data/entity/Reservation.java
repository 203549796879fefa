/*
 * Holds a room reservation and turns it into a WeekViewEvent for a week calendar. Begin and end
 * times are in seconds. The event title joins the user name and the reservation title, and the
 * color follows the status.
 */
package cn.galleno.oa.data.entity;

import android.content.Context;
import android.graphics.Color;

import cn.galleno.oa.R;

import com.alamkanak.weekview.WeekViewEvent;
import com.google.gson.annotations.SerializedName;

import java.util.Calendar;

public final class Reservation {

    private int id;
    private String title;
    @SerializedName("begin_time") private int beginTime;
    @SerializedName("end_time") private int endTime;
    private int status;
    @SerializedName("user_name") private String realname;
    @SerializedName("room_name") private String roomName;

    public WeekViewEvent getWeekViewEvent(Context context) {
        Calendar startTime = Calendar.getInstance();
        // Seconds times 1000L gives long milliseconds without int overflow.
        startTime.setTimeInMillis(beginTime * 1000L);
        Calendar endTime = Calendar.getInstance();
        endTime.setTimeInMillis(this.endTime * 1000L);
        // The reservation id becomes the event id, and the label is the user name, a full-width
        // colon, then the title.
        WeekViewEvent weekViewEvent = new WeekViewEvent(id, realname + "：" +  title, startTime, endTime);
        // Status 0 is gray, 1 uses the app's reservation_agree color and 2 is red; any other
        // status leaves WeekViewEvent's default color.
        switch (status) {
            case 0:
                weekViewEvent.setColor(Color.GRAY);
                break;
            case 1:
                weekViewEvent.setColor(context.getResources().getColor(R.color.reservation_agree));
                break;
            case 2:
                weekViewEvent.setColor(Color.RED);
                break;
        }
        return weekViewEvent;
    }

    public int getStatus() {
        return status;
    }

}
