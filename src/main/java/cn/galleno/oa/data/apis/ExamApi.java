/*
 * Declares the read-only Retrofit endpoints for exams: teacher and student exam lists, one exam,
 * one student's result, and an exam's analysis.
 */
package cn.galleno.oa.data.apis;

import cn.galleno.oa.data.entity.Exam;

import io.reactivex.Single;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * 考试
 */

public interface ExamApi {

    @GET("teacher/exams")
    Single<List<Exam>> getTeacherExamList();

    @GET("student/{userId}/exams")
    Single<List<Exam>> getStudentExamList(@Path("userId") int userId);

    @GET("exam/{examId}")
    Single<Exam> getExamInfo(@Path("examId") int examId);

    @GET("student/{userId}/exam/{examId}")
    Single<Exam> getUserExamResultInfo(@Path("userId") int userId,
                                       @Path("examId") int examId);

    /**
     * The analysis arrives as a list of lists of Exam.ExamAnalysis, parsed with the nesting
     * intact.
     */
    @GET("teacher/exam/{examId}/analysis")
    Single<List<List<Exam.ExamAnalysis>>> getExamAnalysis(
            @Path("examId") int examId);
}
