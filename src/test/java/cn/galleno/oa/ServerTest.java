package cn.galleno.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.galleno.oa.ui.BaseActivity;
import cn.galleno.oa.ui.login.LoginActivity;
import cn.galleno.oa.ui.main.MainActivity;

import com.alsavo.helper.ActivityStack;

import io.reactivex.disposables.CompositeDisposable;

import oaserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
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

    @Before
    public void startServer() throws Exception {
        Application app = (Application) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        server = StubServer.start(Uri.parse(app.getServerUrl()).getPort());
    }

    @After
    public void stopServer() throws Exception {
        // Runs what the screens left posted, such as ButterKnife's re-enabling of clicks.
        shadowOf(Looper.getMainLooper()).idle();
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
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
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
        shadowOf(Looper.getMainLooper()).idle();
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
}
