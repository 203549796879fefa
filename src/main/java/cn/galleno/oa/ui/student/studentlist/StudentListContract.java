/*
 * Pairs the student-list view, which receives a list of students, with a presenter that loads
 * students by class id or by real name.
 */
package cn.galleno.oa.ui.student.studentlist;

import cn.galleno.oa.data.entity.Student;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.util.List;

interface StudentListContract {
    interface View extends BaseView {
        void showStudentList(List<Student> data);
    }

    interface Presenter extends BasePresenter {
        void getStudentListByClazzId(int clazzId);

        void getStudentListByRealname(String realname);
    }
}
