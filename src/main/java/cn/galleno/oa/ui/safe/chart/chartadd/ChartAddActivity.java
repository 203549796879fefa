/*
 * Shows a form for a new chart entry, prefilled with the user's real name and the current time,
 * and submits its content and suggestion through the presenter after a confirmation dialog. On
 * success it posts an empty Chart on RxBus, which the list screen listens for to reload itself,
 * then closes.
 */
package cn.galleno.oa.ui.safe.chart.chartadd;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.galleno.oa.Config;
import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.safe.Chart;
import cn.galleno.oa.ui.BaseActivity;

import com.alsavo.helper.RxBus;
import com.alsavo.helper.view.TextAvatarView;

public final class ChartAddActivity extends BaseActivity implements ChartAddContract.View {
    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.textavatarview_avatar) TextAvatarView mTextavatarviewAvatar;
    @BindView(R.id.textview_realname) TextView mTextviewRealname;
    @BindView(R.id.textview_createtime) TextView mTextviewCreatetime;
    @BindView(R.id.edittext_content) EditText mEdittextContent;
    @BindView(R.id.edittext_suggest) EditText mEdittextSuggest;


    /**
     * The presenter only keeps this view reference, so creating it during field initialisation,
     * before onCreate runs, is enough.
     */
    private final ChartAddContract.Presenter mPresenter = new ChartAddPresenter(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_chartadd);
        // Binding must come after setContentView, because the binding looks the views up in the
        // window's decor view.
        ButterKnife.bind(this);
        setToolbar(mToolbar);
        mTextavatarviewAvatar.setText(Config.getInstance(this).getRealname());
        mTextviewRealname.setText(Config.getInstance(this).getRealname());
        mTextviewCreatetime.setText(DateFormat.format("yyyy-MM-dd HH:mm", System.currentTimeMillis()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("提交").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // An empty content field blocks submission: the field shows its own hint as the error and
        // the event is consumed, while the suggestion field may stay empty.
        if (mEdittextContent.length() == 0) {
            mEdittextContent.setError(mEdittextContent.getHint());
            return true;
        }
        new AlertDialog.Builder(this).setMessage("是否确定提交？").setPositiveButton(R.string.ok, (dialog, which) ->
                mPresenter.postChart(mEdittextContent.getText().toString(), mEdittextSuggest.getText().toString()))
                .setNegativeButton(R.string.cancel, null)
                .show();
        return true;
    }

    @Override
    public void onPostSuccess() {
        showSuccess("提交成功");
        // Only the event type matters here, since the list screen's subscriber ignores the payload
        // and just refreshes.
        RxBus.getInstance().post(new Chart());
        finish();
    }
}
