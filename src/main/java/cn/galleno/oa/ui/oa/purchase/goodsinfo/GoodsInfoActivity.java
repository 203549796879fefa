/*
 * Edits or displays one purchase goods item, and returns the edited item to the calling screen.
 * onCreate fills the form from the Intent's goods extra, or starts an empty form when that extra
 * is absent. Without the checkable flag, it locks an existing item as read-only. onSelectTime
 * chains a date picker into a time picker and stores the chosen moment in mLastPurchaseTime, as
 * epoch seconds. The options menu exposes a confirm action. onOptionsItemSelected validates the
 * fields in a fixed order, builds a Purchase.Goods, and sets it as the result on the same Intent.
 */
package cn.galleno.oa.ui.oa.purchase.goodsinfo;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Purchase;
import cn.galleno.oa.ui.BaseActivity;

import com.alsavo.helper.watcher.MoneyTextWatcher;

import java.util.Calendar;

public final class GoodsInfoActivity extends BaseActivity {

    public static final String GOODS = "goods";
    public static final String CHECKABLE = "checkable";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.edittext_title)
    EditText mEditTextTitle;
    @BindView(R.id.edittext_brand)
    EditText mEditTextBrand;
    @BindView(R.id.edittext_standard)
    EditText mEditTextStandard;
    @BindView(R.id.edittext_number)
    EditText mEditTextNumber;
    @BindView(R.id.edittext_highestprice)
    EditText mEditTextHighestPrice;
    @BindView(R.id.edittext_money)
    EditText mEditTextMoney;
    @BindView(R.id.relativelayout_time)
    RelativeLayout mRelativeLayoutTime;
    @BindView(R.id.textview_time)
    TextView mTextViewLastPurchaseTime;
    @BindView(R.id.edittext_providingunit)
    EditText mEditTextProvidingUnit;
    @BindView(R.id.edittext_providingperson)
    EditText mEditTextProvidingPerson;
    @BindView(R.id.edittext_providingtel)
    EditText mEditTextProvidingTel;

    /**
     * Last purchase time in epoch seconds, where 0 means not yet chosen. Both onSelectTime and the
     * save check read this zero value.
     */
    private int mLastPurchaseTime; // 上次采购时间

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodsinfo);
        ButterKnife.bind(this);

        setToolbar(mToolbar);

        mEditTextHighestPrice.addTextChangedListener(new MoneyTextWatcher());
        mEditTextMoney.addTextChangedListener(new MoneyTextWatcher());

        // A null extra means a new item is being added. The form stays empty and editable, and
        // focus goes to the first field.
        Purchase.Goods goods = getIntent().getParcelableExtra(GOODS);
        if (goods == null) {
            mEditTextTitle.requestFocus();
        } else {
            mEditTextTitle.setText(goods.getTitle());
            mEditTextBrand.setText(goods.getBrand());
            mEditTextStandard.setText(goods.getStandard());
            mEditTextNumber.setText(String.valueOf(goods.getNumber()));
            mEditTextHighestPrice.setText(goods.getHighestPrice());
            mEditTextMoney.setText(goods.getMoney());

            // The raw seconds value seeds the picker and the saved item. The text view instead
            // receives the already formatted string.
            mLastPurchaseTime = goods.getOriginalLastPurchaseTime();
            mTextViewLastPurchaseTime.setText(goods.getLastPurchaseTime());
            mEditTextProvidingUnit.setText(goods.getProvidingUnit());
            mEditTextProvidingPerson.setText(goods.getProvidingPerson());
            mEditTextProvidingTel.setText(goods.getProvidingTel());

            // The checkable flag defaults to false, so an existing item opened without it becomes
            // view-only. Clearing the time row's listener removes the ButterKnife click binding,
            // so the pickers can no longer open.
            if (!getIntent().getBooleanExtra(CHECKABLE, false)) {
                mEditTextTitle.setFocusable(false);
                mEditTextBrand.setFocusable(false);
                mEditTextStandard.setFocusable(false);
                mEditTextNumber.setFocusable(false);
                mEditTextHighestPrice.setFocusable(false);
                mEditTextMoney.setFocusable(false);
                mRelativeLayoutTime.setOnClickListener(null);
                mEditTextProvidingUnit.setFocusable(false);
                mEditTextProvidingPerson.setFocusable(false);
                mEditTextProvidingTel.setFocusable(false);
            }
        }
    }

    @OnClick(R.id.relativelayout_time)
    void onSelectTime() {
        Calendar calendar = Calendar.getInstance();
        // The stored value is cast to long before multiplying. For example, 1,700,000,000 × 1000
        // exceeds the int range and would overflow.
        if (mLastPurchaseTime != 0) {
            calendar.setTimeInMillis((long) mLastPurchaseTime * 1000L);
        } else {
            // With no stored time, the pickers start at the current moment.
            calendar.set(Calendar.SECOND, 0);
        }

        new DatePickerDialog(this,
                (datePicker, year, month, day) ->
                        new TimePickerDialog(GoodsInfoActivity.this,
                                (timePicker, hour, minute) -> {
                                    // A fresh Calendar is used, so any fields not set here, such
                                    // as seconds, come from the moment the time is confirmed. The
                                    // later division by 1000 drops the milliseconds: 1700000000123
                                    // ms becomes 1700000000.
                                    Calendar calendar1 = Calendar.getInstance();
                                    calendar1.set(Calendar.YEAR, year);
                                    calendar1.set(Calendar.MONTH, month);
                                    calendar1.set(Calendar.DAY_OF_MONTH, day);
                                    calendar1.set(Calendar.HOUR_OF_DAY, hour);
                                    calendar1.set(Calendar.MINUTE, minute);

                                    mLastPurchaseTime = (int) (calendar1.getTimeInMillis() / 1000L);
                                    mTextViewLastPurchaseTime.setText(DateFormat.format("yyyy-MM-dd HH:mm", calendar1));
                                    // This clears the marker that the save check puts on the time
                                    // view when no time was chosen.
                                    mTextViewLastPurchaseTime.setError(null);
                                },
                                calendar.get(Calendar.HOUR_OF_DAY),
                                calendar.get(Calendar.MINUTE),
                                true
                        ).show(),
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        ).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The confirm item is added only for a new item or for an editable existing one. A
        // read-only view gets no menu action, so it cannot return a result.
        if (getIntent().getParcelableExtra(GOODS) == null || getIntent().getBooleanExtra(CHECKABLE, false)) {
            menu.add(R.string.ok).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selected menu item runs this validation. Checks go top to bottom, and the first
        // failing field gets an error and focus. Returning true consumes the event without
        // finishing the activity.
        if (mEditTextTitle.length() == 0) {
            mEditTextTitle.setError("不能为空");
            mEditTextTitle.requestFocus();
            return true;
        }
        if (mEditTextBrand.length() == 0) {
            mEditTextBrand.setError("不能为空");
            mEditTextBrand.requestFocus();
            return true;
        }
        if (mEditTextStandard.length() == 0) {
            mEditTextStandard.setError("不能为空");
            mEditTextStandard.requestFocus();
            return true;
        }
        if (mEditTextNumber.length() == 0) {
            mEditTextNumber.setError("不能为空");
            mEditTextNumber.requestFocus();
            return true;
        }
        // The field is known to be non-empty here. A value of 0 is rejected just below.
        int number = Integer.parseInt(mEditTextNumber.getText().toString());
        if (number == 0) {
            mEditTextNumber.setError("数量不能是0");
            mEditTextNumber.requestFocus();
            return true;
        }
        if (mEditTextHighestPrice.length() == 0) {
            mEditTextHighestPrice.setError("不能为空");
            mEditTextHighestPrice.requestFocus();
            return true;
        }
        double price = Double.parseDouble(mEditTextHighestPrice.getText().toString());
        if (price == 0) {
            mEditTextHighestPrice.setError("最高限价不能是0");
            mEditTextHighestPrice.requestFocus();
            return true;
        }
        if (mEditTextMoney.length() == 0) {
            mEditTextMoney.setError("不能为空");
            mEditTextMoney.requestFocus();
            return true;
        }
        double money = Double.parseDouble(mEditTextMoney.getText().toString());
        if (money == 0) {
            mEditTextMoney.setError("金额合计不能是0");
            mEditTextMoney.requestFocus();
            return true;
        }
        // The time row is not a focusable text field, so only the error marker is set, using the
        // view's hint as the message.
        if (mLastPurchaseTime == 0) {
            // 提示未设置时间
            mTextViewLastPurchaseTime.setError(mTextViewLastPurchaseTime.getHint());
            return true;
        }

        // The phone number is optional and is checked only when entered. Its length must fall
        // between 7 and 12 inclusive: 6 or 13 characters fail, 11 passes.
        if (mEditTextProvidingTel.length() > 0) {
            // 验证电话号码
            if (mEditTextProvidingTel.length() < 7 || mEditTextProvidingTel.length() > 12) {
                mEditTextProvidingTel.setError("格式错误");
                mEditTextProvidingTel.requestFocus();
                return true;
            }
        }

        // Optional provider fields are passed as null rather than as empty strings when left
        // blank.
        Purchase.Goods goods = new Purchase.Goods(mEditTextTitle.getText().toString(),
                mEditTextBrand.getText().toString(),
                mEditTextStandard.getText().toString(),
                number,
                mEditTextHighestPrice.getText().toString(),
                mEditTextMoney.getText().toString(),
                mLastPurchaseTime,
                mEditTextProvidingUnit.length() == 0 ? null : mEditTextProvidingUnit.getText().toString(),
                mEditTextProvidingPerson.length() == 0 ? null : mEditTextProvidingPerson.getText().toString(),
                mEditTextProvidingTel.length() == 0 ? null : mEditTextProvidingTel.getText().toString()
        );

        // The item is placed back into the launching Intent under the same key, so the caller
        // reads it with the same key it used to send one.
        setResult(RESULT_OK, getIntent().putExtra(GOODS, goods));
        finish();
        return true;
    }
}
