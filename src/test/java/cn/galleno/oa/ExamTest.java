/*
 * Drives the student evaluation, exam list, exam analysis and exam result screens under
 * Robolectric against the inherited local server, and checks what each one renders. Each test
 * signs in as a role and may seed extra rows, either straight into the server's store tables or
 * through the app's own Api calls finished with blockingAwait. It then opens a screen by its tile
 * title and follows every intent that screen starts, launching each one by hand. Picker screens
 * return their choice through relay, which replays the recorded result into the caller. Loading is
 * asynchronous, so every check on loaded data first waits with waitUntil.
 */
package cn.galleno.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SearchView;
import android.widget.TextView;

import cn.galleno.oa.data.Api;
import cn.galleno.oa.ui.main.MainActivity;
import cn.galleno.oa.ui.student.evaluation.EvaluationActivity;
import cn.galleno.oa.ui.student.evaluation.EvaluationDirectoryActivity;
import cn.galleno.oa.ui.student.exam.examanalysis.ExamAnalysisActivity;
import cn.galleno.oa.ui.student.exam.examlist.ExamListActivity;
import cn.galleno.oa.ui.student.exam.userexamresultinfo.UserExamResultInfoActivity;
import cn.galleno.oa.ui.student.exam.userexamresultlist.UserExamResultListActivity;
import cn.galleno.oa.ui.webview.WebViewActivity;

import com.github.mikephil.charting.charts.CandleStickChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Students' evaluation, exams, their analysis and results (ExamModule in the stand-in server). */
public class ExamTest extends ServerTest {

    /** 2024-04-01 12:00 UTC. */
    private static final int NOON = 1711972800;

    @Test
    public void evaluationOfStudentPickedByClassShowsEachPart() {
        // headmaster() also consumes the report page the main screen starts; otherwise a later
        // nextStarted or peek on this screen would see that intent first.
        MainActivity main = headmaster();
        // Two awards the class teacher confirmed (status 1, which the awards part asks for) beside the certified 三好学生.
        List<JsonObject> awards = server.store().table("awards");
        for (String name : new String[]{"朗诵比赛一等奖", "校运会跳高第二名"}) {
            JsonObject award = awards.get(0).deepCopy();
            award.addProperty("id", awards.size() + 1);
            award.addProperty("name", name);
            award.addProperty("status", 1);
            // Time is NOON plus one day per row already in the table. The second copy therefore
            // lands one day after the first, and the date asserted on its row depends on how many
            // rows the table starts with.
            award.addProperty("time", NOON + awards.size() * 86400);
            awards.add(award);
        }
        // Student 101 is the one picked below and is the user_id asserted at the end. The
        // attendance rows and the first discipline row include 101, while the second discipline
        // row names only 102, which is why 损坏公物 must stay off the page.
        Api.getAttendanceApi().postAttendance(List.of(101), NOON, 1, 1, text(""), new HashMap<>()).blockingAwait();
        Api.getAttendanceApi().postAttendance(List.of(101, 102), NOON, 3, 2, text(""), new HashMap<>()).blockingAwait();
        Api.getDisciplineApi().postDiscipline(text("上课讲话"), List.of(101), 1, NOON, new HashMap<>()).blockingAwait();
        Api.getDisciplineApi().postDiscipline(text("损坏公物"), List.of(102), 2, NOON, new HashMap<>()).blockingAwait();
        // The class route: directory → class picker → student picker. Each picker is started for a
        // result and must be launched by hand because Robolectric only records the intent.
        EvaluationDirectoryActivity directory = openApp(main, "综合评价");
        withText(root(directory), "班级查找").performClick();
        Activity clazzes = launch(shadowOf(directory).peekNextStartedActivityForResult().intent);
        // The wait is on the second class, so the whole list is loaded before the first row is
        // clicked.
        waitUntil(() -> withText(root(clazzes), "一年级2班") != null);
        clickRow(withText(root(clazzes), "一年级1班"));
        Activity students = launch(shadowOf(clazzes).peekNextStartedActivityForResult().intent);
        waitUntil(() -> withText(root(students), "赵敏") != null);
        clickRow(withText(root(students), "刘洋"));
        // The student picker's result goes back to the class picker, and the class picker's result
        // goes back to the directory. The directory then starts the evaluation screen, whose
        // intent relay returns.
        relay(students, clazzes);
        EvaluationActivity evaluation = launch(relay(clazzes, directory));

        View root = root(evaluation);
        assertNotNull(withText(root, "一年级1班"));
        waitUntil(() -> withText(root, "一年级期中考试") != null);
        assertNotNull(withText(root, "一年级期末考试"));
        assertNotNull(withText(root, "2024年01月15日"));
        // An exam of another grade must not appear among the student's exams.
        assertNull(withText(root, "二年级期末考试"));

        // Page 3 holds the yearly physical records. Switching pages is what makes each part load
        // its data, so every page change is followed by a wait.
        find(root, ViewPager.class).setCurrentItem(3);
        waitUntil(() -> withText(root, "2022") != null);
        TextView bmi = withText(root, "超重"), fvc = withText(root, "不及格"), vision = withText(root, "近视");
        // Values are tied to their year by comparing parent rows: the BMI verdict sits in the same
        // row as year 2023, and the lung and vision verdicts share one row.
        assertEquals(((View) bmi.getParent()), withText(root, "2023").getParent());
        assertNotNull(withText((View) bmi.getParent(), "31.0"));
        assertEquals(vision.getParent(), fvc.getParent());
        assertNotNull(withText((View) withText(root, "2022").getParent(), "128"));

        find(root, ViewPager.class).setCurrentItem(1);
        waitUntil(() -> withText(root, "参加社区植树活动") != null);
        // Two getParent steps climb from the entry's text to the item view that also holds its
        // index number and date.
        View newest = (View) withText(root, "参加社区植树活动").getParent().getParent();
        assertNotNull(withText(newest, "01"));
        assertNotNull(withText(newest, "2024年03月22日"));
        // Numbering follows list order, so the second entry carries 02.
        assertNotNull(withText((View) withText(root, "帮助同学打扫教室").getParent().getParent(), "02"));
        assertNull(withText(root, "校园歌手比赛获得第二名"));

        find(root, ViewPager.class).setCurrentItem(2);
        waitUntil(() -> withText(root, "朗诵比赛一等奖") != null);
        assertNotNull(withText((View) withText(root, "校运会跳高第二名").getParent(), "2024年04月07日"));
        assertNotNull(withText(root, "三好学生")); // certified, besides the confirmed ones

        find(root, ViewPager.class).setCurrentItem(4);
        waitUntil(() -> withText(root, "上课讲话") != null && withText(root, "下午上学早退") != null);
        assertNotNull(withText(root, "上午上学迟到"));
        assertNotNull(withText((View) withText(root, "上课讲话").getParent(), "2024年04月01日"));
        assertNull(withText(root, "损坏公物"));

        // Back on page 0, the exam part: tapping an exam opens that student's result detail. It
        // passes the exam id, user id and real name as extras.
        find(root, ViewPager.class).setCurrentItem(0);
        clickRow(withText(root, "一年级期末考试"));
        Intent info = nextStarted(evaluation);
        assertEquals(UserExamResultInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(2, info.getIntExtra("id", 0));
        assertEquals(101, info.getIntExtra("user_id", 0));
        assertEquals("刘洋", info.getStringExtra("realname"));
    }

    @Test
    public void evaluationOfStudentFoundByNameWithoutRecordsShowsEmptyLists() {
        EvaluationDirectoryActivity directory = openApp(headmaster(), "综合评价");
        withText(root(directory), "学生姓名查找").performClick();
        Activity search = launch(shadowOf(directory).peekNextStartedActivityForResult().intent);
        // Passing true submits the query, which starts the search.
        find(root(search), SearchView.class).setQuery("吴", true);
        waitUntil(() -> withText(root(search), "吴磊（三年级1班）") != null);
        clickRow(withText(root(search), "吴磊（三年级1班）"));
        EvaluationActivity evaluation = launch(relay(search, directory));

        View root = root(evaluation);
        assertNotNull(withText(root, "三年级1班"));
        // The loading dialog goes once the list has come (the parts of other modules load only when shown).
        waitUntil(() -> ShadowDialog.getLatestDialog() == evaluation.getProgressDialog()
                && !evaluation.getProgressDialog().isShowing());
        // No time view exists, so the exam list produced no rows.
        assertNull(root.findViewById(R.id.textview_time));
        find(root, ViewPager.class).setCurrentItem(3);
        // The 年度 header shows the physical page is laid out, and the hidden dialog shows its load
        // has ended.
        waitUntil(() -> withText(root, "年度") != null && !evaluation.getProgressDialog().isShowing());
        // No year cell exists, so there are no physical rows.
        assertNull(root.findViewById(R.id.textview_year));
        // An empty load must not be reported through a toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void examListShowsExamsNewestFirstAndOpensTheirResults() {
        ExamListActivity exams = openApp(signIn(TEACHER, TEACHER_PASSWORD), "考试成绩");
        View root = root(exams);
        waitUntil(() -> withText(root, "二年级期末考试") != null);
        RecyclerView list = find(root, RecyclerView.class);
        String[] names = {"二年级期末考试", "一年级期末考试", "一年级期中考试"};
        // Children are checked by layout position, so this asserts the display order, newest
        // first.
        for (int i = 0; i < names.length; i++)
            assertNotNull(withText(list.getChildAt(i), names[i]));
        assertNotNull(withText(list.getChildAt(2), "2023年11月08日"));

        clickRow(withText(root, "一年级期中考试"));
        Intent results = nextStarted(exams);
        assertEquals(UserExamResultListActivity.class.getName(), results.getComponent().getClassName());
        // The list screen receives only the exam id, here 1 for the midterm exam.
        assertEquals(1, results.getIntExtra("id", 0));
    }

    @Test
    public void examAnalysisChartsEachSubjectAsBoxPlotsPerClass() {
        UserExamResultListActivity results = resultsOf(signIn(TEACHER, TEACHER_PASSWORD), "一年级期末考试");
        // Menu item id 1 is the analysis entry. It is the single item a class teacher sees, as the
        // last test checks.
        results.onOptionsItemSelected(new RoboMenuItem(1));
        ExamAnalysisActivity analysis = launch(nextStarted(results));
        View root = root(analysis);
        waitUntil(() -> withText(root, "英语") != null);
        assertNotNull(withText(root, "语文"));
        assertNotNull(withText(root, "数学"));

        List<CandleStickChart> charts = findAll(root, CandleStickChart.class);
        // There is one chart per subject, in the order 语文, 数学, 英语.
        assertEquals(3, charts.size());
        CandleStickChart chinese = charts.get(0);
        List<CandleEntry> boxes = chinese.getData().getDataSetByIndex(0).getValues();
        // There is one box per class that sat the exam.
        assertEquals(2, boxes.size());
        // 一年级1班: 93 and 86; 一年级2班: 80 alone.
        assertBox(boxes.get(0), 93, 86, 91.25f, 87.75f);
        assertBox(boxes.get(1), 80, 80, 80, 80);
        // Labels drop the first two characters of the class name.
        assertEquals("级1班", chinese.getXAxis().getValueFormatter().getFormattedValue(0, null));
        assertEquals("级2班", chinese.getXAxis().getValueFormatter().getFormattedValue(1, null));
        // 数学: 97, 88 | 95
        assertBox(charts.get(1).getData().getDataSetByIndex(0).getValues().get(0), 97, 88, 94.75f, 90.25f);
    }

    @Test
    public void examResultsGroupByClassAndOpenAStudentsResultsOverExams() {
        // resultsOf has already expanded every class group, so each student row exists as a view.
        UserExamResultListActivity results = resultsOf(headmaster(), "一年级期末考试");
        View root = root(results);
        assertNotNull(withText(root, "一年级2班"));
        assertNotNull(withText(root, "刘洋（一年级1班）"));
        assertNotNull(withText(root, "赵敏（一年级1班）"));
        View third = (View) withText(root, "孙浩（一年级2班）").getParent();
        // The class-grouped row shows grade rank and total together, here third with 259.0.
        assertNotNull(withText(third, "年级排名：3"));
        assertNotNull(withText(third, "总成绩：259.0"));

        UserExamResultInfoActivity liu = openResult(results, "刘洋（一年级1班）");
        View info = root(liu);
        assertEquals("刘洋的成绩详情", find(info, Toolbar.class).getTitle().toString());
        // The line chart fills last, after the student's other exams have loaded, so the wait is
        // on its data.
        waitUntil(() -> find(info, LineChart.class) != null && find(info, LineChart.class).getData() != null);
        // Rank changes against 一年级期中考试 (语文 2nd, 数学 2nd, 英语 3rd, total 2nd): all up, green.
        List<String> texts = new ArrayList<>();
        // The grid has four columns (subject, score, rank, change), read row by row. Index 4r+3 is
        // therefore a change cell: 7 is 语文, 15 is 英语 and 19 is the total.
        for (TextView cell : cells(info)) texts.add(cell.getText().toString());
        assertEquals(List.of("科目", "成绩", "排名", "变化", "语文", "93.0", "1", "1", "数学", "97.0", "1", "1",
                "英语", "90.0", "2", "1", "总分", "280.0", "1", "1"), texts);
        int green = liu.getResources().getColor(R.color.green);
        assertEquals(green, cells(info).get(7).getCurrentTextColor());
        assertEquals(green, cells(info).get(15).getCurrentTextColor());
        assertEquals(green, cells(info).get(19).getCurrentTextColor());
        // Radar: count (3) minus each subject's rank.
        List<Float> radar = new ArrayList<>();
        for (Entry e : find(info, RadarChart.class).getData().getDataSetByIndex(0).getValues()) radar.add(e.getY());
        // Ranks 1, 1 and 2 against a count of 3 give 2, 2 and 1.
        assertEquals(List.of(2f, 2f, 1f), radar);
        // Line: the student's exams oldest first, ranks 2 then 1 (axis top 2), this exam starred.
        List<Entry> line = find(info, LineChart.class).getData().getDataSetByIndex(0).getValues();
        assertEquals(2, line.size());
        // With the axis top at 2, y = 2 − rank, so rank 2 maps to 0 and rank 1 maps to 1. Only the
        // current exam's point carries an icon.
        assertEquals(0f, line.get(0).getY(), 0);
        assertNull(line.get(0).getIcon());
        assertEquals(1f, line.get(1).getY(), 0);
        assertNotNull(line.get(1).getIcon());
        assertNotNull(withText(info, "近2次考试总成绩排名变化"));

        // The decor view is the same window root that root() gives for the other screen.
        View zhao = openResult(results, "赵敏（一年级1班）").getWindow().getDecorView();
        waitUntil(() -> withText(zhao, "总分") != null);
        // 赵敏: 语文 1st to 2nd and total 1st to 2nd, red -1; 英语 1st both times, 0 in the default colour.
        assertEquals("-1", cells(zhao).get(7).getText().toString());
        assertEquals(Color.RED, cells(zhao).get(7).getCurrentTextColor());
        assertEquals("0", cells(zhao).get(15).getText().toString());
        // An unchanged rank keeps the colour of the neighbouring rank cell (index 14) rather than
        // red or green.
        assertEquals(cells(zhao).get(14).getCurrentTextColor(), cells(zhao).get(15).getCurrentTextColor());
        assertEquals(Color.RED, cells(zhao).get(19).getCurrentTextColor());
    }

    @Test
    public void onlyWholeSchoolViewersRegroupResultsByRankBands() {
        UserExamResultListActivity results = resultsOf(headmaster(), "一年级期末考试");
        RoboMenu menu = new RoboMenu(results);
        // The menu is rebuilt by hand each time, because its item title depends on the current
        // grouping.
        results.onPrepareOptionsMenu(menu);
        assertEquals("按年级排名分类", menu.findItem(0).getTitle().toString());
        results.onOptionsItemSelected(menu.findItem(0));
        View root = root(results);
        // Regrouping rebuilds the groups, so the first band has to be expanded again before its
        // rows exist.
        find(root, ExpandableListView.class).expandGroup(0);
        idle();
        assertNotNull(withText(root, "1-100"));
        // Class headers are gone once rows are grouped by rank band.
        assertNull(withText(root, "一年级1班"));
        assertNotNull(withText(root, "孙浩（一年级2班）"));
        results.onPrepareOptionsMenu(menu);
        assertEquals("按班级分类", menu.findItem(0).getTitle().toString());

        UserExamResultListActivity teacher = resultsOf(signIn(TEACHER, TEACHER_PASSWORD), "一年级期末考试");
        menu = new RoboMenu(teacher);
        teacher.onPrepareOptionsMenu(menu);
        // The class teacher gets no regroup item, only the analysis one.
        assertEquals(1, menu.size());
        assertEquals("考试分析", menu.getItem(0).getTitle().toString());
    }

    /** Signs the headmaster in and takes the week's financial report, which the main screen opens, out of the way. */
    private static MainActivity headmaster() {
        MainActivity main = signIn(HEADMASTER, HEADMASTER_PASSWORD);
        // Consuming the report intent here keeps it from being taken for the screen a later step
        // opens.
        assertEquals(WebViewActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        return main;
    }

    /** Opens the exams tile, taps the exam and shows its results with every group expanded. */
    private static UserExamResultListActivity resultsOf(MainActivity main, String exam) {
        ExamListActivity exams = openApp(main, "考试成绩");
        waitUntil(() -> withText(root(exams), exam) != null);
        clickRow(withText(root(exams), exam));
        UserExamResultListActivity results = launch(nextStarted(exams));
        ExpandableListView groups = find(root(results), ExpandableListView.class);
        // The groups arrive asynchronously. Expanding before they arrive would do nothing, and
        // withText would then miss every child row.
        waitUntil(() -> groups.getExpandableListAdapter().getGroupCount() > 0);
        for (int i = 0; i < groups.getExpandableListAdapter().getGroupCount(); i++) groups.expandGroup(i);
        // idle lets the expanded children be laid out before callers search them.
        idle();
        return results;
    }

    private static UserExamResultInfoActivity openResult(UserExamResultListActivity results, String row) {
        ExpandableListView groups = find(root(results), ExpandableListView.class);
        View child = withText(groups, row);
        while (child.getParent() != groups) child = (View) child.getParent();
        int position = groups.getPositionForView(child);
        // The row is clicked by its flat position and id, as a real tap would report it, so the
        // screen's child-click handling runs.
        groups.performItemClick(child, position, groups.getItemIdAtPosition(position));
        return launch(nextStarted(results));
    }

    /** Hands the picker's result to the screen that started it; returns what that screen starts. */
    private static Intent relay(Activity picker, Activity caller) {
        // Taking the caller's recorded request consumes it and supplies the intent, and so the
        // request code, the result is matched against. The picker's code and data are then
        // delivered as if it had finished.
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return shadowOf(caller).getNextStartedActivity();
    }

    /** The cells of the result table, row by row. */
    private static List<TextView> cells(View root) {
        return findAll(find(root, GridLayout.class), TextView.class);
    }

    /**
     * CandleEntry carries the box as high = max, low = min, open = Q3 and close = Q1.
     */
    private static void assertBox(CandleEntry box, float max, float min, float q3, float q1) {
        assertEquals(max, box.getHigh(), 0.001);
        assertEquals(min, box.getLow(), 0.001);
        assertEquals(q3, box.getOpen(), 0.001);
        assertEquals(q1, box.getClose(), 0.001);
    }
}
