/*
 * Plays the live channel stream named in the launching Intent and layers a comment feed, a
 * viewer-list dialog, snapshots and orientation switching over the video. onCreate reads the
 * Intent, builds the views and the viewer dialog, builds and starts a low-latency LivePlayer,
 * reports audience entry to the server and starts a ten-second comment poll. The lifecycle
 * callbacks hand the player to PlayerService for background play when decoding is software and
 * background pausing is off, and phone call state starts or stops playback. releasePlayer is the
 * shared teardown reached from back, the exit button and onDestroy; it unregisters observers,
 * stops the player and reports audience exit.
 */
package net.miderex.xc.protogenesis.live.watch;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.neliveplayer.sdk.NELivePlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.miderex.xc.MyApplication;
import net.miderex.xc.R;
import net.miderex.xc.protogenesis.OkHttpUtils;
import net.miderex.xc.protogenesis.PopupCommentUtil;
import net.miderex.xc.protogenesis.adapter.CommentAdapter;
import net.miderex.xc.protogenesis.adapter.WatchThePeopleAdapter;
import net.miderex.xc.protogenesis.entity.BaseResp;
import net.miderex.xc.protogenesis.entity.CommentListResp;
import net.miderex.xc.protogenesis.entity.UserInfo;
import net.miderex.xc.protogenesis.live.watch.receiver.Observer;
import net.miderex.xc.protogenesis.live.watch.receiver.PhoneCallStateObserver;
import net.miderex.xc.protogenesis.live.watch.services.PlayerService;
import net.miderex.xc.protogenesis.live.watch.utils.GlideUtils;
import net.miderex.xc.protogenesis.playkit.sdk.LivePlayer;
import net.miderex.xc.protogenesis.playkit.sdk.LivePlayerObserver;
import net.miderex.xc.protogenesis.playkit.sdk.PlayerManager;
import net.miderex.xc.protogenesis.playkit.sdk.model.MediaInfo;
import net.miderex.xc.protogenesis.playkit.sdk.model.StateInfo;
import net.miderex.xc.protogenesis.playkit.sdk.model.VideoBufferStrategy;
import net.miderex.xc.protogenesis.playkit.sdk.model.VideoOptions;
import net.miderex.xc.protogenesis.playkit.sdk.model.VideoScaleMode;
import net.miderex.xc.protogenesis.playkit.sdk.view.AdvanceTextureView;

/**
 * 直播 界面
 */
public class LiveActivity extends Activity {
    public static final String TAG = "LiveActivity";
    /**
     * Sent with every server request in this class and passed to the comment popup; read from the
     * "token" extra.
     */
    private String mToken;
    private Gson mGson;
    /**
     * Channel id appended to the path of every server request; read from the "cid" extra.
     */
    private String mCid;
    private String mNickName;
    private String mAvatarUrl;
    private TextView mHostName;
    private ImageView mHeadImage;
    private TextView mNumberOfViewersTv;
    private TextView mWatchThePeopleLabel;
    private ListView mListView;
    private CommentAdapter mCommentAdapter;
    private ImageView mScaleIv;
    private TextView mCommentTv;
    private ImageView mCommentChangedIv;
    /**
     * Starts true, so the comment list is visible at first; mCommentStatusChangeListener flips it
     * together with the list visibility and the toggle icon.
     */
    private boolean mShowComment = true;
    /**
     * Holds the "media_type" extra; the value "localaudio" forces software decoding in parseIntent
     * and blocks snapshots.
     */
    private String mMediaType;
    private String mDecodeType;
    /**
     * Drives getCommentInfo every ten seconds from startScheduleGetComments until onDestroy
     * cancels it.
     */
    private Timer mTimer;
    /**
     * 直播观看人列表弹框
     */
    private Dialog mLiveOfViewersDialog;

    private AdvanceTextureView mTextureView;
    private Uri mUri;
    private String mVideoPath;
    private String mVariationId;
    /**
     * The default true is always overwritten by parseIntent, which sets it true only when the
     * decode_type extra is exactly "hardware".
     */
    private boolean mHardware = true;
    /**
     * Screen size in pixels, read once in initView while the activity is locked to portrait; the
     * viewer dialog is sized from these two values and swaps them in landscape.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    private boolean mIsFullScreen = false;
    /**
     * Not assigned in this class, so it stays false here; while false, initPlayer asks for long
     * background play and the PlayerService helpers act whenever decoding is software.
     */
    protected boolean isPauseInBackgroud;// 是否在后台暂停播放
    private LivePlayer player;
    private WatchThePeopleAdapter mWatchThePeopleAdapter;
    /**
     * Set by onPrepared; getSnapshot refuses to run while it is still null, that is, before the
     * stream is prepared.
     */
    private MediaInfo mediaInfo;
    private boolean mBackPressed;
    private ImageView mPlayBack;// 退出播放
    private static final int SHOW_PROGRESS = 1;
    /**
     * Self-rescheduling tick: each SHOW_PROGRESS message reads the position and posts the next one
     * so it lands on the next whole second, e.g. at position 2350 the delay is 1000 - 350 = 650;
     * releasePlayer removes all messages, which ends the loop.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SHOW_PROGRESS) {
                long pos = setProgress();
                msg = obtainMessage(SHOW_PROGRESS);
                sendMessageDelayed(msg, 1000 - (pos % 1000));
            }
        }
    };

    /**
     * Returns 0 once the player is gone, so a pending tick gets a full 1000 delay instead of
     * touching a null player.
     */
    private long setProgress() {
        if (player == null) {
            return 0;
        }
        return player.getCurrentPosition();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.CURRENT_ACTIVITY = this;
        Log.i(TAG, "onCreate");
        // requestWindowFeature has to run before setContentView, otherwise Android throws when the
        // title feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_player);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 保持屏幕常亮
        mGson = new Gson();
        // This registration is undone in releasePlayer, so it lasts until the player is released.
        PhoneCallStateObserver.getInstance().observeLocalPhoneObserver(localPhoneObserver, true);
        // Order matters: initView needs the nickname and avatar from the Intent,
        // initLiveOfViewersDialog needs the screen size and the viewer adapter that initView
        // creates, and initPlayer needs the path and decode flag.
        parseIntent();
        initView();
        initLiveOfViewersDialog();
        initPlayer();
        intoLive();
        startScheduleGetComments();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        this.mToken = getIntent().getStringExtra("token");
        this.mVideoPath = intent.getStringExtra("videoPath");
        this.mVariationId = intent.getStringExtra("variationId");
        this.mCid = getIntent().getStringExtra("cid");
        this.mNickName = getIntent().getStringExtra("nickName");
        this.mAvatarUrl = getIntent().getStringExtra("avatarUrl");
        this.mMediaType = intent.getStringExtra("media_type");
        this.mDecodeType = intent.getStringExtra("decode_type");
        // Uri.parse throws on a null string, so the videoPath extra is required.
        mUri = Uri.parse(mVideoPath);
        // Local audio always uses software decoding, whatever decode_type says; e.g. media_type
        // "localaudio" with decode_type "hardware" still ends with mHardware false.
        if (mMediaType != null && mMediaType.equals("localaudio")) {
            mDecodeType = "software";
        }
        if (mDecodeType != null && mDecodeType.equals("hardware")) {
            mHardware = true;
        } else {
            mHardware = false;
        }
    }

    private void initView() {
        mScreenHeight = getResources().getDisplayMetrics().heightPixels;
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;

        mWatchThePeopleAdapter = new WatchThePeopleAdapter(this);

        mHeadImage = findViewById(R.id.iv_head_image);
        // Loads the host avatar from the avatarUrl extra as a circular image.
        GlideUtils.LoadCircleImage(this, mAvatarUrl, mHeadImage); // 主播头像

        mHostName = findViewById(R.id.tv_host_name);
        mHostName.setText(mNickName);   //主播名字

        mNumberOfViewersTv = findViewById(R.id.tv_number_of_viewers);
        mNumberOfViewersTv.setOnClickListener(new View.OnClickListener() {  // 查询观看直播名单
            @Override
            public void onClick(View v) {
                getListOfLiveViewers(); // 获取正在直播中观众列表
            }
        });

        mListView = findViewById(R.id.lv_comment); // 评论列表
        mCommentAdapter = new CommentAdapter(this);
        mListView.setAdapter(mCommentAdapter);

        mScaleIv = findViewById(R.id.iv_scale);
        mScaleIv.setOnClickListener(mScaleBtnClickListener); // 横屏

        mCommentTv = findViewById(R.id.tv_comment_label);
        mCommentTv.setOnClickListener(mCommentBtnClickListener); // 评论框

        mCommentChangedIv = findViewById(R.id.iv_comment_label);
        mCommentChangedIv.setOnClickListener(mCommentStatusChangeListener); // 是否显示评论列表的按钮

        mTextureView = findViewById(R.id.live_texture);
        mPlayBack = findViewById(R.id.iv_player_exit);
        mPlayBack.setOnClickListener(mPlayBackOnClickListener);  // 退出直播
        findViewById(R.id.iv_snapshot).setOnClickListener(mSnapShotListener); // 截图

        // Starts the progress tick loop handled by mHandler.
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
    }

    private void initLiveOfViewersDialog() {
        // Built once and reused: getListOfLiveViewers fills the shared adapter and shows this
        // dialog each time the viewer count is tapped.
        mLiveOfViewersDialog = new Dialog(this, R.style.CusInputAlertDialog);
        View view = getLayoutInflater().inflate(R.layout.dialog_watch_people, null);

        mWatchThePeopleLabel = view.findViewById(R.id.tv_site_number); // 正在直播中观众人数

        ListView listView = view.findViewById(R.id.lv_site_personnel); // 正在直播中观众列表

        listView.setAdapter(mWatchThePeopleAdapter);
        ImageView closeImage = view.findViewById(R.id.iv_close_site);
        closeImage.setOnClickListener(new View.OnClickListener() {  // 显示观看者的弹窗中的关闭按钮
            @Override
            public void onClick(View v) {
                mLiveOfViewersDialog.dismiss();
            }
        });

        mLiveOfViewersDialog.setContentView(view);
        Window window = mLiveOfViewersDialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = mScreenWidth;
        // Bottom sheet three quarters of the portrait height, e.g. 1920 pixels gives 1440;
        // onConfigurationChanged recomputes this when the orientation changes.
        lp.height = mScreenHeight * 3 / 4;
        window.setAttributes(lp);
    }

    /**
     * dialog消失事件
     */
    private void dismissLiveOfViewersDialog() {
        if (mLiveOfViewersDialog != null && mLiveOfViewersDialog.isShowing()) {
            mLiveOfViewersDialog.dismiss();
        }
        // After this the dialog field is null, so later show calls in getListOfLiveViewers are
        // skipped.
        mLiveOfViewersDialog = null;
    }

    private void initPlayer() {
        // 设置播放参数
        VideoOptions options = new VideoOptions();
        options.hardwareDecode = mHardware;
        // With isPauseInBackgroud false this asks the player to keep playing in the background.
        options.isPlayLongTimeBackground = !isPauseInBackgroud;
        // 使用直播低延时缓冲策略
        options.bufferStrategy = VideoBufferStrategy.LOW_LATENCY;
        player = PlayerManager.buildLivePlayer(this, mVideoPath, options);

        // The PlayerService is started before playback, and start registers the observer before
        // player.start so early callbacks such as onPrepared are not missed; the render view is
        // attached afterwards.
        intentToStartBackgroundPlay();
        start();
        player.setupRenderView(mTextureView, VideoScaleMode.FIT);
    }

    private void start() {
        player.registerPlayerObserver(playerObserver, true);
        player.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Takes the player back from PlayerService before telling the player the activity is
        // visible again.
        stopBackgroundPlay();
        if (player != null) {
            player.onActivityResume(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hands the player to PlayerService first so it can keep playing once rendering is paused
        // below.
        enterBackgroundPlay();
        if (player != null) {
            // 进入播后台，播放器暂停渲染，调用onActivityStop 设置为true。
            player.onActivityStop(true);
        }
    }

    @Override
    public void onBackPressed() {
        // finish only schedules the end of the activity, so releasePlayer still runs here;
        // onDestroy calls releasePlayer again, which returns at once because player is already
        // null.
        mBackPressed = true;
        finish();
        releasePlayer();
        super.onBackPressed();

    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops the comment poll so no request is started after the activity
        // is gone.
        dismissLiveOfViewersDialog();

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mLiveOfViewersDialog != null) {
            mLiveOfViewersDialog.cancel();
            mLiveOfViewersDialog = null;
        }
        releasePlayer();
        super.onDestroy();
    }

    private void releasePlayer() {
        if (player == null) {
            return;
        }
        // Teardown order: observers are removed first, the render view is detached before its
        // surface is released, then the player is stopped and cleared.
        player.registerPlayerObserver(playerObserver, false);
        PhoneCallStateObserver.getInstance().observeLocalPhoneObserver(localPhoneObserver, false);
        player.setupRenderView(null, VideoScaleMode.FIT);
        mTextureView.releaseSurface();
        mTextureView = null;
        player.stop();
        player = null;
        intentToStopBackgroundPlay();
        // Clears every pending SHOW_PROGRESS message, ending the tick loop.
        mHandler.removeCallbacksAndMessages(null);
        // Reached only when a player existed, so audience exit is reported once even though
        // several paths call releasePlayer.
        exitLive();
    }

    private LivePlayerObserver playerObserver = new LivePlayerObserver() {

        @Override
        public void onPreparing() {

        }

        @Override
        public void onPrepared(MediaInfo mediaInfo) {
            LiveActivity.this.mediaInfo = mediaInfo;
        }

        @Override
        public void onError(int errorType, int errorCode) {
            // The dialog cannot be cancelled; only its button closes it, and that also finishes
            // the activity. A parse error selects the parse-error message, anything else the
            // network message.
            AlertDialog dialog = new AlertDialog.Builder(LiveActivity.this)
                    .setTitle("播放错误")
                    .setMessage(errorType == NELivePlayer.NELP_ERROR_PARSE ? "视频解析出错" : "网络不给力或者主播不在线,请稍后再试")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).setCancelable(false)
                    .show();
            // AlertDialog buttons exist only after show(), so the positive button is styled here
            // rather than on the builder.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(14);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(0xFF4C84FF);
        }

        @Override
        public void onBufferingStart() {

        }

        @Override
        public void onBuffering(int progress) {
            Log.d(TAG, "缓冲中..." + progress + "%");
        }

        @Override
        public void onBufferingEnd() {

        }

        @Override
        public void onFirstVideoRendered() {

        }

        @Override
        public void onFirstAudioRendered() {

        }

        @Override
        public void onHardwareDecoderOpen() {

        }

        @Override
        public void onStateChanged(StateInfo stateInfo) {
            // Only a lost network produces the disconnect toast; other state changes are ignored.
            if (stateInfo != null && stateInfo.getCauseCode() == StateInfo.CAUSE_NETWORK_LOST) {
                showToast("网络已断开");
            }
        }

        // http头部信息的回调
        @Override
        public void onHttpResponseInfo(int code, String header) {
            Log.i(TAG, "onHttpResponseInfo,code:" + code + " header:" + header);
        }

        /** 视频原始数据 **/
        @Override
        public void onVideoFrameFilter(NELivePlayer.NEVideoRawData videoRawData) {

        }

        /** 音频原始数据 **/
        @Override
        public void onAudioFrameFilter(NELivePlayer.NEAudioRawData audioRawData) {

        }
    };

    /**
     * Any Throwable from building or showing the toast is only printed, so a toast failure never
     * breaks the caller.
     */
    private void showToast(String text) {
        Log.d(TAG, "showToast" + text);
        try {
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private View.OnClickListener mPlayBackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mBackPressed = true;
            finish();
            releasePlayer();
        }
    };

    private View.OnClickListener mScaleBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Chooses from the current configuration, so each tap flips between portrait and
            // landscape.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    };

    private View.OnClickListener mCommentBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // After a comment is posted the list is fetched at once rather than waiting up to ten
            // seconds for the next poll.
            PopupCommentUtil.showPopupComment(LiveActivity.this, mToken, mCid, new PopupCommentUtil.OnCommentSuccessfulListener() {
                @Override
                public void onSuccessComment() {
                    getCommentInfo(); //获取评论列表
                }
            });
        }
    };

    private View.OnClickListener mCommentStatusChangeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hides or shows the comment list and swaps the toggle icon to match.
            if (mShowComment) {
                mCommentChangedIv.setImageResource(R.drawable.barrage_hide);
                mListView.setVisibility(View.GONE);
                mShowComment = false;
            } else {
                mCommentChangedIv.setImageResource(R.drawable.barrage_show);
                mListView.setVisibility(View.VISIBLE);
                mShowComment = true;
            }
        }
    };

    /**
     * Snapshots need a prepared stream and a software decoder; a decoder mode of "MediaCodec" is
     * treated as hardware and refused.
     */
    public void getSnapshot() {
        if (mediaInfo == null) {
            Log.d(TAG, "mediaInfo is null,截图不成功");
            showToast("截图不成功");
            return;
        } else if (mediaInfo.getVideoDecoderMode().equals("MediaCodec")) {
            Log.d(TAG, "hardware decoder unsupport snapshot");
            showToast("截图不支持硬件解码");
            return;
        }
        // The name uses the current time in milliseconds, so each snapshot gets a new file.
        String picName = "/sdcard/NESnapshot" + System.currentTimeMillis() + ".jpg";
        FileOutputStream out;
        Bitmap bitmap = player.getSnapshot();
        File f = new File(picName);
        // A failure to create the file is only printed; the write below is still attempted and
        // reports its own failure.
        try {
            f.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            out = new FileOutputStream(f);
            // The extension is read after the last dot; since the name ends in ".jpg" the bitmap
            // is saved as JPEG at quality 100.
            if (picName.substring(picName.lastIndexOf(".") + 1, picName.length()).equals("jpg")) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } else if (picName.substring(picName.lastIndexOf(".") + 1, picName.length()).equals("png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            out.flush();
            out.close();
            showToast("截图成功");
        } catch (IOException e) {
            e.printStackTrace();
            showToast("截图不成功");
        }
    }

    /**
     * Playback starts again when the phone goes idle and stops while it rings; any other call
     * state is only logged.
     */
    private Observer<Integer> localPhoneObserver = new Observer<Integer>() {
        @Override
        public void onEvent(Integer state) {
            if (state == TelephonyManager.CALL_STATE_IDLE) {
                player.start();
            } else if (state == TelephonyManager.CALL_STATE_RINGING) {
                player.stop();
            } else {
                Log.i(TAG, "localPhoneObserver onEvent " + state);
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape swaps the stored portrait dimensions, e.g. 1080 by 1920 gives a width of 1920
        // and a height of 1080 * 3 / 4 = 810.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {  //横屏
            Window window = mLiveOfViewersDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = mScreenHeight;
            lp.height = mScreenWidth * 3 / 4;
            window.setAttributes(lp);
        } else {  //竖屏
            Window window = mLiveOfViewersDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = mScreenWidth;
            lp.height = mScreenHeight * 3 / 4;
            window.setAttributes(lp);
        }
    }

    private View.OnClickListener mSnapShotListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Snapshots are allowed only for software-decoded video; local audio is reported
            // first, then hardware decoding.
            if (mMediaType.equals("localaudio") || mHardware) {
                // 硬件解码不支持截图哦
                if (mMediaType.equals("localaudio")) {
                    showToast("音频播放不支持截图！");
                } else if (mHardware) {
                    showToast("硬件解码不支持截图！");
                }
            } else {
                // 仅软件解码支持截图
                getSnapshot();
            }
        }
    };

    /**
     * Detaches the render view and flips orientation, keeping the choice in mIsFullScreen rather
     * than reading the current configuration.
     */
    private View.OnClickListener mSetPlayerScaleListener = new View.OnClickListener() {
        public void onClick(View v) {
            player.setupRenderView(null, VideoScaleMode.NONE);
            if (mIsFullScreen) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mIsFullScreen = false;
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                mIsFullScreen = true;
            }
        }
    };

    /**
     * The four background helpers share one guard, so PlayerService is used only when decoding is
     * software and background pausing is off.
     */
    private void intentToStartBackgroundPlay() {
        if (!mHardware && !isPauseInBackgroud) {
            PlayerService.intentToStart(this);
        }
    }

    private void intentToStopBackgroundPlay() {
        if (!mHardware && !isPauseInBackgroud) {
            PlayerService.intentToStop(this);
            // Also clears player, so nothing later in releasePlayer relies on it.
            player = null;
        }
    }

    private void enterBackgroundPlay() {
        if (!mHardware && !isPauseInBackgroud) {
            // PlayerService holds the player while the activity is stopped; stopBackgroundPlay
            // clears it on resume.
            PlayerService.setMediaPlayer(player);
        }
    }

    private void stopBackgroundPlay() {
        if (!mHardware && !isPauseInBackgroud) {
            PlayerService.setMediaPlayer(null);
        }
    }

    /**
     * 获取正在直播中观众列表
     */
    private void getListOfLiveViewers() {
        // Only a response code of 200 updates the adapter, the two counters and shows the dialog;
        // a null list counts as 0, and failures are ignored.
        OkHttpUtils.get("https://api.live.example/channel/listUserOfWatchVideo/" + mCid, mToken, null, new OkHttpUtils.OnRequestCallBack() {
            @Override
            public void onSucceed(String result) {
                BaseResp<List<UserInfo>> baseResp = mGson.fromJson(result, new TypeToken<BaseResp<List<UserInfo>>>() {
                }.getType());
                if (baseResp.code == 200) {
                    List<UserInfo> userInfoList = baseResp.data;
                    mWatchThePeopleAdapter.setData(userInfoList);
                    mNumberOfViewersTv.setText("观看人数:" + (userInfoList == null ? 0 : userInfoList.size()));
                    mWatchThePeopleLabel.setText("(" + (userInfoList != null ? userInfoList.size() : 0) + ")");
                    if (mLiveOfViewersDialog != null) {
                        mLiveOfViewersDialog.show();
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

    /**
     * 进入直播
     */
    private void intoLive() {
        // Reports that this viewer joined the channel; the response and any failure are ignored.
        OkHttpUtils.get("https://api.live.example/channel/audienceEntry/" + mCid, mToken, null, new OkHttpUtils.OnRequestCallBack() {
            @Override
            public void onSucceed(String result) {
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        });
    }

    /**
     * 退出直播
     */
    private void exitLive() {
        OkHttpUtils.get("https://api.live.example/channel/audienceExit/" + mCid, mToken, null, new OkHttpUtils.OnRequestCallBack() {
            @Override
            public void onSucceed(String result) {
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        });
    }

    /**
     * 定时获取评论列表
     */
    private void startScheduleGetComments() {
        // The first run starts immediately (delay 0), then repeats every 10 * 1000 milliseconds on
        // the timer's own thread.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                getCommentInfo();
            }
        }, 0, 10 * 1000);
    }

    /**
     * 获取评论列表
     */
    private void getCommentInfo() {
        // On code 200 the comments replace the adapter contents and the count updates the viewer
        // label; the list then scrolls to the last comment, and an empty list skips the scroll so
        // setSelection never gets -1.
        OkHttpUtils.get("https://api.live.example/channel/comments/" + mCid, mToken, null, new OkHttpUtils.OnRequestCallBack() {
            @Override
            public void onSucceed(String result) {
                BaseResp<CommentListResp> baseResp = mGson.fromJson(result, new TypeToken<BaseResp<CommentListResp>>() {
                }.getType());
                if (baseResp.code == 200) {
                    CommentListResp commentListResp = baseResp.data;
                    mCommentAdapter.setData(commentListResp.comments);
                    mNumberOfViewersTv.setText("观看人数:"+commentListResp.count);
                    if (commentListResp.comments.size()!=0)
                        mListView.setSelection(commentListResp.comments.size()-1);
                    Log.e("TAG", "commentListResp.comments:" + commentListResp.comments);
                }
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }
}
