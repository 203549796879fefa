/*
 * Connects VideoActivity's player and viewer-count text to its fields by looking them up in the
 * given root, or in the window's decor view, and attaches debouncing click listeners that call
 * showViewers and share. unbind undoes each step and works once; a second call throws
 * IllegalStateException.
 */
package cn.galleno.oa.ui.oa.live.video;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galleno.oa.R;

import com.alsavo.player.VideoView;

public final class VideoActivity_ViewBinding implements Unbinder {
    private VideoActivity target;

    /**
     * Each holds the view behind one click target so unbind can detach its listener.
     */
    private View view2131296692;
    private View view2131296432;

    @UiThread
    public VideoActivity_ViewBinding(VideoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VideoActivity_ViewBinding(final VideoActivity target, View source) {
        this.target = target;

        View view;
        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.videoview, "field 'mVideoView'", VideoView.class);
        // One lookup serves both the field and the showViewers click handler.
        view = Utils.findRequiredView(source, R.id.textview_viewer_count, "field 'mTextViewViewerCount' and method 'showViewers'");
        target.mTextViewViewerCount = Utils.castView(view, R.id.textview_viewer_count, "field 'mTextViewViewerCount'", TextView.class);
        view2131296692 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showViewers();
            }
        });
        view = Utils.findRequiredView(source, R.id.imageview_share, "method 'share'");
        view2131296432 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.share();
            }
        });
    }

    @Override
    public void unbind() {
        VideoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind call hit the exception above.
        this.target = null;

        target.mVideoView = null;
        target.mTextViewViewerCount = null;

        view2131296692.setOnClickListener(null);
        view2131296692 = null;
        view2131296432.setOnClickListener(null);
        view2131296432 = null;
    }
}
