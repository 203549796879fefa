// Stand-in for the KSYun player SDK's KSYTextureView (not served by any registry): a view that
// decodes and draws nothing. It keeps the data source, the prepared/playing state, position
// and duration as plain fields, and calls the listeners synchronously: onPrepared from
// prepareAsync, onInfo(MEDIA_INFO_VIDEO_RENDERING_START) on the first start after preparing.
// Tests fire info and completion through the standIn* methods.
package com.ksyun.media.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.IOException;

public class KSYTextureView extends FrameLayout implements IMediaPlayer {

    private static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;

    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnInfoListener mOnInfoListener;
    private String mDataSource;
    private boolean mPrepared;
    private boolean mRendering;
    private boolean mPlaying;
    private boolean mPausedInBackground;
    private long mPosition;
    private long mDuration;

    public KSYTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDecodeMode(KSYMediaPlayer.KSYDecodeMode decodeMode) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
    }

    /**
     * @throws IOException for a null or empty path
     */
    public void setDataSource(String path) throws IOException {
        if (TextUtils.isEmpty(path)) {
            throw new IOException("no data source");
        }
        mDataSource = path;
    }

    public String getDataSource() {
        return mDataSource;
    }

    public void prepareAsync() {
        mPrepared = true;
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared(this);
        }
    }

    public void start() {
        if (!mPrepared) {
            return;
        }
        mPlaying = true;
        if (!mRendering) {
            mRendering = true;
            standInInfo(MEDIA_INFO_VIDEO_RENDERING_START, 0);
        }
    }

    public void pause() {
        mPlaying = false;
    }

    public void stop() {
        mPlaying = false;
    }

    /**
     * Back to before prepareAsync; the data source is kept.
     */
    public void softReset() {
        mPrepared = false;
        mRendering = false;
        mPlaying = false;
        mPosition = 0;
    }

    public void reload(String path, boolean flush) {
        mDataSource = path;
        mPosition = 0;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public long getDuration() {
        return mDuration;
    }

    public long getCurrentPosition() {
        return mPosition;
    }

    /**
     * Kept within 0..duration.
     */
    public void seekTo(long position) {
        mPosition = Math.max(0, Math.min(position, mDuration));
    }

    public void setVolume(float leftVolume, float rightVolume) {
    }

    /**
     * Without isContinue, playback pauses until runInForeground.
     */
    public void runInBackground(boolean isContinue) {
        if (!isContinue && mPlaying) {
            mPlaying = false;
            mPausedInBackground = true;
        }
    }

    public void runInForeground() {
        if (mPausedInBackground) {
            mPausedInBackground = false;
            mPlaying = true;
        }
    }

    public void release() {
        mPrepared = false;
        mPlaying = false;
    }

    // Fired by tests.

    public boolean standInInfo(int what, int extra) {
        return mOnInfoListener != null && mOnInfoListener.onInfo(this, what, extra);
    }

    /**
     * Plays to the end: the position becomes the duration and onCompletion is called.
     */
    public void standInComplete() {
        mPosition = mDuration;
        mPlaying = false;
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion(this);
        }
    }
}
