package net.miderex.xc.protogenesis.live.watch;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;

import net.miderex.xc.R;
import net.miderex.xc.protogenesis.live.watch.services.PlayerService;
import net.miderex.xc.protogenesis.playkit.sdk.LivePlayer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import server.LiveServer;

@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {
    private static int sChannels;
    private final String mCid = "c" + (++sChannels);
    private ActivityController<LiveActivity> mController;
    private LiveActivity mActivity;

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("api.host", "http://127.0.0.1:" + LiveServer.start(0).getAddress().getPort());
    }

    @After
    public void leave() {
        if (mController != null) {
            mController.destroy();
        }
    }

    private void launch(String token, String videoPath, String mediaType, String decodeType) {
        leave();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class)
                .putExtra("token", token).putExtra("cid", mCid).putExtra("nickName", "主播")
                .putExtra("avatarUrl", new File("src/main/res/drawable/barrage_show.png").getAbsolutePath())
                .putExtra("videoPath", videoPath).putExtra("media_type", mediaType).putExtra("decode_type", decodeType);
        mController = Robolectric.buildActivity(LiveActivity.class, intent).setup();
        mActivity = mController.get();
    }

    private void launch(String decodeType) throws Exception {
        launch("alice", video("FLV\u0001"), "livestream", decodeType);
    }

    private static String video(String head) throws Exception {
        File file = File.createTempFile("live", ".flv");
        Files.write(file.toPath(), head.getBytes());
        return file.getPath();
    }

    private String call(String action, String token, String content) throws Exception {
        URLConnection connection = new URL(System.getProperty("api.host") + "/channel/" + action + "/" + mCid
                + "?content=" + URLEncoder.encode(content, "UTF-8")).openConnection();
        connection.setRequestProperty("token", token);
        return new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** 主循环按 10ms 前进直到条件成立, 最多等过一次 10 秒轮询 */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 12000; !condition.call(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idleFor(10);
        }
    }

    private static void idleFor(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Object field(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private LivePlayer player() throws Exception {
        return (LivePlayer) field(LiveActivity.class, mActivity, "player");
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private View view(int id) {
        return mActivity.findViewById(id);
    }

    private static Dialog shownDialog() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private void waitViewers(int count) throws Exception {
        waitFor(() -> text(view(R.id.tv_number_of_viewers)).equals("观看人数:" + count));
    }

    private void waitPlaying() throws Exception {
        waitFor(() -> player().getCurrentPosition() > 0);
    }

    @Test
    public void openRoomShowsHostAndPlaysAndEnters() throws Exception {
        launch("software");
        assertEquals("主播", text(view(R.id.tv_host_name)));
        waitFor(() -> ((ImageView) view(R.id.iv_head_image)).getDrawable() != null);
        waitViewers(1); // 评论轮询的观看人数含自己
        waitPlaying();
    }

    @Test
    public void commentFeedScrollsToNewestAndPollsEveryTenSeconds() throws Exception {
        for (int i = 0; i < 30; i++) {
            call("sendComment", "bob", "评论" + i);
        }
        launch("software");
        ListView list = (ListView) view(R.id.lv_comment);
        waitFor(() -> list.getCount() == 30 && list.getLastVisiblePosition() == 29);
        assertEquals("bob: 评论0", list.getItemAtPosition(0).toString());
        call("sendComment", "bob", "新评论");
        waitFor(() -> list.getCount() == 31);
    }

    @Test
    public void viewerCountOpensViewerDialogAndCloseButtonClosesIt() throws Exception {
        call("audienceEntry", "bob", "");
        launch("software");
        waitViewers(2);
        view(R.id.tv_number_of_viewers).performClick();
        Dialog dialog = shownDialog();
        assertEquals("(2)", text(dialog.findViewById(R.id.tv_site_number)));
        assertEquals("bob", ((ListView) dialog.findViewById(R.id.lv_site_personnel)).getItemAtPosition(0).toString());
        dialog.findViewById(R.id.iv_close_site).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void postedCommentShowsAtOnceAndEmptyOneIsRefused() throws Exception {
        launch("software");
        ListView list = (ListView) view(R.id.lv_comment);
        waitViewers(1);
        view(R.id.tv_comment_label).performClick();
        Dialog input = shownDialog();
        EditText edit = input.findViewById(R.id.et_comment);
        edit.setText("   ");
        input.findViewById(R.id.btn_send).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        edit.setText("你好");
        input.findViewById(R.id.btn_send).performClick();
        waitFor(() -> list.getCount() == 1 && !input.isShowing()); // 不等 10 秒轮询
        assertEquals("alice: 你好", list.getItemAtPosition(0).toString());
    }

    @Test
    public void commentIconHidesAndShowsList() throws Exception {
        launch("software");
        ImageView icon = (ImageView) view(R.id.iv_comment_label);
        icon.performClick();
        assertEquals(View.GONE, view(R.id.lv_comment).getVisibility());
        assertEquals(R.drawable.barrage_hide, shadowOf(icon.getDrawable()).getCreatedFromResId());
        icon.performClick();
        assertEquals(View.VISIBLE, view(R.id.lv_comment).getVisibility());
        assertEquals(R.drawable.barrage_show, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void scaleButtonRotatesAndViewerDialogIsResized() throws Exception {
        launch("software");
        int width = mActivity.getResources().getDisplayMetrics().widthPixels;
        int height = mActivity.getResources().getDisplayMetrics().heightPixels;
        view(R.id.tv_number_of_viewers).performClick();
        Dialog dialog = shownDialog();
        view(R.id.iv_scale).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, mActivity.getRequestedOrientation());
        Configuration landscape = new Configuration(mActivity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        mController.configurationChange(landscape);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        assertEquals(height, lp.width);
        assertEquals(width * 3 / 4, lp.height);
        view(R.id.iv_scale).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, mActivity.getRequestedOrientation());
    }

    @Test
    public void exitButtonReleasesPlayerAndTellsServerOnce() throws Exception {
        launch("software");
        waitViewers(1);
        waitPlaying();
        LivePlayer player = player();
        view(R.id.iv_player_exit).performClick();
        assertTrue(mActivity.isFinishing());
        assertEquals(0, player.getCurrentPosition());
        waitFor(() -> call("comments", "bob", "").contains("\"count\":0"));
        call("audienceEntry", "alice", "");
        mController.pause().stop().destroy(); // 已退出, 不再通知
        mController = null;
        Thread.sleep(1000);
        assertTrue(call("comments", "bob", "").contains("\"count\":1"));
    }

    @Test
    public void playerErrorsShowClosingDialogAndLostNetworkToasts() throws Exception {
        launch("alice", video("<html>"), "livestream", "software");
        AlertDialog dialog = (AlertDialog) shownDialog();
        assertEquals("视频解析出错", text(dialog.findViewById(android.R.id.message)));
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(10);
        assertTrue(mActivity.isFinishing());

        launch("alice", "/no/such/live.flv", "livestream", "software");
        assertEquals("网络不给力或者主播不在线,请稍后再试", text(shownDialog().findViewById(android.R.id.message)));
        launch("software");
        mActivity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        waitFor(() -> "网络已断开".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void snapshotIsRefusedOrWrittenAsJpeg() throws Exception {
        launch("alice", video("FLV"), "localaudio", "hardware");
        view(R.id.iv_snapshot).performClick();
        assertEquals("音频播放不支持截图！", ShadowToast.getTextOfLatestToast());
        launch("hardware");
        view(R.id.iv_snapshot).performClick();
        assertEquals("硬件解码不支持截图！", ShadowToast.getTextOfLatestToast());
        launch("alice", video("<html>"), "livestream", "software");
        shownDialog();
        view(R.id.iv_snapshot).performClick(); // 无法解析, 没有 onPrepared
        assertEquals("截图不成功", ShadowToast.getTextOfLatestToast());

        launch("software");
        waitPlaying();
        new File("/sdcard").mkdirs();
        long before = System.currentTimeMillis();
        view(R.id.iv_snapshot).performClick();
        assertEquals("截图成功", ShadowToast.getTextOfLatestToast());
        File shot = new File("/sdcard").listFiles((dir, name) -> name.startsWith("NESnapshot")
                && name.compareTo("NESnapshot" + before) >= 0)[0];
        byte[] jpeg = Files.readAllBytes(shot.toPath());
        shot.delete();
        assertTrue(jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);
        new File("/sdcard").delete();
        view(R.id.iv_snapshot).performClick();
        assertEquals("截图不成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ringingStopsPlaybackAndCallEndStartsIt() throws Exception {
        launch("software");
        waitPlaying();
        LivePlayer player = player();
        Intent call = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        mActivity.sendBroadcast(call.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        idleFor(1000);
        assertEquals(0, player.getCurrentPosition());
        mActivity.sendBroadcast(call.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        waitFor(() -> player.getCurrentPosition() > 0);
    }

    @Test
    public void softwareDecodingHandsPlayerToServiceInBackground() throws Exception {
        launch("hardware");
        assertNull(shadowOf(mActivity.getApplication()).getNextStartedService());
        launch("software");
        Intent service = shadowOf(mActivity.getApplication()).getNextStartedService();
        assertEquals(PlayerService.class.getName(), service.getComponent().getClassName());
        waitPlaying();
        mController.pause().stop();
        assertSame(player(), field(PlayerService.class, null, "sMediaPlayer"));
        long position = player().getCurrentPosition();
        idleFor(1000);
        assertTrue(player().getCurrentPosition() >= position + 1000); // 后台继续播放
        mController.start().resume();
        assertNull(field(PlayerService.class, null, "sMediaPlayer"));
    }
}
