/*
 * Binds LiveInfoActivity's views and click handlers. The constructor looks up each required view
 * id under a root view, casts the typed ones into the activity's fields, and installs debouncing
 * click listeners that call the matching activity method. It keeps its own reference to every
 * clicked view so unbind can later detach the listeners. unbind clears the activity's fields and
 * those listeners, and it may run only once.
 */
package cn.galleno.oa.ui.oa.live.liveinfo;

import android.opengl.GLSurfaceView;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galleno.oa.R;

public final class LiveInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses it to detect a second call.
   */
  private LiveInfoActivity target;

  /**
   * These view references exist only so unbind can remove their click listeners.
   */
  private View glsurfaceviewView;

  private View buttonStartView;

  private View imageviewMirrorView;

  private View imageviewFlashView;

  private View textviewViewerCountView;

  private View imageviewShareView;

  private View imageviewSwitchCameraView;

  private View imageviewBeautyView;

  private View imageviewCloseView;

  @UiThread
  public LiveInfoActivity_ViewBinding(LiveInfoActivity target) {
    // Uses the window's decor view as the root, so the ids are searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LiveInfoActivity_ViewBinding(final LiveInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is absent. The description string names the field and
    // method for its message.
    view = Utils.findRequiredView(source, R.id.glsurfaceview, "field 'mGlsurfaceview' and method 'switchShowButton'");
    target.mGlsurfaceview = Utils.castView(view, R.id.glsurfaceview, "field 'mGlsurfaceview'", GLSurfaceView.class);
    glsurfaceviewView = view;
    // The debouncing listener keeps rapid repeat taps from each calling the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
  public void doClick(View p0) {
        target.switchShowButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_start, "field 'mButtonStart' and method 'switchStream'");
    target.mButtonStart = Utils.castView(view, R.id.button_start, "field 'mButtonStart'", Button.class);
    buttonStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
  public void doClick(View p0) {
        target.switchStream();
      }
    });
    view = Utils.findRequiredView(source, R.id.imageview_mirror, "field 'mButtonMirror' and method 'switchMirror'");
    target.mButtonMirror = Utils.castView(view, R.id.imageview_mirror, "field 'mButtonMirror'", ImageView.class);
    imageviewMirrorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
  public void doClick(View p0) {
        target.switchMirror();
      }
    });
    view = Utils.findRequiredView(source, R.id.imageview_flash, "field 'mButtonTorch' and method 'toggleTorch'");
    target.mButtonTorch = Utils.castView(view, R.id.imageview_flash, "field 'mButtonTorch'", ImageView.class);
    imageviewFlashView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
  public void doClick(View p0) {
        target.toggleTorch();
      }
    });
    view = Utils.findRequiredView(source, R.id.textview_viewer_count, "field 'mTextViewViewerCount' and method 'showViewers'");
    target.mTextViewViewerCount = Utils.castView(view, R.id.textview_viewer_count, "field 'mTextViewViewerCount'", TextView.class);
    textviewViewerCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
  public void doClick(View p0) {
        target.showViewers();
      }
    });
    // The button row has no click handler, so it is looked up and cast in one step and needs no
    // stored view.
    target.mLinearlayoutButtons = Utils.findRequiredViewAsType(source, R.id.linearlayout_buttons, "field 'mLinearlayoutButtons'", LinearLayout.class);
    // Share, switch-camera, beauty and close views have handlers but no activity field, so only
    // the listener is bound.
    view = Utils.findRequiredView(source, R.id.imageview_share, "method 'share'");
    imageviewShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
  public void doClick(View p0) {
        target.share();
      }
    });
    view = Utils.findRequiredView(source, R.id.imageview_switch_camera, "method 'switchCamera'");
    imageviewSwitchCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
  public void doClick(View p0) {
        target.switchCamera();
      }
    });
    view = Utils.findRequiredView(source, R.id.imageview_beauty, "method 'switchBeauty'");
    imageviewBeautyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
  public void doClick(View p0) {
        target.switchBeauty();
      }
    });
    view = Utils.findRequiredView(source, R.id.imageview_close, "method 'close'");
    imageviewCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
  public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    LiveInfoActivity target = this.target;
    // A second unbind throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's view fields are nulled first, and then each listener is removed so no view
    // keeps a path back to the activity.
    target.mGlsurfaceview = null;
    target.mButtonStart = null;
    target.mButtonMirror = null;
    target.mButtonTorch = null;
    target.mTextViewViewerCount = null;
    target.mLinearlayoutButtons = null;

    glsurfaceviewView.setOnClickListener(null);
    glsurfaceviewView = null;
    buttonStartView.setOnClickListener(null);
    buttonStartView = null;
    imageviewMirrorView.setOnClickListener(null);
    imageviewMirrorView = null;
    imageviewFlashView.setOnClickListener(null);
    imageviewFlashView = null;
    textviewViewerCountView.setOnClickListener(null);
    textviewViewerCountView = null;
    imageviewShareView.setOnClickListener(null);
    imageviewShareView = null;
    imageviewSwitchCameraView.setOnClickListener(null);
    imageviewSwitchCameraView = null;
    imageviewBeautyView.setOnClickListener(null);
    imageviewBeautyView = null;
    imageviewCloseView.setOnClickListener(null);
    imageviewCloseView = null;
  }
}
