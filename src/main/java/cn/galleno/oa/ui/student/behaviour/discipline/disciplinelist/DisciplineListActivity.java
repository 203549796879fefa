/*
 * Lists the discipline records of one class, grouped into one expandable group per student, on a
 * screen built in code. The class comes from the launching Intent. Its id is sent to the
 * presenter, which answers through showDisciplineList. Tapping a record starts
 * DisciplineInfoActivity with that record as a Parcelable extra.
 */
package cn.galleno.oa.ui.student.behaviour.discipline.disciplinelist;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Clazz;
import cn.galleno.oa.data.entity.Discipline;
import cn.galleno.oa.data.entity.Student;
import cn.galleno.oa.ui.BaseActivity;
import cn.galleno.oa.ui.student.behaviour.discipline.disciplineinfo.DisciplineInfoActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DisciplineListActivity extends BaseActivity implements DisciplineListContract.View {

    /**
     * The presenter is given this activity as its view at construction, so its results arrive
     * through the View callbacks below.
     */
    private final DisciplineListContract.Presenter mPresenter = new DisciplineListPresenter(this);
    private final DisciplineListExpandableAdapter mDisciplineListExpandableAdapter = new DisciplineListExpandableAdapter();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initView());
        // initView runs first so the adapter is attached before results can arrive. The Clazz
        // extra is required here and again in initView for the title.
        mPresenter.getDisciplineListByClazzId(((Clazz) getIntent().getParcelableExtra(Clazz.class.getSimpleName())).getId());
    }

    private View initView() {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(getResources().getDrawable(android.R.drawable.divider_horizontal_bright));
        // The toolbar is inflated with the LinearLayout as parent but not attached; it is added
        // explicitly next, which lets it take the parent's layout params.
        Toolbar toolbar = (Toolbar) getLayoutInflater().inflate(R.layout.toolbar, linearLayout, false);
        // The title is the class name followed by a fixed suffix.
        toolbar.setTitle(String.format("%s学生违纪", ((Clazz) getIntent().getParcelableExtra(Clazz.class.getSimpleName())).getName()));
        linearLayout.addView(toolbar);
        setToolbar(toolbar);
        ExpandableListView expandableListView = new ExpandableListView(this);
        expandableListView.setAdapter(mDisciplineListExpandableAdapter);
        // Returning true marks the child click as handled.
        expandableListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            Intent intent = new Intent(this, DisciplineInfoActivity.class);
            // The extra key is the same one DisciplineInfoActivity reads back.
            intent.putExtra(Discipline.class.getSimpleName(), mDisciplineListExpandableAdapter.getChild(groupPosition, childPosition));
            startActivity(intent);
            return true;
        });
        linearLayout.addView(expandableListView);
        return linearLayout;
    }

    @Override
    public void showStudentList(List<Student> discipline) {

    }

    @Override
    public void showDisciplineList(List<Discipline> disciplines) {
        // Group the records by student so each student becomes one expandable group
        Map<Integer, List<Discipline>> map = new HashMap<>();
        // For example, records for user ids 3, 5, 3 give two lists: [first, third] under 3 and
        // [second] under 5. HashMap does not keep insertion order, so the group order may differ
        // from the record order. Every list created here holds at least one record.
        for (Discipline discipline : disciplines) {
            if (!map.containsKey(discipline.getUserId())) {
                map.put(discipline.getUserId(), new ArrayList<>());
            }
            map.get(discipline.getUserId()).add(discipline);
        }
        // Groups are appended to whatever the adapter already holds, not substituted for it.
        mDisciplineListExpandableAdapter.getData().addAll(map.values());
        mDisciplineListExpandableAdapter.notifyDataSetChanged();
    }
}
