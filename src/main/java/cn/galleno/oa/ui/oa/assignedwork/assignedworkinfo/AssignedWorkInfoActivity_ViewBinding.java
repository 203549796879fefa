/*
 * Connects the activity's annotated fields to views in its layout and routes clicks on the image
 * overlay to hidePhotoView; unbind reverses this. It must be constructed after setContentView, as
 * ButterKnife.bind does in onCreate, so the lookups find the inflated views.
 */
package cn.galleno.oa.ui.oa.assignedwork.assignedworkinfo;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galleno.oa.R;

import com.bm.library.PhotoView;
import com.alsavo.helper.view.TextAvatarView;

public final class AssignedWorkInfoActivity_ViewBinding implements Unbinder {
	/**
	 * Held so unbind can clear the activity's fields; null after unbind.
	 */
	private AssignedWorkInfoActivity target;

	/**
	 * Kept separately so unbind can remove the click listener after the activity's field has been
	 * nulled.
	 */
	private View photoviewImageView;

	@UiThread
	public AssignedWorkInfoActivity_ViewBinding(AssignedWorkInfoActivity target) {
		// Without an explicit root, lookups search the whole window's decor view.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public AssignedWorkInfoActivity_ViewBinding(final AssignedWorkInfoActivity target, View source) {
		this.target = target;

		// Each lookup throws if the id is missing or the view has the wrong type; the quoted
		// description names the field in that error.
		target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
		target.mTextavatarviewAvatar = Utils.findRequiredViewAsType(source, R.id.textavatarview_avatar, "field 'mTextavatarviewAvatar'", TextAvatarView.class);
		target.mTextviewRealname = Utils.findRequiredViewAsType(source, R.id.textview_realname, "field 'mTextviewRealname'", TextView.class);
		target.mTextviewLevel = Utils.findRequiredViewAsType(source, R.id.textview_level, "field 'mTextviewLevel'", TextView.class);
		target.mTextviewCreatetime = Utils.findRequiredViewAsType(source, R.id.textview_createtime, "field 'mTextviewCreatetime'", TextView.class);
		target.mTextviewEndtime = Utils.findRequiredViewAsType(source, R.id.textview_endtime, "field 'mTextviewEndtime'", TextView.class);
		target.mTextviewContent = Utils.findRequiredViewAsType(source, R.id.textview_content, "field 'mTextviewContent'", TextView.class);
		target.mLinearlayoutAttachmentlist = Utils.findRequiredViewAsType(source, R.id.linearlayout_attachmentlist, "field 'mLinearlayoutAttachmentlist'", LinearLayout.class);
		target.mLinearlayoutUsertask = Utils.findRequiredViewAsType(source, R.id.linearlayout_usertask, "field 'mLinearlayoutUsertask'", LinearLayout.class);
		target.mLinearLayoutResult = Utils.findRequiredViewAsType(source, R.id.linearlayout_result, "field 'mLinearLayoutResult'", LinearLayout.class);
		target.mEditTextResult = Utils.findRequiredViewAsType(source, R.id.edittext_result, "field 'mEditTextResult'", EditText.class);
		target.mButton = Utils.findRequiredViewAsType(source, R.id.button, "field 'mButton'", Button.class);
		// The photo view is found once and serves both as the field and as the click source.
		View view = Utils.findRequiredView(source, R.id.photoview_image, "field 'mPhotoviewImage' and method 'hidePhotoView'");
		target.mPhotoviewImage = Utils.castView(view, R.id.photoview_image, "field 'mPhotoviewImage'", PhotoView.class);
		photoviewImageView = view;
		// The debouncing listener ignores further clicks until its re-enable runnable, posted to
		// the view, has run, so a double tap does not start two close animations.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.hidePhotoView();
			}
		});
	}

	@Override
	public void unbind() {
		AssignedWorkInfoActivity target = this.target;
		// A second unbind fails fast instead of silently nulling fields that are already cleared.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mToolbar = null;
		target.mTextavatarviewAvatar = null;
		target.mTextviewRealname = null;
		target.mTextviewLevel = null;
		target.mTextviewCreatetime = null;
		target.mTextviewEndtime = null;
		target.mTextviewContent = null;
		target.mLinearlayoutAttachmentlist = null;
		target.mLinearlayoutUsertask = null;
		target.mLinearLayoutResult = null;
		target.mEditTextResult = null;
		target.mButton = null;
		target.mPhotoviewImage = null;

		// Removing the listener drops the view's reference to this anonymous class and, through
		// it, to the activity.
		photoviewImageView.setOnClickListener(null);
		photoviewImageView = null;
	}
}
