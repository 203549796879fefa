/*
 * Sends attendance data through Api. Both methods upload any File attachments with
 * Api.createAttachments first, then send the post or patch request with the resulting integers.
 * Api.subscribe runs the request and calls the view's matching success method.
 */
package cn.galleno.oa.ui.student.behaviour.attendance.attendanceadd;

import cn.galleno.oa.data.Api;
import cn.galleno.oa.data.entity.Student;

import io.reactivex.Completable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

final class AttendanceAddPresenter implements AttendanceAddContract.Presenter {

    private final AttendanceAddContract.View mView;

    AttendanceAddPresenter(AttendanceAddContract.View view) {
        mView = view;
    }

    @Override
    public void postAttendance(List<Student> students, int time, int timeType, int type, String remark, List<File> attachments) {
        // A single request covers every student, sent as a list of ids.
        List<Integer> ids = new ArrayList<>();
        for (Student student : students) {
            ids.add(student.getId());
        }
        Completable completable = Api.createAttachments(mView, attachments).flatMapCompletable(integers -> Api.getAttendanceApi().postAttendance(ids, time, timeType, type, RequestBody.create(null, remark), integers));
        Api.subscribe(mView, completable, mView::onPostSuccess);
    }

    @Override
    public void patchAttendance(int id, int userId, int time, int timeType, int type, String remark, List<Object> attachments, String domain) {
        // Splits the mixed list: Files are uploaded, and Strings are stored URLs with the domain
        // removed, so "D/img/a.jpg" with domain "D" is sent as "/img/a.jpg"; any other type is
        // dropped.
        List<File> files = new ArrayList<>(attachments.size());
        StringBuilder builder = new StringBuilder();
        for (Object o : attachments) {
            if (o instanceof File) {
                files.add((File) o);
            } else if (o instanceof String) {
                String url = (String) o;
                if (url.contains(domain)) {
                    o = url.replace(domain, "");
                }
                // Each kept URL gets a leading ';', and substring(1) below drops the first one;
                // with no URLs the part is sent as null.
                builder.append(';').append(o);
            }
        }
        Completable completable = Api.createAttachments(mView, files).flatMapCompletable(integers -> Api.getAttendanceApi().patchAttendance(id, userId, time, timeType, type, RequestBody.create(null, remark), builder.length() != 0 ? RequestBody.create(null, builder.substring(1)) : null, integers));
        Api.subscribe(mView, completable, mView::onPatchSuccess);
    }

}
