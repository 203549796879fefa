/*
 * Pairs the presenter's requests for discipline records with the view's callbacks. The requests
 * fetch all records paged, records for one user paged, records for one class, or a student search
 * by a text value. The view callbacks deliver a list of records or a list of students.
 */
package cn.galleno.oa.ui.student.behaviour.discipline.disciplinelist;

import cn.galleno.oa.data.entity.Discipline;
import cn.galleno.oa.data.entity.Student;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.util.List;

interface DisciplineListContract {
    interface Presenter extends BasePresenter {

        void getDisciplineList(int page, int size);

        void getDisciplineListByUserId(int userId, int page, int size);

        /**
         * Unlike the other record queries, this one takes no page or size.
         */
        void getDisciplineListByClazzId(int clazzId);

        void getStudentList(String value);
    }

    interface View extends BaseView {
        void showDisciplineList(List<Discipline> disciplineList);

        void showStudentList(List<Student> discipline);
    }
}
