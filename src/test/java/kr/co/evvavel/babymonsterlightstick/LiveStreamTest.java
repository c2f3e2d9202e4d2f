/*
 * Drives the live-stream screen under Robolectric in two cases: a light stick that answers the LE
 * scan and connects, and a scan that finds only the head band. setUp writes the global and
 * preference values the home screen would leave, starts a ContentServer and enables the shadow
 * Bluetooth adapter. Each test then registers a scanned device, opens LightStickMainActivity,
 * clicks its live button and builds the LiveStreamActivity that click started. Every activity
 * built through start is kept in controllers so tearDown can destroy them newest first before it
 * stops the server and restores the saved globals.
 */
package kr.co.evvavel.babymonsterlightstick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import contentserver.ContentServer;
import kr.co.evvavel.babymonsterlightstick.BLE.LiveStreamActivity;
import kr.co.evvavel.babymonsterlightstick.Global.GlobalApp;
import kr.co.evvavel.babymonsterlightstick.Utils.PreferenceManager;

/**
 * The live stream screen, opened from the light stick home, connects through EvvaVel to the
 * device (Robolectric's Bluetooth shadow), posts the attendance to the content server stand-in and runs
 * its clock.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveStreamTest {
    /**
     * Written as the "uuid" preference and expected back as the attendance's deviceId.
     */
    private static final String UUID = "3f1c2a9e-7b41-4d2e-9a55-0c8e6d1f4b27";
    /**
     * Set as the live-stream number and expected back as the attendance's concertNo.
     */
    private static final String LIVE_NO = "77";
    private static final String CONCERT = "LIVE TEST CONCERT";

    /**
     * The same singleton the activities read; setUp changes its fields and tearDown puts them back
     * from savedGlobals.
     */
    private final GlobalApp globalApp = GlobalApp.getInstance();
    /**
     * Kept in creation order, so walking it backwards destroys LiveStreamActivity before the home
     * screen that launched it.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Snapshot taken before setUp changes anything, handed back to restoreGlobals in tearDown.
     */
    private Map<Field, Object> savedGlobals;
    private ContentServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        savedGlobals = TestSupport.saveGlobals();
        server = TestSupport.startServer();
        app = TestSupport.app();
        // Cleared so lastEvvaVelLog and the "Device not found" checks see only this test's log
        // entries.
        ShadowLog.clear();

        // As the intro and MainActivity's light stick card leave them.
        globalApp.set_App_liveStream_control("1");
        globalApp.set_App_liveStream_concert_name(CONCERT);
        globalApp.set_App_liveStream_concert_id("live-sync-1");
        globalApp.set_App_liveStream_no(LIVE_NO);
        globalApp.set_App_image_live_url(server.baseUrl() + "/images/live.png");
        // The product name the screen connects to; deviceInRange gives the scanned device its
        // name, and only a device named deviceNameStick is expected to get a GATT connection.
        globalApp.set_App_selected_product_name(globalApp.deviceNameStick);
        PreferenceManager.setString(app, "product", "LightStick");
        PreferenceManager.setString(app, "uuid", UUID);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void tearDown() throws Exception {
        // Pause, stop and destroy run each activity's lifecycle to its end before the server they
        // talk to is stopped.
        for (int i = controllers.size() - 1; i >= 0; i--) controllers.get(i).pause().stop().destroy();
        server.stop();
        TestSupport.restoreGlobals(savedGlobals);
    }

    @Test
    public void connectedDevicePostsAttendanceAndClockRunsWithPlayerControls() {
        // Registered before the screen opens, because the shadow scanner hands out its results
        // inside startScan.
        BluetoothDevice stick = deviceInRange("00:11:22:33:44:55", globalApp.deviceNameStick);
        LiveStreamActivity live = openFromHome();

        // Before connecting: the product's picture and description, no clock.
        assertEquals(View.VISIBLE, live.findViewById(R.id.btn_LightStick).getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.btn_HeadBand).getVisibility());
        assertEquals(R.drawable.ols_bluetooth_1, imageOf(live, R.id.btn_LightStick));
        assertEquals(live.getString(R.string.livestream_description_text), text(live, R.id.tv_description));
        assertClockShown(live, false);

        live.findViewById(R.id.btn_LightStick).performClick();
        // Runs the work posted to the main looper so the connect dialog is on screen before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TestSupport.texts(TestSupport.dialogView()).contains(live.getString(R.string.livestram_dialog_description_text)));
        assertEquals("EvvaVel connects to the named device", 1, shadowOf(stick).getBluetoothGatts().size());

        // Reports a successful GATT connection; the listener this triggers closes the dialog and
        // shows the clock.
        shadowOf(stick).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("connect dialog closed", TestSupport.dialogView());
        assertClockShown(live, true);
        assertEquals(CONCERT, text(live, R.id.tv_concert_name));
        assertEquals(View.INVISIBLE, live.findViewById(R.id.btn_LightStick).getVisibility());
        assertEquals(R.drawable.ic_pause, imageOf(live, R.id.btn_play));
        // The clock starts at the present (wall-clock) time, shown in Korean time.
        assertTrue(Math.abs(System.currentTimeMillis() - live.currentPlayTime) < 10000);
        assertEquals(kst(live.currentPlayTime), clock(live));

        // The attendance is posted off the main thread, so the test polls until the server has
        // recorded one.
        TestSupport.waitFor("attendance post", () -> !server.attendances().isEmpty());
        Map<String, String> attendance = server.attendances().get(0);
        assertEquals(UUID, attendance.get("deviceId"));
        assertEquals(LIVE_NO, attendance.get("concertNo"));
        assertEquals("android", attendance.get("osType"));

        // The clock runs and each tick hands the position (us) to EvvaVel.
        long t0 = live.currentPlayTime;
        TestSupport.idleFor(5000);
        // Ticks run on the looper's clock: idling 5000 ms moves the play time by exactly 5000.
        assertEquals(t0 + 5000, live.currentPlayTime);
        assertEquals(kst(live.currentPlayTime), clock(live));
        // The position is logged in microseconds, play time in ms times 1000, so 1000 ms would
        // read "1000000us".
        assertEquals("player position " + live.currentPlayTime * 1000 + "us (playing)", lastEvvaVelLog());

        // While playing, next/pre move the selected field from the next tick on (100 ms later).
        live.findViewById(R.id.tv_time_minute).performClick();
        live.findViewById(R.id.btn_next).performClick();
        TestSupport.idleFor(100);
        // Trace: t0 + 5000 from before, + 100 for the tick that applies the step, + 60000 for one
        // minute.
        assertEquals(t0 + 5100 + 60000, live.currentPlayTime);
        live.findViewById(R.id.tv_time_second).performClick();
        live.findViewById(R.id.btn_pre).performClick();
        TestSupport.idleFor(100);
        // Trace: t0 + 65100 from the minute step, + 100 for the next tick, − 1000 for one second
        // back, which is t0 + 64200.
        assertEquals(t0 + 5200 + 60000 - 1000, live.currentPlayTime);
        assertEquals(kst(live.currentPlayTime), clock(live));
        assertEquals("player position " + live.currentPlayTime * 1000 + "us (playing)", lastEvvaVelLog());

        // Pause: EvvaVel hears the position, the clock stands still.
        live.findViewById(R.id.btn_play).performClick();
        long paused = live.currentPlayTime;
        assertEquals("player paused at " + paused * 1000 + "us", lastEvvaVelLog());
        assertEquals(R.drawable.ic_play, imageOf(live, R.id.btn_play));
        // Three idle seconds change neither the time nor the last EvvaVel log, so paused ticks
        // post no position.
        TestSupport.idleFor(3000);
        assertEquals(paused, live.currentPlayTime);
        assertEquals(kst(paused), clock(live));
        assertEquals("player paused at " + paused * 1000 + "us", lastEvvaVelLog());

        // While paused, next on the hour moves the shown clock at once.
        live.findViewById(R.id.tv_time_hour).performClick();
        live.findViewById(R.id.btn_next).performClick();
        // One hour is 3600000 ms, added without any idling because the clock is paused.
        assertEquals(paused + 3600000, live.currentPlayTime);
        assertEquals(kst(paused + 3600000), clock(live));

        // Play restarts the clock from there.
        live.findViewById(R.id.btn_play).performClick();
        assertEquals("player playing at " + (paused + 3600000) * 1000 + "us", lastEvvaVelLog());
        TestSupport.idleFor(2000);
        assertEquals(paused + 3600000 + 2000, live.currentPlayTime);
        assertEquals(kst(live.currentPlayTime), clock(live));
        assertEquals(R.drawable.ic_pause, imageOf(live, R.id.btn_play));
        assertEquals("player position " + live.currentPlayTime * 1000 + "us (playing)", lastEvvaVelLog());
    }

    @Test
    public void noSuchDeviceInRangeReportsNotFoundAndScreenStays() {
        // Only the other product answers the scan.
        BluetoothDevice band = deviceInRange("00:11:22:33:44:66", globalApp.deviceNameHeadBand);
        LiveStreamActivity live = openFromHome();

        live.findViewById(R.id.btn_LightStick).performClick();
        // At 19 s no "Device not found" has been logged yet, and 2 s more pass the 20 s scan time,
        // so the timeout falls between the two checks.
        TestSupport.idleFor(19000);
        assertTrue(ShadowLog.getLogsForTag("Dev_ble").stream().noneMatch(l -> l.msg.equals("Device not found")));
        TestSupport.idleFor(2000);
        // The activity's listener heard ERROR_DEVICE_NOT_FOUND once the 20 s scan time passed.
        assertTrue(ShadowLog.getLogsForTag("Dev_ble").stream().anyMatch(l -> l.msg.equals("Device not found")));
        // The head band answered the scan but, not having the selected name, got no GATT
        // connection.
        assertTrue(shadowOf(band).getBluetoothGatts().isEmpty());

        assertNotNull("connect dialog stays", TestSupport.dialogView());
        assertTrue(TestSupport.texts(TestSupport.dialogView()).contains(live.getString(R.string.livestram_dialog_description_text)));
        assertClockShown(live, false);
        assertEquals(View.VISIBLE, live.findViewById(R.id.btn_LightStick).getVisibility());
        assertEquals(View.VISIBLE, live.findViewById(R.id.tv_description).getVisibility());
        // No connection was made, so nothing may have posted an attendance.
        assertTrue(server.attendances().isEmpty());
    }

    /** Light stick home with the live button shown; its click starts LiveStreamActivity, which is launched. */
    private LiveStreamActivity openFromHome() {
        LightStickMainActivity home = start(LightStickMainActivity.class, new Intent(app, LightStickMainActivity.class));
        View button = home.findViewById(R.id.btn_live);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        // waitForStarted returns the intent the home screen started, and building the activity
        // from it passes on the same extras.
        return start(LiveStreamActivity.class, TestSupport.waitForStarted(home, LiveStreamActivity.class));
    }

    /**
     * setup runs create, start and resume; the controller is recorded so tearDown can destroy the
     * activity.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** A device with this name answers the LE scan (the shadow hands results out inside startScan). */
    private static BluetoothDevice deviceInRange(String address, String name) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -50, 0L));
        return device;
    }

    private static void assertClockShown(Activity live, boolean shown) {
        // Hidden means GONE, not INVISIBLE, for every clock view, unlike btn_LightStick, which
        // becomes INVISIBLE once connected.
        int expected = shown ? View.VISIBLE : View.GONE;
        for (int id : new int[]{R.id.tv_concert_name, R.id.tv_time_hour, R.id.tv_time_minute, R.id.tv_time_second,
                R.id.btn_pre, R.id.btn_play, R.id.btn_next}) {
            // The resource entry name in the message tells which view failed.
            assertEquals(live.getResources().getResourceEntryName(id), expected, live.findViewById(id).getVisibility());
        }
    }

    private static String clock(Activity live) {
        // Joins the three fields as HH:mm:ss so it can be compared with kst.
        return text(live, R.id.tv_time_hour) + ":" + text(live, R.id.tv_time_minute) + ":" + text(live, R.id.tv_time_second);
    }

    private static String kst(long ms) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.US);
        // A fixed GMT+09:00 zone keeps the expected text independent of the machine's zone; for
        // example, 0 ms formats as "09:00:00".
        format.setTimeZone(TimeZone.getTimeZone("GMT+09:00"));
        return format.format(new Date(ms));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int imageOf(Activity activity, int id) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, compared against
        // R.drawable values.
        return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String lastEvvaVelLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("EvvaVel");
        // Fails when EvvaVel has logged nothing, rather than returning a missing message.
        assertFalse(logs.isEmpty());
        return logs.get(logs.size() - 1).msg;
    }
}
