/*
 * Defines the view and presenter interfaces for the timeline list screen. The presenter fetches
 * timelines by type, user or class, or students by search key, and hands each result list back to
 * the view.
 */
package cn.galleno.oa.ui.student.timeline.timelinelist;

import cn.galleno.oa.data.entity.Student;
import cn.galleno.oa.data.entity.Timeline;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.util.List;

interface TimelineListContract {
    interface View extends BaseView {
        void showTimelineList(List<Timeline> list);

        void showStudentList(List<Student> studentList);
    }

    interface Presenter extends BasePresenter {
        void getTimelineList(int type, int page, int size);

        void getTimelineListByUserId(int user_id, int page, int size);

        void getTimelineListByClazzId(int clazz_id);

        void getStudentList(String key);
    }
}
