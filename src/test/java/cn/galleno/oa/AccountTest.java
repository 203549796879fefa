package cn.galleno.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import cn.galleno.oa.ui.main.MainActivity;

import org.junit.Test;

/** The account jobs against the stand-in server. */
public class AccountTest extends ServerTest {

    @Test
    public void goodLoginOpensMainWithConfigFromLoadReady() {
        MainActivity main = signIn(HEADMASTER, HEADMASTER_PASSWORD);
        Config config = Config.getInstance(main);
        assertEquals("王建国", config.getRealname());
        assertNotNull(config.getToken());
        assertEquals(1, config.getAuth().getReport());
        assertNotNull(withText(main.getWindow().getDecorView(), "通知公告"));
    }
}
