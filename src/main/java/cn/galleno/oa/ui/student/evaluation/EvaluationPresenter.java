package cn.galleno.oa.ui.student.evaluation;

import cn.galleno.oa.data.Api;

/**
 * Each call hands mView to Api both as the subscriber and as the receiver of the result, so
 * results only ever reach this one view.
 */
final class EvaluationPresenter implements EvaluationContract.Presenter {

    private final EvaluationContract.View mView;

    EvaluationPresenter(EvaluationContract.View view) {
        mView = view;
    }

    @Override
    public void getExamList(int userId) {
        Api.subscribe(mView, Api.getExamApi().getStudentExamList(userId),
                mView::showExamList);
    }

    @Override
    public void getTimelineList(int userId) {
        Api.subscribe(mView, Api.getTimelineApi().getTimelineListByUserId(userId, 1),
                mView::showTimelineList);
    }

    @Override
    public void getAwardList(int userId) {
        Api.subscribe(mView, Api.getAwardApi().getUserAwards(userId, 1, null, null, "time", "desc"),
                mView::showAwardList);
    }

    @Override
    public void getMedicalList(int userId) {
        Api.subscribe(mView, Api.getMedicalApi().getMedicalListByUserId(userId),
                mView::showMedicalList);
    }

    /**
     * Attendance and discipline go through subscribeWithoutLoading, unlike the four lists above.
     */
    @Override
    public void getAttendanceList(int userId) {
        Api.subscribeWithoutLoading(mView, Api.getAttendanceApi().getAttendanceListByUserId(userId),
                mView::showAttendanceList);
    }

    @Override
    public void getDisciplineList(int userId) {
        Api.subscribeWithoutLoading(mView, Api.getDisciplineApi().getDisciplineListByUserId(userId),
                mView::showDisciplineList);
    }
}
