/*
 * Exercises the door-lock screens: the lock list in Bluetooth and remote modes, unlocking, the
 * opening history, and the rights a user gives on a lock. Bluetooth runs on Robolectric's shadows.
 * bluetoothOn() enables LE, lockDevice() scripts how a device's GATT connection goes, and scan()
 * hands a scan result to the list's callback. Server state is read back from the store's tables:
 * lockOpenings through newOpenings() and lockRights through right(). The helpers keep the order
 * the screens need: the list row must be present before a lock opens, and the name must load
 * before the lock is used.
 */
package cn.galleno.oa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import cn.galleno.oa.data.entity.Leader;
import cn.galleno.oa.ui.leaderlist.LeaderListActivity;
import cn.galleno.oa.ui.main.MainActivity;
import cn.galleno.oa.ui.oa.lock.lockinfo.LockInfoActivity;
import cn.galleno.oa.ui.oa.lock.lockinfo.lockhistory.LockHistoryActivity;
import cn.galleno.oa.ui.oa.lock.lockinfo.lockpermission.lockpermissioninfo.LockPermissionInfoActivity;
import cn.galleno.oa.ui.oa.lock.lockinfo.lockpermission.lockpermissionlist.LockPermissionListActivity;
import cn.galleno.oa.ui.oa.lock.locklist.LockListActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/** The door lock jobs against the stand-in server, the locks' Bluetooth side on Robolectric's shadows. */
public class LockTest extends ServerTest {

    /** Seeded locks (stubs/server/seed.json, table "locks"). */
    private static final String MAC_GATE = "AA:BB:CC:00:00:01", MAC_OFFICE = "AA:BB:CC:00:00:02", MAC_LAB = "AA:BB:CC:00:00:03";

    /** Lets the lock list use Bluetooth LE: the feature, an adapter switched on, the location permission. */
    private static BluetoothAdapter bluetoothOn() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // The refusal test undoes this grant and the enabled state right after calling this
        // method, to take the refusal paths.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        return adapter;
    }

    /**
     * A lock in reach with this address. When it answers, its GATT connects and offers the lock's
     * service with the writable characteristic; otherwise the connection drops.
     */
    private static BluetoothDevice lockDevice(BluetoothAdapter adapter, String mac, boolean answers) {
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        // The interceptor runs when the app connects to this device's GATT, so each device's
        // behavior is fixed before it is scanned.
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            if (!answers) {
                // A disconnect with a non-success status and no services offered; the app reports
                // this as a failed unlock.
                shadowOf(device).simulateGattConnectionChange(133, BluetoothProfile.STATE_DISCONNECTED);
                return;
            }
            // Service ffe0 with the writable characteristic ffe1; the bytes the app writes then
            // land on this GATT.
            BluetoothGattService service = new BluetoothGattService(
                    UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"),
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            shadowOf(gatt).addDiscoverableService(service);
            // The service is added before the connected state is reported, so discovery after
            // connecting finds it.
            shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        });
        return device;
    }

    /** Waits for the list's scan and reports the device to it. */
    private static void scan(BluetoothAdapter adapter, BluetoothDevice device, int rssi) {
        // Waits until the list has registered its LE scan callback; getSingleLeScanCallback then
        // takes the only one.
        waitUntil(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
        // With an empty scan record, the address is what ties the device to a seeded lock.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, rssi, new byte[0]);
        idle();
    }

    /** The list row that shows this text. */
    private static View row(Activity activity, String text) {
        idle();
        View v = withText(root(activity), text);
        assertNotNull("no row " + text, v);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private static int signal(View row) {
        // Returns the resource id the signal drawable was created from, to compare against the
        // ic_signal_* drawables.
        return shadowOf(((ImageView) row.findViewById(R.id.imageview_signal)).getDrawable()).getCreatedFromResId();
    }

    /** Taps a lock of the list and returns its screen once the lock is loaded. */
    private static LockInfoActivity openLock(LockListActivity list, String name) {
        // The list fills in asynchronously, so the wait comes before the click; the name check
        // then waits for the lock screen to load.
        waitUntil(() -> withText(root(list), name) != null);
        row(list, name).performClick();
        LockInfoActivity info = launch(nextStarted(list));
        waitUntil(() -> name.equals(text(info, R.id.textview_name)));
        return info;
    }

    /** Taps unlock and waits for the success dialog. */
    private static AlertDialog unlock(LockInfoActivity info) {
        info.findViewById(R.id.iconbutton_unlock).performClick();
        // Only the success dialog has textview_description, so other dialogs do not end the wait.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.textview_description) != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String countdown(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.textview_description)).getText().toString();
    }

    /** The openings the server logged after the seeded ones, as lock:user:type. */
    private List<String> newOpenings() {
        List<String> list = new ArrayList<>();
        // The seed has openings with ids 1 and 2, so only higher ids are new. For example, lock 2,
        // user 2 and type 2 give "2:2:2".
        for (JsonObject o : server.store().table("lockOpenings"))
            if (o.get("id").getAsInt() > 2)
                list.add(o.get("lock_id") + ":" + o.get("user_id") + ":" + o.get("open_type"));
        return list;
    }

    /** The right the server keeps for the user on the lock, or null. */
    private JsonObject right(int lockId, int userId) {
        for (JsonObject o : server.store().table("lockRights"))
            if (o.get("lock_id").getAsInt() == lockId && o.get("user_id").getAsInt() == userId) return o;
        return null;
    }

    /** The rows at the end of the list, scrolled there. */
    private static List<String> lastRows(Activity activity) {
        RecyclerView list = find(root(activity), RecyclerView.class);
        // Scrolling to the last position binds the final rows. The last two are taken, so the list
        // needs at least two rows or subList throws.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        List<String> rows = rows(root(activity));
        return rows.subList(rows.size() - 2, rows.size());
    }

    /** From the apps tab to the permission list of the gate, on which the headmaster may give rights. */
    private static LockPermissionListActivity permissionList() {
        LockListActivity list = openApp(signIn(HEADMASTER, HEADMASTER_PASSWORD), "智能门锁");
        LockInfoActivity info = openLock(list, "教学楼大门");
        View button = info.findViewById(R.id.button_lockpermission);
        // Visible for the headmaster on the gate, while the teacher in the refusal test sees it
        // gone.
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        LockPermissionListActivity rights = launch(nextStarted(info));
        // Waits for the rights loaded from the server.
        waitUntil(() -> !rows(root(rights)).isEmpty());
        return rights;
    }

    /** The list's add button: the form that gives a right. */
    private static LockPermissionInfoActivity addForm(LockPermissionListActivity rights) {
        // The add button is the action view of the first toolbar item, so the click goes to that
        // view, not to the menu item.
        find(root(rights), Toolbar.class).getMenu().getItem(0).getActionView().performClick();
        return launch(nextStarted(rights));
    }

    /** Picks the user in the user list that the form opens. */
    private static void pickUser(LockPermissionInfoActivity form, String name) {
        form.findViewById(R.id.relativelayout_realname).performClick();
        Intent request = nextStarted(form);
        LeaderListActivity users = launch(request);
        ExpandableListView list = find(root(users), ExpandableListView.class);
        waitUntil(() -> list.getCount() > 0);
        // Walks the expandable list's flat positions, skipping anything that is not a Leader (the
        // group rows), and clicks the child with the matching real name.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (!(item instanceof Leader) || !name.equals(((Leader) item).getRealname())) continue;
            // setSelection and idle bring the row on screen so its view exists; the loop below
            // climbs to the list's direct child, which performItemClick needs.
            list.setSelection(i);
            idle();
            View v = withText(list, name);
            while (v.getParent() != list) v = (View) v.getParent();
            list.performItemClick(v, i, list.getItemIdAtPosition(i));
        }
        // The options item confirms the picker's selection and sets its result.
        users.onOptionsItemSelected(new RoboMenuItem());
        // The picker's result is handed back to the form by hand, because Robolectric does not
        // route it between the two activities on its own.
        shadowOf(form).receiveResult(request, Activity.RESULT_OK, shadowOf(users).getResultIntent());
        idle();
    }

    /** Sets January 1st of the year, 8:00, through the date and time pickers of the form's row. */
    private static void pickTime(LockPermissionInfoActivity form, int row, int year) {
        // The row opens the date picker first and then the time picker.
        form.findViewById(row).performClick();
        pickDate(year, 0, 1);
        pickTime(8, 0);
    }

    private static int seconds(int year) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes the seconds and milliseconds, so the value matches what the pickers set;
        // month 0 is January in Calendar.
        c.clear();
        c.set(year, 0, 1, 8, 0);
        return (int) (c.getTimeInMillis() / 1000);
    }

    @Test
    public void bluetoothScanShowsTheLocksInReach() {
        BluetoothAdapter adapter = bluetoothOn();
        MainActivity main = signIn(HEADMASTER, HEADMASTER_PASSWORD);
        LockListActivity list = openApp(main, "智能门锁");

        // Three devices: the office at -60, an address with no seeded lock at -50, and the gate at
        // -85. Only the two seeded addresses become rows.
        scan(adapter, lockDevice(adapter, MAC_OFFICE, true), -60);
        scan(adapter, lockDevice(adapter, "11:22:33:44:55:66", true), -50);
        scan(adapter, lockDevice(adapter, MAC_GATE, true), -85);
        assertEquals(List.of("行政楼会议室|本部校区", "教学楼大门|本部校区"), rows(root(list)));
        // At -60 the office gets the 4-bar icon; at -85 the gate gets the 2-bar one.
        assertEquals(R.drawable.ic_signal_4, signal(row(list, "行政楼会议室")));
        assertEquals(R.drawable.ic_signal_2, signal(row(list, "教学楼大门")));

        // The menu switches to the locks that open through the server; the scan stops.
        list.onOptionsItemSelected(new RoboMenuItem());
        // Both conditions are checked, because right after the switch the two Bluetooth rows are
        // still present.
        waitUntil(() -> rows(root(list)).size() == 2 && rows(root(list)).contains("东校区实验楼|东校区"));
        assertEquals(List.of("教学楼大门|本部校区", "东校区实验楼|东校区"), rows(root(list)));
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void opensByBluetoothAndRemotelyWithTheSuccessDialog() {
        BluetoothAdapter adapter = bluetoothOn();
        LockListActivity list = openApp(signIn(HEADMASTER, HEADMASTER_PASSWORD), "智能门锁");
        BluetoothDevice office = lockDevice(adapter, MAC_OFFICE, true);
        scan(adapter, office, -60);
        AlertDialog dialog = unlock(openLock(list, "行政楼会议室"));
        // The lock got the server's password digit by digit, then the fixed tail.
        BluetoothGatt gatt = shadowOf(office).getBluetoothGatts().get(0);
        assertArrayEquals(new byte[]{5, 4, 0, 8, 4, 7, 3, 5, 1}, shadowOf(gatt).getLatestWrittenBytes());
        // The app closes the GATT after the write.
        assertTrue(shadowOf(gatt).isClosed());
        // The countdown starts at 6 and drops by one each second; after 6 more seconds the dialog
        // is gone.
        assertEquals("请在6秒内手动开门", countdown(dialog));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("请在5秒内手动开门", countdown(dialog));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(dialog.isShowing());

        // In the remote list the lab opens through the server, with no Bluetooth.
        list.onOptionsItemSelected(new RoboMenuItem());
        assertEquals("请在6秒内手动开门", countdown(unlock(openLock(list, "东校区实验楼"))));
        // Both openings are by user 2: the office (lock 2) with type 2 and the lab (lock 3) with
        // type 3.
        assertEquals(List.of("2:2:2", "3:2:3"), newOpenings());
    }

    @Test
    public void historyShowsOpeningsNewestFirstByPages() {
        // Card swipes the gate reported, besides the two seeded ones.
        List<JsonObject> openings = server.store().table("lockOpenings");
        // Fourteen swipes on lock 1, one hour apart, alternating users 4 and 3, with ids 3 to 16.
        // Type 1 rows show as card swipes.
        for (int i = 0; i < 14; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("id", 3 + i);
            o.addProperty("lock_id", 1);
            o.addProperty("user_id", i % 2 == 0 ? 4 : 3);
            o.addProperty("open_type", 1);
            o.addProperty("open_time", 1700007200 + i * 3600);
            openings.add(o);
        }
        LockListActivity list = openApp(signIn(HEADMASTER, HEADMASTER_PASSWORD), "智能门锁");
        LockInfoActivity info = openLock(list, "教学楼大门");
        // This unlock logs the newest opening, at index 16 of the table, so it heads the history.
        unlock(info);
        info.findViewById(R.id.button_lockhistory).performClick();
        LockHistoryActivity history = launch(nextStarted(info));
        // The first page shows 15 of the 17 openings: the unlock and the 14 swipes, with the two
        // seeded ones still unloaded.
        waitUntil(() -> itemCount(root(history)) == 15);
        assertEquals("王建国|" + dateTime(openings.get(16).get("open_time").getAsInt()) + "|远程开锁", rows(root(history)).get(0));
        // The second row is the last swipe, i = 13, which is odd and so belongs to user 3.
        assertEquals("李明|" + dateTime(1700007200 + 13 * 3600) + "|刷卡开锁", rows(root(history)).get(1));

        dragUp(root(history));
        // The next page adds the two seeded openings, the oldest of all.
        waitUntil(() -> itemCount(root(history)) == 17);
        assertEquals(List.of("李明|" + dateTime(1700003600) + "|刷卡开锁", "陈志强|" + dateTime(1700000000) + "|刷卡开锁"),
                lastRows(history));
    }

    @Test
    public void givesListsAndDeletesRights() {
        LockPermissionListActivity rights = permissionList();
        // The seeded rights on the gate, before any change.
        assertEquals(List.of("李明|剩余次数：0次|时间：无限制", "陈志强|剩余次数：10次|时间：无限制"), rows(root(rights)));

        LockPermissionInfoActivity form = addForm(rights);
        pickUser(form, "张丽");
        assertEquals("张丽", text(form, R.id.textview_realname));
        pickTime(form, R.id.relativelayout_begintime, 2030);
        pickTime(form, R.id.relativelayout_endtime, 2031);
        form.<EditText>findViewById(R.id.edittext_unlocknum).setText("5");
        form.<Switch>findViewById(R.id.switch_givepermission).setChecked(true);
        // Submitting opens a confirmation, and its positive button sends the right.
        form.onOptionsItemSelected(new RoboMenuItem());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(form::isFinishing);
        // User 4 on lock 1 is the user just picked.
        JsonObject given = right(1, 4);
        assertEquals(seconds(2030), given.get("begin_time").getAsInt());
        assertEquals(seconds(2031), given.get("end_time").getAsInt());
        assertEquals(5, given.get("unlock_num").getAsInt());
        // The switch that was turned on is stored as can_assign 1.
        assertEquals(1, given.get("can_assign").getAsInt());
        waitUntil(() -> rows(root(rights)).size() == 3);
        // The new right comes third, and its span shows as dates only.
        assertEquals("张丽|剩余次数：5次|时间：2030-01-01 - 2031-01-01", rows(root(rights)).get(2));

        // A long press opens a menu whose item 0 deletes the right; here it removes user 3's
        // right.
        row(rights, "李明").performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitUntil(() -> rows(root(rights)).size() == 2);
        assertEquals("陈志强|剩余次数：10次|时间：无限制", rows(root(rights)).get(0));
        assertNull(right(1, 3));
    }

    @Test
    public void rightFormChecksItsFields() {
        LockPermissionInfoActivity form = addForm(permissionList());
        // Submitting with no user marks the name field with an error.
        form.onOptionsItemSelected(new RoboMenuItem());
        assertEquals("请选择授权人员", form.<TextView>findViewById(R.id.textview_realname).getError().toString());

        pickUser(form, "张丽");
        assertNull(form.<TextView>findViewById(R.id.textview_realname).getError());
        // Backing out of the picker keeps the pick.
        form.findViewById(R.id.relativelayout_realname).performClick();
        // A cancelled picker result, with no data, leaves the earlier pick in place.
        shadowOf(form).receiveResult(nextStarted(form), Activity.RESULT_CANCELED, null);
        assertEquals("张丽", text(form, R.id.textview_realname));
        pickTime(form, R.id.relativelayout_begintime, 2031);
        pickTime(form, R.id.relativelayout_endtime, 2030);
        // A begin later than the end is refused with a toast before anything is sent.
        form.onOptionsItemSelected(new RoboMenuItem());
        assertEquals("起始时间不能晚于终止时间", ShadowToast.getTextOfLatestToast());

        pickTime(form, R.id.relativelayout_endtime, 2032);
        // Eleven digits exceed the int range, so the count is refused and no right is stored.
        form.<EditText>findViewById(R.id.edittext_unlocknum).setText("99999999999");
        form.onOptionsItemSelected(new RoboMenuItem());
        assertEquals("次数输入错误", ShadowToast.getTextOfLatestToast());
        assertNull(right(1, 4));

        // A count given, the confirmation cancelled, the count cleared: no limit is sent.
        form.<EditText>findViewById(R.id.edittext_unlocknum).setText("5");
        form.onOptionsItemSelected(new RoboMenuItem());
        // The negative button cancels, so the form stays open and its count can still change.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        form.<EditText>findViewById(R.id.edittext_unlocknum).setText("");
        form.onOptionsItemSelected(new RoboMenuItem());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(form::isFinishing);
        // The server stores the missing limit as -1.
        assertEquals(-1, right(1, 4).get("unlock_num").getAsInt());
    }

    @Test
    public void unlockAndHistoryWaitForTheLock() {
        login(HEADMASTER, HEADMASTER_PASSWORD);
        // Opens the screen directly for lock id 99, which the server does not have.
        LockInfoActivity info = launch(new Intent(RuntimeEnvironment.getApplication(), LockInfoActivity.class)
                .putExtra("id", 99).putExtra("is_remote", true));
        toast("门锁不存在");
        // With no lock loaded, neither unlock nor history does anything: no activity starts and no
        // opening is logged.
        info.findViewById(R.id.iconbutton_unlock).performClick();
        info.findViewById(R.id.button_lockhistory).performClick();
        assertNull(shadowOf(info).getNextStartedActivity());
        assertEquals(List.of(), newOpenings());
    }

    @Test
    public void unlockRefusedWithoutOpeningsLeftOrOutsideTheTimeSpan() {
        LockListActivity list = openApp(signIn(TEACHER, TEACHER_PASSWORD), "智能门锁");
        LockInfoActivity info = openLock(list, "教学楼大门");
        // The teacher has 0 openings left on the gate, so unlock only toasts, and the rights
        // button is hidden.
        assertEquals("0次", text(info, R.id.textview_count));
        assertEquals(View.GONE, info.findViewById(R.id.button_lockpermission).getVisibility());
        info.findViewById(R.id.iconbutton_unlock).performClick();
        assertEquals("开锁剩余次数不足", ShadowToast.getTextOfLatestToast());

        // The right on the lab ended in 2018: the server refuses.
        info = openLock(list, "东校区实验楼");
        // The lab right is outside its time span, so the server refuses and nothing is logged.
        info.findViewById(R.id.iconbutton_unlock).performClick();
        toast("不在授权时间内");
        assertEquals(List.of(), newOpenings());
    }

    @Test
    public void bluetoothUnlockThatTheServerRefusesEndsTheWaitAndTheConnection() {
        BluetoothAdapter adapter = bluetoothOn();
        LockListActivity list = openApp(signIn(TEACHER, TEACHER_PASSWORD), "智能门锁");
        BluetoothDevice lab = lockDevice(adapter, MAC_LAB, true);
        scan(adapter, lab, -60);
        LockInfoActivity info = openLock(list, "东校区实验楼");
        // The device connects, but the server refuses. The progress dialog closes and the GATT is
        // closed, with no opening logged.
        info.findViewById(R.id.iconbutton_unlock).performClick();
        toast("不在授权时间内");
        assertFalse(info.getProgressDialog().isShowing());
        assertTrue(shadowOf(shadowOf(lab).getBluetoothGatts().get(0)).isClosed());
        assertEquals(List.of(), newOpenings());
    }

    @Test
    public void bluetoothRefusalsAndALockThatDoesNotAnswer() {
        BluetoothAdapter adapter = bluetoothOn();
        // Undoes two of bluetoothOn's settings to walk the refusal paths.
        shadowOf(adapter).setEnabled(false);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LockListActivity list = openApp(signIn(HEADMASTER, HEADMASTER_PASSWORD), "智能门锁");
        // Bluetooth is off: the list asks to switch it on.
        Intent enable = nextStarted(list);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        // Cancelling the enable request toasts that Bluetooth cannot be opened.
        shadowOf(list).receiveResult(enable, Activity.RESULT_CANCELED, null);
        assertEquals("无法打开蓝牙连接", ShadowToast.getTextOfLatestToast());
        // Switched on, but the location permission is refused.
        shadowOf(adapter).setEnabled(true);
        // Once Bluetooth is on, the list asks for coarse location alone.
        shadowOf(list).receiveResult(enable, Activity.RESULT_OK, null);
        String[] asked = shadowOf(list).getLastRequestedPermission().requestedPermissions;
        assertEquals(List.of(Manifest.permission.ACCESS_COARSE_LOCATION), List.of(asked));
        // A denial toasts and starts no scan.
        list.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("没有权限访问蓝牙设备", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        // An interrupted request, with no results, is no grant either.
        shadowOf(list).receiveResult(enable, Activity.RESULT_OK, null);
        // Empty result arrays, as from an interrupted request, start no scan either.
        list.onRequestPermissionsResult(0, new String[0], new int[0]);
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());

        // Granted later, back in Bluetooth mode through the menu: a lock found that drops the connection.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The first switch goes to the remote list; the second returns to Bluetooth, now with the
        // permission, and scans.
        list.onOptionsItemSelected(new RoboMenuItem());
        waitUntil(() -> rows(root(list)).size() == 2);
        list.onOptionsItemSelected(new RoboMenuItem());
        // This office device drops the connection instead of offering the lock's service.
        scan(adapter, lockDevice(adapter, MAC_OFFICE, false), -70);
        LockInfoActivity info = openLock(list, "行政楼会议室");
        info.findViewById(R.id.iconbutton_unlock).performClick();
        // The dropped connection gives a failed-unlock toast, and no opening is logged.
        toast("开锁失败");
        assertEquals(List.of(), newOpenings());
    }
}
