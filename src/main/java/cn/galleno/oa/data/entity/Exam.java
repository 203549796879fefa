/*
 * Models an exam and, nested under it, each user's results, per-subject scores and a score
 * analysis, all filled in by JSON parsing since no class here has setters. Subject ids in both
 * ExamResult and ExamAnalysis go through one private lookup, ExamResult.getSubjectName, which the
 * shared enclosing class lets ExamAnalysis call. The exam time is stored as epoch seconds and
 * formatted as a date on read.
 */
package cn.galleno.oa.data.entity;

import android.text.format.DateFormat;

import java.util.List;

public final class Exam {

    public static final String ID = "id";

    private int id;
    private String name;
    private int time;
    private int count;
    /**
     * Though named as a map, the field is a list, and with no SerializedName it takes the JSON key
     * userExamResultMap.
     */
    private List<UserExamResult> userExamResultMap;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public CharSequence getTime() {
        return DateFormat.format("yyyy年MM月dd日", (long) time * 1000);
    }

    public int getCount() {
        return count;
    }

    public List<UserExamResult> getUserExamResultList() {
        return userExamResultMap;
    }

    public static final class UserExamResult {

        public static final String USER_ID = "user_id";
        public static final String REALNAME = "realname";

        private int userId;
        private String realname;
        private String clazzName;
        private int rank;
        private int deltaRank;
        private float totalScore;
        private List<ExamResult> examResultMap;
        private ExamAnalysis examAnalysis;

        public int getUserId() {
            return userId;
        }

        public String getRealname() {
            return realname;
        }

        public String getClazzName() {
            return clazzName;
        }

        public int getRank() {
            return rank;
        }

        public int getDeltaRank() {
            return deltaRank;
        }

        public float getTotalScore() {
            return totalScore;
        }

        public List<ExamResult> getExamResultList() {
            return examResultMap;
        }

        public ExamAnalysis getExamAnalysis() {
            return examAnalysis;
        }
    }

    public static final class ExamResult {

        /**
         * Index 0 is the placeholder for an undefined subject, so a subject id of n selects entry
         * n directly, with no offset.
         */
        private static final String[] subjectNames = { "未定义", "语文", "数学", "英语", "物理", "化学", "生物", "政治",
                "历史", "地理", "理综", "文综" };

        private byte subjectId;
        private float score;
        private int rank;
        private int deltaRank;

        public String getSubjectName() {
            return getSubjectName(subjectId);
        }

        public float getScore() {
            return score;
        }

        public int getRank() {
            return rank;
        }

        public int getDeltaRank() {
            return deltaRank;
        }

        private static String getSubjectName(int subjectId) {
            // The check covers both ends: subjectId is a signed byte, so a negative id or an id of
            // 12 or more falls through to the unknown label instead of throwing
            // ArrayIndexOutOfBoundsException.
            if (subjectId >= 0 && subjectId < subjectNames.length)
                return subjectNames[subjectId];
            return "未知";
        }
    }

    public static final class ExamAnalysis {

        private byte subjectId;
        private String clazzName;
        private float min;
        private float q1;
        private float q2;
        private float q3;
        private float max;

        public String getClazzName() {
            return clazzName;
        }

        public String getSubjectName() {
            // Reuses the same table as ExamResult, so the two classes always name a given subject
            // id alike.
            return ExamResult.getSubjectName(subjectId);
        }

        public float getMin() {
            return min;
        }

        public float getQ1() {
            return q1;
        }

        public float getQ2() {
            return q2;
        }

        public float getQ3() {
            return q3;
        }

        public float getMax() {
            return max;
        }

    }
}
