/*
 * Plays one live session taken from the launching Intent: an ongoing live streams its room
 * address, and a finished live replays its recording. While a live is ongoing, buffering that
 * lasts six seconds makes the presenter fetch the session's status with client type 0.
 * showLiveInfo then either warns the viewer or, if the live has ended, posts an RxBus event and
 * closes the screen. For a finished live owned by the signed-in user, the same fetch with client
 * type 1 fills the viewer count, and tapping the count lists the viewers' names. Lifecycle
 * callbacks move playback between foreground and background and release the player.
 */
package cn.galleno.oa.ui.oa.live.video;

import android.app.AlertDialog;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.galleno.oa.Config;
import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Live;
import cn.galleno.oa.ui.BaseActivity;

import com.alsavo.helper.RxBus;
import com.alsavo.player.VideoView;

import java.util.List;
import java.util.Locale;

public final class VideoActivity extends BaseActivity implements VideoContract.View {

    @BindView(R.id.videoview)
    VideoView mVideoView;
    @BindView(R.id.textview_viewer_count)
    TextView mTextViewViewerCount;

    private Live mLive;

    private final VideoContract.Presenter mPresenter = new VideoPresenter(this);

    private Handler mHandler = new Handler();
    /**
     * Shared by the buffering listener and onDestroy: posted on the Handler created with the
     * activity, so the status fetch only runs if a stall outlasts the delay.
     */
    private final Runnable mRunnable = () -> mPresenter.getLiveInfo(0, mLive.getId());

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 布局延伸到状态栏下，状态栏透明；低版本直接隐藏状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.INVISIBLE);
        }

        setContentView(R.layout.activity_video);
        ButterKnife.bind(this);
        mVideoView.setOnBackButtonClickListener(v -> finish());
        // 拿到 Live 信息
        mLive = getIntent().getParcelableExtra(Live.class.getSimpleName());
        // 根据直播状态播放对应地址
        switch (mLive.getStatus()) {
            case 1: // 正在直播的话就播放直播源，并且判断是不是应用户主动暂停的
                // 订阅信号状态改变事件
                mVideoView.setOnInfoListener(what -> {
                    switch (what) {
                        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                            // Each buffering start posts one more copy; removeCallbacks below
                            // clears every pending copy at once, so a short stall never reaches
                            // the server.
                            mHandler.postDelayed(mRunnable, 6000);
                            break;
                        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                            // Playback recovering or first frames appearing cancel the pending
                            // status check.
                            mHandler.removeCallbacks(mRunnable);
                        default:
                            break;
                    }
                    return false;
                });
                // 开始播放
                mVideoView.setDataSource(mLive.getRoom()).start();
                break;
            case 2:
                // 如果是自己的直播，就显示观看人数
                if (mLive.getUserId() == Config.getInstance(this).getId()) {
                    mTextViewViewerCount.setVisibility(View.VISIBLE);
                    // Client type 1 sends the answer to the viewer-count branch of showLiveInfo,
                    // which also replaces mLive so showViewers lists the fetched viewers.
                    mPresenter.getLiveInfo(1, mLive.getId());
                }
                mVideoView.setDataSource(mLive.getRecordUrl()).start();
            // Any other status plays nothing.
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVideoView.runInForeground();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoView.runInBackground(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVideoView.release();
        // Stops a stall scheduled just before closing from starting a fetch for a screen that is
        // gone.
        mHandler.removeCallbacks(mRunnable);
    }

    @Override
    public void showLiveInfo(int clientType, Live live) {
        switch (clientType) {
            case 0:
                switch (live.getStatus()) {
                    case 1:
                        // Still live after a long stall means the stream itself is stalled or
                        // paused, so the screen stays open.
                        showWarning("当前网络信号不好，或者主播已暂停直播");
                        break;
                    case 2:
                        showWarning("当前直播已结束");

                        // Notifies other RxBus subscribers before this screen closes.
                        RxBus.getInstance().post(new Live(0, 1));
                        finish();
                        break;
                }
                break;
            case 1:
                mLive = live;
                // The count is the size of the viewer list; for example three viewers give
                // "累计观看人数：3".
                mTextViewViewerCount.setText(String.format(Locale.CHINA, "累计观看人数：%d", live.getViewers().size()));
                break;
        }
    }

    @OnClick(R.id.imageview_share) void share() {
        shareUrl(mLive.getName(), null, mLive.getShareUrl(), null);
    }

    @OnClick(R.id.textview_viewer_count) void showViewers() {
        // Without a viewer list the tap does nothing.
        if (mLive.getViewers() == null) {
            return;
        }
        List<Live.Viewer> viewers = mLive.getViewers();
        // An empty list still gets a one-slot array so the dialog shows the single "无" entry
        // instead of an empty list.
        CharSequence[] names = new CharSequence[viewers.isEmpty() ? 1 : viewers.size()];
        if (viewers.isEmpty()) {
            names[0] = "无";
        } else {
            for (int i = 0; i < viewers.size(); i++) {
                names[i] = viewers.get(i).getRealname();
            }
        }
        new AlertDialog.Builder(this)
                .setTitle("观看用户")
                .setItems(names, null)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
