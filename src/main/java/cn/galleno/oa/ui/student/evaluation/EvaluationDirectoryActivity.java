/*
 * Offers two ways to reach a student's evaluation: a button that opens the class list in
 * single-choice mode, and a button that opens the student list. Both buttons are centred and take
 * two thirds of the screen width. When a result arrives back here, the Student it carries is
 * forwarded to EvaluationActivity.
 */
package cn.galleno.oa.ui.student.evaluation;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Student;
import cn.galleno.oa.ui.BaseActivity;
import cn.galleno.oa.ui.clazzlist.ClazzListActivity;
import cn.galleno.oa.ui.student.studentlist.StudentListActivity;

import com.alsavo.helper.util.ScreenUtils;

public final class EvaluationDirectoryActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initView());
    }

    private View initView() {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = (Toolbar) getLayoutInflater().inflate(R.layout.toolbar, linearLayout, false);
        setToolbar(toolbar);
        linearLayout.addView(toolbar);
        // Division happens before multiplication. For a 1080px screen, 1080 / 3 * 2 = 720; for
        // 1081px, the result is still 720.
        int width = ScreenUtils.getScreenSize(this).x / 3 * 2;
        int paddingV = ScreenUtils.dpToPx(this, 20);
        Button button = new Button(this);
        button.setText("班级查找");
        button.setTextColor(Color.WHITE);
        button.setPadding(0, paddingV, 0, paddingV);
        button.setOnClickListener(v -> ClazzListActivity.start(this, null, ListView.CHOICE_MODE_SINGLE, 0));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The first button sits 80dp below the toolbar, four times the 20dp vertical padding. The
        // second sits 10dp below the first.
        layoutParams.topMargin = 4 * paddingV;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayout.addView(button, layoutParams);
        Button button1 = new Button(this);
        button1.setText("学生姓名查找");
        button1.setTextColor(Color.WHITE);
        button1.setPadding(0, paddingV, 0, paddingV);
        button1.setOnClickListener(v -> StudentListActivity.start(this, 1, 0));
        layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = paddingV / 2;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayout.addView(button1, layoutParams);
        return linearLayout;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code other than RESULT_CANCELED continues. The request code is not checked,
        // so results from both pickers take this path, and data must then be non-null and carry a
        // Student.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        // The cast selects the putExtra(String, Parcelable) overload, because getParcelableExtra's
        // return type is generic. The extra is re-put under the same key EvaluationActivity reads.
        startActivity(new Intent(this, EvaluationActivity.class).putExtra(Student.class.getSimpleName(),
                (Parcelable) data.getParcelableExtra(Student.class.getSimpleName())));
    }
}
