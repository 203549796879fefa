/*
 * Screen for forwarding a document: the user picks forward targets and optional copy recipients
 * from LeaderListActivity, writes a description and sends. Each pick comes back through
 * onActivityResult, which stores the chosen ids in mTargetIds or mCopiedUsers by request code and
 * shows the names joined by commas. Those arrays are passed back to the picker as the preselection
 * on its next launch. Sending needs a non-empty description and at least one target, while the
 * copy list may stay null. On onPostSuccess the screen shows a message, lowers the unread count,
 * posts RxBus events and finishes.
 */
package cn.galleno.oa.ui.oa.document.documentinfo.documentprocess;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.galleno.oa.Config;
import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.App;
import cn.galleno.oa.data.entity.Document;
import cn.galleno.oa.data.entity.Leader;
import cn.galleno.oa.ui.BaseActivity;
import cn.galleno.oa.ui.leaderlist.LeaderListActivity;

import com.alsavo.helper.RxBus;

import java.util.List;

public final class DocumentProcessActivity extends BaseActivity implements DocumentProcessContract.View {

    /**
     * Request codes that tell onActivityResult which of the two pickers returned.
     */
    private static final int ACTIVITY_PROCESS = 1;
    private static final int ACTIVITY_COPY = 2;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.textview_process)
    TextView mTextViewProcess;
    @BindView(R.id.textview_copy)
    TextView mTextViewCopy;
    @BindView(R.id.edittext_descriptiopn)
    EditText mEditTextDescription;

    private final DocumentProcessContract.Presenter mPresenter = new DocumentProcessPresenter(this);

    private int mId;
    private int mProcessId;
    /**
     * Null until a copy pick returns; passed as is to LeaderListActivity and to the presenter.
     */
    private int[] mCopiedUsers;
    private int[] mTargetIds;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documentprocess);
        ButterKnife.bind(this);
        setToolbar(mToolbar);

        //noinspection ConstantConditions
        mId = getIntent().getIntExtra("id", 0);
        mProcessId = getIntent().getIntExtra("process_id", 0);
    }

    @OnClick(R.id.relativelayout_process)
    void onProcessClick() {
        Bundle extras = new Bundle(1);
        extras.putInt("document_id", mId);
        // Only the process picker receives the document id as an extra.
        LeaderListActivity.start(this, ACTIVITY_PROCESS, LeaderListActivity.DOCUMENT, mTargetIds, extras);
    }

    @OnClick(R.id.relativelayout_copy)
    void onCopyClick() {
        LeaderListActivity.start(this, ACTIVITY_COPY, LeaderListActivity.DOCUMENT, mCopiedUsers);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick returns early and keeps the previous selection and text.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        List<Leader> leaders = data.getParcelableArrayListExtra("leader_list");
        // Each name gets a full-width comma in front, and substring(1) drops the first one: names
        // A and B build "，A，B" and show "A，B". An empty list shows empty text and stores an empty
        // array.
        StringBuilder text = new StringBuilder();
        if (requestCode == ACTIVITY_PROCESS) {
            // A new array replaces the earlier selection rather than adding to it.
            mTargetIds = new int[leaders.size()];
            for (int i = 0; i < leaders.size(); i++) {
                mTargetIds[i] = leaders.get(i).getId();
                text.append('，').append(leaders.get(i).getRealname());
            }
            mTextViewProcess.setText(text.length() > 0 ? text.substring(1) : "");
        } else if (requestCode == ACTIVITY_COPY) {
            mCopiedUsers = new int[leaders.size()];
            for (int i = 0; i < leaders.size(); i++) {
                mCopiedUsers[i] = leaders.get(i).getId();
                text.append('，').append(leaders.get(i).getRealname());
            }
            mTextViewCopy.setText(text.length() > 0 ? text.substring(1) : "");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("发送").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // An empty description shows the field's hint as its error, moves focus there and sends
        // nothing.
        if (mEditTextDescription.length() == 0) {
            mEditTextDescription.setError(mEditTextDescription.getHint());
            mEditTextDescription.requestFocus();
            return true;
        }
        // At least one forward target is required; copy recipients are optional.
        if (mTargetIds == null || mTargetIds.length == 0) {
            showWarning("请选择转发对象");
            return true;
        }
        mPresenter.postDocumentProcess(mId, mProcessId, mTargetIds, mEditTextDescription.getText().toString(), mCopiedUsers);
        return true;
    }

    @Override
    public void onPostSuccess() {
        showSuccess("发送成功");
        Config.getInstance(this).getUnreadCount().addBumph(-1);
        RxBus.getInstance().post(new App()).post(new Document(0, 1));
        finish();
    }
}
