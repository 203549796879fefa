/*
 * Turns the screen's values into discipline API calls. Each method first obtains images for new
 * files through Api.createAttachments, then chains the create or update request on that result.
 * Api.subscribe ties the chain to the view and runs the matching success callback when it
 * completes. Patch also splits a mixed attachment list into files to upload and a joined string of
 * existing paths.
 */
package cn.galleno.oa.ui.student.behaviour.discipline.disciplineadd;

import cn.galleno.oa.data.Api;
import cn.galleno.oa.data.entity.Student;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

final class DisciplineAddPresenter implements DisciplineAddContract.Presenter {

    /**
     * The view both scopes the requests through Api.subscribe and receives their success
     * callbacks.
     */
    private final DisciplineAddContract.View mView;

    DisciplineAddPresenter(DisciplineAddContract.View view) {
        mView = view;
    }

    @Override
    public void postDiscipline(String remark, List<Student> students, int type, int time, List<File> attachments) {
        // The API takes student ids, so each Student is reduced to its id, in the same order.
        List<Integer> studentList = new ArrayList<>();
        for (Student student : students) {
            studentList.add(student.getId());
        }
        // Runs the create request only after the attachment step emits its images.
        Api.subscribe(mView,
                Api.createAttachments(mView, attachments)
                        .flatMapCompletable(images -> Api.getDisciplineApi()
                                .postDiscipline(RequestBody.create(null, remark),
                                        studentList,
                                        type,
                                        time,
                                        images)),
                mView::onPostSuccess);
    }

    @Override
    public void patchDiscipline(int id,
                                String remark,
                                int student,
                                int type,
                                int time,
                                List<Object> attachments,
                                String domain) {
        // New files are uploaded; existing image URLs are sent back as ';'-joined paths without the domain
        List<File> addAttachments = new ArrayList<>(attachments.size());
        // Collects kept image paths, each prefixed with ';', so the first separator can be dropped
        // later.
        StringBuilder removeAttachments = new StringBuilder();
        // Entries that are neither File nor String are skipped.
        for (Object attachment : attachments) {
            if (attachment instanceof File) {
                addAttachments.add(((File) attachment));
            } else if (attachment instanceof String) {
                String image = ((String) attachment);
                if (image.contains(domain)) {
                    attachment = image.replace(domain, "");
                }
                removeAttachments.append(';').append(attachment);
            }
        }
        // With no image strings, the paths field is sent as null; otherwise the leading ';' is
        // cut, e.g. ";/a.jpg;/b.jpg" becomes "/a.jpg;/b.jpg".
        Api.subscribe(mView,
                Api.createAttachments(mView, addAttachments)
                        .flatMapCompletable(images -> Api.getDisciplineApi()
                                .patchDiscipline(id,
                                        RequestBody.create(null, remark),
                                        student,
                                        type,
                                        time,
                                        removeAttachments.length() == 0 ? null : RequestBody.create(null, removeAttachments.substring(1)),
                                        images)),
                mView::onPatchSuccess);
    }
}
