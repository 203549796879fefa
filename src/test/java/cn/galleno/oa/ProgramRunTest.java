/*
 * Walks the app's launch path and prints the visible text of each screen. Splash is built and the
 * main looper is advanced three seconds so that it starts the login screen. The seeded teacher's
 * credentials are entered and the main screen is launched from the login's next Intent. print
 * recurses through visible views, masking password fields and showing hints for empty fields.
 * Finally the main screen is laid out at 480×800 and drawn into a PNG on disk.
 */
package cn.galleno.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.galleno.oa.ui.login.LoginActivity;
import cn.galleno.oa.ui.main.MainActivity;
import cn.galleno.oa.ui.main.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Runs the program from its start against the stand-in server: Splash, the login screen with a
 * seeded account, the main screen. Prints each screen's texts and writes the last one to
 * target/screens/main.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramRunTest extends ServerTest {

    @Test
    public void runFromSplashToMain() throws IOException {
        System.out.println("Stand-in server at " + server.url());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(splash);
        // Advancing the looper's clock runs Splash's delayed step, after which it starts the login
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        LoginActivity login = launch(shadowOf(splash).getNextStartedActivity());
        login.<EditText>findViewById(R.id.edittext_phone).setText(TEACHER);
        login.<EditText>findViewById(R.id.edittext_password).setText(TEACHER_PASSWORD);
        print(login);
        login.findViewById(R.id.button_login).performClick();
        MainActivity main = launch(nextStarted(login));
        idle();
        print(main);
        // Sign-in stored the account's real name in the Config singleton.
        assertEquals("李明", Config.getInstance(main).getRealname());

        File png = new File("target/screens/main.png");
        // Fails only when the directory is missing and cannot be created.
        assertTrue(png.getParentFile().isDirectory() || png.getParentFile().mkdirs());
        View root = root(main);
        // Without a window the root has no size of its own. Measuring and laying it out at exactly
        // 480×800 gives draw() something to paint.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("Wrote " + png.getAbsolutePath());
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        print(root(screen), "  ");
    }

    private static void print(View view, String indent) {
        // A hidden view is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView t = (TextView) view;
            String text = t.getText().toString();
            if (t.getTransformationMethod() instanceof PasswordTransformationMethod)
                text = text.replaceAll(".", "•");
            // An empty field prints its hint in brackets instead.
            if (text.isEmpty() && t.getHint() != null) text = "[" + t.getHint() + "]";
            if (!text.isEmpty()) System.out.println(indent + text);
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent);
    }
}
