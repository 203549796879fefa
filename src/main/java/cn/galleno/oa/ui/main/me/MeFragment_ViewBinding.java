/*
 * Connects MeFragment's annotated fields and click handlers to the inflated layout. The
 * constructor looks up each required view in source, assigns nine fields on the target and
 * attaches a click listener to eleven views. It keeps each clickable view in its own field so
 * unbind can detach the listener. unbind reverses this once: it nulls the fields, removes the
 * listeners and refuses a second call.
 */
package cn.galleno.oa.ui.main.me;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galleno.oa.R;

import com.alsavo.helper.view.TextAvatarView;

public final class MeFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which nulls it; a null target is how a repeated unbind is detected.
   */
  private MeFragment target;

  /**
   * Each of these eleven fields keeps one clickable view from the constructor so unbind can remove
   * its listener; four of those views are also assigned to target fields.
   */
  private View view2131296610;

  private View view2131296611;

  private View view2131296669;

  private View view2131296587;

  private View view2131296511;

  private View view2131296614;

  private View view2131296512;

  private View view2131296604;

  private View view2131296616;

  private View view2131296600;

  private View view2131296307;

  @UiThread
  public MeFragment_ViewBinding(final MeFragment target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTextAvatarView = Utils.findRequiredViewAsType(source, R.id.textavatarview_avatar, "field 'mTextAvatarView'", TextAvatarView.class);
    target.mTextViewPhone = Utils.findRequiredViewAsType(source, R.id.textview_phone, "field 'mTextViewPhone'", TextView.class);
    // A view that is both a field and a click target is found once, cast into the field and then
    // given the listener, so one lookup serves both.
    view = Utils.findRequiredView(source, R.id.textview_bind_qq, "field 'mTextViewBindQQ' and method 'bindQQ'");
    target.mTextViewBindQQ = Utils.castView(view, R.id.textview_bind_qq, "field 'mTextViewBindQQ'", TextView.class);
    view2131296610 = view;
    // DebouncingOnClickListener drops further clicks that arrive before the current one has been
    // handled, so a rapid double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bindQQ();
      }
    });
    view = Utils.findRequiredView(source, R.id.textview_bind_weibo, "field 'mTextViewBindWeibo' and method 'bindWeibo'");
    target.mTextViewBindWeibo = Utils.castView(view, R.id.textview_bind_weibo, "field 'mTextViewBindWeibo'", TextView.class);
    view2131296611 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bindWeibo();
      }
    });
    view = Utils.findRequiredView(source, R.id.textview_report, "field 'mTextViewReport' and method 'getReport'");
    target.mTextViewReport = Utils.castView(view, R.id.textview_report, "field 'mTextViewReport'", TextView.class);
    view2131296669 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getReport();
      }
    });
    target.mTextViewRealname = Utils.findRequiredViewAsType(source, R.id.textview_realname, "field 'mTextViewRealname'", TextView.class);
    target.mTextViewCacheSize = Utils.findRequiredViewAsType(source, R.id.textview_cachesize, "field 'mTextViewCacheSize'", TextView.class);
    view = Utils.findRequiredView(source, R.id.switch_push, "field 'mSwitchPush' and method 'onSwitchPush'");
    target.mSwitchPush = Utils.castView(view, R.id.switch_push, "field 'mSwitchPush'", Switch.class);
    view2131296587 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is cast back to Switch before being passed, so onSwitchPush receives
        // the toggled switch itself.
        target.onSwitchPush(Utils.castParam(p0, "doClick", 0, "onSwitchPush", 0, Switch.class));
      }
    });
    // The remaining seven views only carry a click handler and are not stored on the target.
    view = Utils.findRequiredView(source, R.id.relativelayout_change_phone, "method 'changePhone'");
    view2131296511 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePhone();
      }
    });
    view = Utils.findRequiredView(source, R.id.textview_change_password, "method 'changePassword'");
    view2131296614 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.relativelayout_clear_cache, "method 'clearCache'");
    view2131296512 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearCache();
      }
    });
    view = Utils.findRequiredView(source, R.id.textview_add_feedback, "method 'addFeedback'");
    view2131296604 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addFeedback();
      }
    });
    view = Utils.findRequiredView(source, R.id.textview_check_version, "method 'checkVersion'");
    view2131296616 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkVersion();
      }
    });
    view = Utils.findRequiredView(source, R.id.textview_about, "method 'showAbout'");
    view2131296600 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showAbout();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_logout, "method 'logout'");
    view2131296307 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logout();
      }
    });
  }

  /**
   * Clears the bindings once; a second call throws IllegalStateException because target has
   * already been set to null.
   */
  @Override
  public void unbind() {
    MeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Target fields are nulled so the fragment no longer refers to views of a discarded layout.
    target.mToolbar = null;
    target.mTextAvatarView = null;
    target.mTextViewPhone = null;
    target.mTextViewBindQQ = null;
    target.mTextViewBindWeibo = null;
    target.mTextViewReport = null;
    target.mTextViewRealname = null;
    target.mTextViewCacheSize = null;
    target.mSwitchPush = null;

    // Listeners are removed before the references are dropped, so the views no longer hold
    // listeners that call into the fragment.
    view2131296610.setOnClickListener(null);
    view2131296610 = null;
    view2131296611.setOnClickListener(null);
    view2131296611 = null;
    view2131296669.setOnClickListener(null);
    view2131296669 = null;
    view2131296587.setOnClickListener(null);
    view2131296587 = null;
    view2131296511.setOnClickListener(null);
    view2131296511 = null;
    view2131296614.setOnClickListener(null);
    view2131296614 = null;
    view2131296512.setOnClickListener(null);
    view2131296512 = null;
    view2131296604.setOnClickListener(null);
    view2131296604 = null;
    view2131296616.setOnClickListener(null);
    view2131296616 = null;
    view2131296600.setOnClickListener(null);
    view2131296600 = null;
    view2131296307.setOnClickListener(null);
    view2131296307 = null;
  }
}
