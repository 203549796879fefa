/*
 * Pairs the attendance form's view and presenter: the view submits through post or patch and gets
 * the matching success callback once the request completes.
 */
package cn.galleno.oa.ui.student.behaviour.attendance.attendanceadd;

import cn.galleno.oa.data.entity.Student;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.io.File;
import java.util.List;

interface AttendanceAddContract {

    interface View extends BaseView {
        void onPostSuccess();
        void onPatchSuccess();
    }

    interface Presenter extends BasePresenter {
        void postAttendance(List<Student> students, int time, int timeType, int type, String remark, List<File> attachments);
        /**
         * attachments mixes File objects to upload with String URLs already stored on the record.
         */
        void patchAttendance(int id, int userId, int time, int timeType, int type, String remark, List<Object> attachments, String domain);
    }

}
