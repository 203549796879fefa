package cn.galleno.oa;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import cn.galleno.oa.ui.leaderlist.LeaderListActivity;
import cn.galleno.oa.data.entity.Leader;

import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Collections;
import java.util.Map;

/** Helpers for the work report, assigned work and memo screens; a tall screen shows every row. */
@Config(qualifiers = "w400dp-h6000dp")
public abstract class WorkScreens extends ServerTest {

    /** Clicks a view of the screen (ButterKnife's listeners take one click per looper turn). */
    static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    /** Selects a tab and returns the fragment of that page. */
    static <T extends Fragment> T tab(FragmentActivity a, int index) {
        TabLayout tabs = find(root(a), TabLayout.class);
        tabs.getTabAt(index).select();
        idle();
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f.getArguments().getInt("status") == index) //noinspection unchecked
                return (T) f;
        throw new AssertionError("no tab " + index);
    }

    /** The action view of the toolbar's menu item with this title. */
    static View menuAction(Activity a, String title) {
        MenuItem item = menuItem(a, title);
        if (item == null) throw new AssertionError("no menu item " + title);
        return item.getActionView();
    }

    /** Shows the first tab, taps the toolbar's 添加 and returns the add screen it opens. */
    static <T extends Activity> T openAdd(FragmentActivity list) {
        tab(list, 0);
        menuAction(list, "添加").performClick();
        return launch(nextStarted(list));
    }

    /** Ticks these names in the people list the screen opened and hands the choice back. */
    static void pickPeople(Activity from, String... names) {
        Intent request = nextStarted(from);
        LeaderListActivity list = launch(request);
        ExpandableListView view = find(root(list), ExpandableListView.class);
        ExpandableListAdapter adapter = view.getExpandableListAdapter();
        waitUntil(() -> adapter.getGroupCount() > 0);
        for (String name : names) {
            boolean found = false;
            for (int g = 0; g < adapter.getGroupCount(); g++)
                for (int c = 0; c < adapter.getChildrenCount(g); c++)
                    if (((Leader) adapter.getChild(g, c)).getRealname().equals(name)) {
                        int pos = view.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                        view.performItemClick(null, pos, 0);
                        found = true;
                    }
            assertTrue("no person " + name, found);
        }
        list.onOptionsItemSelected(null);
        shadowOf(from).receiveResult(request, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        idle();
    }

    /** Attaches text files through the screen's 添加附件 button and its 本机文件 entry. */
    static void attach(Activity a, String... names) throws IOException {
        for (String name : names) {
            click(a, R.id.button_addattachment);
            chooseItem(0);
            pickFile(a, Environment.DIRECTORY_DOCUMENTS, name, name.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One text file part as Api.createAttachments names it. */
    static Map<String, RequestBody> filePart(String name) {
        return Collections.singletonMap("file-0\"; filename=\"" + name, RequestBody.create(MediaType.parse("text/plain"), name));
    }

    static int seconds(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(year, month, day, 0, 0, 0);
        return (int) (c.getTimeInMillis() / 1000);
    }

    /** The screen's submit menu item. */
    static void submit(Activity a) {
        a.onOptionsItemSelected(new RoboMenuItem());
        idle();
    }

    JsonObject stored(String table, int index) {
        return server.store().table(table).get(index);
    }

    static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
