/*
 * Robolectric tests of signing in and out, checked against the server's store. They cover a
 * correct phone and password reaching the main screen with the config filled, a wrong password and
 * malformed phones being stopped, a stored token skipping the login screen until the server drops
 * it, and sign-in by QQ and Weibo openid. Each test drives real activities and reads back what was
 * saved on the server or in Config.
 */
package cn.galleno.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import cn.galleno.oa.ui.login.LoginActivity;
import cn.galleno.oa.ui.main.MainActivity;
import cn.galleno.oa.ui.main.SplashActivity;
import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.weibo.SinaWeibo;
import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The account jobs against the stand-in server. */
public class AccountTest extends ServerTest {

    @Test
    public void goodLoginOpensMainWithConfigFromLoadReady() {
        MainActivity main = signIn(HEADMASTER, HEADMASTER_PASSWORD);
        Config config = Config.getInstance(main);
        // The name, the token and the report right all come from the headmaster's server account,
        // and finding the 通知公告 text shows the main screen has built its content.
        assertEquals("王建国", config.getRealname());
        assertNotNull(config.getToken());
        assertEquals(1, config.getAuth().getReport());
        assertNotNull(withText(root(main), "通知公告"));
    }

    @Test
    public void wrongPasswordShowsServerMsgAndBadPhoneSendsNothing() {
        // The server refuses this password, its message appears as a toast, and no activity is
        // started.
        LoginActivity login = typeLogin(HEADMASTER, "wrong-password");
        toast("密码错误");
        assertNull(shadowOf(login).getNextStartedActivity());

        // Each pair is a phone and the error the phone field must show: an empty phone, ten
        // digits, and eleven digits starting with 2.
        String[][] cases = {{"", "不能为空"}, {"1380000000", "手机格式错误"}, {"23800000001", "手机格式错误"}};
        for (String[] c : cases) {
            // Toasts and dialogs are reset each round so that the null checks below see only this
            // round's output.
            ShadowToast.reset();
            ShadowDialog.reset();
            login = typeLogin(c[0], HEADMASTER_PASSWORD);
            idle();
            assertEquals(c[1], String.valueOf(login.<TextInputLayout>findViewById(R.id.textinputlayout_phone).getError()));
            // The request would show the loading dialog first.
            assertNull(ShadowDialog.getLatestDialog());
            assertNull(ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(login).getNextStartedActivity());
        }
    }

    @Test
    public void storedTokenSkipsLoginAndRefusedTokenLogsOut() {
        Config config = Config.getInstance(signIn(SAFETY, SAFETY_PASSWORD));
        config.parseLoadReady(null).apply();
        // A fresh splash screen finds the saved token and goes straight to the main screen,
        // loading the safety user's rights and setting the push alias on the way.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertEquals(2, config.getAuth().getBumph());
        assertEquals("10001_5", JPushInterface.getAlias());

        // Once the server forgets the token, the next splash run is refused, goes to login and
        // clears the push alias.
        server.store().dropToken(config.getToken());
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertNull(JPushInterface.getAlias());
    }

    @Test
    public void qqLoginBindsUnknownOpenidAndWeiboLogsInBoundOne() {
        // The server knows no account with this QQ openid, so the first QQ sign-in asks to bind an
        // existing account; the dialog's two text fields take the teacher's phone and password, in
        // that order.
        JShareInterface.setStandInOpenId(QQ.Name, "qq-openid-li");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.button_login_qq).performClick();
        AlertDialog bind = dialog();
        assertNotNull(withText(bind.getWindow().getDecorView(), "您是第一次使用第三方登录，需要先绑定原账号。"));
        List<EditText> fields = findAll(bind.getWindow().getDecorView(), EditText.class);
        fields.get(0).setText(TEACHER);
        fields.get(1).setText(TEACHER_PASSWORD);
        bind.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        // Binding stores the openid both on the teacher's server account and in the local config.
        assertEquals("qq-openid-li", server.store().userByPhone(TEACHER).qq_openid);
        assertEquals("qq-openid-li", Config.getInstance(login).getQQOpenId());

        // This Weibo openid must already be bound on the server: no bind dialog is handled, and
        // the main screen opens directly as 张丽.
        JShareInterface.setStandInOpenId(SinaWeibo.Name, "weibo-openid-zhang");
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.button_login_weibo).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals("张丽", Config.getInstance(login).getRealname());
    }
}
