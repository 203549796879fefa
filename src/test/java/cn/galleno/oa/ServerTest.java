package cn.galleno.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.galleno.oa.ui.BaseActivity;
import cn.galleno.oa.ui.login.LoginActivity;
import cn.galleno.oa.ui.main.MainActivity;

import com.alsavo.helper.ActivityStack;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.alsavo.helper.util.FileUtils;

import io.reactivex.disposables.CompositeDisposable;

import oaserver.StubServer;

import okhttp3.RequestBody;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app against a fresh stand-in server on the address of the app's server_url setting,
 * with helpers that walk the program's own way: login screen, main screen, tabs, screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    /** Seeded accounts (stubs/server/seed.json). */
    protected static final String HEADMASTER = "13800000001", HEADMASTER_PASSWORD = "admin123";
    protected static final String TEACHER = "13800000002", TEACHER_PASSWORD = "teacher123";
    protected static final String FINANCE = "13800000003", FINANCE_PASSWORD = "finance123";
    protected static final String SAFETY = "13800000004", SAFETY_PASSWORD = "safety123";

    protected StubServer server;

    /** Screens that listen on RxBus; destroyed after each test so later tests' posts skip them. */
    protected final List<Activity> listening = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        Application app = (Application) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        server = StubServer.start(Uri.parse(app.getServerUrl()).getPort());
    }

    @After
    public void stopServer() throws Exception {
        for (Activity a : listening) InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a);
        // Runs what the screens left posted, such as ButterKnife's re-enabling of clicks.
        idle();
        server.stop();
        endScreens();
    }

    /**
     * Screens built by a test are never destroyed, and RxBus outlives the test: their
     * subscriptions end here, and the activity stack is emptied.
     */
    @SuppressWarnings("unchecked")
    private static void endScreens() throws Exception {
        Field stack = ActivityStack.class.getDeclaredField("mActivityStack");
        Field disposables = BaseActivity.class.getDeclaredField("mCompositeDisposable");
        stack.setAccessible(true);
        disposables.setAccessible(true);
        List<Activity> activities = (List<Activity>) stack.get(null);
        for (Activity a : activities)
            if (a instanceof BaseActivity) ((CompositeDisposable) disposables.get(a)).clear();
        activities.clear();
    }

    /** Runs the main looper until the condition holds; answers come from the io threads. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Announces the end of download id once the app listens for it: DownloadUtils enqueues on a
     * worker thread first and registers its receiver after, so an earlier broadcast goes unheard.
     */
    public static void announceDownload(long id) {
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(done));
        RuntimeEnvironment.getApplication().sendBroadcast(done);
    }

    /** Waits for the activity to start another one and returns that one's intent. */
    public static Intent nextStarted(Activity from) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Builds and shows the activity that the intent starts. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Types phone and password into the login screen and taps login. */
    public static LoginActivity typeLogin(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.<EditText>findViewById(R.id.edittext_phone).setText(phone);
        login.<EditText>findViewById(R.id.edittext_password).setText(password);
        login.findViewById(R.id.button_login).performClick();
        return login;
    }

    /** Logs in through the login screen and returns the main screen it opens. */
    public static MainActivity signIn(String phone, String password) {
        Intent next = nextStarted(typeLogin(phone, password));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return launch(next);
    }

    /** Taps the apps tab's tile with this title and returns the screen it opens. */
    public static <T extends Activity> T openApp(MainActivity main, String title) {
        main.findViewById(R.id.apps).performClick();
        idle();
        // Drops what the main screen started by itself, such as the weekly financial report.
        while (shadowOf(main).getNextStartedActivity() != null) ;
        View tile = withText(main.getWindow().getDecorView(), title);
        assertNotNull("no tile " + title, tile);
        while (!tile.isClickable()) tile = (View) tile.getParent();
        tile.performClick();
        return launch(nextStarted(main));
    }

    /** The first view under root that shows exactly this text, or null. */
    public static TextView withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
            return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Keeps the screen to be destroyed after the test, and returns it. */
    protected <T extends Activity> T listen(T activity) {
        listening.add(activity);
        return activity;
    }

    /** Runs what the main looper has due now. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in and drops what the main screen opened by itself (the weekly financial report). */
    protected static MainActivity login(String phone, String password) {
        MainActivity main = signIn(phone, password);
        idle();
        while (shadowOf(main).getNextStartedActivity() != null) idle();
        return main;
    }

    /** signIn after an earlier sign-in's screens may have started others (the weekly report). */
    protected static MainActivity signInAgain(String phone, String password) {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        return signIn(phone, password);
    }

    /** The window's decor view of the activity. */
    protected static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The first view of this class under root (root included, depth first), or null. */
    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    /** All views of this class under root (root included), in layout order. */
    protected static <T extends View> List<T> findAll(View root, Class<T> type) {
        List<T> list = new ArrayList<>();
        if (type.isInstance(root)) list.add(type.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                list.addAll(findAll(((ViewGroup) root).getChildAt(i), type));
        return list;
    }

    /** The texts of the shown TextViews with this id under root, in order. */
    protected static List<String> texts(View root, int id) {
        List<String> list = new ArrayList<>();
        for (TextView v : findAll(root, TextView.class))
            if (v.getId() == id && v.isShown()) list.add(v.getText().toString());
        return list;
    }

    /** The item count of the first RecyclerView's adapter under root; runs the looper first. */
    protected static int itemCount(View root) {
        idle();
        return find(root, RecyclerView.class).getAdapter().getItemCount();
    }

    /** The rows laid out in the first RecyclerView under root, each as its texts joined with '|'. */
    protected static List<String> rows(View root) {
        idle();
        RecyclerView rv = find(root, RecyclerView.class);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            StringBuilder sb = new StringBuilder();
            joinTexts(rv.getChildAt(i), sb);
            if (sb.length() > 0) rows.add(sb.substring(1));
        }
        return rows;
    }

    private static void joinTexts(View v, StringBuilder sb) {
        if (v instanceof TextView) sb.append('|').append(((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) joinTexts(((ViewGroup) v).getChildAt(i), sb);
    }

    /** The text of the activity's TextView with this id. */
    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The error shown on the activity's TextView with this id, or null. */
    protected static String error(Activity a, int id) {
        CharSequence error = ((TextView) a.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /** Puts the text into the activity's TextView (an EditText) with this id. */
    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** A plain text part of a request, as the app's multipart calls take them. */
    protected static RequestBody text(String s) {
        return RequestBody.create(null, s);
    }

    /** Clicks the nearest clickable view at or around this one (the looper is not run). */
    protected static void clickRow(View view) {
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
    }

    /** Clicks, then lets the main looper run what the click posted (ButterKnife re-arms clicks so). */
    protected static void click(View v) {
        v.performClick();
        idle();
    }

    /** Taps the nearest clickable view around the text, then runs the looper. */
    protected static void tap(View root, String text) {
        View v = withText(root, text);
        assertNotNull("no " + text, v);
        while (!v.isClickable()) v = (View) v.getParent();
        click(v);
    }

    /** The toolbar's menu item with this title, or null; runs the looper first. */
    protected static MenuItem menuItem(Activity a, String title) {
        idle();
        Menu menu = find(root(a), Toolbar.class).getMenu();
        for (int i = 0; i < menu.size(); i++)
            if (title.equals(String.valueOf(menu.getItem(i).getTitle()))) return menu.getItem(i);
        return null;
    }

    /** Selects the menu item of this id and confirms the dialog it shows (the looper is not run). */
    protected static void submitConfirmed(Activity a, int itemId) {
        a.onOptionsItemSelected(new RoboMenuItem(itemId));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Waits for a shown AlertDialog other than the loading one and returns it. */
    protected static AlertDialog dialog() {
        waitUntil(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && !(d instanceof ProgressDialog);
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Waits until the latest toast shows this text. */
    protected static void toast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Picks an entry of the latest list dialog, then runs the looper. */
    protected static void chooseItem(int which) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        idle();
    }

    /** Presses the positive button of the latest AlertDialog, then runs the looper. */
    protected static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Sets the open date picker to the day and presses its positive button, then runs the looper. */
    protected static void pickDate(int year, int month, int day) {
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Sets the open time picker and presses its positive button, then runs the looper. */
    protected static void pickTime(int hour, int minute) {
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(hour, minute);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Unix seconds as yyyy-MM-dd HH:mm, as the screens show times. */
    protected static String dateTime(int seconds) {
        return DateFormat.format("yyyy-MM-dd HH:mm", seconds * 1000L).toString();
    }

    /** Pulls the list up for the next page, as the footer does; fails when the list says no more. */
    protected static void loadMore(RefreshRecyclerView view) {
        Object listener = field(view, RefreshRecyclerView.class, "mOnLoadMoreScrollListener");
        RecyclerView recycler = (RecyclerView) field(view, RefreshRecyclerView.class, "mRecyclerView");
        List<?> attached = (List<?>) field(recycler, RecyclerView.class, "mScrollListeners");
        assertTrue("cannot load more", attached != null && attached.contains(listener));
        ((RefreshRecyclerView.OnLoadMoreListener) field(listener, listener.getClass(), "mOnLoadMoreListener")).onLoadMore();
    }

    /** Runs the list's load-more as the pull-up does; false when the list has not turned load-more on. */
    protected static boolean loadMore(RecyclerView rv) {
        List<?> listeners = (List<?>) field(rv, RecyclerView.class, "mScrollListeners");
        if (listeners == null || listeners.isEmpty()) return false;
        Object listener = listeners.get(0);
        ((RefreshRecyclerView.OnLoadMoreListener) field(listener, listener.getClass(), "mOnLoadMoreListener")).onLoadMore();
        return true;
    }

    /** Drags the first RecyclerView under root up past its end, as a user asks for the next page. */
    protected static void dragUp(View root) {
        RecyclerView list = find(root, RecyclerView.class);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        float x = list.getWidth() / 2f, y = list.getHeight() - 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y - i * 30, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2100, MotionEvent.ACTION_UP, x, y - 600, 0));
        for (int i = 0; i < 30; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The value of a declared field of type, read by reflection. */
    protected static Object field(Object o, Class<?> type, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A small bitmap of this size compressed as PNG (quality 100) or JPEG (quality 90). */
    protected static byte[] image(Bitmap.CompressFormat format, int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(format, format == Bitmap.CompressFormat.PNG ? 100 : 90, out);
        return out.toByteArray();
    }

    /** Writes a file in the app's storage folder of this kind (FileUtils.getFilesDir). */
    protected static File appFile(Context context, String dir, String name, byte[] bytes) throws IOException {
        File file = new File(FileUtils.getFilesDir(context, dir), name);
        assertTrue(file.getParentFile().isDirectory() || file.getParentFile().mkdirs());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    /** Makes a file in the app's storage and hands it back as the pick the activity asked for. */
    protected static File pickFile(Activity from, String dir, String name, byte[] bytes) throws IOException {
        Intent request = nextStarted(from);
        File file = appFile(from, dir, name, bytes);
        shadowOf(from).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
        return file;
    }

    /** A 40x30 JPEG in the activity's external pictures folder. */
    protected static File jpeg(Activity a, String name) throws IOException {
        File file = new File(a.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(image(Bitmap.CompressFormat.JPEG, 40, 30));
        }
        return file;
    }

    /** Answers the album request the activity made last with a new JPEG (the looper is not run). */
    protected static void albumPick(Activity a, String name) throws IOException {
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg(a, name))));
    }
}
