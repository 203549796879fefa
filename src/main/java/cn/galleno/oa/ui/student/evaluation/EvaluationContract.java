/*
 * Pairs the MVP view and presenter for the evaluation pages. Each presenter fetch call has a
 * matching view show callback that receives the loaded list.
 */
package cn.galleno.oa.ui.student.evaluation;

import cn.galleno.oa.data.entity.Attendance;
import cn.galleno.oa.data.entity.Award;
import cn.galleno.oa.data.entity.Discipline;
import cn.galleno.oa.data.entity.Exam;
import cn.galleno.oa.data.entity.Medical;
import cn.galleno.oa.data.entity.Timeline;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.util.List;

interface EvaluationContract {
    interface View extends BaseView {
        void showExamList(List<Exam> examList);

        void showTimelineList(List<Timeline> timelineList);

        void showAwardList(List<Award> awardList);

        void showMedicalList(List<Medical> medicalList);

        void showAttendanceList(List<Attendance> attendanceList);

        void showDisciplineList(List<Discipline> disciplineList);
    }

    interface Presenter extends BasePresenter {
        /**
         * Takes a user id while the other fetches take a student id. The fragment passes the
         * student's id to all of them.
         */
        void getExamList(int userId);

        void getTimelineList(int studentId);

        void getAwardList(int studentId);

        void getMedicalList(int studentId);

        void getAttendanceList(int studentId);

        void getDisciplineList(int studentId);
    }
}
