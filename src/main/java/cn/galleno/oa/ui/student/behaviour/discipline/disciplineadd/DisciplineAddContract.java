/*
 * Pairs the discipline add screen with its presenter: the view exposes the two success callbacks
 * and the presenter offers create and update. Time is in epoch seconds and type is a one-based
 * index.
 */
package cn.galleno.oa.ui.student.behaviour.discipline.disciplineadd;

import cn.galleno.oa.data.entity.Student;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.io.File;
import java.util.List;

interface DisciplineAddContract {

    interface View extends BaseView {

        void onPostSuccess();

        void onPatchSuccess();

    }

    interface Presenter extends BasePresenter {

        /**
         * Takes every chosen student and only newly picked files.
         */
        void postDiscipline(String remark,
                            List<Student> student,
                            int type,
                            int time,
                            List<File> attachments);

        /**
         * Takes a single student id plus a mixed list of new files and existing image strings,
         * with the domain to strip from those strings.
         */
        void patchDiscipline(int id,
                             String remark,
                             int student,
                             int type,
                             int time,
                             List<Object> attachments,
                             String domain);

    }

}
