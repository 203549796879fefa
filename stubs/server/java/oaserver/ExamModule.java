// Part of the stand-in for the app's REST server: ExamApi and MedicalApi (students' exams, their
// results and medical checks). Exams {id, name, time}, their scores {examId, userId, subjectId,
// score} and medical checks {userId, time, medicalResultMap} are reference data seeded in seed.json's
// "exams", "examResults" and "medicals" tables. Totals, ranks, rank changes against the student's
// exam before, and each subject's box plot per class are computed from the stored scores.
package oaserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class ExamModule {

    private ExamModule() {
    }

    static void register(StubServer s) {
        Store db = s.store();
        List<JsonObject> exams = db.table("exams");
        List<JsonObject> results = db.table("examResults");
        List<JsonObject> medicals = db.table("medicals");

        s.route("GET", "teacher/exams", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject exam : newestFirst(exams))
                list.add(toJson(exam, standings(db, exams, results, exam, false).size(), new ArrayList<>()));
            return list;
        });

        s.route("GET", "student/{userId}/exams", r -> {
            Store.Student student = student(db, r.pathInt("userId"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject exam : newestFirst(exams)) {
                List<JsonObject> all = standings(db, exams, results, exam, true);
                JsonObject mine = find(all, student.id);
                if (mine != null) list.add(toJson(exam, all.size(), single(mine)));
            }
            return list;
        });

        s.route("GET", "exam/{examId}", r -> {
            JsonObject exam = exam(exams, r.pathInt("examId"));
            List<JsonObject> all = standings(db, exams, results, exam, true);
            return toJson(exam, all.size(), all);
        });

        s.route("GET", "student/{userId}/exam/{examId}", r -> {
            Store.Student student = student(db, r.pathInt("userId"));
            JsonObject exam = exam(exams, r.pathInt("examId"));
            List<JsonObject> all = standings(db, exams, results, exam, true);
            JsonObject mine = find(all, student.id);
            if (mine == null) throw Req.error(404, student.realname + "没有参加" + exam.get("name").getAsString());
            return toJson(exam, all.size(), single(mine));
        });

        // One list per subject (by subject id), one box plot per class (by class name).
        s.route("GET", "teacher/exam/{examId}/analysis", r -> {
            int examId = exam(exams, r.pathInt("examId")).get("id").getAsInt();
            Map<Integer, Map<String, List<Float>>> scores = new TreeMap<>();
            for (JsonObject o : results) {
                if (o.get("examId").getAsInt() != examId) continue;
                Store.Student st = student(db, o.get("userId").getAsInt());
                scores.computeIfAbsent(o.get("subjectId").getAsInt(), k -> new TreeMap<>())
                        .computeIfAbsent(db.clazz(st.clazzId).name, k -> new ArrayList<>())
                        .add(o.get("score").getAsFloat());
            }
            List<List<JsonObject>> list = new ArrayList<>();
            for (Map.Entry<Integer, Map<String, List<Float>>> subject : scores.entrySet()) {
                List<JsonObject> classes = new ArrayList<>();
                for (Map.Entry<String, List<Float>> c : subject.getValue().entrySet()) {
                    List<Float> v = c.getValue();
                    v.sort(null);
                    JsonObject a = new JsonObject();
                    a.addProperty("subjectId", subject.getKey());
                    a.addProperty("clazzName", c.getKey());
                    a.addProperty("min", v.get(0));
                    a.addProperty("q1", quantile(v, 0.25f));
                    a.addProperty("q2", quantile(v, 0.5f));
                    a.addProperty("q3", quantile(v, 0.75f));
                    a.addProperty("max", v.get(v.size() - 1));
                    classes.add(a);
                }
                list.add(classes);
            }
            return list;
        });

        s.route("GET", "student/{userId}/medicals", r -> {
            int userId = student(db, r.pathInt("userId")).id;
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : newestFirst(medicals)) {
                if (o.get("userId").getAsInt() != userId) continue;
                JsonObject m = new JsonObject();
                m.add("time", o.get("time"));
                m.add("medicalResultMap", o.get("medicalResultMap"));
                list.add(m);
            }
            return list;
        });
    }

    /**
     * The exam's UserExamResults in rank order: total and subject scores of each student, ranked
     * among the exam's students (ties share a rank); with delta, deltaRank is the rank in the
     * student's exam before minus the rank now (0 without an exam before).
     */
    private static List<JsonObject> standings(Store db, List<JsonObject> exams, List<JsonObject> results,
                                              JsonObject exam, boolean delta) {
        int examId = exam.get("id").getAsInt();
        Map<Integer, Map<Integer, Float>> byUser = new TreeMap<>();
        for (JsonObject o : results)
            if (o.get("examId").getAsInt() == examId)
                byUser.computeIfAbsent(o.get("userId").getAsInt(), k -> new TreeMap<>())
                        .put(o.get("subjectId").getAsInt(), o.get("score").getAsFloat());
        List<JsonObject> list = new ArrayList<>();
        Map<Integer, JsonObject> befores = new TreeMap<>();
        for (Map.Entry<Integer, Map<Integer, Float>> u : byUser.entrySet()) {
            Store.Student st = student(db, u.getKey());
            JsonObject before = delta ? find(previous(db, exams, results, exam, st.id), st.id) : null;
            befores.put(st.id, before);
            float total = 0;
            JsonArray subjects = new JsonArray();
            for (Map.Entry<Integer, Float> sub : u.getValue().entrySet()) {
                total += sub.getValue();
                int rank = 1;
                for (Map<Integer, Float> other : byUser.values())
                    if (other.containsKey(sub.getKey()) && other.get(sub.getKey()) > sub.getValue()) rank++;
                JsonObject e = new JsonObject();
                e.addProperty("subjectId", sub.getKey());
                e.addProperty("score", sub.getValue());
                e.addProperty("rank", rank);
                int deltaRank = 0;
                if (before != null)
                    for (int i = 0; i < before.getAsJsonArray("examResultMap").size(); i++) {
                        JsonObject b = before.getAsJsonArray("examResultMap").get(i).getAsJsonObject();
                        if (b.get("subjectId").getAsInt() == sub.getKey()) deltaRank = b.get("rank").getAsInt() - rank;
                    }
                e.addProperty("deltaRank", deltaRank);
                subjects.add(e);
            }
            JsonObject o = new JsonObject();
            o.addProperty("userId", st.id);
            o.addProperty("realname", st.realname);
            o.addProperty("clazzName", db.clazz(st.clazzId).name);
            o.addProperty("totalScore", total);
            o.add("examResultMap", subjects);
            list.add(o);
        }
        for (JsonObject o : list) {
            int rank = 1;
            for (JsonObject other : list)
                if (other.get("totalScore").getAsFloat() > o.get("totalScore").getAsFloat()) rank++;
            o.addProperty("rank", rank);
        }
        list.sort((a, b) -> a.get("rank").getAsInt() - b.get("rank").getAsInt());
        for (JsonObject o : list) {
            JsonObject before = befores.get(o.get("userId").getAsInt());
            o.addProperty("deltaRank", before == null ? 0 : before.get("rank").getAsInt() - o.get("rank").getAsInt());
        }
        return list;
    }

    /** The standings of the student's latest exam before this one (empty if none). */
    private static List<JsonObject> previous(Store db, List<JsonObject> exams, List<JsonObject> results,
                                             JsonObject exam, int userId) {
        int time = exam.get("time").getAsInt();
        for (JsonObject e : newestFirst(exams)) {
            if (e.get("time").getAsInt() >= time) continue;
            List<JsonObject> all = standings(db, exams, results, e, false);
            if (find(all, userId) != null) return all;
        }
        return new ArrayList<>();
    }

    private static JsonObject toJson(JsonObject exam, int count, List<JsonObject> userResults) {
        JsonObject o = exam.deepCopy();
        o.addProperty("count", count);
        JsonArray list = new JsonArray();
        for (JsonObject u : userResults) list.add(u);
        o.add("userExamResultMap", list);
        return o;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> table) {
        List<JsonObject> list = new ArrayList<>(table);
        list.sort((a, b) -> b.get("time").getAsInt() - a.get("time").getAsInt());
        return list;
    }

    private static List<JsonObject> single(JsonObject o) {
        List<JsonObject> list = new ArrayList<>();
        list.add(o);
        return list;
    }

    /** Linear interpolation between the sorted values around position p * (n - 1). */
    private static float quantile(List<Float> sorted, float p) {
        float pos = p * (sorted.size() - 1);
        int lo = (int) pos;
        if (lo + 1 >= sorted.size()) return sorted.get(lo);
        return sorted.get(lo) + (pos - lo) * (sorted.get(lo + 1) - sorted.get(lo));
    }

    private static JsonObject find(List<JsonObject> userResults, int userId) {
        for (JsonObject o : userResults) if (o.get("userId").getAsInt() == userId) return o;
        return null;
    }

    private static JsonObject exam(List<JsonObject> exams, int id) {
        for (JsonObject o : exams) if (o.get("id").getAsInt() == id) return o;
        throw Req.error(404, "考试不存在");
    }

    private static Store.Student student(Store db, int id) {
        for (Store.Student st : db.students) if (st.id == id) return st;
        throw Req.error(404, "学生不存在");
    }
}
