/*
 * Fills DocumentAddActivity's annotated fields from views found under a source view, and wires
 * four clicks to the activity's handler methods. The one-argument constructor uses the window's
 * decor view as the source. Every lookup is required, so a missing id or wrong type fails in the
 * constructor with the field or method description in its message. The clicked views are kept so
 * that unbind can remove their listeners. unbind nulls the activity's fields and works once only.
 */
package cn.galleno.oa.ui.oa.document.documentadd;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galleno.oa.R;

import com.bm.library.PhotoView;

public final class DocumentAddActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as already cleared.
   */
  private DocumentAddActivity target;

  /**
   * The clickable views are kept only so unbind can remove their listeners.
   */
  private View mPhotoViewImageView;

  private View mRelativeLayoutTimeView;

  private View mRelativeLayoutProcessView;

  private View mButtonAddAttachmentView;

  @UiThread
  public DocumentAddActivity_ViewBinding(DocumentAddActivity target) {
    // Uses the activity's whole window as the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DocumentAddActivity_ViewBinding(final DocumentAddActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mEditTextTitle = Utils.findRequiredViewAsType(source, R.id.edittext_title, "field 'mEditTextTitle'", EditText.class);
    target.mEditTextDocumentNumber = Utils.findRequiredViewAsType(source, R.id.edittext_documentnumber, "field 'mEditTextDocumentNumber'", EditText.class);
    target.mEditTextFromUnit = Utils.findRequiredViewAsType(source, R.id.edittext_fromunit, "field 'mEditTextFromUnit'", EditText.class);
    target.mEditTextSupplement = Utils.findRequiredViewAsType(source, R.id.edittext_supplement, "field 'mEditTextSupplement'", EditText.class);
    target.mTextViewAppointedTime = Utils.findRequiredViewAsType(source, R.id.textview_appointedtime, "field 'mTextViewAppointedTime'", TextView.class);
    target.mTextViewProcess = Utils.findRequiredViewAsType(source, R.id.textview_process, "field 'mTextViewProcess'", TextView.class);
    target.mLinearLayoutAttachmentList = Utils.findRequiredViewAsType(source, R.id.linearlayout_attachmentlist, "field 'mLinearLayoutAttachmentList'", LinearLayout.class);
    // The photo view is both a field and a click target, so it is looked up once, cast for the
    // field, and given a listener.
    view = Utils.findRequiredView(source, R.id.photoview_image, "field 'mPhotoViewImage' and method 'hidePhotoView'");
    target.mPhotoViewImage = Utils.castView(view, R.id.photoview_image, "field 'mPhotoViewImage'", PhotoView.class);
    mPhotoViewImageView = view;
    // The debouncing listener drops rapid repeat clicks before calling the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.hidePhotoView();
      }
    });
    // The time row has no field, only a click handler.
    view = Utils.findRequiredView(source, R.id.relativelayout_time, "method 'onSelectTime'");
    mRelativeLayoutTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.relativelayout_process, "method 'onSelectFinance'");
    mRelativeLayoutProcessView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectFinance();
      }
    });
    // Calls the no-argument addAttachment that opens the picker, not the File overload.
    view = Utils.findRequiredView(source, R.id.button_addattachment, "method 'addAttachment'");
    mButtonAddAttachmentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addAttachment();
      }
    });
  }

  @Override
  public void unbind() {
    DocumentAddActivity target = this.target;
    // A second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mEditTextTitle = null;
    target.mEditTextDocumentNumber = null;
    target.mEditTextFromUnit = null;
    target.mEditTextSupplement = null;
    target.mTextViewAppointedTime = null;
    target.mTextViewProcess = null;
    target.mLinearLayoutAttachmentList = null;
    target.mPhotoViewImage = null;

    // Listeners are removed so the views no longer hold references to the activity.
    mPhotoViewImageView.setOnClickListener(null);
    mPhotoViewImageView = null;
    mRelativeLayoutTimeView.setOnClickListener(null);
    mRelativeLayoutTimeView = null;
    mRelativeLayoutProcessView.setOnClickListener(null);
    mRelativeLayoutProcessView = null;
    mButtonAddAttachmentView.setOnClickListener(null);
    mButtonAddAttachmentView = null;
  }
}
