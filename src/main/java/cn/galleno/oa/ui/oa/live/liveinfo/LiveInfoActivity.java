/*
 * Runs a live broadcast from the device camera and microphone. A KSYStreamer pushes to the room
 * URL of the Live passed in the intent, and the presenter is polled every minute for the online
 * viewer count. onCreate configures the streamer and its info and error listeners, starts the
 * preview and begins polling. The lifecycle methods forward to the streamer, and onDestroy
 * releases it and cancels the polling. The start button stays disabled while a start is pending,
 * and only the streamer's callbacks re-enable it. mHasStreamed decides whether closing asks for
 * confirmation and sends a stop-live request.
 */
package cn.galleno.oa.ui.oa.live.liveinfo;

import android.Manifest;
import android.app.AlertDialog;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.galleno.oa.R;
import cn.galleno.oa.data.Api;
import cn.galleno.oa.data.entity.Live;
import cn.galleno.oa.ui.BaseActivity;

import com.alsavo.helper.RxBus;
import com.alsavo.helper.permission.OnRequestPermissionListener;
import com.alsavo.helper.permission.Permission;
import com.ksyun.media.streamer.kit.KSYStreamer;
import com.ksyun.media.streamer.util.device.DeviceInfoTools;

import java.util.List;
import java.util.Locale;

public final class LiveInfoActivity extends BaseActivity implements LiveInfoContract.View {
    /**
     * 60 × 1000 = 60,000 ms, the delay before startGetLiveInfo runs again.
     */
    private static final int AUTO_REFRESH_VIEWERS_LIST_TIME = 60 * 1000;
    // Beauty filter ids, index-aligned with FILTER_BEAUTY_NAME
    private static final int[] FILTER_BEAUTY = {0, 19, 17, 16, 22, 21, 18, 23, 20};
    /**
     * The index the user picks in the beauty dialog is used directly on FILTER_BEAUTY, so both
     * arrays must keep the same length (nine entries each).
     */
    private static final String[] FILTER_BEAUTY_NAME = new String[]{"禁用", "自然", "白肤", "嫩肤", "简单", "轻度嫩肤", "柔肤", "粉嫩", "白皙"};
    /**
     * Built with this activity as its view, so each fetched result comes back through
     * showLiveInfo.
     */
    private final LiveInfoContract.Presenter mPresenter = new LiveInfoPresenter(this);
    @BindView(R.id.glsurfaceview)
    GLSurfaceView mGlsurfaceview;
    @BindView(R.id.button_start)
    Button mButtonStart;
    @BindView(R.id.imageview_mirror)
    ImageView mButtonMirror;
    @BindView(R.id.imageview_flash)
    ImageView mButtonTorch;
    @BindView(R.id.textview_viewer_count)
    TextView mTextViewViewerCount;
    @BindView(R.id.linearlayout_buttons)
    LinearLayout mLinearlayoutButtons;
    private KSYStreamer mStreamer;
    private Handler mHandler = new Handler();
    /**
     * Kept as a field because stopGetLiveInfo can only remove it from the handler with this same
     * instance. startGetLiveInfo re-posts it each time it runs, which forms the refresh loop.
     */
    private Runnable mRunnable = this::startGetLiveInfo;
    /**
     * Starts as the intent extra and is replaced by each showLiveInfo result. Its id drives the
     * info and stop requests.
     */
    private Live mLive;
    /**
     * Set only by info code 0, after the streamer reports that the stream is up, and cleared when
     * the user stops. switchStream chooses between start and stop from this flag.
     */
    private boolean mIsStreaming;
    /**
     * Never cleared once set. It makes close ask for confirmation and send stopLive.
     */
    private boolean mHasStreamed;
    /**
     * The torch state is tracked here rather than read back from the streamer. It must be reset
     * whenever the torch is turned off by a camera switch.
     */
    private boolean mIsTorchOn;
    /**
     * Index into FILTER_BEAUTY, not a filter id. The default 3 selects id 16 and is preselected in
     * the beauty dialog.
     */
    private int mFilterBeauty = 3;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake for the whole broadcast.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // On Lollipop and later the layout extends under a transparent status bar (colour 0).
        // Older versions hide the status bar with the fullscreen flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(0);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_live);
        ButterKnife.bind(this);

        // The extra is keyed by the simple class name. It is dereferenced on the next line, so
        // callers must supply it.
        mLive = getIntent().getParcelableExtra(Live.class.getSimpleName());
        // A live with status 1 counts as already streamed, so close asks for confirmation even
        // before this session starts pushing.
        if (mLive.getStatus() == 1) {
            mHasStreamed = true;
        }

        mStreamer = new KSYStreamer(this);
        mStreamer.setDisplayPreview(mGlsurfaceview);
        // The push target is the live's room value.
        mStreamer.setUrl(mLive.getRoom());
        mStreamer.setPreviewResolution(1);
        mStreamer.setTargetResolution(1);
        // Preview and output both run at 24 fps. Audio is 44100 Hz at 48 kbps.
        mStreamer.setPreviewFps(24);
        mStreamer.setTargetFps(24);
        mStreamer.setVideoKBitrate(600, 800, 400);
        mStreamer.setAudioSampleRate(44100);
        mStreamer.setAudioKBitrate(48);
        // 设置编码模式
        if (DeviceInfoTools.getInstance().getDeviceInfo().encode_h264 == 1) {
            mStreamer.setEncodeMethod(2);
        } else {
            mStreamer.setEncodeMethod(3);
            mStreamer.setVideoEncodeScene(0);
            mStreamer.setVideoEncodeProfile(2);
        }
        // Applies the default beauty filter before the preview starts, using the same call as
        // switchBeauty.
        mStreamer.getImgTexFilterMgt().setFilter(mStreamer.getGLRender(), FILTER_BEAUTY[mFilterBeauty]);
        mStreamer.setEnableRepeatLastFrame(false);

        // Code 0 means streaming began: it sets both flags, re-enables the button and relabels it
        // to stop. Code 3001 only warns about a poor network. Code 1000 only re-enables the
        // button. Any other code is ignored.
        mStreamer.setOnInfoListener((what, msg1, msg2) -> {
            switch (what) {
                case 0:
                    mIsStreaming = true;
                    mHasStreamed = true;
                    mButtonStart.setEnabled(true);
                    mButtonStart.setText("停止直播");
                    break;
                case 3001:
                    showWarning("网络状态不佳，数据发送可能有延迟");
                    break;
                case 1000:
                    mButtonStart.setEnabled(true);
                    break;
            }
        });
        // The encoder and connection errors re-enable the start button. The camera and audio cases
        // restart the preview once permission is granted.
        mStreamer.setOnErrorListener((what, msg1, msg2) -> {
            switch (what) {
                // Camera or audio could not be started, ask for the permissions again
                case -2005:
                case -2003:
                case -2002:
                case -2001:
                    // On success only the camera preview is restarted, and streaming is not
                    // resumed. On refusal an error asks the user to grant the permissions.
                    Permission.with(LiveInfoActivity.this)
                            .permission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                            .request(new OnRequestPermissionListener() {
                                @Override
                                public void onRequestPermissionSuccess() {
                                    mStreamer.startCameraPreview();
                                }

                                @Override
                                public void onRequestPermissionFail() {
                                    showError("请求权限失败，请打开相机和录音的权限后重试");
                                }
                            });
                    break;
                // The two camera-service cases only show a message and leave the button as it was.
                case -2006:
                    showError("系统Camera服务进程退出");
                    break;
                case -2007:
                    showError("Camera服务异常退出");
                    break;
                case -1004:
                    showError("编码器初始化失败");
                    mButtonStart.setEnabled(true);
                    break;
                case -1003:
                    showError("视频编码失败");
                    mButtonStart.setEnabled(true);
                    break;
                case -1011:
                    showError("音频编码失败");
                    mButtonStart.setEnabled(true);
                    break;
                case -1010:
                    showError("跟RTMP服务器完成握手后,推流失败");
                    mButtonStart.setEnabled(true);
                    break;
                case -1009:
                    showError("url域名解析失败");
                    mButtonStart.setEnabled(true);
                    break;
                case -1008:
                    showError("音频初始化失败");
                    mButtonStart.setEnabled(true);
                    break;
                case -1006:
                    showError("网络连接失败，无法建立连接");
                    mButtonStart.setEnabled(true);
                    break;
                case -1007:
                    showError("网络连接断开");
                    mButtonStart.setEnabled(true);
                    break;
                // An unlisted code shows its number and does not re-enable the button. A pending
                // start therefore stays blocked.
                default:
                    showError(String.format(Locale.CHINA, "推流错误：%d", what));
                    break;
            }
        });

        // The preview starts before the first info request, and startGetLiveInfo queues every
        // later refresh.
        mStreamer.startCameraPreview();
        startGetLiveInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-attaches the preview surface before resuming the streamer.
        mStreamer.setDisplayPreview(mGlsurfaceview);
        mStreamer.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mStreamer.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the streamer and removes the queued refresh so the runnable cannot fire after
        // the activity is gone.
        mStreamer.release();
        stopGetLiveInfo();
    }

    /**
     * Requests once, then posts mRunnable 60 s later, which calls this method again. A second
     * outside call while one is queued would start a second loop.
     */
    private void startGetLiveInfo() {
        mPresenter.getLiveInfo(mLive.getId());
        mHandler.postDelayed(mRunnable, AUTO_REFRESH_VIEWERS_LIST_TIME);
    }

    private void stopGetLiveInfo() {
        mHandler.removeCallbacks(mRunnable);
    }

    @Override
    public void showLiveInfo(Live live) {
        // Replacing mLive means the viewer dialog and close always use the latest fetched data.
        mLive = live;
        mTextViewViewerCount.setText(String.format(Locale.CHINA, "在线人数：%d", live.getOnlineViewerCount()));
    }

    @OnClick(R.id.textview_viewer_count)
    void showViewers() {
        // Returns without a dialog while getViewers is null, before the online list is read.
        if (mLive.getViewers() == null) {
            return;
        }
        List<Live.Viewer> onlineViewers = mLive.getOnlineViewers();
        CharSequence[] onlineViewerNameList;
        // An empty online list shows the single item "无" instead of an empty dialog.
        if (onlineViewers.isEmpty()) {
            onlineViewerNameList = new CharSequence[]{"无"};
        } else {
            onlineViewerNameList = new CharSequence[onlineViewers.size()];
            for (int i = 0; i < onlineViewers.size(); i++) {
                onlineViewerNameList[i] = onlineViewers.get(i).getRealname();
            }
        }
        // The items have no click listener, so the list is for display only.
        new AlertDialog.Builder(this)
                .setTitle("在线用户")
                .setItems(onlineViewerNameList, null)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    @OnClick(R.id.imageview_share)
    void share() {
        shareUrl(mLive.getName(), null, mLive.getShareUrl(), null);
    }

    /**
     * Visibility of the start button decides the toggle, and the button row always follows it.
     */
    @OnClick(R.id.glsurfaceview)
    void switchShowButton() {
        if (mButtonStart.getVisibility() == View.VISIBLE) {
            mButtonStart.setVisibility(View.GONE);
            mLinearlayoutButtons.setVisibility(View.GONE);
        } else {
            mButtonStart.setVisibility(View.VISIBLE);
            mLinearlayoutButtons.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.button_start)
    void switchStream() {
        // Stopping updates the flag and label at once. Starting only disables the button;
        // mIsStreaming and the label change later, in info code 0, or the button is re-enabled by
        // an error or code 1000.
        if (mIsStreaming) {
            mStreamer.stopStream();
            mIsStreaming = false;
            mButtonStart.setText("开始直播");
        } else {
            mStreamer.startStream();
            mButtonStart.setEnabled(false);
        }
    }

    @OnClick(R.id.imageview_switch_camera)
    void switchCamera() {
        // isFrontCamera is read before switchCamera runs, so each branch describes the camera
        // being left.
        if (mStreamer.isFrontCamera()) {
            mButtonMirror.setVisibility(View.GONE);
            //前置 -> 后置
            mButtonTorch.setVisibility(View.VISIBLE);
        } else {
            //后置 -> 前置
            mButtonMirror.setVisibility(View.VISIBLE);

            mButtonTorch.setVisibility(View.GONE);
            // The torch is turned off and the icon reset before moving to the front camera, so
            // mIsTorchOn matches the hardware.
            if (mIsTorchOn) {
                mStreamer.toggleTorch(false);
                mButtonTorch.setImageResource(R.drawable.ic_flash_on);
                mIsTorchOn = false;
            }
        }
        mStreamer.switchCamera();
    }

    @OnClick(R.id.imageview_flash)
    void toggleTorch() {
        // The torch is ignored on the front camera.
        if (mStreamer.isFrontCamera()) {
            return;
        }
        //后置 闪关灯
        if (mIsTorchOn) {
            mStreamer.toggleTorch(false);
            mButtonTorch.setImageResource(R.drawable.ic_flash_on);
            mIsTorchOn = false;
        } else {
            mStreamer.toggleTorch(true);
            mButtonTorch.setImageResource(R.drawable.ic_flash_off);
            mIsTorchOn = true;
        }
    }

    @OnClick(R.id.imageview_beauty)
    void switchBeauty() {
        new AlertDialog.Builder(this)
                .setSingleChoiceItems(FILTER_BEAUTY_NAME, mFilterBeauty, (dialog, which) -> {
                    mFilterBeauty = which;
                    mStreamer.getImgTexFilterMgt().setFilter(mStreamer.getGLRender(), FILTER_BEAUTY[which]);
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @OnClick(R.id.imageview_mirror)
    void switchMirror() {
        // The toggle reads the mirror state from the streamer itself rather than from a field.
        if (mStreamer.isFrontCameraMirrorEnabled()) {
            mStreamer.setFrontCameraMirror(false);
            showSuccess("当前非镜像模式，观众看到的和预览相反");
        } else {
            mStreamer.setFrontCameraMirror(true);
            showSuccess("当前是镜像模式，观众看到的和预览一致");
        }
    }

    @OnClick(R.id.imageview_close)
    void close() {
        // After any streaming, OK sends stopLive without a loading indicator, posts a new Live(0,
        // 1, 2) on RxBus once the call succeeds, and finishes at once without waiting for the
        // call. If nothing was streamed, the activity just finishes.
        if (mHasStreamed) {
            new AlertDialog.Builder(this)
                    .setMessage("退出后无法再开启此次直播，是否确定退出？")
                    .setPositiveButton(R.string.ok, (dialog, which) -> {
                        Api.subscribeWithoutLoading(this, Api.getLiveApi().stopLive(mLive.getId()),
                                () -> RxBus.getInstance().post(new Live(0, 1, 2)));
                        finish();
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through close so it gets the same confirmation and stop request.
        close();
    }
}
