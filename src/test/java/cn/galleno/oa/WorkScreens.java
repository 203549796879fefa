package cn.galleno.oa;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;
import android.widget.ExpandableListView;

import cn.galleno.oa.ui.leaderlist.LeaderListActivity;
import cn.galleno.oa.ui.main.MainActivity;
import cn.galleno.oa.data.entity.Leader;

import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.alsavo.helper.util.FileUtils;
import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Helpers for the work report, assigned work and memo screens; a tall screen shows every row. */
@Config(qualifiers = "w400dp-h6000dp")
public abstract class WorkScreens extends ServerTest {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in and drops what the main screen opened by itself (the weekly financial report). */
    static MainActivity login(String phone, String password) {
        MainActivity main = signIn(phone, password);
        idle();
        while (shadowOf(main).getNextStartedActivity() != null) idle();
        return main;
    }

    /** Clicks a view of the screen (ButterKnife's listeners take one click per looper turn). */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Taps the nearest clickable view around the text. */
    static void tap(View root, String text) {
        View v = withText(root, text);
        assertNotNull("no " + text, v);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    /** Selects a tab and returns the fragment of that page. */
    static <T extends Fragment> T tab(FragmentActivity a, int index) {
        TabLayout tabs = find(a.getWindow().getDecorView(), TabLayout.class).get(0);
        tabs.getTabAt(index).select();
        idle();
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f.getArguments().getInt("status") == index) //noinspection unchecked
                return (T) f;
        throw new AssertionError("no tab " + index);
    }

    /** The action view of the toolbar's menu item with this title. */
    static View menuAction(Activity a, String title) {
        idle();
        Toolbar toolbar = find(a.getWindow().getDecorView(), Toolbar.class).get(0);
        for (int i = 0; i < toolbar.getMenu().size(); i++) {
            MenuItem item = toolbar.getMenu().getItem(i);
            if (title.equals(String.valueOf(item.getTitle()))) return item.getActionView();
        }
        throw new AssertionError("no menu item " + title);
    }

    /** Picks an entry of the latest list dialog. */
    static void chooseItem(int which) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        idle();
    }

    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void pickDate(int year, int month, int day) {
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Ticks these names in the people list the screen opened and hands the choice back. */
    static void pickPeople(Activity from, String... names) {
        Intent request = nextStarted(from);
        LeaderListActivity list = launch(request);
        ExpandableListView view = find(list.getWindow().getDecorView(), ExpandableListView.class).get(0);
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

    /** Makes a file in the app's storage and hands it back as the picked file. */
    static File pickFile(Activity from, String name, byte[] bytes) throws IOException {
        Intent request = nextStarted(from);
        File file = new File(FileUtils.getFilesDir(from, Environment.DIRECTORY_DOCUMENTS), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        shadowOf(from).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
        return file;
    }

    /** Attaches text files through the screen's 添加附件 button and its 本机文件 entry. */
    static void attach(Activity a, String... names) throws IOException {
        for (String name : names) {
            click(a, R.id.button_addattachment);
            chooseItem(0);
            pickFile(a, name, name.getBytes(StandardCharsets.UTF_8));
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

    static String str(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String error(Activity a, int id) {
        return String.valueOf(((TextView) a.findViewById(id)).getError());
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** The screen's submit menu item. */
    static void submit(Activity a) {
        a.onOptionsItemSelected(new RoboMenuItem());
        idle();
    }

    JsonObject stored(String table, int index) {
        return server.store().table(table).get(index);
    }

    /** Pulls the list up for the next page, as the footer does; fails when the list says no more. */
    static void loadMore(RefreshRecyclerView view) throws Exception {
        Object listener = field(view, RefreshRecyclerView.class, "mOnLoadMoreScrollListener");
        RecyclerView recycler = (RecyclerView) field(view, RefreshRecyclerView.class, "mRecyclerView");
        List<?> attached = (List<?>) field(recycler, RecyclerView.class, "mScrollListeners");
        assertTrue("cannot load more", attached != null && attached.contains(listener));
        ((RefreshRecyclerView.OnLoadMoreListener) field(listener, listener.getClass(), "mOnLoadMoreListener")).onLoadMore();
    }

    /** The texts of the views with this id under root, in order. */
    static List<String> texts(View root, int id) {
        List<String> list = new ArrayList<>();
        for (View v : find(root, View.class))
            if (v.getId() == id && v instanceof TextView && v.isShown()) list.add(((TextView) v).getText().toString());
        return list;
    }

    static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> list = new ArrayList<>();
        if (type.isInstance(root)) list.add(type.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                list.addAll(find(((ViewGroup) root).getChildAt(i), type));
        return list;
    }

    static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static Object field(Object o, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
