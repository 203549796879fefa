package cn.galleno.oa.ui.student.exam.userexamresultinfo;

import cn.galleno.oa.data.entity.Exam;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.util.List;

/**
 * 用户成绩信息列表的契约类
 */
interface UserExamResultInfoContract {

    /**
     * The activity calls getStudentExamList from showUserExamResultInfo. showStudentExamList
     * therefore follows showUserExamResultInfo.
     */
    interface View extends BaseView {

        /**
         * 显示用户成绩信息列表
         *
         * @param exam 用户成绩信息列表
         */
        void showUserExamResultInfo(Exam exam);

        /**
         * 显示学生的考试列表
         *
         * @param examList 学生的考试列表
         */
        void showStudentExamList(List<Exam> examList);
    }

    /**
     * Its results are delivered to the view through the show methods above.
     */
    interface Presenter extends BasePresenter {

        /**
         * 获取用户成绩信息列表
         *
         * @param userId 用户ID
         * @param examId 考试ID
         */
        void getUserExamResultInfo(int userId, int examId);

        /**
         * 获取学生考试列表
         *
         * @param userId 用户ID
         */
        void getStudentExamList(int userId);
    }
}
