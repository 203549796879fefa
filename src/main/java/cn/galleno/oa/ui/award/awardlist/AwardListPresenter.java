/*
 * Turns each list request from the view into an award or user API call and returns the result
 * through the view's callbacks. getAwardList picks one of four queries by status; the other
 * methods fetch students or student awards by user id, title or class id. Every call goes through
 * Api.subscribeWithoutLoading with the view, then hands the list to showAwardList or
 * showStudentList.
 */
package cn.galleno.oa.ui.award.awardlist;

import cn.galleno.oa.Config;
import cn.galleno.oa.data.Api;

/**
 * Function: 奖励列表P层实现类
 */
final class AwardListPresenter implements AwardListContract.Presenter {

    private final AwardListContract.View mView;

    AwardListPresenter(AwardListContract.View view) {
        mView = view;
    }

    @Override
    public void getAwardList(int status, int page, int rows) {
        // A status outside 0 to 3 matches no case, so no request is made and showAwardList is
        // never called.
        switch (status) {
            case 0: // 我的奖励
                // The user's own awards use the id stored in Config and are sorted by time, newest
                // first.
                Api.subscribeWithoutLoading(mView,
                        Api.getAwardApi().getUserAwards(Config.getInstance(mView.getContext()).getId(),
                                null, page, rows, "time", "desc"),
                        awards -> mView.showAwardList(awards));
                break;
            case 1: // 教师奖励
                Api.subscribeWithoutLoading(mView,
                        Api.getAwardApi().getTeacherAwards(page, rows, 0, "id", "desc"),
                        awards -> mView.showAwardList(awards));
                break;
            case 2: // 学生奖励
                Api.subscribeWithoutLoading(mView,
                        Api.getAwardApi().getStudentAwardsByName(null, 2, page, rows, "id", "desc"),
                        awards -> mView.showAwardList(awards));
                break;
            // This query takes no page or rows, so both arguments are ignored for status 3.
            case 3: // 未审核的奖励
                Api.subscribeWithoutLoading(mView,
                        Api.getAwardApi().getUnauditedAwards(),
                        awards -> mView.showAwardList(awards));
                break;
        }
    }

    @Override
    public void getStudentList(String clazzId) {
        Api.subscribeWithoutLoading(mView,
                Api.getUserApi().getStudents(clazzId, null),
                studentList -> mView.showStudentList(studentList));
    }

    /**
     * Same user-awards call as status 0, but for the given student id and with 2 in place of null.
     */
    @Override
    public void getStudentAwardListByUserId(int studentId, int page, int rows) {
        Api.subscribeWithoutLoading(mView,
                Api.getAwardApi().getUserAwards(studentId, 2, page, rows, "time", "desc"),
                awards -> mView.showAwardList(awards));
    }

    @Override
    public void getStudentAwardListByAwardTitle(String title, int page, int rows) {
        Api.subscribeWithoutLoading(mView,
                Api.getAwardApi().getStudentAwardsByName(title, 2, page, rows, "time", "desc"),
                awards -> mView.showAwardList(awards));
    }

    /**
     * Not paged: the whole result for the class is passed to showAwardList at once.
     */
    @Override
    public void getStudentAwardListByClazzId(int clazzId) {
        Api.subscribeWithoutLoading(mView,
                Api.getAwardApi().getStudentAwardsByClazzId(clazzId, 2),
                awards -> mView.showAwardList(awards));
    }
}
