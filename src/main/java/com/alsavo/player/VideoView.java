/*
 * A FrameLayout that inflates a player layout around a KSYTextureView and drives it with an
 * auto-hiding control overlay, touch gestures and Toast error messages. Playback goes
 * setDataSource, then start, which calls prepareAsync once; the prepared callback records the
 * duration, sets mPrepared and calls start again to play. Completion calls stop, which resets the
 * player and re-applies the same source, so the next start prepares afresh. While the overlay is
 * visible and video is playing, a self-reposting runnable refreshes the seek bar and time every
 * second. The context must be an Activity, because brightness and keep-screen-on cast it.
 */
package com.alsavo.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavo.helper.util.ScreenUtils;
import com.alsavo.helper.util.StringUtils;
import com.ksyun.media.player.KSYMediaPlayer;
import com.ksyun.media.player.KSYTextureView;

import java.io.IOException;

/**
 * 视频播放View
 */
public final class VideoView extends FrameLayout {

    /**
     * These three codes match the constants of the same name in android.media.MediaPlayer and
     * drive the buffering spinner.
     */
    public final static int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    public final static int MEDIA_INFO_BUFFERING_START = 701;
    public final static int MEDIA_INFO_BUFFERING_END = 702;
    /**
     * Pixels a finger must move from the down point before a drag is classified as seek, volume or
     * brightness.
     */
    private final static int TOUCH_THRESHOLD = 80;
    /**
     * Milliseconds the overlay stays visible after the last interaction before mHideViewsRunnable
     * hides it.
     */
    private final static int AUTO_HIDE_VIEWS_TIME = 4000;
    /**
     * Milliseconds between progress refreshes while playing with the overlay shown.
     */
    private final static int AUTO_UPDATE_PROGRESS_TIME = 1000;

    private KSYTextureView mPlayer;
    private LinearLayout mLinearlayoutBottom;
    private LinearLayout mLinearlayoutProgress;
    private LinearLayout mLinearlayoutVolume;
    private LinearLayout mLinearlayoutBrightness;
    private TextView mTextviewTotal;
    private TextView mTextviewCurrent;
    private SeekBar mSeekbar;
    private ImageView mButtonPlay;
    private ImageView mButtonPlayCenter;
    private ImageView mButtonFullScreen;
    private ImageView mButtonBack;
    private ProgressBar mProgressBar;
    private ProgressBar mProgressBarVolume;
    private ProgressBar mProgressBarBrightness;
    private RelativeLayout mRelativeLayoutViews;

    // 是否直播
    private boolean mIsLive;
    // 是否准备就绪
    private boolean mPrepared;
    // 是否正在准备
    private boolean mPreparing;
    // 更新进度
    private final Runnable mUpdateProgressRunnable = () -> updateProgress(-1);
    // 自动隐藏控制界面
    private final Runnable mHideViewsRunnable = () -> mRelativeLayoutViews.setVisibility(GONE);
    /**
     * Gesture mode flags. At most one is set per touch sequence, and all are cleared on ACTION_UP
     * and ACTION_CANCEL.
     */
    private boolean mChangePosition;
    private boolean mChangeVolume;
    private boolean mChangeBrightness;
    private float mDownX;
    private float mDownY;
    /**
     * Volume and brightness bar values captured when a vertical drag is classified; drag distance
     * is applied relative to them.
     */
    private int mDownVolume;
    private int mDownBrightness;

    // 全屏处理

    private boolean mIsFullScreen;
    /**
     * Optional. Its result becomes the return value of the player's info callback.
     */
    private OnInfoListener mOnInfoListener;

    public VideoView(@NonNull Context context) {
        this(context, null);
    }

    public VideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Using this view as the root attaches the layout's children directly into this
        // FrameLayout.
        inflate(context, R.layout.player, this);
        this.mPlayer = findViewById(R.id.ksytextureview);
        this.mRelativeLayoutViews = findViewById(R.id.relativelayout_views);
        this.mLinearlayoutBottom = findViewById(R.id.linearlayout_bottom);
        this.mLinearlayoutProgress = findViewById(R.id.linearlayout_progress);
        this.mLinearlayoutVolume = findViewById(R.id.linearlayout_volume);
        this.mLinearlayoutBrightness = findViewById(R.id.linearlayout_brightness);
        this.mTextviewTotal = findViewById(R.id.textview_total);
        this.mTextviewCurrent = findViewById(R.id.textview_current);
        this.mSeekbar = findViewById(R.id.seekbar);
        this.mButtonPlay = findViewById(R.id.button_play);
        this.mButtonPlayCenter = findViewById(R.id.button_play_center);
        this.mButtonFullScreen = findViewById(R.id.button_fullscreen);
        this.mButtonBack = findViewById(R.id.imageview_back);
        this.mProgressBar = findViewById(R.id.progressbar);
        this.mProgressBarVolume = findViewById(R.id.progressbar_volume);
        this.mProgressBarBrightness = findViewById(R.id.progressbar_brightness);
        this.mPlayer.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_AUTO);
        // The seek bar's max is the duration in milliseconds cast to int. start() runs again here
        // and now takes the prepared branch.
        this.mPlayer.setOnPreparedListener(iMediaPlayer -> {
            long totalTime = VideoView.this.getDuration();
            mSeekbar.setMax((int) totalTime);
            mTextviewTotal.setText(StringUtils.millisToString(totalTime));
            mPrepared = true;
            mPreparing = false;
            start();
        });
        // Finishing playback goes through stop(), which makes the video replayable from the
        // beginning.
        this.mPlayer.setOnCompletionListener(iMediaPlayer -> stop());
        this.mPlayer.setOnInfoListener((iMediaPlayer, i, i1) -> {
            switch (i) {
                case MEDIA_INFO_VIDEO_RENDERING_START:
                    mProgressBar.setVisibility(GONE);
                    break;
                case MEDIA_INFO_BUFFERING_START:
                    mProgressBar.setVisibility(VISIBLE);
                    break;
                case MEDIA_INFO_BUFFERING_END:
                    mProgressBar.setVisibility(GONE);
                    break;
                case 40020:
                    mPlayer.reload(mPlayer.getDataSource(), true);
                    break;
                default:
                    break;
            }
            // The built-in handling above always runs first. True is returned only when an
            // external listener exists and reports the event handled.
            return mOnInfoListener != null && mOnInfoListener.onInfo(i);
        });
        // Every error shows a Toast; codes not listed show the raw code.
        this.mPlayer.setOnErrorListener((iMediaPlayer, i, i1) -> {
            switch (i) {
                case -10008:
                    showMessage("视频不存在");
                    break;
                case -10004:
                    showMessage("直播还没有开始");
                    break;
                case -10002:
                    showMessage("DNS解析失败，请检查网络连接");
                    break;
                case -10011:
                case -1004:
                    showMessage("网络超时");
                    break;
                case 1:
                    if (mIsLive) {
                        showMessage("没有播放权限或连接超时退出，请重试");
                    } else {
                        showMessage("网络较差，连接超时，请重试");
                    }
                    break;
                default:
                    showMessage("播放器错误：" + i);
                    break;
            }
            return false;
        });

        // 显示当前屏幕的亮度
        this.mProgressBarBrightness.setProgress((int) (ScreenUtils.getScreenBrightness((Activity) context) * 255));

        // A tap toggles the overlay. Showing it starts the progress refresh and schedules
        // auto-hide; hiding it stops the refresh.
        setOnClickListener(view -> {
            // 先移除再添加，等于点击一次就延长时间N秒
            removeCallbacks(mHideViewsRunnable);
            if (this.mRelativeLayoutViews.getVisibility() == GONE) {
                this.mRelativeLayoutViews.setVisibility(VISIBLE);
                startUpdateProgress();
                postDelayed(this.mHideViewsRunnable, AUTO_HIDE_VIEWS_TIME);
            } else {
                this.mRelativeLayoutViews.setVisibility(GONE);
                stopUpdateProgress();
            }
        });

        this.mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the time text follows the thumb during a drag. The actual seek waits for
                // onStopTrackingTouch.
                if (fromUser) {
                    updateProgress(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Pausing the refresh stops the periodic setProgress from pulling the thumb back,
                // and the overlay cannot auto-hide mid-drag.
                stopUpdateProgress();
                removeCallbacks(mHideViewsRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekTo(seekBar.getProgress());
                startUpdateProgress();
                postDelayed(mHideViewsRunnable, AUTO_HIDE_VIEWS_TIME);
            }
        });

        // Toggles play and pause, and restarts the auto-hide countdown.
        this.mButtonPlay.setOnClickListener(view -> {
            if (isPlaying()) {
                pause();
            } else {
                start();
            }
            // 先移除再添加，等于点击一次就延长时间N秒
            removeCallbacks(mHideViewsRunnable);
            postDelayed(this.mHideViewsRunnable, AUTO_HIDE_VIEWS_TIME);
        });

        this.mButtonPlayCenter.setOnClickListener(view -> start());
    }

    public void setOnInfoListener(OnInfoListener onInfoListener) {
        this.mOnInfoListener = onInfoListener;
    }

    /**
     * A null listener hides the button. That also matters to start(), which hides the whole bottom
     * bar when this button is gone and the progress row is invisible.
     */
    public VideoView setOnFullScreenButtonClickListener(OnClickListener onFullScreenButtonClickListener) {
        if (onFullScreenButtonClickListener == null) {
            this.mButtonFullScreen.setVisibility(GONE);
        } else {
            this.mButtonFullScreen.setVisibility(VISIBLE);
        }
        this.mButtonFullScreen.setOnClickListener(onFullScreenButtonClickListener);
        return this;
    }

    public VideoView setOnBackButtonClickListener(OnClickListener onBackButtonClickListener) {
        if (onBackButtonClickListener == null) {
            this.mButtonBack.setVisibility(GONE);
        } else {
            this.mButtonBack.setVisibility(VISIBLE);
        }
        this.mButtonBack.setOnClickListener(onBackButtonClickListener);
        return this;
    }

    /**
     * With newPosition ≥ 0, only the time text is set, as a preview while dragging. With −1, the
     * player's position updates both the bar and the text. Live streams are skipped entirely.
     */
    private void updateProgress(long newPosition) {
        if (mIsLive) {
            return;
        }
        if (newPosition >= 0) {
            mTextviewCurrent.setText(StringUtils.millisToString(newPosition));
            return;
        }
        long position = this.mPlayer.getCurrentPosition();
        mSeekbar.setProgress((int) position);
        mTextviewCurrent.setText(StringUtils.millisToString(position));
        if (this.mPlayer.isPlaying()) {
            if (mRelativeLayoutViews.getVisibility() == VISIBLE) {
                // The chain continues only while playing with the overlay visible. Once it stops,
                // startUpdateProgress must be called to resume it.
                postDelayed(mUpdateProgressRunnable, AUTO_UPDATE_PROGRESS_TIME);
            }
        }
    }

    private void startUpdateProgress() {
        updateProgress(-1);
    }

    private void stopUpdateProgress() {
        removeCallbacks(mUpdateProgressRunnable);
    }

    private void keepScreenOn() {
        ((Activity) getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void cancelKeepScreenOn() {
        ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void showMessage(String text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }

    // 处理进度、音量、亮度的滑动手势，没有滑动时当作点击处理
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = event.getX() - mDownX;
                float deltaY = event.getY() - mDownY;
                float absDeltaX = Math.abs(deltaX);
                float absDeltaY = Math.abs(deltaY);
                // Classification happens once per gesture; after a mode is chosen it holds until
                // the finger lifts.
                if (!mChangePosition && !mChangeVolume && !mChangeBrightness) {
                    if (absDeltaX > TOUCH_THRESHOLD || absDeltaY > TOUCH_THRESHOLD) {
                        // Example: deltaX 100, deltaY 30 chooses seek. On a live stream a mostly
                        // horizontal drag chooses nothing, and equal deltas choose nothing either.
                        if (absDeltaX > absDeltaY && !mIsLive) {
                            mChangePosition = true;
                            stopUpdateProgress();
                            removeCallbacks(mHideViewsRunnable);
                            mRelativeLayoutViews.setVisibility(VISIBLE);
                        } else if (absDeltaX < absDeltaY) {
                            // The left half of the view controls brightness and the right half
                            // controls volume.
                            if (mDownX < getWidth() / 2) {
                                mChangeBrightness = true;
                                mLinearlayoutBrightness.setVisibility(VISIBLE);
                                mDownBrightness = mProgressBarBrightness.getProgress();
                            } else {
                                mChangeVolume = true;
                                mLinearlayoutVolume.setVisibility(VISIBLE);
                                mDownVolume = mProgressBarVolume.getProgress();
                            }
                        }
                    }
                }
                if (mChangePosition) {
                    // One full view width of drag equals the whole duration. Example: width
                    // 1000px, duration 600000ms, drag +250px gives current position + 150000ms,
                    // clamped to 0..duration.
                    long position = (long) (getCurrentPosition() + deltaX * getDuration() / getWidth());
                    if (position > getDuration()) {
                        position = getDuration();
                    } else if (position < 0) {
                        position = 0;
                    }
                    mSeekbar.setProgress((int) position);
                    updateProgress(position);
                } else if (mChangeVolume) {
                    // Range 0–200, and half the view height covers the full range. Example: height
                    // 800, drag up 200px gives +100. Dividing by 100 gives player volume 0.0–2.0.
                    int newVolume = (int) (mDownVolume - deltaY * 200 * 2 / getHeight());
                    if (newVolume > 200) {
                        newVolume = 200;
                    } else if (newVolume < 0) {
                        newVolume = 0;
                    }
                    mProgressBarVolume.setProgress(newVolume);
                    float currentVolume = newVolume / 100f;
                    mPlayer.setVolume(currentVolume, currentVolume);
                } else if (mChangeBrightness) {
                    // Range 0–255, and half the view height spans it. The value is passed to
                    // ScreenUtils as a fraction of 255.
                    int newBrightness = (int) (mDownBrightness - deltaY * 255 * 2 / getHeight());
                    if (newBrightness > 255) {
                        newBrightness = 255;
                    } else if (newBrightness < 0) {
                        newBrightness = 0;
                    }
                    mProgressBarBrightness.setProgress(newBrightness);
                    ScreenUtils.setScreenBrightness((Activity) getContext(), newBrightness / 255f);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A touch that never passed the threshold is treated as a tap, which runs the
                // click listener that toggles the overlay.
                if (!mChangePosition && !mChangeVolume && !mChangeBrightness) {
                    performClick();
                }
                if (mChangePosition) {
                    // Recomputed from the up event's X with the same formula as the move case,
                    // then clamped before the real seek.
                    long position = (long) (getCurrentPosition() + (event.getX() - mDownX) * getDuration() / getWidth());
                    if (position > getDuration()) {
                        position = getDuration();
                    } else if (position < 0) {
                        position = 0;
                    }
                    seekTo(position);
                    startUpdateProgress();
                    postDelayed(mHideViewsRunnable, AUTO_HIDE_VIEWS_TIME);
                } else if (mChangeVolume) {
                    mLinearlayoutVolume.setVisibility(GONE);
                } else if (mChangeBrightness) {
                    mLinearlayoutBrightness.setVisibility(GONE);
                }
                // Clears the gesture state so the next ACTION_DOWN starts unclassified.
                mDownX = 0;
                mDownY = 0;
                mChangePosition = false;
                mChangeVolume = false;
                mChangeBrightness = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                // The touch was taken away: drop the gesture without seeking or clicking.
                if (mChangePosition) {
                    startUpdateProgress();
                    postDelayed(mHideViewsRunnable, AUTO_HIDE_VIEWS_TIME);
                }
                mLinearlayoutVolume.setVisibility(GONE);
                mLinearlayoutBrightness.setVisibility(GONE);
                mDownX = 0;
                mDownY = 0;
                mChangePosition = false;
                mChangeVolume = false;
                mChangeBrightness = false;
                break;
            default:
                break;
        }
        // Always consuming the event keeps the MOVE and UP events flowing to this view for the
        // whole gesture.
        return true;
    }

    /**
     * 设置播放地址
     *
     * @param path 播放地址，支持直播流和点播流
     * @return 自身
     */
    public VideoView setDataSource(String path) {
        try {
            this.mPlayer.setDataSource(path);
            if (path.startsWith("rtmp://")) {
                mIsLive = true;
                mLinearlayoutProgress.setVisibility(INVISIBLE);
            } else {
                mIsLive = false;
                mLinearlayoutProgress.setVisibility(VISIBLE);
            }
        } catch (IOException e) {
            // On failure mIsLive and the progress row keep their previous state.
            showMessage("视频地址无效");
        }
        return this;
    }

    /**
     * 是否在播放
     *
     * @return true在播放，false不在播放
     */
    public boolean isPlaying() {
        return this.mPlayer.isPlaying();
    }

    /**
     * 获取视频时长，单位毫秒
     *
     * @return 视频总时长
     */
    public long getDuration() {
        return this.mPlayer.getDuration();
    }

    /**
     * 获取当前播放进度，单位毫秒
     *
     * @return 当前进度
     */
    public long getCurrentPosition() {
        return this.mPlayer.getCurrentPosition();
    }

    /**
     * 视频跳转播放
     *
     * @param pos 视频位置，单位毫秒
     */
    public void seekTo(long pos) {
        this.mPlayer.seekTo(pos);
    }

    /**
     * 开始视频播放
     */
    public void start() {
        // 视频进度不可见
        // 并且全屏按钮不可见
        // 则隐藏操作条
        if (mLinearlayoutProgress.getVisibility() == INVISIBLE
                && mButtonFullScreen.getVisibility() == GONE) {
            mLinearlayoutBottom.setVisibility(GONE);
        } else {
            mLinearlayoutBottom.setVisibility(VISIBLE);
        }
        // Before preparation, only the first call triggers prepareAsync. Later calls are ignored
        // until the prepared callback calls start again.
        if (this.mPrepared) {
            this.mPlayer.start();
            mButtonPlay.setImageResource(R.drawable.ic_video_pause);
            mButtonPlayCenter.setVisibility(GONE);
            keepScreenOn();
            startUpdateProgress();
        } else {
            // 流程：setDataSource --> prepareAsync --> start
            if (!this.mPreparing) {
                this.mPreparing = true;
                this.mPlayer.prepareAsync();
            }
        }
    }

    /**
     * 暂停视频播放
     */
    public void pause() {
        this.mPlayer.pause();
        mButtonPlay.setImageResource(R.drawable.ic_video_play_arrow);
        mButtonPlayCenter.setVisibility(VISIBLE);
        cancelKeepScreenOn();
        stopUpdateProgress();
    }

    /**
     * 停止视频播放
     */
    public void stop() {
        this.mPlayer.stop();
        mButtonPlay.setImageResource(R.drawable.ic_video_play_arrow);
        mButtonPlayCenter.setVisibility(VISIBLE);
        cancelKeepScreenOn();
        // 重置播放器，并重新设置视频流
        this.mPlayer.softReset();
        setDataSource(this.mPlayer.getDataSource());
        // prepared变成未准备就绪
        this.mPrepared = false;
        this.mPreparing = false;
    }

    /**
     * 播放器进入后台
     */
    public void runInBackground(boolean isContinue) {
        this.mPlayer.runInBackground(isContinue);
    }

    /**
     * 前台
     */
    public void runInForeground() {
        this.mPlayer.runInForeground();
    }

    /**
     * 释放播放器资源
     */
    public void release() {
        this.mPlayer.release();
    }

    public boolean isFullScreen() {
        return mIsFullScreen;
    }

    /**
     * Only swaps the icon and restarts the auto-hide countdown. Resizing or rotating is left to
     * the caller.
     */
    public void setFullScreen(boolean fullScreen) {
        this.mIsFullScreen = fullScreen;
        if (fullScreen) {
            mButtonFullScreen.setImageResource(R.drawable.ic_video_fullscreen_exit);
        } else {
            mButtonFullScreen.setImageResource(R.drawable.ic_video_fullscreen);
        }
        removeCallbacks(mHideViewsRunnable);
        postDelayed(mHideViewsRunnable, AUTO_HIDE_VIEWS_TIME);
    }

    /**
     * Receives every player info code. Returning true makes the player's info callback report the
     * event as handled.
     */
    public interface OnInfoListener {
        /**
         * 视频播放状态回调
         *
         * @param event 状态
         * @return 是否已处理
         */
        boolean onInfo(int event);
    }
}
