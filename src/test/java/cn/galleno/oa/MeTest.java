/*
 * Exercises the Me tab end to end: each test signs in, opens the tab through openMe, acts through
 * dialogs and switches, then checks both the screen and what the server's Store recorded. Phone,
 * feedback and password changes are read back from the Store user. Account bindings and the push
 * switch use the push and share interfaces' test hooks, reset before every test. The version check
 * drives a download through Robolectric's DownloadManager shadow, and the last test checks the
 * report page and that logout voids the token on the server.
 */
package cn.galleno.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.format.Formatter;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import cn.galleno.oa.ui.login.LoginActivity;
import cn.galleno.oa.ui.main.MainActivity;
import cn.galleno.oa.ui.main.SplashActivity;
import cn.galleno.oa.ui.webview.WebViewActivity;
import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.weibo.SinaWeibo;
import cn.jpush.android.api.JPushInterface;

import com.alsavo.helper.util.HashUtils;
import com.google.gson.JsonObject;

import oaserver.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Function;

/** The Me tab against the stand-in server. */
public class MeTest extends ServerTest {

    /**
     * Clears what the push and share interfaces remember between tests, such as a stopped push
     * state or an openid set for a platform, so one test's switch or bindings do not carry into
     * the next.
     */
    @Before
    public void resetStandIns() {
        JPushInterface.resetStandIn();
        JShareInterface.resetStandIn();
    }

    @Test
    public void phoneFeedbackAndPasswordReachTheServer() {
        MainActivity main = openMe(signIn(TEACHER, TEACHER_PASSWORD));
        // The same Store user object is kept across the steps, so each later assertion sees the
        // server's edits to that record.
        Store.User teacher = server.store().userByPhone(TEACHER);

        click(main.findViewById(R.id.relativelayout_change_phone));
        AlertDialog d = dialog();
        // The phone dialog's first text field takes the new number.
        find(d.getWindow().getDecorView(), EditText.class).setText("13900000009");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("修改成功");
        assertEquals("13900000009", main.<TextView>findViewById(R.id.textview_phone).getText().toString());
        // The new phone must be both shown on screen and saved on the server's user.
        assertEquals("13900000009", teacher.phone);

        click(main.findViewById(R.id.textview_add_feedback));
        d = dialog();
        find(d.getWindow().getDecorView(), EditText.class).setText("三楼打印机卡纸");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("反馈成功，我们会尽快处理！");
        // The first feedback row must carry the typed text and the teacher's id as user_id.
        JsonObject feedback = server.store().table("feedback").get(0);
        assertEquals("三楼打印机卡纸", feedback.get("content").getAsString());
        assertEquals(teacher.id, feedback.get("user_id").getAsInt());

        click(main.findViewById(R.id.textview_change_password));
        d = dialog();
        // The three fields are taken as the old password, the new one and its repeat, in that
        // order.
        List<EditText> fields = findAll(d.getWindow().getDecorView(), EditText.class);
        fields.get(0).setText(TEACHER_PASSWORD);
        fields.get(1).setText("new-pass-1");
        fields.get(2).setText("new-pass-1");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("修改成功");
        // The server keeps the MD5 of the new password, not its text.
        assertEquals(HashUtils.md5("new-pass-1"), teacher.password);
        // Logs in with the changed phone but the old password, which must now be refused.
        typeLogin("13900000009", TEACHER_PASSWORD);
        waitForToast("密码错误");
    }

    @Test
    public void bindingsPushAndCache() throws IOException {
        MainActivity main = signIn(TEACHER, TEACHER_PASSWORD);
        // A 4096-byte file is written to the cache directory before the tab opens, so the cache
        // size shown starts above zero.
        File junk = new File(main.getCacheDir(), "junk.bin");
        Files.write(junk.toPath(), new byte[4096]);
        openMe(main);
        Store.User teacher = server.store().userByPhone(TEACHER);
        // Each sharing platform is bound to a fixed openid and then unbound, checking the label
        // and the matching Store field after each step.
        bindAndUnbind(main, R.id.textview_bind_qq, QQ.Name, "qq-openid-li", u -> u.qq_openid, "解绑QQ", "绑定QQ");
        bindAndUnbind(main, R.id.textview_bind_weibo, SinaWeibo.Name, "weibo-openid-li", u -> u.weibo_openid,
                "解绑新浪微博", "绑定新浪微博");
        Switch push = main.findViewById(R.id.switch_push);
        // Push starts enabled; each click flips the push interface's stopped state.
        assertTrue(push.isChecked());
        click(push);
        assertTrue(JPushInterface.isPushStopped(main));
        click(push);
        assertFalse(JPushInterface.isPushStopped(main));

        TextView size = main.findViewById(R.id.textview_cachesize);
        // formatFileSize of 0 gives the empty-cache text in the device's locale, so the
        // comparisons do not hard-code a unit.
        String empty = Formatter.formatFileSize(main, 0);
        assertNotEquals(empty, size.getText().toString());
        click(main.findViewById(R.id.relativelayout_clear_cache));
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
        // Clearing deletes the junk file and sets the size label back to the empty text.
        assertFalse(junk.exists());
        assertEquals(empty, size.getText().toString());
    }

    @Test
    public void checkVersionOffersUpdateAndDownloadsServerFile() throws IOException {
        MainActivity main = openMe(signIn(TEACHER, TEACHER_PASSWORD));
        click(main.findViewById(R.id.textview_check_version));
        // Before setVersion, the check finds no newer build and only shows a toast.
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        server.setVersion(18, 1, "1.0.0", "修正若干问题");
        // After the server change, the app is launched again from the splash screen, and the Me
        // tab is reopened on the main screen it starts.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        main = openMe(launch(nextStarted(splash)));
        click(main.findViewById(R.id.textview_check_version));
        AlertDialog update = dialog();
        assertEquals("发现新版本 v1.0.0", shadowOf(update).getTitle().toString());
        assertEquals("修正若干问题", shadowOf(update).getMessage().toString());
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        DownloadManager downloads = main.getSystemService(DownloadManager.class);
        Cursor[] queued = new Cursor[1];
        // Polls until the download queue has a row. The cursor sits in a one-element array because
        // a lambda may only capture effectively final locals.
        waitUntil(() -> (queued[0] = downloads.query(new DownloadManager.Query())).moveToFirst());
        long id = queued[0].getLong(queued[0].getColumnIndex(DownloadManager.COLUMN_ID));
        // The queued request is looked up by its id so its URL, destination and progress can be
        // read and set.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(id));
        assertEquals(server.url() + "files/oa-1.0.0.apk", request.getUri().toString());
        // Polled before the size is known, the bar stays at 0 and polling goes on.
        long later = System.currentTimeMillis() + 1500;
        // Waits about 1.5 seconds so at least one progress poll runs while the total size is still
        // unknown.
        waitUntil(() -> System.currentTimeMillis() > later);
        request.setTotalSize(200);
        request.setBytesSoFar(100);
        // 100 of 200 bytes must show as 50 on the latest progress dialog.
        waitUntil(() -> ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress() == 50);
        // Stands in for the download service: fetch the file, then announce its completion.
        File apk = new File(request.getDestination().getPath());
        // Fetches the apk from the request's URL without a token and writes it to the destination
        // the request names.
        Files.write(apk.toPath(), read(get(request.getUri().toString(), null)));
        request.setTotalSize(apk.length());
        request.setBytesSoFar(apk.length());
        // Completion is announced for this id, after which the app must start a view intent for
        // the apk file.
        announceDownload(id);
        Intent install = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The served file's text holds the version name, tying it to the build that was offered.
        assertTrue(new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8).contains("1.0.0"));
        // Starting the installer also finishes the main screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void reportPageAndLogout() throws IOException {
        MainActivity main = openMe(signIn(HEADMASTER, HEADMASTER_PASSWORD));
        // The token is captured before logout so the server can be probed with it afterwards.
        String token = Config.getInstance(main).getToken();
        String reportUrl = server.url() + "api/report/financialStatements";
        // The first start of the week opens the report by itself.
        assertEquals(reportUrl, nextStarted(main).getStringExtra(WebViewActivity.URL));

        click(main.findViewById(R.id.textview_report));
        WebViewActivity report = launch(nextStarted(main));
        WebView web = find(root(report), WebView.class);
        assertEquals(reportUrl, shadowOf(web).getLastLoadedUrl());
        // The web view must send the session token as a Token header along with the report URL.
        assertEquals(token, shadowOf(web).getLastAdditionalHttpHeaders().get("Token"));
        // Fetching the same URL with that token must return the report's content.
        assertTrue(new String(read(get(reportUrl, token)), StandardCharsets.UTF_8).contains("办公经费"));

        click(main.findViewById(R.id.button_logout));
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertNull(Config.getInstance(main).getToken());
        // After logout the old token gets 401 from loadReady, so the session ends on the server as
        // well as in Config.
        assertEquals(401, get(server.url() + "api/loadReady", token).getResponseCode());
    }

    /**
     * Checks one platform. The label starts unbound. Binding with the openid set through
     * JShareInterface changes the label and stores that openid in the given Store.User field.
     * Unbinding, after confirming the dialog, restores the label and sets the field to null.
     */
    private void bindAndUnbind(MainActivity main, int id, String platform, String openid,
                               Function<Store.User, String> field, String bound, String unbound) {
        Store.User teacher = server.store().userByPhone(TEACHER);
        TextView view = main.findViewById(id);
        assertEquals(unbound, view.getText().toString());
        JShareInterface.setStandInOpenId(platform, openid);
        click(view);
        // Binding finishes after a server round trip, so the label is polled rather than read at
        // once.
        waitUntil(() -> bound.equals(view.getText().toString()));
        assertEquals(openid, field.apply(teacher));
        click(view);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> unbound.equals(view.getText().toString()));
        assertNull(field.apply(teacher));
    }

    static MainActivity openMe(MainActivity main) {
        click(main.findViewById(R.id.me));
        return main;
    }

    /**
     * After waiting for the text, the toast shadow is reset, so a later wait for the same text,
     * such as the second 修改成功, needs a new toast.
     */
    static void waitForToast(String text) {
        toast(text);
        ShadowToast.reset();
    }

    static HttpURLConnection get(String url, String token) throws IOException {
        // The connection is opened but not sent; the request goes out when the caller reads the
        // response code or the body.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (token != null) c.setRequestProperty("Token", token);
        return c;
    }

    static byte[] read(HttpURLConnection c) throws IOException {
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // The loop stops when read returns -1 at end of stream; with a non-empty buffer, read
            // blocks rather than returning 0.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }
}
