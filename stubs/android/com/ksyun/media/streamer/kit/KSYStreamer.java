// Stand-in for the KSYun streamer SDK's KSYStreamer (not served by any registry): no camera,
// encoder or RTMP server is used. It keeps its url, display target, encode method, camera facing,
// torch, mirror, beauty filter and preview/streaming state in plain fields. startStream
// reports info 0 (streaming started) on the main looper after the call returns, as the app
// disables its start button right after the call and waits for that info.
package com.ksyun.media.streamer.kit;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

public class KSYStreamer {

    private static final int INFO_STREAMING_STARTED = 0;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final GLRender mGLRender = new GLRender();
    private final ImgTexFilterMgt mImgTexFilterMgt = new ImgTexFilterMgt();
    private OnInfoListener mOnInfoListener;
    private OnErrorListener mOnErrorListener;
    private GLSurfaceView mDisplayPreview;
    private String mUrl;
    private int mEncodeMethod;
    private boolean mFrontCamera = true;
    private boolean mTorchOn;
    private boolean mFrontCameraMirror;
    private boolean mPreviewing;
    private boolean mPaused;
    private boolean mStreaming;
    private boolean mReleased;

    public KSYStreamer(Context context) {
    }

    public void setDisplayPreview(GLSurfaceView displayPreview) {
        mDisplayPreview = displayPreview;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    // Of the encoding settings only the encode method is kept (the app picks it from DeviceInfo);
    // the others would shape the encoded stream only and are dropped.

    public void setPreviewResolution(int resolution) {
    }

    public void setTargetResolution(int resolution) {
    }

    public void setPreviewFps(float fps) {
    }

    public void setTargetFps(float fps) {
    }

    public void setVideoKBitrate(int initVideoKBitrate, int maxVideoKBitrate, int minVideoKBitrate) {
    }

    public void setAudioSampleRate(int sampleRate) {
    }

    public void setAudioKBitrate(int kBitrate) {
    }

    public void setEncodeMethod(int encodeMethod) {
        mEncodeMethod = encodeMethod;
    }

    public void setVideoEncodeScene(int scene) {
    }

    public void setVideoEncodeProfile(int profile) {
    }

    public void setEnableRepeatLastFrame(boolean enable) {
    }

    public GLRender getGLRender() {
        return mGLRender;
    }

    public ImgTexFilterMgt getImgTexFilterMgt() {
        return mImgTexFilterMgt;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void startCameraPreview() {
        mPreviewing = true;
    }

    public void onResume() {
        mPaused = false;
    }

    public void onPause() {
        mPaused = true;
    }

    public void startStream() {
        if (mStreaming) {
            return;
        }
        mStreaming = true;
        mMainHandler.post(() -> {
            if (mStreaming && mOnInfoListener != null) {
                mOnInfoListener.onInfo(INFO_STREAMING_STARTED, 0, 0);
            }
        });
    }

    public void stopStream() {
        mStreaming = false;
    }

    public boolean isFrontCamera() {
        return mFrontCamera;
    }

    public void switchCamera() {
        mFrontCamera = !mFrontCamera;
    }

    public void toggleTorch(boolean on) {
        mTorchOn = on;
    }

    public boolean isFrontCameraMirrorEnabled() {
        return mFrontCameraMirror;
    }

    public void setFrontCameraMirror(boolean mirror) {
        mFrontCameraMirror = mirror;
    }

    public void release() {
        mReleased = true;
        mStreaming = false;
        mPreviewing = false;
        mMainHandler.removeCallbacksAndMessages(null);
    }

    // Read and fired by tests.

    public GLSurfaceView getDisplayPreview() {
        return mDisplayPreview;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getEncodeMethod() {
        return mEncodeMethod;
    }

    public boolean isTorchOn() {
        return mTorchOn;
    }

    public boolean isPreviewing() {
        return mPreviewing;
    }

    public boolean isPaused() {
        return mPaused;
    }

    public boolean isStreaming() {
        return mStreaming;
    }

    public boolean isReleased() {
        return mReleased;
    }

    public void standInInfo(int what, int msg1, int msg2) {
        if (mOnInfoListener != null) {
            mOnInfoListener.onInfo(what, msg1, msg2);
        }
    }

    public void standInError(int what, int msg1, int msg2) {
        if (mOnErrorListener != null) {
            mOnErrorListener.onError(what, msg1, msg2);
        }
    }

    public interface OnInfoListener {
        void onInfo(int what, int msg1, int msg2);
    }

    public interface OnErrorListener {
        void onError(int what, int msg1, int msg2);
    }

    /**
     * The renderer that filters draw with; nothing is drawn here.
     */
    public static final class GLRender {
    }

    /**
     * Keeps the id of the image filter (the beauty filter) last set.
     */
    public static final class ImgTexFilterMgt {

        private int mFilter;

        public void setFilter(GLRender glRender, int filter) {
            mFilter = filter;
        }

        public int getFilter() {
            return mFilter;
        }
    }
}
