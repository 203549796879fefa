/*
 * Wires RoomAddActivity's annotated fields to views looked up by id under a root view and attaches
 * the image's long-click handler; unbind undoes both. Construction must follow setContentView,
 * since every lookup is required and throws if the id is absent.
 */
package cn.galleno.oa.ui.oa.reservation.roomadd;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galleno.oa.R;

public final class RoomAddActivity_ViewBinding implements Unbinder {
  private RoomAddActivity target;

  /**
   * Kept only so unbind can remove the long-click listener from the image view.
   */
  private View view2131296419;

  @UiThread
  public RoomAddActivity_ViewBinding(RoomAddActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RoomAddActivity_ViewBinding(final RoomAddActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mEdittextName = Utils.findRequiredViewAsType(source, R.id.edittext_name, "field 'mEdittextName'", EditText.class);
    target.mEdittextPeoplecount = Utils.findRequiredViewAsType(source, R.id.edittext_peoplecount, "field 'mEdittextPeoplecount'", EditText.class);
    target.mEdittextDevice = Utils.findRequiredViewAsType(source, R.id.edittext_device, "field 'mEdittextDevice'", EditText.class);
    // Looked up as a plain View first so the same reference can receive the listener and be stored
    // for unbinding.
    view = Utils.findRequiredView(source, R.id.imageview, "field 'mImageview' and method 'longClickImageview'");
    target.mImageview = Utils.castView(view, R.id.imageview, "field 'mImageview'", ImageView.class);
    view2131296419 = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.longClickImageview();
      }
    });
    target.mTextviewName = Utils.findRequiredViewAsType(source, R.id.textview_name, "field 'mTextviewName'", TextView.class);
    target.mTextviewDevice = Utils.findRequiredViewAsType(source, R.id.textview_device, "field 'mTextviewDevice'", TextView.class);
  }

  @Override
  public void unbind() {
    RoomAddActivity target = this.target;
    // A second unbind call throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mEdittextName = null;
    target.mEdittextPeoplecount = null;
    target.mEdittextDevice = null;
    target.mImageview = null;
    target.mTextviewName = null;
    target.mTextviewDevice = null;

    view2131296419.setOnLongClickListener(null);
    view2131296419 = null;
  }
}
