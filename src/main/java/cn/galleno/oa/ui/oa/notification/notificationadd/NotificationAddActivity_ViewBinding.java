/*
 * Connects NotificationAddActivity's annotated fields and click methods to views found by id under
 * a source view, and undoes this in unbind. The Utils lookups throw when a required view is
 * missing or has the wrong type. The two clickable views are kept in fields so their listeners can
 * be removed later.
 */
package cn.galleno.oa.ui.oa.notification.notificationadd;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galleno.oa.R;

import com.bm.library.PhotoView;

public final class NotificationAddActivity_ViewBinding implements Unbinder {
	private NotificationAddActivity target;

	private View photoViewImageClickView;
	private View addAttachmentClickView;

	@UiThread
	public NotificationAddActivity_ViewBinding(NotificationAddActivity target) {
		// Uses the activity window's decor view as the root for every lookup.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public NotificationAddActivity_ViewBinding(NotificationAddActivity target, View source) {
		this.target = target;

		target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
		target.mEditTextTitle = Utils.findRequiredViewAsType(source, R.id.edittext_title, "field 'mEditTextTitle'", EditText.class);
		target.mEditTextContent = Utils.findRequiredViewAsType(source, R.id.edittext_content, "field 'mEditTextContent'", EditText.class);
		target.mLinearLayoutAttachmentList = Utils.findRequiredViewAsType(source, R.id.linearlayout_attachmentlist, "field 'mLinearLayoutAttachmentList'", LinearLayout.class);
		View view;
		// One lookup serves both the mPhotoViewImage field and the hidePhotoView click, so the
		// view is cast separately after being found.
		view = Utils.findRequiredView(source, R.id.photoview_image, "field 'mPhotoViewImage' and method 'hidePhotoView'");
		target.mPhotoViewImage = Utils.castView(view, R.id.photoview_image, "field 'mPhotoViewImage'", PhotoView.class);
		photoViewImageClickView = view;
		// DebouncingOnClickListener drops a repeated click that arrives before the first one has
		// been handled.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.hidePhotoView();
			}
		});
		view = Utils.findRequiredView(source, R.id.button_addattachment, "method 'addAttachment'");
		addAttachmentClickView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.addAttachment();
			}
		});
	}

	@Override
	public void unbind() {
		NotificationAddActivity target = this.target;
		// The target is nulled first, so a second unbind throws instead of clearing again.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mToolbar = null;
		target.mEditTextTitle = null;
		target.mEditTextContent = null;
		target.mLinearLayoutAttachmentList = null;
		target.mPhotoViewImage = null;

		// The kept click views are needed here because the activity fields were already set to
		// null above.
		photoViewImageClickView.setOnClickListener(null);
		photoViewImageClickView = null;
		addAttachmentClickView.setOnClickListener(null);
		addAttachmentClickView = null;
	}
}
