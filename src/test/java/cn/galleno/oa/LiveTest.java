/*
 * Drives the live-video screens end to end against the test server. Each test seeds rows in the
 * server's "lives" table through live(), signs in, opens the live app and walks the list tabs, the
 * add form, the streaming screen or the player. It then checks both the UI and what the server
 * stored. tab() finds a tab by status index (0 running, 1 all, 2 mine) and returns the fragment
 * view whose "status" argument matches. get() fetches server URLs directly to check share pages,
 * recordings and uploaded covers.
 */
package cn.galleno.oa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.galleno.oa.data.entity.Live;
import cn.galleno.oa.ui.oa.live.liveadd.LiveAddActivity;
import cn.galleno.oa.ui.oa.live.liveinfo.LiveInfoActivity;
import cn.galleno.oa.ui.oa.live.livelist.LiveListActivity;
import cn.galleno.oa.ui.oa.live.livelist.LiveListFragment;
import cn.galleno.oa.ui.oa.live.video.VideoActivity;
import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.wechat.Wechat;

import com.alsavo.player.VideoView;
import com.google.gson.JsonObject;
import com.ksyun.media.player.KSYTextureView;
import com.ksyun.media.streamer.kit.KSYStreamer;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

/** Live video: the session lists, creating a session, streaming it, watching it. */
public class LiveTest extends ServerTest {

    @Test
    public void listTabsShowLiveAllAndMineSessionsPaged() {
        // Whole seconds since the epoch, the unit live() stores for start and stop.
        int now = (int) (System.currentTimeMillis() / 1000);
        // Two sessions with stop 0 and a past start make up the running tab; the teacher's session
        // a day ahead has not started.
        live(HEADMASTER, "开学典礼", now - 3600, 0);
        live(TEACHER, "英语公开课", now - 600, 0);
        live(TEACHER, "数学课", now + 86400, 0);
        // Fifteen ended lectures, lecture i running from i+1 days ago to i days ago: lecture 1
        // started two days ago and lecture 15 sixteen days ago, which puts lecture 15 last in the
        // all tab.
        for (int i = 1; i <= 15; i++) live(SAFETY, "安全讲座" + i, now - 86400 * (i + 1), now - 86400 * i);
        LiveListActivity list = listen(openApp(signIn(TEACHER, TEACHER_PASSWORD), "直播"));

        View live = tab(list, 0);
        // Only the two running sessions appear, the one started ten minutes ago before the one
        // started an hour ago.
        waitUntil(() -> itemCount(live) == 2);
        assertEquals("英语公开课|直播时间：" + dateTime(now - 600) + "|主讲人：李明|正在直播", rows(live).get(0));
        assertEquals("开学典礼|直播时间：" + dateTime(now - 3600) + "|主讲人：王建国|正在直播", rows(live).get(1));
        // The add button, the fa_plus icon text, is absent while the running tab is shown.
        assertNull(withText(root(list), list.getString(R.string.fa_plus)));

        View all = tab(list, 1);
        // The all tab has 18 seeded rows, but the first page shows only 15, so the rest need a
        // drag.
        waitUntil(() -> itemCount(all) == 15);
        // The session starting tomorrow sorts above the running and ended ones.
        assertEquals("数学课|直播时间：" + dateTime(now + 86400) + "|主讲人：李明|尚未开始", rows(all).get(0));
        // Dragging up at the end of the list loads the next page, taking the count from 15 to 18.
        dragUp(all);
        waitUntil(() -> itemCount(all) == 18);
        // Scrolling to position 17 binds the last of the 18 rows so that rows() can read it.
        find(all, RecyclerView.class).scrollToPosition(17);
        List<String> last = rows(all);
        assertEquals("安全讲座15|直播时间：" + dateTime(now - 86400 * 16) + "|主讲人：陈志强|直播结束", last.get(last.size() - 1));

        View mine = tab(list, 2);
        // Mine holds only the teacher's two sessions, the upcoming one before the running one.
        waitUntil(() -> itemCount(mine) == 2);
        assertTrue(rows(mine).get(0).startsWith("数学课|"));
        assertTrue(rows(mine).get(1).startsWith("英语公开课|"));
        // On the mine tab the add button is shown.
        assertTrue(withText(root(list), list.getString(R.string.fa_plus)).isShown());
    }

    @Test
    public void addSessionWithCoverAndStartTimeShowsInMine() throws Exception {
        int now = (int) (System.currentTimeMillis() / 1000);
        live(HEADMASTER, "开学典礼", now - 3600, 0);
        LiveListActivity list = listen(openApp(signIn(HEADMASTER, HEADMASTER_PASSWORD), "直播"));
        View mine = tab(list, 2);
        // The headmaster already owns the seeded session, so mine starts with one row.
        waitUntil(() -> itemCount(mine) == 1);
        withText(root(list), list.getString(R.string.fa_plus)).performClick();
        LiveAddActivity add = launch(nextStarted(list));

        pickCover(add);
        add.<EditText>findViewById(R.id.edittext_name).setText("新生家长会");
        // Two days ahead at 09:30:00. The division by 1000 below drops the milliseconds still in
        // the Calendar, so the value matches the picked minute.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 2);
        tap(add.findViewById(R.id.relativelayout_starttime));
        pickDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        pickTime(9, 30);
        day.set(Calendar.HOUR_OF_DAY, 9);
        day.set(Calendar.MINUTE, 30);
        day.set(Calendar.SECOND, 0);
        int start = (int) (day.getTimeInMillis() / 1000);
        // The form shows the picked start in the same format as the list rows.
        assertEquals(dateTime(start), add.<TextView>findViewById(R.id.textview_starttime).getText().toString());
        submitConfirmed(add, 0);

        toast("提交成功");
        assertTrue(add.isFinishing());
        // Index 1 is the new row, because index 0 holds the seeded session.
        JsonObject stored = server.store().table("lives").get(1);
        assertEquals("新生家长会", stored.get("name").getAsString());
        assertEquals(start, stored.get("start_time").getAsInt());
        assertEquals(server.store().userByPhone(HEADMASTER).id, stored.get("user_id").getAsInt());
        // The cover is uploaded, so the stored URL points under the server's up/ path, and
        // fetching it answers 200.
        assertTrue(stored.get("cover").getAsString().startsWith(server.url() + "up/"));
        assertEquals(200, get(stored.get("cover").getAsString(), null).status);
        // The new session, two days ahead, sorts before the running one in mine.
        waitUntil(() -> itemCount(mine) == 2);
        assertEquals("新生家长会|直播时间：" + dateTime(start) + "|主讲人：王建国|尚未开始", rows(mine).get(0));
        assertTrue(rows(mine).get(1).startsWith("开学典礼|"));
    }

    @Test
    public void ownerStreamsSharesAndStopsSessionThenWatchesRecording() throws Exception {
        int now = (int) (System.currentTimeMillis() / 1000);
        JsonObject stored = live(HEADMASTER, "开学典礼", now - 600, 0);
        String share = server.url() + "api/live/1/share";
        // Two fetches of the share page count as viewers: one with a token made for the teacher,
        // and one with no token. The second is the guest that the online list leaves out and the
        // total below keeps.
        assertTrue(get(share, server.store().newToken(server.store().userByPhone(TEACHER))).body.contains("开学典礼"));
        get(share, null);
        LiveListActivity list = listen(openApp(signIn(HEADMASTER, HEADMASTER_PASSWORD), "直播"));
        View live = tab(list, 0);
        waitUntil(() -> itemCount(live) == 1);
        clickRow(live, 0);
        LiveInfoActivity info = launch(nextStarted(list));

        TextView viewers = info.findViewById(R.id.textview_viewer_count);
        // Both share-page fetches are counted as online.
        waitUntil(() -> "在线人数：2".equals(viewers.getText().toString()));
        tap(viewers);
        AlertDialog online = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("在线用户", shadowOf(online).getTitle().toString());
        assertArrayEquals(new CharSequence[]{"李明"}, shadowOf(online).getItems()); // guests left out

        // Reads the private mStreamer field by reflection to check the streamer the screen set up.
        KSYStreamer streamer = (KSYStreamer) field(info, info.getClass(), "mStreamer");
        // The push URL is the server's RTMP address, with session id 1 as the last path segment.
        assertEquals("rtmp://127.0.0.1:" + server.port() + "/live/1", streamer.getUrl());
        assertTrue(streamer.isPreviewing());
        TextView start = info.findViewById(R.id.button_start);
        // While the push starts, the button is disabled. Idling lets the streamer report that it
        // is streaming, which re-enables the button with its stop label.
        tap(start);
        assertFalse(start.isEnabled());
        idle();
        assertTrue(streamer.isStreaming());
        assertTrue(start.isEnabled());
        assertEquals("停止直播", start.getText().toString());

        tap(info.findViewById(R.id.imageview_share));
        // Item 2 of the share dialog picks the Wechat platform. The share carries the share-page
        // URL, with the session name as its title.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(Wechat.Name, JShareInterface.getLastSharePlatformName());
        assertEquals(share, JShareInterface.getLastShareParams().getUrl());
        assertEquals("开学典礼", JShareInterface.getLastShareParams().getTitle());
        idle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // No recording exists while the session runs, so the record URL answers 404.
        assertEquals(404, get(server.url() + "api/live/1/record", null).status);
        tap(info.findViewById(R.id.imageview_close));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出后无法再开启此次直播，是否确定退出？", shadowOf(confirm).getMessage().toString());
        // Confirming ends the session: the stop reaches the server, stored.stop_time turns
        // positive, and the record URL then serves MP4.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(info.isFinishing());
        waitUntil(() -> stored.get("stop_time").getAsInt() > 0);
        assertEquals("video/mp4", get(server.url() + "api/live/1/record", null).type);

        // The bus tells every tab: the session leaves the live ones; the owner opens the recording from mine.
        waitUntil(() -> itemCount(live) == 0);
        View mine = tab(list, 2);
        waitUntil(() -> itemCount(mine) == 1 && rows(mine).get(0).endsWith("|直播结束"));
        clickRow(mine, 0);
        Intent recording = nextStarted(list);
        // The session, viewers included, goes to the next screen as a Parcelable.
        Parcel parcel = Parcel.obtain();
        // Bundle.writeToParcel throws if a value cannot be parcelled, so this checks the extras
        // before the Intent is launched.
        recording.getExtras().writeToParcel(parcel, 0);
        // The parcel only served the check and goes back to the pool.
        parcel.recycle();
        VideoActivity video = launch(recording);
        KSYTextureView player = find(root(video), KSYTextureView.class);
        // The session has ended, so the player plays the record URL, not the RTMP stream.
        assertEquals(server.url() + "api/live/1/record", player.getDataSource());
        assertTrue(player.isPlaying());
        TextView total = video.findViewById(R.id.textview_viewer_count);
        // The total counts the guest too, unlike the online list of the running session.
        waitUntil(() -> "累计观看人数：2".equals(total.getText().toString()));
        tap(total);
        assertArrayEquals(new CharSequence[]{"李明", "游客"}, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
    }

    @Test
    public void watchRecordingWithControlsPauseResumeAndFullScreen() {
        int now = (int) (System.currentTimeMillis() / 1000);
        // Two ended sessions. Sorted by start, the one from two hours ago comes first, so row 1 is
        // the second session, id 2.
        live(HEADMASTER, "开学典礼", now - 7200, now - 3600);
        live(HEADMASTER, "期末总结", now - 86400, now - 80000);
        LiveListActivity list = listen(openApp(signIn(TEACHER, TEACHER_PASSWORD), "直播"));
        View all = tab(list, 1);
        waitUntil(() -> itemCount(all) == 2);
        clickRow(all, 1);
        VideoActivity video = launch(nextStarted(list));

        View decor = root(video);
        // The player screen lays out behind the system bars.
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0);
        VideoView view = video.findViewById(R.id.videoview);
        KSYTextureView player = find(decor, KSYTextureView.class);
        assertEquals(server.url() + "api/live/2/record", player.getDataSource());
        assertTrue(view.isPlaying());
        // Here the viewer count is hidden, whereas the owner watching its own recording in the
        // test above sees it.
        assertEquals(View.GONE, video.findViewById(R.id.textview_viewer_count).getVisibility());

        View controls = decor.findViewById(com.alsavo.player.R.id.relativelayout_views);
        // Tapping the video shows the controls: the progress bar is visible for a recording, and
        // the full-screen button is gone.
        view.performClick();
        assertEquals(View.VISIBLE, controls.getVisibility());
        assertEquals(View.VISIBLE, decor.findViewById(com.alsavo.player.R.id.linearlayout_progress).getVisibility());
        assertEquals(View.GONE, decor.findViewById(com.alsavo.player.R.id.button_fullscreen).getVisibility());
        // Pausing brings up the center play button; tapping it resumes playback and hides it
        // again.
        decor.findViewById(com.alsavo.player.R.id.button_play).performClick();
        assertFalse(view.isPlaying());
        View center = decor.findViewById(com.alsavo.player.R.id.button_play_center);
        assertEquals(View.VISIBLE, center.getVisibility());
        center.performClick();
        assertTrue(view.isPlaying());
        assertEquals(View.GONE, center.getVisibility());
        // After five idle seconds the controls hide themselves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, controls.getVisibility());

        // Leaving the screen keeps playing in the background; the end of the video stops it.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(video);
        // Pause then resume, as when the screen is left and entered again.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(video);
        assertTrue(view.isPlaying());
        // standInComplete reports the end of playback, which stops the view and brings back the
        // center button.
        player.standInComplete();
        assertFalse(view.isPlaying());
        assertEquals(View.VISIBLE, center.getVisibility());
        decor.findViewById(com.alsavo.player.R.id.imageview_back).performClick();
        assertTrue(video.isFinishing());
    }

    @Test
    public void listOpensByStatusAndViewerOfLiveSessionIsToldWhenItEnds() {
        int now = (int) (System.currentTimeMillis() / 1000);
        // One session an hour ahead and one running; in the all tab the upcoming one sorts first,
        // at row 0.
        live(HEADMASTER, "家长会", now + 3600, 0);
        JsonObject on = live(HEADMASTER, "开学典礼", now - 600, 0);
        LiveListActivity list = listen(openApp(signIn(TEACHER, TEACHER_PASSWORD), "直播"));
        View all = tab(list, 1);
        waitUntil(() -> itemCount(all) == 2);
        // A session that has not started only toasts and starts no activity.
        clickRow(all, 0);
        assertEquals("直播尚未开始", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());

        clickRow(all, 1);
        VideoActivity video = launch(nextStarted(list));
        View decor = root(video);
        KSYTextureView player = find(decor, KSYTextureView.class);
        // A running session plays its RTMP stream, session id 2, rather than a recording.
        assertEquals("rtmp://127.0.0.1:" + server.port() + "/live/2", player.getDataSource());
        assertTrue(player.isPlaying());
        // A live stream shows no progress, and with no full-screen button no bottom bar.
        assertEquals(View.INVISIBLE, decor.findViewById(com.alsavo.player.R.id.linearlayout_progress).getVisibility());
        assertEquals(View.GONE, decor.findViewById(com.alsavo.player.R.id.linearlayout_bottom).getVisibility());

        // Buffering for 6 s asks the server: still on, then ended.
        player.standInInfo(VideoView.MEDIA_INFO_BUFFERING_START, 0);
        // Buffering ended before the 6 s mark, so idling 7 s raises no new toast, and the latest
        // is still the one from the tap on row 0.
        player.standInInfo(VideoView.MEDIA_INFO_BUFFERING_END, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals("直播尚未开始", ShadowToast.getTextOfLatestToast());
        // Buffering that does not end within 6 s makes the player ask the server. With stop_time
        // still 0 the session is on, so only a network warning is shown.
        player.standInInfo(VideoView.MEDIA_INFO_BUFFERING_START, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        toast("当前网络信号不好，或者主播已暂停直播");
        // Changing stop_time on the very object in the lives table changes what the server answers
        // next time.
        on.addProperty("stop_time", now);
        player.standInInfo(VideoView.MEDIA_INFO_BUFFERING_START, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // On the next long buffering the server reports the end, so the viewer is told and the
        // screen finishes.
        toast("当前直播已结束");
        assertTrue(video.isFinishing());
    }

    @Test
    public void addChecksNameAndShowsServerRefusal() {
        LiveListActivity list = listen(openApp(signIn(TEACHER, TEACHER_PASSWORD), "直播"));
        tab(list, 2);
        withText(root(list), list.getString(R.string.fa_plus)).performClick();
        LiveAddActivity add = launch(nextStarted(list));
        EditText name = add.findViewById(R.id.edittext_name);
        // Kept so that the check below can show an empty name opens no new dialog.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // The options item submits. With an empty name the field gets an error before any
        // confirmation dialog.
        add.onOptionsItemSelected(new RoboMenuItem(0));
        assertEquals("不能为空", name.getError());
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        // Spaces pass the field check but not the server, which refuses the blank name. The form
        // stays open and nothing is stored.
        name.setText("   ");
        submitConfirmed(add, 0);
        toast("直播名称不能为空");
        assertFalse(add.isFinishing());
        assertTrue(server.store().table("lives").isEmpty());
    }

    @Test
    public void streamerErrorsAskPermissionsAndCloseBeforeStreaming() {
        int now = (int) (System.currentTimeMillis() / 1000);
        // An upcoming session of the teacher's own, opened from mine.
        live(TEACHER, "数学课", now + 3600, 0);
        LiveListActivity list = listen(openApp(signIn(TEACHER, TEACHER_PASSWORD), "直播"));
        View mine = tab(list, 2);
        waitUntil(() -> itemCount(mine) == 1);
        clickRow(mine, 0);
        LiveInfoActivity info = launch(nextStarted(list));
        KSYStreamer streamer = (KSYStreamer) field(info, info.getClass(), "mStreamer");
        TextView start = info.findViewById(R.id.button_start);

        // After each tap the stream is stopped so that no "started" state remains, and then an
        // error code is fed in. After each of the two errors the start button is enabled again.
        tap(start);
        streamer.stopStream(); // the push fails: no "started" info comes
        streamer.standInError(-1010, 0, 0);
        assertEquals("跟RTMP服务器完成握手后,推流失败", ShadowToast.getTextOfLatestToast());
        assertTrue(start.isEnabled());
        tap(start);
        streamer.stopStream();
        streamer.standInError(-1006, 0, 0); // no connection: the user may try again too
        assertEquals("网络连接失败，无法建立连接", ShadowToast.getTextOfLatestToast());
        assertTrue(start.isEnabled());
        // This info code only toasts about the network.
        streamer.standInInfo(3001, 0, 0);
        assertEquals("网络状态不佳，数据发送可能有延迟", ShadowToast.getTextOfLatestToast());

        // The microphone was not granted: asked at run time, refused, then granted.
        streamer.standInError(-2003, 0, 0);
        // The last error made the screen ask at run time for the microphone alone.
        ShadowActivity.PermissionsRequest request = shadowOf(info).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
        // A refusal toasts a request to enable the camera and audio permissions.
        info.onRequestPermissionsResult(0, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请求权限失败，请打开相机和录音的权限后重试", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // With the permission granted, another error restarts the preview without a new request,
        // so the last request is still the same object.
        streamer.standInError(-2001, 0, 0);
        assertSame(request, shadowOf(info).getLastRequestedPermission()); // granted: preview restarts unasked
        assertTrue(streamer.isPreviewing());

        // Never streamed and not started: closing needs no confirmation and stops nothing.
        tap(info.findViewById(R.id.imageview_close));
        // Closing before any streaming finishes at once, with no dialog.
        assertTrue(info.isFinishing());
        idle();
        // After idling, the server still has stop_time 0, so nothing was stopped.
        assertEquals(0, server.store().table("lives").get(0).get("stop_time").getAsInt());
    }

    /** Stores a session as the server keeps them; stop 0 while not stopped. */
    private JsonObject live(String phone, String name, int start, int stop) {
        List<JsonObject> table = server.store().table("lives");
        JsonObject o = new JsonObject();
        // Ids follow the table size: the first session gets id 1 and the second id 2, the ids in
        // the /live/1 and /live/2 URLs above.
        o.addProperty("id", table.size() + 1);
        o.addProperty("user_id", server.store().userByPhone(phone).id);
        o.addProperty("name", name);
        o.addProperty("cover", "");
        o.addProperty("start_time", start);
        o.addProperty("stop_time", stop);
        // create_time is set equal to the start time.
        o.addProperty("create_time", start);
        table.add(o);
        return o;
    }

    /** Taps the tab of this status and returns its fragment's list. */
    private static View tab(LiveListActivity list, int status) {
        // The tab titles come from Live.STATUS_TITLES, using the same index as the fragment's
        // status argument.
        clickRow(withText(root(list), Live.STATUS_TITLES[status]));
        idle();
        // Several LiveListFragment instances can be attached at once, so the one whose status
        // argument matches is picked.
        for (Fragment f : list.getSupportFragmentManager().getFragments())
            if (f instanceof LiveListFragment && f.getArguments().getInt("status") == status) return f.getView();
        throw new AssertionError("no tab " + status);
    }

    /** Clicks a view bound by ButterKnife, once the debounce of an earlier click has ended. */
    private static void tap(View view) {
        idle();
        view.performClick();
    }

    private static void clickRow(View tab, int position) {
        idle();
        // getChildAt counts only the children that are laid out, so the row at this position must
        // be on screen.
        find(tab, RecyclerView.class).getChildAt(position).performClick();
    }

    /** Taps the cover → album; the picked image comes back as a file in the app's storage. */
    private static void pickCover(Activity activity) throws Exception {
        tap(activity.findViewById(R.id.imageview_cover));
        // Item 1 of the cover-source dialog is the album.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        albumPick(activity, "cover-1.jpg");
    }

    /**
     * The status code, content type and body of one GET.
     */
    private static final class Got {
        int status;
        String type, body;
    }

    /** A plain GET, as a browser or player would fetch the URL (with a Token if given). */
    private static Got get(String url, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // The token is sent only when given. null makes an anonymous request, which the share test
        // counts as a guest.
        if (token != null) c.setRequestProperty("Token", token);
        Got got = new Got();
        got.status = c.getResponseCode();
        got.type = c.getContentType();
        // From 400 up the body comes on the error stream, because getInputStream throws for such
        // codes.
        try (InputStream in = got.status < 400 ? c.getInputStream() : c.getErrorStream()) {
            got.body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        return got;
    }
}
