/*
 * Shows every class as a three-column grid of buttons under grade headers, and a tap opens the
 * screen chosen by the "type" extra. onCreate builds the view and then asks the presenter for the
 * classes. The presenter answers through showClazzList, which flattens the per-grade groups into
 * the adapter's single mixed list of header strings and Clazz items. In GET_STUDENTS mode a tap
 * forwards the caller's students and choice mode to StudentListActivity for a result.
 * onActivityResult then passes any non-cancelled result back to this screen's own caller and
 * closes.
 */
package cn.galleno.oa.ui.clazzlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Clazz;
import cn.galleno.oa.data.entity.Student;
import cn.galleno.oa.ui.BaseActivity;
import cn.galleno.oa.ui.award.awardlist.AwardListActivity;
import cn.galleno.oa.ui.student.behaviour.attendance.attendancelist.AttendanceListActivity;
import cn.galleno.oa.ui.student.behaviour.discipline.disciplinelist.DisciplineListActivity;
import cn.galleno.oa.ui.student.studentlist.StudentListActivity;
import cn.galleno.oa.ui.student.timeline.timelinelist.TimelineListActivity;

import com.alsavo.helper.refreshrecyclerview.RefreshGridLayoutManager;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerViewHelper;
import com.alsavo.helper.util.ScreenUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class ClazzListActivity extends BaseActivity implements ClazzListContract.View {

    /**
     * Values of the "type" extra, read in the item click handler. A missing extra reads as 0,
     * which is AWARD.
     */
    public static final int AWARD = 0;
    public static final int TIMELINE = 1;
    public static final int DISCIPLINE = 2;
    public static final int ATTENDANCE = 3;
    public static final int GET_STUDENTS = 4;

    private static final String TYPE = "type";

    private final ClazzListContract.Presenter mPresenter = new ClazzListPresenter(this);
    private final ClazzListAdapter mClazzListAdapter = new ClazzListAdapter();

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, ClazzListActivity.class);
        intent.putExtra(TYPE, type);
        context.startActivity(intent);
    }

    /**
     * Opens in GET_STUDENTS mode for a result. The student list is stored under Student's simple
     * class name and passed on unchanged to StudentListActivity when a class is tapped.
     */
    public static void start(Activity activity, ArrayList<Student> students, int choiceMode, int requestCode) {
        Intent intent = new Intent(activity, ClazzListActivity.class);
        intent.putExtra(TYPE, GET_STUDENTS);
        intent.putParcelableArrayListExtra(Student.class.getSimpleName(), students);
        intent.putExtra("choice_mode", choiceMode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initView());
        // Requested only after the adapter is attached to the view, so showClazzList always has a
        // bound list to fill.
        mPresenter.getClazzList();
    }

    private View initView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = (Toolbar) getLayoutInflater().inflate(R.layout.toolbar, root, false);
        setToolbar(toolbar);
        root.addView(toolbar);
        RefreshRecyclerView recyclerView = new RefreshRecyclerView(this);
        int padding = ScreenUtils.dpToPx(this, 10);
        recyclerView.setPadding(padding, 0, padding, 0);
        GridLayoutManager layoutManager = new RefreshGridLayoutManager(this, 3);
        // Header rows take all three spans, so each grade label sits on its own full row. Class
        // rows take one span each, giving three buttons per row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (mClazzListAdapter.getItemViewType(position) == ClazzListAdapter.TYPE_LABEL)
                    return 3;
                return 1;
            }
        });
        RefreshRecyclerViewHelper.with(recyclerView, layoutManager, mClazzListAdapter).setOnItemClickListener((view, position, item) -> {
            // Taps on header rows are ignored. The Clazz cast below is only valid for class rows.
            if (mClazzListAdapter.getItemViewType(position) == ClazzListAdapter.TYPE_LABEL)
                return;
            Clazz clazz = (Clazz) item;
            Intent intent = null;
            // The value written under "type" on the next screen is a fixed mode number for that
            // screen, reusing this screen's TYPE key.
            switch (getIntent().getIntExtra(TYPE, 0)) {
                case AWARD:
                    intent = new Intent(ClazzListActivity.this, AwardListActivity.class);
                    intent.putExtra(TYPE, 3);
                    break;
                case TIMELINE:
                    intent = new Intent(ClazzListActivity.this, TimelineListActivity.class);
                    intent.putExtra(TYPE, 2);
                    break;
                case DISCIPLINE:
                    intent = new Intent(ClazzListActivity.this, DisciplineListActivity.class);
                    intent.putExtra(TYPE, 2);
                    break;
                case ATTENDANCE:
                    intent = new Intent(ClazzListActivity.this, AttendanceListActivity.class);
                    intent.putExtra(TYPE, 2);
                    break;
                case GET_STUDENTS:
                    // Request code 0 is used here. The intent stays null, so the generic launch
                    // below is skipped, and the result comes back through onActivityResult.
                    StudentListActivity.start(this, clazz, getIntent()
                            .getParcelableArrayListExtra(Student.class.getSimpleName()), getIntent()
                            .getIntExtra("choice_mode", ListView.CHOICE_MODE_SINGLE), 0);
                    break;
            }
            if (intent != null) {
                intent.putExtra(Clazz.class.getSimpleName(), clazz);
                startActivity(intent);
            }
        }).build();
        root.addView(recyclerView);
        return root;
    }

    @Override
    public void showClazzList(List<List<Clazz>> clazzList) {
        // Empty groups are skipped because the label is read from the first item. Example: [[B, A]
        // of grade 1, [], [C] of grade 2] becomes ["1年级", A, B, "2年级", C]. Each group is sorted by
        // name in place, and items are appended, not replaced.
        for (List<Clazz> list : clazzList) {
            if (list.isEmpty()) continue;
            mClazzListAdapter.getData().add(String.format(Locale.CHINA, "%d年级", list.get(0).getGrade()));
            Collections.sort(list, (o1, o2) -> o1.getName().compareTo(o2.getName()));
            mClazzListAdapter.getData().addAll(list);
        }
        mClazzListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result keeps this screen open so another class can be picked. Any other
        // result is forwarded with its data to the caller, whatever the request code.
        if (resultCode == RESULT_CANCELED) return;
        setResult(resultCode, data);
        finish();
    }

}
