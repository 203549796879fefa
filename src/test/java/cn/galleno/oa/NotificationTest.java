/*
 * Drives the notices feature end to end under Robolectric. Setup and checks that bypass the app go
 * over real HTTP with OkHttp against the test server: token logs in, publish posts a notice, get
 * reads any path. The app is then signed in and clicked through, and each Intent it starts is
 * launched by hand with nextStarted and launch. Downloads never run by themselves.
 * completeDownload writes the bytes the server serves into the destination named by the
 * ShadowDownloadManager request, then announces completion, so the app's completion handling runs.
 * Assertions cover the UI (badges, unread marks, row counts, toasts) and the rows the server store
 * holds.
 */
package cn.galleno.oa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.galleno.oa.ui.localdocument.LocalDocumentActivity;
import cn.galleno.oa.ui.main.MainActivity;
import cn.galleno.oa.ui.oa.notification.notificationadd.NotificationAddActivity;
import cn.galleno.oa.ui.oa.notification.notificationinfo.NotificationInfoActivity;
import cn.galleno.oa.ui.oa.notification.notificationlist.NotificationListActivity;

import com.alsavo.helper.util.FileUtils;
import com.alsavo.helper.view.IconButton;
import com.alsavo.helper.view.IconTextView;
import com.bm.library.PhotoView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/** Notices (list, reading, publishing, attachments) and the local documents they download to. */
public class NotificationTest extends ServerTest {

    /**
     * One client shared by every call the test makes to the server itself, outside the app's own
     * networking.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();
    /**
     * A PDF header plus non-ASCII text, encoded as UTF-8, so the byte-exact comparisons after
     * upload and download would catch any change in charset or length. It also serves as the
     * content behind the system picker, including the file named as a picture.
     */
    private static final byte[] PDF = "%PDF-1.4 校历".getBytes(StandardCharsets.UTF_8);

    /**
     * Screens of earlier tests stay subscribed to the app-wide RxBus; an App event would reach
     * them and make Config start over for their old Application, dropping the unread counts.
     */
    @Test
    public void listPagesTypesAndReadMarksLowerTheUnreadCounts() throws Exception {
        // The headmaster's Token, used to publish through the API before any screen opens.
        String headmaster = token(HEADMASTER, HEADMASTER_PASSWORD);
        // Sixteen type-1 notices. The assertions below expect the notice titled with number k to
        // carry id k, so 通知16 is the newest.
        for (int i = 1; i <= 16; i++) publish(headmaster, 1, "通知" + i);
        // One type-2 notice. The notices list must leave it out, but it still counts toward the
        // unread badge.
        publish(headmaster, 2, "公告17");
        get(token(TEACHER, TEACHER_PASSWORD), "Notification/15");

        // Seventeen notices exist and one was read through the API before sign-in, so 17 - 1 gives
        // the badge of "16".
        MainActivity main = signIn(TEACHER, TEACHER_PASSWORD);
        assertEquals("16", badge(main));

        // The index tab: the banner shows the latest notices; opening an unread one lowers the count.
        main.findViewById(R.id.index).performClick();
        // The index banner is a view pager holding the latest notices, so the newest one, 通知16, is
        // expected there.
        waitUntil(() -> withText(main.findViewById(R.id.slideviewpager_viewpager), "通知16") != null);
        RecyclerView feed = find(root(main), RecyclerView.class);
        waitUntil(() -> feed.getAdapter().getItemCount() >= 17);
        // The feed size is kept so that, after another notice is read, the feed can be checked to
        // have reloaded with one row fewer.
        int feedCount = feed.getAdapter().getItemCount();
        clickRow(withText(main.findViewById(R.id.slideviewpager_viewpager), "通知16"));
        Intent opened = nextStarted(main);
        // The detail screen is addressed only by the "id" extra. 0 is the fallback when the extra
        // is missing, so the assert also fails when nothing was passed.
        assertEquals(16, opened.getIntExtra("id", 0));
        // Opening the detail screen is what marks notice 16 read. Without this launch, the badge
        // below would not drop.
        NotificationInfoActivity info = launch(opened);
        waitUntil(() -> "通知16".equals(info.<TextView>findViewById(R.id.textview_title).getText().toString()));

        NotificationListActivity list = openApp(main, "通知公告");
        // Reading notice 16 lowers the badge from 16 to 15.
        assertEquals("15", badge(main));
        View root = root(list);
        // Only 15 rows show although 16 type-1 notices exist, so this is the first page. The
        // load-more step at the end brings in the 16th.
        waitUntil(() -> find(root, RecyclerView.class).getAdapter().getItemCount() == 15);
        // The type-2 notice is filtered out of this list.
        assertNull(withText(root, "公告17"));
        // Notice 16 was read on screen and notice 15 through the API before sign-in, so neither
        // row shows the mark. Notice 14 was never opened, so it does.
        assertFalse(unread(root, "通知16"));
        assertFalse(unread(root, "通知15"));
        assertTrue(unread(root, "通知14"));

        // Tapping a row marks it read and lowers the badge at once. The detail screen is not
        // launched here.
        clickRow(withText(root, "通知14"));
        assertEquals(14, nextStarted(list).getIntExtra("id", 0));
        assertFalse(unread(root, "通知14"));
        assertEquals("14", badge(main));
        // The index feed reloads, without the notice read before.
        waitUntil(() -> feed.getAdapter().getItemCount() == feedCount - 1);

        // loadMore reports whether another page was requested. The second call returns false
        // because all 16 rows are already shown.
        assertTrue(loadMore(find(root, RecyclerView.class)));
        waitUntil(() -> find(root, RecyclerView.class).getAdapter().getItemCount() == 16);
        assertFalse(loadMore(find(root, RecyclerView.class)));
    }

    @Test
    public void infoShowsTextAndAttachmentsDownloadAndOpen() throws Exception {
        // publish takes name and bytes pairs, so attachment 0 is plan.pdf and attachment 1 is
        // photo.png.
        publish(token(HEADMASTER, HEADMASTER_PASSWORD), 1, "校历", "plan.pdf", PDF, "photo.png", png());
        MainActivity main = signIn(TEACHER, TEACHER_PASSWORD);
        NotificationListActivity list = openApp(main, "通知公告");
        waitUntil(() -> withText(root(list), "校历") != null);
        clickRow(withText(root(list), "校历"));
        NotificationInfoActivity info = launch(nextStarted(list));
        View root = root(info);
        waitUntil(() -> withText(root, "校历的内容") != null);
        // The create-time line starts with the publisher's name followed by two spaces, and the
        // time comes after them.
        assertTrue(info.<TextView>findViewById(R.id.textview_createtime).getText().toString().startsWith("王建国  "));

        // A file: downloaded through DownloadManager into the app's Downloads folder, then opened.
        openAttachment(info, 0);
        // The first download request, numbered 1 in completeDownload's one-based count.
        File pdf = completeDownload(1);
        Intent view = nextStarted(info);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(pdf), view.getData());
        // The saved file keeps the attachment's base name and extension with "-1" inserted between
        // them. downloaded() follows the same pattern to seed files.
        assertEquals(new File(FileUtils.getFilesDir(info, Environment.DIRECTORY_DOWNLOADS), "plan-1.pdf"), pdf);
        assertArrayEquals(PDF, Files.readAllBytes(pdf.toPath()));
        // Once there, it opens again with no new download.
        openAttachment(info, 0);
        assertEquals(Uri.fromFile(pdf), nextStarted(info).getData());
        // Still one request, so the second open found the file on disk and skipped
        // DownloadManager.
        assertEquals(1, shadowOf(downloads()).getRequestCount());

        // An image: shown in the page's image viewer; Back closes it.
        openAttachment(info, 1);
        // Image attachments also go through DownloadManager first, as request 2.
        completeDownload(2);
        PhotoView photo = info.findViewById(R.id.photoview_image);
        waitUntil(() -> photo.getVisibility() == View.VISIBLE && photo.getDrawable() != null);
        // While the image viewer is showing, Back only hides it and the activity stays open.
        info.onBackPressed();
        assertEquals(View.GONE, photo.getVisibility());
        assertFalse(info.isFinishing());
    }

    @Test
    public void addPublishesWithFileAndImageThenListShowsIt() throws Exception {
        // Two files seeded in Downloads with a dash and number before the extension. The local
        // list shows them without that suffix, which is why pick() looks for plan.pdf and
        // photo.png.
        downloaded("plan-1700000000000.pdf", PDF);
        downloaded("photo-1700000000001.png", png());
        MainActivity main = signIn(HEADMASTER, HEADMASTER_PASSWORD);
        NotificationListActivity list = openApp(main, "通知公告");
        NotificationAddActivity add = openAdd(list);
        add.<EditText>findViewById(R.id.edittext_title).setText("运动会");
        add.<EditText>findViewById(R.id.edittext_content).setText("周五下午举行");
        pick(add, "plan.pdf");
        pick(add, "photo.png");
        LinearLayout attachments = add.findViewById(R.id.linearlayout_attachmentlist);
        // One row per picked file, in the order picked.
        assertEquals(2, attachments.getChildCount());
        assertEquals("photo.png", ((TextView) attachments.getChildAt(1)).getText().toString());

        submit(add);
        waitUntil(add::isFinishing);
        // A successful submit both finishes the add screen and shows this toast.
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> withText(root(list), "运动会") != null);
        // Row 0 is the only notice in the table, so it is the one just submitted.
        JsonObject stored = server.store().table("notification").get(0);
        assertEquals("周五下午举行", stored.get("content").getAsString());
        // The add screen offers no type choice here, and the stored type is 1, the type the
        // notices list shows.
        assertEquals(1, stored.get("type").getAsInt());
        assertEquals("王建国", stored.get("create_user_name").getAsString());
        JsonArray files = stored.getAsJsonArray("attachmentlist");
        assertEquals("plan.pdf", files.get(0).getAsJsonObject().get("name").getAsString());
        // file_type follows what was picked: "file" for the PDF, "image" for the PNG.
        assertEquals("file", files.get(0).getAsJsonObject().get("file_type").getAsString());
        assertEquals("photo.png", files.get(1).getAsJsonObject().get("name").getAsString());
        assertEquals("image", files.get(1).getAsJsonObject().get("file_type").getAsString());
        // The stored path serves the uploaded bytes back without a Token, and they match the
        // seeded file exactly.
        assertArrayEquals(PDF, get(null, files.get(0).getAsJsonObject().get("path").getAsString()));
    }

    /**
     * The native graphics mode makes bitmap decoding real, so a PNG name over PDF bytes actually
     * fails to decode instead of being faked.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void attachesAFileWithoutExtensionAndAPictureThatDoesNotDecodeFromTheSystemPicker() throws Exception {
        NotificationAddActivity add = openAdd(openApp(signIn(HEADMASTER, HEADMASTER_PASSWORD), "通知公告"));
        add.<EditText>findViewById(R.id.edittext_title).setText("说明");
        add.<EditText>findViewById(R.id.edittext_content).setText("见附件");
        // A temporary file with no extension, so the only name the app gets is the Uri's last
        // segment.
        Picked.file = File.createTempFile("picked", null);
        Files.write(Picked.file.toPath(), PDF);
        // Registers Picked under the authority "picked", which the content Uris below resolve to.
        Robolectric.buildContentProvider(Picked.class).create("picked");
        // Dialog item 1 opens the system picker. pick() uses item 0, the app's own local file
        // list.
        add.findViewById(R.id.button_addattachment).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The result is fed straight back as the picker would return it. The shown name "README"
        // comes from the provider's DISPLAY_NAME, which is the Uri's last segment.
        shadowOf(add).receiveResult(nextStarted(add), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picked/README")));
        LinearLayout attachments = add.findViewById(R.id.linearlayout_attachmentlist);
        assertEquals("README", ((TextView) attachments.getChildAt(0)).getText().toString());
        // A picture by its name that does not decode is sent as it is.
        add.findViewById(R.id.button_addattachment).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The same PDF bytes behind a .png name. Decoding them fails, and the upload must still
        // carry them.
        shadowOf(add).receiveResult(nextStarted(add), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picked/broken.png")));

        submit(add);
        waitUntil(add::isFinishing);
        JsonArray files = server.store().table("notification").get(0).getAsJsonArray("attachmentlist");
        assertEquals("README", files.get(0).getAsJsonObject().get("name").getAsString());
        // The stored path returns the uploaded bytes unchanged for the file with no extension.
        assertArrayEquals(PDF, get(null, files.get(0).getAsJsonObject().get("path").getAsString()));
        assertEquals("broken.png", files.get(1).getAsJsonObject().get("name").getAsString());
        // The undecodable picture is uploaded byte for byte instead of being re-encoded or
        // dropped.
        assertArrayEquals(PDF, get(null, files.get(1).getAsJsonObject().get("path").getAsString()));
    }

    /** The system picker's side: one document, named by the Uri's last segment. */
    public static class Picked extends ContentProvider {
        /**
         * Every Uri opens this one file. It must be set before the provider is queried or opened.
         */
        static File file;

        @Override
        public boolean onCreate() {
            // Nothing to set up, and returning true lets the provider be used.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only DISPLAY_NAME is offered, whatever projection is asked for. It is the one column
            // a picker result needs for its name.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{uri.getLastPathSegment()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Read-only access, whatever mode the caller asks for.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type is reported, so any decision about the file's kind can only come from
            // its name.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void localDocumentsOpenAndDelete() throws Exception {
        // Both seeded files show in the list under their names with the dash and number stripped.
        File pdf = downloaded("plan-1.pdf", PDF);
        File photo = downloaded("photo-2.png", png());
        // Distinct modification times, with the photo newer, so the list has a fixed order. The
        // assert also fails if the file system refuses to set them.
        assertTrue(pdf.setLastModified(1700000000000L) && photo.setLastModified(1700000100000L));
        MainActivity main = signIn(TEACHER, TEACHER_PASSWORD);
        LocalDocumentActivity local = openApp(main, "本机文件");
        View root = root(local);
        RecyclerView rows = find(root, RecyclerView.class);
        // The local list shows exactly the files in Downloads, here 2.
        assertEquals(2, rows.getAdapter().getItemCount());

        clickRow(withText(root, "plan.pdf"));
        Intent view = nextStarted(local);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(pdf), view.getData());

        // Image files open in the in-page PhotoView instead of through an Intent.
        clickRow(withText(root, "photo.png"));
        PhotoView photoView = find(root, PhotoView.class);
        waitUntil(() -> photoView.getVisibility() == View.VISIBLE && photoView.getDrawable() != null);
        // Back hides the viewer, as on the notice screen.
        local.onBackPressed();
        assertEquals(View.GONE, photoView.getVisibility());

        // The long-click listener sits on an ancestor of the title view, so the loop climbs until
        // it finds a long-clickable view.
        View row = withText(root, "plan.pdf");
        while (!row.isLongClickable()) row = (View) row.getParent();
        row.performLongClick();
        // Item 0 of the long-press dialog deletes the file from disk.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertFalse(pdf.exists());
        // The adapter drops the row at once. idle() then lets the RecyclerView lay out again
        // before the view-level checks.
        assertEquals(1, rows.getAdapter().getItemCount());
        idle();
        assertNull(withText(root, "plan.pdf"));
        assertNotNull(withText(root, "photo.png"));
    }

    @Test
    public void addNeedsRightTitleAndContentAndShowsRefusal() throws Exception {
        // A teacher lacks the notification right.
        NotificationListActivity teacherList = openApp(signIn(TEACHER, TEACHER_PASSWORD), "通知公告");
        idle();
        // The add button is the list's IconTextView. None exists for a teacher, so find returns
        // null.
        assertNull(find(root(teacherList), IconTextView.class));

        NotificationAddActivity add = openAdd(openApp(signIn(HEADMASTER, HEADMASTER_PASSWORD), "通知公告"));
        EditText title = add.findViewById(R.id.edittext_title);
        EditText content = add.findViewById(R.id.edittext_content);
        // The dialog shown last before submitting. If it is still the latest after two failed
        // submits, validation stopped the confirm dialog from opening.
        android.app.AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        withText(root(add), "提交").performClick();
        // Title is checked first. An empty content does not show its error until the title is
        // filled.
        assertEquals("不能为空", title.getError().toString());
        title.setText("停水通知");
        withText(root(add), "提交").performClick();
        assertEquals("不能为空", content.getError().toString());
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

        // The server refuses when the right was taken away after login.
        server.store().userByPhone(HEADMASTER).auth.addProperty("notification", 0);
        // The form now passes the app's checks, so the confirm dialog opens and the request
        // reaches the server.
        content.setText("明天停水");
        submit(add);
        // The refusal comes from the server and is shown as a toast. The screen stays open with
        // nothing stored.
        toast("没有发布通知的权限");
        assertFalse(add.isFinishing());
        assertTrue(server.store().table("notification").isEmpty());
    }

    @Test
    public void failedDownloadShowsErrorAndOpensNothing() throws Exception {
        // One attachment, so sheet position 0 is table.pdf.
        publish(token(HEADMASTER, HEADMASTER_PASSWORD), 1, "课表", "table.pdf", PDF);
        MainActivity main = signIn(TEACHER, TEACHER_PASSWORD);
        NotificationListActivity list = openApp(main, "通知公告");
        waitUntil(() -> withText(root(list), "课表") != null);
        clickRow(withText(root(list), "课表"));
        NotificationInfoActivity info = launch(nextStarted(list));
        // The toolbar's 附件 item appears only once the notice with its attachments has loaded.
        waitUntil(() -> withText(root(info), "附件") != null);
        openAttachment(info, 0);
        // The request is recorded but no file is written and no status is set, so completion is
        // announced for a download that produced nothing.
        waitUntil(() -> shadowOf(downloads()).getRequestCount() == 1);
        // The download ends without a file.
        announceDownload(0);
        // The failure is reported by toast.
        toast("文件下载失败");
        // The viewer is not started for a failed download.
        assertNull(shadowOf(info).getNextStartedActivity());
    }

    // ---- helpers ----

    /** The apps tab's badge on the notices tile, or null when hidden. */
    private static String badge(MainActivity main) {
        // The badge lives on the apps tab, so each call switches to that tab first.
        main.findViewById(R.id.apps).performClick();
        waitUntil(() -> withText(root(main), "通知公告") != null);
        View v = withText(root(main), "通知公告");
        while (!(v instanceof IconButton)) v = (View) v.getParent();
        TextView badge = null;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
            if (((ViewGroup) v).getChildAt(i) instanceof TextView) badge = (TextView) ((ViewGroup) v).getChildAt(i);
        // A hidden badge and a missing one both give null, so "no unread" reads the same either
        // way.
        return badge == null || badge.getVisibility() != View.VISIBLE ? null : badge.getText().toString();
    }

    /** Whether the list row with this title shows its unread mark. */
    private static boolean unread(View root, String title) {
        // The unread mark is textview_isreaded, looked up within the parent of the row's title
        // view.
        View mark = ((View) withText(root, title).getParent()).findViewById(R.id.textview_isreaded);
        return mark.getVisibility() == View.VISIBLE;
    }

    /** A file in the app's Downloads folder, named as downloads and imports name them. */
    private static File downloaded(String name, byte[] bytes) throws IOException {
        // appFile is from ServerTest. Files named this way are the ones the local list and the
        // download step recognise.
        return appFile(RuntimeEnvironment.getApplication(), Environment.DIRECTORY_DOWNLOADS, name, bytes);
    }

    /** Taps the list's add button (shown only with the notification right). */
    private static NotificationAddActivity openAdd(NotificationListActivity list) {
        // Lets the list finish loading the user's rights before looking for the add button, which
        // appears only with the notification right.
        idle();
        find(root(list), IconTextView.class).performClick();
        // The add screen is launched from the Intent the list started.
        return launch(nextStarted(list));
    }

    /** Adds an attachment as the user does: add, "本机文件", the file's row in the local list. */
    private static void pick(NotificationAddActivity add, String shownName) {
        add.findViewById(R.id.button_addattachment).performClick();
        // Item 0 of the chooser is 本机文件, the app's own local file list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent request = nextStarted(add);
        // A copy of the request Intent. The original is kept to pair the result with the request
        // below.
        LocalDocumentActivity picker = launch(new Intent(request));
        clickRow(withText(root(picker), shownName));
        // Tapping a row finishes the picker with a result, so the add screen does not need a
        // separate confirm step.
        assertTrue(picker.isFinishing());
        // Hands the picker's result code and data to the add screen, as if the system had returned
        // from startActivityForResult.
        shadowOf(add).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Taps the toolbar's "提交" and confirms. */
    private static void submit(Activity add) {
        withText(root(add), "提交").performClick();
        // The confirm dialog is the latest AlertDialog. Its positive button sends the form.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Taps the toolbar's attachment item and the attachment at this place in the sheet. */
    private static void openAttachment(Activity info, int position) {
        withText(root(info), "附件").performClick();
        // Lets the attachment sheet dialog show before looking inside it.
        idle();
        ListView sheet = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // The position is passed as the row id too. No row view is given.
        sheet.performItemClick(null, position, position);
    }

    private static DownloadManager downloads() {
        return (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Stands in for the system's download service on the n-th request: writes the bytes served at
     * the request's URL where it asks, marks it done and sends the completion broadcast. The
     * shadow numbers requests from 0.
     */
    private File completeDownload(long n) throws IOException {
        // n is one-based. The wait ends once the n-th request has been recorded.
        waitUntil(() -> shadowOf(downloads()).getRequestCount() == n);
        // The shadow keeps requests in a zero-based list, so request n sits at n - 1.
        DownloadManager.Request request = shadowOf(downloads()).getRequest(n - 1);
        ShadowDownloadManager.ShadowRequest shadow = shadowOf(request);
        // The app chose this destination. Writing there is what the app later opens or checks for.
        File file = new File(shadow.getDestination().getPath());
        // The body is fetched from the request's own URL without a Token, so the file holds
        // whatever the server serves there.
        Files.write(file.toPath(), get(null, shadow.getUri().toString()));
        // A success status, so the app reads the download as finished when it queries it after the
        // broadcast.
        shadow.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // announceDownload takes the zero-based index, as the failure test calls it with 0.
        announceDownload(n - 1);
        return file;
    }

    /** A small real PNG. */
    private static byte[] png() {
        // A 4×4 bitmap encoded by the image helper, so the bytes decode as a real PNG.
        return image(Bitmap.CompressFormat.PNG, 4, 4);
    }

    /** Logs in on the server (POST login) and returns the Token. */
    private String token(String phone, String password) throws Exception {
        // The login sends the password's MD5 as hex. %032x with a positive BigInteger keeps
        // leading zeros, so the result is always 32 characters.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"))));
        Request req = new Request.Builder().url(server.url() + "api/login").post(RequestBody.create(
                MediaType.parse("application/json"), "{\"phone\":\"" + phone + "\",\"password\":\"" + md5 + "\"}")).build();
        try (Response res = HTTP.newCall(req).execute()) {
            // The session Token comes back as a response header. If the login fails, the header is
            // missing and the call returns null.
            return res.header("Token");
        }
    }

    private byte[] get(String token, String path) throws IOException {
        // Full URLs, such as attachment paths and download URIs, are used as given. Other paths
        // are taken as relative to the server's api/ root.
        Request.Builder req = new Request.Builder().url(path.startsWith("http") ? path : server.url() + "api/" + path);
        if (token != null) req.header("Token", token);
        try (Response res = HTTP.newCall(req.build()).execute()) {
            // The body is returned whatever the status code, so the callers' byte comparisons are
            // what catch an error.
            return res.body().bytes();
        }
    }

    /** Publishes a notice through the server's POST Notification; files are name, bytes pairs. */
    private void publish(String token, int type, String title, Object... files) throws IOException {
        // The content is the title followed by 的内容. The detail test waits for that text.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("title", title).addFormDataPart("content", title + "的内容")
                .addFormDataPart("type", String.valueOf(type));
        // files holds name and bytes pairs. Parts are named file-0, file-1 and so on, with a .png
        // name sent as image/png and any other as application/pdf. An odd count throws when the
        // loop reads the missing bytes.
        for (int i = 0; i < files.length; i += 2)
            body.addFormDataPart("file-" + i / 2, (String) files[i],
                    RequestBody.create(MediaType.parse(((String) files[i]).endsWith(".png") ? "image/png" : "application/pdf"), (byte[]) files[i + 1]));
        Request req = new Request.Builder().url(server.url() + "api/Notification").header("Token", token).post(body.build()).build();
        try (Response res = HTTP.newCall(req).execute()) {
            // The server answers a successful publish with 204 and no body.
            assertEquals(204, res.code());
        }
    }
}
