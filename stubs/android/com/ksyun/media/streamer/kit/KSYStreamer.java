// Stand-in for the KSYun streamer SDK's KSYStreamer (not served by any registry): no camera,
// encoder or RTMP server is used. It keeps its url, camera facing, mirror and preview/streaming
// state in plain fields. startStream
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
    private String mUrl;
    private boolean mFrontCamera = true;
    private boolean mFrontCameraMirror;
    private boolean mPreviewing;
    private boolean mStreaming;

    public KSYStreamer(Context context) {
    }

    public void setDisplayPreview(GLSurfaceView displayPreview) {
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    // The encoding settings would shape the encoded stream only and are dropped.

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
    }

    public void onPause() {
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
    }

    public boolean isFrontCameraMirrorEnabled() {
        return mFrontCameraMirror;
    }

    public void setFrontCameraMirror(boolean mirror) {
        mFrontCameraMirror = mirror;
    }

    public void release() {
        mStreaming = false;
        mPreviewing = false;
        mMainHandler.removeCallbacksAndMessages(null);
    }

    // Read and fired by tests.

    public String getUrl() {
        return mUrl;
    }

    public boolean isPreviewing() {
        return mPreviewing;
    }

    public boolean isStreaming() {
        return mStreaming;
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
     * Where the image filter (the beauty filter) is set; nothing is filtered here.
     */
    public static final class ImgTexFilterMgt {

        public void setFilter(GLRender glRender, int filter) {
        }
    }
}
