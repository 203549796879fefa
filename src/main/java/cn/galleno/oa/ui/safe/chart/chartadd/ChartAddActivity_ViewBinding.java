/*
 * Binds the six view fields of the chart-add activity by id and clears them again on unbind.
 */
package cn.galleno.oa.ui.safe.chart.chartadd;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galleno.oa.R;

import com.alsavo.helper.view.TextAvatarView;

public final class ChartAddActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind, which sets it back to null.
   */
  private ChartAddActivity target;

  @UiThread
  public ChartAddActivity_ViewBinding(ChartAddActivity target) {
    // Without an explicit root the lookup uses the activity window's decor view, so the content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChartAddActivity_ViewBinding(ChartAddActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing view, or one of another type, fails with the quoted field
    // name in the error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTextavatarviewAvatar = Utils.findRequiredViewAsType(source, R.id.textavatarview_avatar, "field 'mTextavatarviewAvatar'", TextAvatarView.class);
    target.mTextviewRealname = Utils.findRequiredViewAsType(source, R.id.textview_realname, "field 'mTextviewRealname'", TextView.class);
    target.mTextviewCreatetime = Utils.findRequiredViewAsType(source, R.id.textview_createtime, "field 'mTextviewCreatetime'", TextView.class);
    target.mEdittextContent = Utils.findRequiredViewAsType(source, R.id.edittext_content, "field 'mEdittextContent'", EditText.class);
    target.mEdittextSuggest = Utils.findRequiredViewAsType(source, R.id.edittext_suggest, "field 'mEdittextSuggest'", EditText.class);
  }

  @Override
  public void unbind() {
    ChartAddActivity target = this.target;
    // Unbinding works once; the target is cleared first, so a second call throws instead of
    // nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTextavatarviewAvatar = null;
    target.mTextviewRealname = null;
    target.mTextviewCreatetime = null;
    target.mEdittextContent = null;
    target.mEdittextSuggest = null;
  }
}
