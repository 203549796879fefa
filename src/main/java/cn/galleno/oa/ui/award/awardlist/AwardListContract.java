/*
 * Pairs the award list screen with its presenter: the screen calls the get methods, and the
 * presenter answers through showAwardList for awards or showStudentList for name suggestions.
 */
package cn.galleno.oa.ui.award.awardlist;

import cn.galleno.oa.data.entity.Award;
import cn.galleno.oa.data.entity.Student;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.util.List;

interface AwardListContract {

    interface View extends BaseView {

        void showAwardList(List<Award> data);

        void showStudentList(List<Student> data);
    }

    interface Presenter extends BasePresenter {

        /**
         * The activity passes its mStatus as flag.
         */
        void getAwardList(int flag, int page, int rows);

        void getStudentAwardListByUserId(int userId, int page, int rows);

        void getStudentAwardListByAwardTitle(String title, int page, int rows);

        void getStudentAwardListByClazzId(int clazzId);

        void getStudentList(String name);
    }
}
