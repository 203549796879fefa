/*
 * Checks the app's start without the stub server: it builds the splash screen, advances the main
 * looper three seconds, and expects the login screen to be the next activity started. It then
 * builds that login screen from the same intent and checks that the phone and password fields, the
 * login button and both third-party login buttons exist.
 */
package cn.galleno.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import cn.galleno.oa.ui.login.LoginActivity;
import cn.galleno.oa.ui.main.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The program's start: Splash with no stored token opens the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashWithoutTokenOpensLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // idleFor moves the looper clock forward and runs what falls due in that span, so a start
        // the splash posts later than three seconds would leave next null and the following line
        // would throw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertNotNull(login.<EditText>findViewById(R.id.edittext_phone));
        assertNotNull(login.<EditText>findViewById(R.id.edittext_password));
        assertEquals("登录", login.<Button>findViewById(R.id.button_login).getText().toString());
        assertNotNull(login.findViewById(R.id.button_login_qq));
        assertNotNull(login.findViewById(R.id.button_login_weibo));
    }
}
