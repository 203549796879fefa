/*
 * Shows one user's results for one exam as cards stacked in a scroll view. The cards hold a table
 * of per-subject scores, ranks and rank changes, a radar chart of subject ranks, and a line chart
 * of total rank across the user's exams. onCreate reads the user id, the exam id and a display
 * name from the intent, then requests the exam result. showUserExamResultInfo builds the first two
 * cards and only then requests the student's exam list, so the line chart card is appended after
 * them. Both charts invert ranks so that a better rank plots higher, and their formatters turn the
 * plotted value back into the rank.
 */
package cn.galleno.oa.ui.student.exam.userexamresultinfo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Exam;
import cn.galleno.oa.ui.BaseActivity;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.alsavo.helper.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 用户成绩信息页面
 */
public final class UserExamResultInfoActivity extends BaseActivity
        implements UserExamResultInfoContract.View {

    private final UserExamResultInfoContract.Presenter mPresenter =
            new UserExamResultInfoPresenter(this);
    /**
     * Kept for the second request, which is made only after the first result has arrived.
     */
    private int mUserId;
    /**
     * Also used to star the point for the current exam in the line chart.
     */
    private int mExamId;
    /**
     * The single child of the scroll view; each callback appends its cards here.
     */
    private LinearLayout mLinearLayout;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initView());
        Intent intent = getIntent();
        // Both ids default to 0 when the extra is absent.
        mUserId = intent.getIntExtra("user_id", 0);
        mExamId = intent.getIntExtra("id", 0);
        // Only the first request is made here; the exam list request follows from
        // showUserExamResultInfo.
        mPresenter.getUserExamResultInfo(mUserId, mExamId);
    }

    /**
     * 初始化界面
     *
     * @return 用户成绩信息界面
     */
    @NonNull private View initView() {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        Toolbar toolbar = (Toolbar) getLayoutInflater().inflate(
                R.layout.toolbar, linearLayout, false);
        // If the "realname" extra is absent, String.format renders it as "null".
        toolbar.setTitle(
                String.format("%s的成绩详情", getIntent().getStringExtra("realname")));
        linearLayout.addView(toolbar);
        setToolbar(toolbar);

        ScrollView scrollView = new ScrollView(this);
        mLinearLayout = new LinearLayout(this);
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        // A ScrollView holds a single child, so every card goes into mLinearLayout rather than
        // into the scroll view itself.
        scrollView.addView(mLinearLayout);
        linearLayout.addView(scrollView);

        return linearLayout;
    }

    @Override public void showUserExamResultInfo(Exam exam) {
        // 10 dp converted to pixels; the same value is used for card padding and margins.
        int padding = ScreenUtils.dpToPx(this, 10);

        CardView cvInfo = new CardView(this);
        cvInfo.setContentPadding(padding, padding, padding, padding);

        GridLayout gridLayout = new GridLayout(this);
        // With four columns, every four addTextView calls fill one row: subject, score, rank and
        // change.
        gridLayout.setColumnCount(4);

        cvInfo.addView(gridLayout);

        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(padding, padding, padding, padding);
        mLinearLayout.addView(cvInfo, layoutParams);

        CardView cvRadar = new CardView(this);
        cvRadar.setContentPadding(padding, padding, padding, padding);

        LinearLayout info = new LinearLayout(this);
        info.setOrientation(LinearLayout.VERTICAL);

        cvRadar.addView(info);

        // The height is five-sixths of the container's current width after integer division, e.g.
        // 720 px gives 720 / 6 * 5 = 600 px. If the container has not been laid out yet, the width
        // and therefore the height are 0.
        layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        mLinearLayout.getWidth() / 6 * 5);
        layoutParams.setMargins(padding, padding, padding, padding);
        mLinearLayout.addView(cvRadar, layoutParams);

        TextView textView = new TextView(this);
        textView.setText("各科考试排名分布情况");
        textView.setTextColor(Color.BLACK);
        info.addView(textView);

        RadarChart radarChart = new RadarChart(this);

        layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = padding;
        info.addView(radarChart, layoutParams);

        // 创建成绩列表
        List<Exam.ExamResult> examResultList = exam.getUserExamResultList().get(0).getExamResultList();
        // Only the first user result is used. Its per-subject list drives both the table and the
        // radar chart, and radar entries and subject names are filled at the same index i, so the
        // radar's x index maps straight to a subject name.
        List<RadarEntry> userExamResultInfoList = new ArrayList<>(examResultList.size());
        String[] subjectNameList = new String[examResultList.size()];

        // 添加表头
        addTextView("科目", gridLayout, Color.BLACK);
        // Header cells are given explicit black text, while ordinary subject cells below pass null
        // and keep the default color.
        addTextView("成绩", gridLayout, Color.BLACK);
        addTextView("排名", gridLayout, Color.BLACK);
        addTextView("变化", gridLayout, Color.BLACK);

        // 添加各科成绩
        for (int i = 0; i < examResultList.size(); i++) {
            Exam.ExamResult examResult = examResultList.get(i);

            addTextView(examResult.getSubjectName(), gridLayout, null);
            addTextView(String.valueOf(examResult.getScore()), gridLayout, null);
            addTextView(String.valueOf(examResult.getRank()), gridLayout, null);
            // 如果进步了就加绿色的进步幅度，退步了就加红色的退步幅度，没变化就用默认颜色
            if (examResult.getDeltaRank() > 0) {
                addTextView(String.valueOf(examResult.getDeltaRank()), gridLayout,
                        getResources().getColor(R.color.green));
            } else if (examResult.getDeltaRank() < 0) {
                addTextView(String.valueOf(examResult.getDeltaRank()), gridLayout, Color.RED);
            } else {
                addTextView(String.valueOf(examResult.getDeltaRank()), gridLayout, null);
            }

            // The radar value is getCount() minus rank, so a better rank reaches further out: with
            // getCount() 40, rank 1 plots 39 and rank 40 plots 0.
            userExamResultInfoList.add(new RadarEntry(exam.getCount() - examResult.getRank()));
            subjectNameList[i] = examResult.getSubjectName();

        }

        // 添加总表
        addTextView("总分", gridLayout, Color.BLACK);
        // The total row reads the same first user result as the subject rows and is drawn in black
        // throughout.
        addTextView(String.valueOf(exam.getUserExamResultList().get(0).getTotalScore()), gridLayout,
                Color.BLACK);
        addTextView(String.valueOf(exam.getUserExamResultList().get(0).getRank()), gridLayout,
                Color.BLACK);

        // 如果进步了就加绿色的进步幅度，退步了就加红色的退步幅度，没变化就加黑色的变化幅度
        if (exam.getUserExamResultList().get(0).getDeltaRank() > 0) {
            addTextView(String.valueOf(exam.getUserExamResultList().get(0).getDeltaRank()),
                    gridLayout, getResources().getColor(R.color.green));
        } else if (exam.getUserExamResultList().get(0).getDeltaRank() < 0) {
            addTextView(String.valueOf(exam.getUserExamResultList().get(0).getDeltaRank()),
                    gridLayout, Color.RED);
        } else {
            addTextView(String.valueOf(exam.getUserExamResultList().get(0).getDeltaRank()),
                    gridLayout, Color.BLACK);
        }

        // No label is given, since the legend is disabled further down.
        RadarDataSet chart1Set = new RadarDataSet(userExamResultInfoList, null);
        chart1Set.setColor(Color.RED);
        chart1Set.setDrawFilled(true);
        chart1Set.setFillColor(Color.RED);
        chart1Set.setDrawHighlightIndicators(false);
        // Labels show getCount() minus the plotted value, which recovers the rank: a value of 39
        // with getCount() 40 shows 1.
        chart1Set.setValueFormatter(
                (value, entry, dataSetIndex, viewPortHandler) -> String.valueOf(
                        exam.getCount() - (int) value));

        RadarData data = new RadarData(chart1Set);
        data.setValueTextSize(10f);

        radarChart.setData(data);

        XAxis xAxis = radarChart.getXAxis();
        // Radar x values are subject indices. Anything outside the array gets an empty label, so
        // the array is never indexed out of bounds.
        xAxis.setValueFormatter((value, axis) -> {
            if (value >= 0 && value < subjectNameList.length) {
                return subjectNameList[(int) value];
            } else {
                return "";
            }
        });

        YAxis yAxis = radarChart.getYAxis();
        // The axis spans 0 to getCount() - 1, the range of inverted values for ranks getCount()
        // down to 1.
        yAxis.setAxisMinimum(0);
        yAxis.setAxisMaximum(exam.getCount() - 1);
        yAxis.setDrawLabels(false);

        radarChart.setRotationEnabled(false);
        radarChart.setDescription(null);
        radarChart.getLegend().setEnabled(false);
        // Redraws once the data and styling have all been set.
        radarChart.invalidate();

        // 继续请求学生考试列表
        mPresenter.getStudentExamList(mUserId);
    }

    /**
     * 添加一个 TextView
     *
     * @param text 文字
     * @param gridLayout 成绩表格视图
     * @param textColor 文字颜色
     */
    private void addTextView(String text, GridLayout gridLayout, @ColorInt Integer textColor) {
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setText(text);
        // Passing null leaves the TextView's default color, which is how plain cells differ from
        // header and total cells.
        if (textColor != null) {
            textView.setTextColor(textColor);
        }

        // An undefined row and column let GridLayout place each cell in the next free slot,
        // wrapping after four. A column weight of 1 spreads the four columns evenly across the
        // width.
        GridLayout.LayoutParams layoutParams =
                new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
                        GridLayout.spec(GridLayout.UNDEFINED, 1f));
        int margin = ScreenUtils.dpToPx(this, 10);
        layoutParams.setMargins(0, margin, 0, margin);
        gridLayout.addView(textView, layoutParams);
    }

    @Override public void showStudentExamList(List<Exam> examList) {
        // Same 10 dp padding as the cards in showUserExamResultInfo, so all three cards line up.
        int padding = ScreenUtils.dpToPx(this, 10);

        CardView cvLine = new CardView(this);
        cvLine.setContentPadding(padding, padding, padding, padding);

        LinearLayout info = new LinearLayout(this);
        info.setOrientation(LinearLayout.VERTICAL);

        cvLine.addView(info);

        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        mLinearLayout.getWidth() / 4 * 3);
        layoutParams.setMargins(padding, padding, padding, padding);
        mLinearLayout.addView(cvLine, layoutParams);

        TextView textView = new TextView(this);
        // The title counts how many exams were returned.
        textView.setText(String.format(Locale.CHINA, "近%d次考试总成绩排名变化", examList.size()));
        textView.setTextColor(Color.BLACK);
        info.addView(textView);

        LineChart lineChart = new LineChart(this);

        layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = padding;
        info.addView(lineChart, layoutParams);

        List<Entry> userExamRankList = new ArrayList<>(examList.size());

        int maxRank = 0;

        // 找出最大排名
        for (int i = 0; i < examList.size(); i++) {
            // The largest rank across the returned exams, taken from each exam's first user
            // result.
            maxRank =
                    Math.max(maxRank, examList.get(i).getUserExamResultList().get(0).getRank());
        }

        // 保证最大轴只有一位数最多两位数，也就是范围是[0,?] *10^h
        float unit = 1;
        // Finds the power of ten that brings maxRank below 10. For maxRank 237, unit goes 1, 10,
        // 100 and stops because 2.37 < 10. unit is a float, so the division keeps fractions.
        while ((maxRank / unit) >= 10) {
            unit *= 10;
        }

        // Rounds maxRank up to the next multiple of unit: 237 / 100 = 2.37, ceil gives 3, so
        // maxAxis is 300. For maxRank 0 the loop never runs and maxAxis is 0.
        int maxAxis = (int) (Math.ceil(maxRank / unit) * unit);

        // 添加排名数据
        for (int i = examList.size() - 1; i >= 0; i--) {
            // The loop runs from the last element down, so with 5 exams index 4 plots at x = 1 and
            // index 0 at x = 5. The exam being viewed, matched by mExamId, gets a star icon on its
            // point.
            if (examList.get(i).getId() == mExamId) {
                userExamRankList.add(new Entry(examList.size() - i,
                        maxAxis - examList.get(i).getUserExamResultList().get(0).getRank(),
                        getResources().getDrawable(R.drawable.ic_star)));
            } else {
                // The y value is maxAxis minus rank, so a better rank plots higher: with maxAxis
                // 300, rank 12 plots at 288.
                userExamRankList.add(new Entry(examList.size() - i,
                        maxAxis - examList.get(i).getUserExamResultList().get(0).getRank()));
            }
        }

        LineDataSet chart1Set = new LineDataSet(userExamRankList, null);
        chart1Set.setColor(getResources().getColor(R.color.colorPrimary));
        chart1Set.setDrawFilled(true);
        chart1Set.setFillColor(getResources().getColor(R.color.colorPrimary));
        chart1Set.setDrawHighlightIndicators(false);
        // Point labels undo the inversion, so 300 - 288 shows rank 12.
        chart1Set.setValueFormatter((value, entry, dataSetIndex, viewPortHandler)-> String.valueOf((int) (maxAxis - value)));

        LineData data = new LineData(chart1Set);
        data.setValueTextSize(10f);

        lineChart.setData(data);

        XAxis xAxis = lineChart.getXAxis();
        // X labels are whole exam positions, and a granularity of 1 keeps ticks on integers.
        xAxis.setValueFormatter((value, axis) -> String.valueOf((int) value));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1);

        YAxis yAxis = lineChart.getAxisLeft();
        yAxis.setGranularity(1);
        // The top of the axis is maxAxis, and the formatter labels it as rank 0. Lower values read
        // as larger ranks.
        yAxis.setAxisMaximum(maxAxis);
        yAxis.setValueFormatter((value, axis) -> String.valueOf((int) (maxAxis - value)));

        YAxis yAxisRight = lineChart.getAxisRight();
        // Only the left axis is drawn, since it carries the inverted rank labels.
        yAxisRight.setEnabled(false);

        // Zooming is disabled so that the fixed axis range stays in view.
        lineChart.setScaleEnabled(false);
        lineChart.setDescription(null);
        lineChart.getLegend().setEnabled(false);
        lineChart.invalidate();
    }
}
