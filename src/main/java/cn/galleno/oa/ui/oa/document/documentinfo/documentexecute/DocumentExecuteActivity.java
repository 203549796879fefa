/*
 * Screen where the user picks one of five result labels in a spinner, types a description and
 * confirms with the single menu item. onCreate reads the document id and process id from the
 * launching Intent. onOptionsItemSelected maps the chosen label to a status code from 1 to 5 and
 * hands it, with both ids and the text, to the presenter. When the presenter calls
 * onExecuteSuccess, the screen shows a message, lowers the unread count, posts events on RxBus and
 * closes.
 */
package cn.galleno.oa.ui.oa.document.documentinfo.documentexecute;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.galleno.oa.Config;
import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.App;
import cn.galleno.oa.data.entity.Document;
import cn.galleno.oa.ui.BaseActivity;

import com.alsavo.helper.RxBus;
import com.alsavo.helper.view.Spinner;

public final class DocumentExecuteActivity extends BaseActivity implements DocumentExecuteContract.View {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.spinner_executeresult)
    Spinner mSpinnerExecuteResult;
    @BindView(R.id.edittext_descriptiopn)
    EditText mEditTextDescription;

    /**
     * Built during field initialisation with this activity as its view, so the presenter already
     * exists before onCreate runs.
     */
    private final DocumentExecuteContract.Presenter mPresenter = new DocumentExecutePresenter(this);

    private int mId;
    private int mProcessId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documentexecute);
        ButterKnife.bind(this);
        setToolbar(mToolbar);

        // These labels must match the case labels in onOptionsItemSelected character for
        // character; a label changed in only one place falls to the default branch, gives status 0
        // and blocks submission.
        mSpinnerExecuteResult.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new String[]{"知晓", "已学习", "已落实", "已上报", "其他"}));
        //noinspection ConstantConditions
        mId = getIntent().getIntExtra("id", 0);
        // A missing extra leaves the id at 0 and is sent as is.
        mProcessId = getIntent().getIntExtra("process_id", 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.ok).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int executeStatus;
        // The spinner text picks the status, e.g. "已学习" gives 2 and "其他" gives 5; any other text,
        // including an empty one, gives 0.
        switch (mSpinnerExecuteResult.getText().toString()) {
            case "知晓":
                executeStatus = 1;
                break;
            case "已学习":
                executeStatus = 2;
                break;
            case "已落实":
                executeStatus = 3;
                break;
            case "已上报":
                executeStatus = 4;
                break;
            case "其他":
                executeStatus = 5;
                break;
            default:
                executeStatus = 0;
                break;
        }
        // Status 0 means nothing matched, so the user is warned and no request is made; returning
        // true marks the menu event as handled.
        if (executeStatus == 0) {
            showWarning("请选择执行结果");
            return true;
        }
        // No item id is checked, since onCreateOptionsMenu adds only one item.
        mPresenter.executeDocument(mId, mProcessId, executeStatus, mEditTextDescription.getText().toString());
        return true;
    }

    @Override
    public void onExecuteSuccess() {
        showSuccess("发送成功");
        // addBumph(-1) lowers the stored unread count by one before the RxBus events are posted
        // and the screen is finished.
        Config.getInstance(this).getUnreadCount().addBumph(-1);
        RxBus.getInstance().post(new App()).post(new Document(0, 1));
        finish();
    }
}
