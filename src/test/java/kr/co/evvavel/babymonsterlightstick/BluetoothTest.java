/*
 * Runs the light stick screens under Robolectric against one shadow Bluetooth device, then checks
 * the bytes it receives and what screens, preferences and dialogs show afterwards. setUp builds
 * the device and its three GATT services, gives every connection the app opens those services, and
 * binds the service component to a single BluetoothLeService. tearDown stops the content server if
 * a test started one and puts back the singletons saved before anything changed. The advertise,
 * connect and connected helpers make the device answer scans and accept links. Every write to the
 * control characteristic is logged in written, so tests can check the order of packets as well as
 * the last one.
 */
package kr.co.evvavel.babymonsterlightstick;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.location.LocationManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.skydoves.colorpickerview.ColorPickerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import contentserver.ContentServer;
import kr.co.evvavel.babymonsterlightstick.BLE.BleSeatConnectionActivity;
import kr.co.evvavel.babymonsterlightstick.BLE.BluetoothLeService;
import kr.co.evvavel.babymonsterlightstick.BLE.ColorWheelActivity;
import kr.co.evvavel.babymonsterlightstick.BLE.FirmwareCheckActivity;
import kr.co.evvavel.babymonsterlightstick.Concert.ConcertItemListActivity;
import kr.co.evvavel.babymonsterlightstick.Concert.ConcertResultActivity;
import kr.co.evvavel.babymonsterlightstick.Concert.TicketCheckActivity;
import kr.co.evvavel.babymonsterlightstick.Global.GlobalApp;
import kr.co.evvavel.babymonsterlightstick.Global.GlobalData;
import kr.co.evvavel.babymonsterlightstick.Utils.ColorPref;
import kr.co.evvavel.babymonsterlightstick.Utils.PreferenceManager;

/**
 * The product found over Bluetooth LE and the work done on it, in self mode, concert seat
 * delivery, ticket check and firmware check, and the battery read. The product is Robolectric's
 * Bluetooth shadow: a device named as the product that offers the control, firmware revision and
 * battery level characteristics.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {
    /**
     * The hardware address getRemoteDevice is asked for; the first self-mode test expects
     * GlobalApp to hold it once connected.
     */
    private static final String ADDRESS = "00:11:22:33:44:55";
    /**
     * Saved as the "uuid" preference in setUp; the concert test expects it back as deviceId in the
     * statistics report.
     */
    private static final String DEVICE_UUID = "6a1f0c2e-0000-4000-8000-000000000001";

    /**
     * Process-wide singletons the screens read and write; their fields are captured into
     * savedGlobals first and restored in tearDown, so one test's mode or device cannot leak into
     * the next.
     */
    private final GlobalApp globalApp = GlobalApp.getInstance();
    private final GlobalData globalData = GlobalData.getInstance();
    private Map<Field, Object> savedGlobals;
    private Application app;
    /**
     * The single remote device that every scan result and connection in these tests refers to.
     */
    private BluetoothDevice device;
    /**
     * Kept in a field so a firmware test can set the revision string the device reports when read.
     */
    private BluetoothGattCharacteristic firmware;
    /** Every value put on the control characteristic, in order (the shadow keeps only the last). */
    private final List<byte[]> written = new ArrayList<>();
    /**
     * Set by openColorWheel so a test can later pause, resume or destroy that same screen.
     */
    private ActivityController<ColorWheelActivity> wheelController;
    /**
     * Only the concert test starts one; it stays null otherwise, which tearDown checks before
     * stopping.
     */
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        // Captured before any global changes below, so tearDown returns to the state from before
        // this test.
        savedGlobals = TestSupport.saveGlobals();
        app = TestSupport.app();
        // As MainActivity leaves it after the light stick card (the UUID is made on first launch).
        globalApp.set_App_selected_product_name(globalApp.deviceNameStick);
        PreferenceManager.setString(app, "product", "LightStick");
        PreferenceManager.setString(app, "uuid", DEVICE_UUID);

        // The default adapter is reported as enabled; getRemoteDevice then yields the device at
        // ADDRESS, named as the product chosen above.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName(globalApp.deviceNameStick);
        // The control service; its single characteristic accepts writes, and its setValue override
        // records every value passed.
        BluetoothGattService control = service("00010203-0405-0607-0809-0a0b0c0d1910");
        control.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("00010203-0405-0607-0809-0a0b0c0d2b19"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE) {
            @Override
            public boolean setValue(byte[] value) {
                // A clone, so a later change to the caller's array cannot alter what was logged.
                written.add(value.clone());
                return super.setValue(value);
            }
        });
        // The device information service holds the firmware characteristic; its value stays unset
        // unless a firmware test sets it.
        BluetoothGattService info = service("0000180a-0000-1000-8000-00805f9b34fb");
        firmware = readable("00002a26-0000-1000-8000-00805f9b34fb");
        info.addCharacteristic(firmware);
        BluetoothGattService batteryService = service("0000180f-0000-1000-8000-00805f9b34fb");
        BluetoothGattCharacteristic battery = readable("00002a19-0000-1000-8000-00805f9b34fb");
        // A level byte of 55; batteryDialogShowsTheBandOfTheDeviceLevel expects the dialog to show
        // 80% and the matching description for it.
        battery.setValue(new byte[]{55});
        batteryService.addCharacteristic(battery);
        // Each BluetoothGatt the app opens to this device gets all three services as discoverable.
        // Discovery therefore finds them on a first connection and on any reconnection alike.
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            for (BluetoothGattService s : new BluetoothGattService[]{control, info, batteryService}) shadowOf(gatt).addDiscoverableService(s);
        });
        // Both screens that bind the service get this one instance, as on a device.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class),
                Robolectric.buildService(BluetoothLeService.class).create().get().onBind(null));
    }

    @After
    public void tearDown() throws Exception {
        // Only present when the concert test started it.
        if (server != null) server.stop();
        // Restores every singleton field captured in setUp, whatever the test changed.
        TestSupport.restoreGlobals(savedGlobals);
    }

    // ------------------------------------------------------------------ self mode

    @Test
    public void selfModeFromHomeConnectsAndSendsThePickedColour() {
        // The only test that starts from LightStickMainActivity. It first grants the scan,
        // connect, location and notification permissions and turns the GPS provider on.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // A strong signal; noDeviceInRangeShowsRetryAndRetryFindsItOnceInRange uses -95 for a
        // device that is heard but not connected.
        advertise(-50);
        LightStickMainActivity home = Robolectric.buildActivity(LightStickMainActivity.class).setup().get();
        home.findViewById(R.id.selected_self_mode).performClick();
        // The self-mode click starts BleSeatConnectionActivity; connect builds it from that intent
        // and accepts the link it opens.
        BleSeatConnectionActivity seat = connect(TestSupport.waitForStarted(home, BleSeatConnectionActivity.class));
        // Once the link is up, GlobalApp holds the device's address and a bound state above zero.
        assertEquals(ADDRESS, globalApp.get_DeviceAddress());
        assertTrue(globalApp.get_ble_bound_state() > 0);
        // Self mode leads on to the colour wheel, and the connection screen finishes itself.
        Intent next = shadowOf(seat).getNextStartedActivity();
        assertEquals(ColorWheelActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(seat.isFinishing());

        ColorWheelActivity wheel = TestSupport.launch(ColorWheelActivity.class, next);
        // 1000 ms of looper time runs before the first write is checked; white is 255,255,255 with
        // checksum 765 wrapped to 765 - 512 = 253.
        TestSupport.idleFor(1000);
        assertArrayEquals("white on start", packet(255, 255, 255), lastWritten());

        ColorPickerView picker = wheel.findViewById(R.id.colorPickerView);
        // Right of the centre on the hue wheel: red at 60 % saturation, full brightness.
        pick(picker, 0.8f, 0.5f);
        // 0xFF6666 is red 255 with green and blue 102 each.
        assertEquals(0xFFFF6666, picker.getColor());
        // 01 FF 00, then R FF, G 66, B 66, then 00 00, then 255 + 102 + 102 = 459, which wraps to
        // 459 - 256 = 203 = 0xCB.
        assertArrayEquals(new byte[]{0x01, (byte) 0xFF, 0x00, (byte) 0xFF, 0x66, 0x66, 0x00, 0x00, (byte) 0xCB}, lastWritten());
    }

    @Test
    public void noDeviceInRangeShowsRetryAndRetryFindsItOnceInRange() {
        // The mode is set directly, so the connection screen opens without going through the home
        // screen.
        globalApp.set_Selected_Mode(globalApp.SELF_MODE);
        // At -95 the device answers scans, but the screen opens no connection, as the empty
        // connection list below shows.
        advertise(-95);
        BleSeatConnectionActivity seat = Robolectric.buildActivity(BleSeatConnectionActivity.class).setup().get();
        // 11 s of idle time lets the search give up, show the retry button and set the device
        // description text.
        TestSupport.idleFor(11000);
        assertEquals(View.VISIBLE, seat.findViewById(R.id.bt_retry).getVisibility());
        assertEquals(app.getString(R.string.device_description_text), ((TextView) seat.findViewById(R.id.tv_description)).getText().toString());
        assertEquals(0, shadowOf(device).getBluetoothGatts().size());

        // A second, strong scan result, which the retry's new search can find.
        advertise(-50);
        seat.findViewById(R.id.bt_retry).performClick();
        // Retry hides itself while the new search runs.
        assertEquals(View.INVISIBLE, seat.findViewById(R.id.bt_retry).getVisibility());
        // The retried search connects, and self mode moves on to the colour wheel.
        connected();
        assertEquals(ColorWheelActivity.class.getName(), shadowOf(seat).getNextStartedActivity().getComponent().getClassName());
    }

    // ------------------------------------------------------------------ concert seat delivery

    @Test
    public void concertSeatReachesDeviceInOrderIsSavedReportedAndShown() throws Exception {
        // Serves the concert list, the seat file and the statistics endpoint; kept in the field so
        // tearDown stops it.
        server = TestSupport.startServer();
        globalApp.set_Selected_Mode(globalApp.CONCERT_MODE);
        // The concert list from the stub; its manual entry button keeps the shown concert, and the
        // manual entry screen leaves its choice of Floor 1F, Section A, Row 1.
        ConcertItemListActivity list = TestSupport.launch(ConcertItemListActivity.class, new Intent(app, ConcertItemListActivity.class));
        TextView name = list.findViewById(R.id.tv_concert_name);
        // The list fills from the server asynchronously, so the test waits for a non-empty concert
        // name.
        TestSupport.waitFor("concert list", () -> name.getText().length() > 0);
        list.findViewById(R.id.bt_input_manual).performClick();
        // Three label/value pairs; TicketCheckActivity later shows them flattened in this order as
        // six texts.
        globalData.setSelectedTicketPickerDataArrayList(new ArrayList<>(Arrays.asList(
                new String[]{"Floor", "1F"}, new String[]{"Section", "A"}, new String[]{"Row", "1"})));
        // The seat file as DownloadManager leaves it; its basicdata and non-empty pictures are the packets.
        String seatJson;
        // Fetched over HTTP from the same server the app reads.
        try (InputStream in = new URL(server.baseUrl() + "/seat/100101.json").openStream()) {
            seatJson = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The DownloadManager result path, Downloads/evvavel_babymonster/downloadFile.json, where
        // the result screen looks for the seat file.
        File seatFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/evvavel_babymonster"), "downloadFile.json");
        // The parent folder is created first, since Files.write does not create it.
        seatFile.getParentFile().mkdirs();
        Files.write(seatFile.toPath(), seatJson.getBytes(StandardCharsets.UTF_8));
        // Only the first entry of seatdata is used.
        JSONObject seatData = new JSONObject(seatJson).getJSONArray("seatdata").getJSONObject(0);
        List<String> packets = new ArrayList<>(Arrays.asList(seatData.getString("basicdata")));
        // picture1 to picture32 follow basicdata in number order, with empty strings skipped;
        // assertWritten expects exactly this order on the wire.
        for (int i = 1; i <= 32; i++) if (!seatData.getString("picture" + i).isEmpty()) packets.add(seatData.getString("picture" + i));
        // basicdata plus eight non-empty pictures.
        assertEquals(9, packets.size());

        ConcertResultActivity result = TestSupport.launch(ConcertResultActivity.class, new Intent(app, ConcertResultActivity.class));
        // Parsing is awaited by polling seat_number until it reads 100101.
        TestSupport.waitFor("seat parsed", () -> "100101".equals(result.seat_number));
        // Advertised only now, just before confirm opens the connection screen.
        advertise(-50);
        result.findViewById(R.id.bt_confirm).performClick();
        BleSeatConnectionActivity seat = connect(TestSupport.waitForStarted(result, BleSeatConnectionActivity.class));

        // All nine packets, one write each, in file order, with nothing extra.
        assertWritten(packets);
        // After delivery the seat id and the exact packet strings are saved;
        // ticketCheckWritesTheSavedPacketsAgain replays such a saved list.
        assertEquals("100101", PreferenceManager.getString(app, "seat_data_id_light_stick"));
        assertEquals(packets, PreferenceManager.getStringArray(app, "seat_data"));
        // The statistics report is sent asynchronously, so the test waits until the server has
        // logged one.
        TestSupport.waitFor("report", () -> !server.statistics().isEmpty());
        Map<String, String> report = server.statistics().get(0);
        // Concert 501 from the server's list, seat 100101, and the uuid preference as device id.
        assertEquals(Arrays.asList("501", "100101", DEVICE_UUID), Arrays.asList(report.get("concertNo"), report.get("seatNo"), report.get("deviceId")));

        // The completion dialog on the connection screen.
        View done = TestSupport.dialogView();
        assertTrue(TestSupport.texts(done).contains(app.getString(R.string.dialog_seatentrycomplete_label)));
        // Confirm returns home with CLEAR_TOP set and finishes the connection screen.
        done.findViewById(R.id.bt_confirm).performClick();
        Intent home = shadowOf(seat).getNextStartedActivity();
        assertEquals(LightStickMainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(seat.isFinishing());

        // Ticket check reads back the saved concert name and the picker pairs.
        TicketCheckActivity ticket = TestSupport.launch(TicketCheckActivity.class, new Intent(app, TicketCheckActivity.class));
        assertEquals("BABYMONSTER WORLD TOUR IN SEOUL", ((TextView) ticket.findViewById(R.id.tv_concert_name)).getText().toString());
        assertEquals(Arrays.asList("Floor", "1F", "Section", "A", "Row", "1"), TestSupport.texts(ticket.findViewById(R.id.layout_picker_box)));
    }

    // ------------------------------------------------------------------ ticket check to the device

    @Test
    public void ticketCheckWritesTheSavedPacketsAgain() {
        // Signed byte lists in the form setStringArray stores and assertWritten parses.
        List<String> saved = Arrays.asList("[2,3,-22,1,-121,105,8,-56,0,-1,-81]", "[3,1,-106,0,-65,100,0,127,50,0,63,-56,0,-1,116]");
        PreferenceManager.setString(app, "seat_data_id_light_stick", "100105");
        PreferenceManager.setString(app, "concert_name", "BABYMONSTER WORLD TOUR IN SEOUL");
        PreferenceManager.setString(app, "concert_date", "2025.06.14 (SAT) SHOW 19:00 KST");
        PreferenceManager.setString(app, "concert_location", "KSPO DOME, SEOUL");
        // Labels joined by '|', then ':', then values joined by '|'.
        PreferenceManager.setString(app, "desc", "Floor|Section|Row:2F|C|11");
        PreferenceManager.setStringArray(app, "seat_data", new ArrayList<>(saved));
        advertise(-50);
        TicketCheckActivity ticket = TestSupport.launch(TicketCheckActivity.class, new Intent(app, TicketCheckActivity.class));
        // The check button switches the mode to TICKET_CHECK_MODE and opens the connection screen.
        ticket.findViewById(R.id.bt_check_data).performClick();
        assertEquals(globalApp.TICKET_CHECK_MODE, globalApp.get_Selected_Mode());
        BleSeatConnectionActivity seat = connect(TestSupport.waitForStarted(ticket, BleSeatConnectionActivity.class));
        // Exactly the saved packets, in order, with nothing before or after them.
        assertWritten(saved);
        View done = TestSupport.dialogView();
        assertTrue(TestSupport.texts(done).contains(app.getString(R.string.dialog_seatentrycomplete_label)));
        done.findViewById(R.id.bt_confirm).performClick();
        // Confirming the completion dialog goes home, as after seat delivery.
        assertEquals(LightStickMainActivity.class.getName(), shadowOf(seat).getNextStartedActivity().getComponent().getClassName());
    }

    // ------------------------------------------------------------------ firmware check

    @Test
    public void olderFirmwareIsReadStoredShownAndOffersTheUpdate() {
        // "1.0.2" sorts after "1.0.10" as text; as a version it is older.
        firmware.setValue("1.0.2");
        // The app's latest known light stick version; compared part by part, 10 > 2 in the third
        // part, so the device is older.
        globalApp.set_App_firmware_version_stick("1.0.10");
        advertise(-50);
        FirmwareCheckActivity check = TestSupport.launch(FirmwareCheckActivity.class, new Intent(app, FirmwareCheckActivity.class));
        // Confirm opens the connection screen, which reads the firmware characteristic once
        // connected.
        check.findViewById(R.id.bt_confirm).performClick();
        BleSeatConnectionActivity seat = connect(TestSupport.waitForStarted(check, BleSeatConnectionActivity.class));
        // The value read from the device is stored under the light stick key.
        assertEquals("1.0.2", PreferenceManager.getString(app, "firmware_new_version_lightstick"));
        View dialog = TestSupport.dialogView();
        assertTrue(TestSupport.texts(dialog).contains(app.getString(R.string.connection_firmware_update_dialog_title_text)));
        // Confirming the update dialog reopens FirmwareCheckActivity, which shows the stored
        // version.
        dialog.findViewById(R.id.bt_confirm).performClick();
        FirmwareCheckActivity back = TestSupport.launch(FirmwareCheckActivity.class, TestSupport.waitForStarted(seat, FirmwareCheckActivity.class));
        TextView version = back.findViewById(R.id.tv_firmware_version);
        assertEquals(View.VISIBLE, version.getVisibility());
        assertEquals("1.0.2", version.getText().toString());
    }

    /**
     * The hair band counterpart: the device reports a newer version, and it is stored under the
     * headband key only.
     */
    @Test
    public void hairBandFirmwareNewerByNumberShowsUpToDate() {
        // "2.0.10" sorts before "2.0.9" as text; as a version it is newer.
        useHairBand();
        // Compared part by part, 10 > 9 in the third part, so the device is newer than the app's
        // known 2.0.9.
        firmware.setValue("2.0.10");
        globalApp.set_App_firmware_version_head("2.0.9");
        // The mode is set directly, so the connection screen is opened without
        // FirmwareCheckActivity.
        globalApp.set_Selected_Mode(globalApp.FIRMWARE_CHECK_MODE);
        advertise(-50);
        connect(new Intent(app, BleSeatConnectionActivity.class));
        assertEquals("2.0.10", PreferenceManager.getString(app, "firmware_new_version_headband"));
        // getString returns "" for a key never written, so the light stick key was left alone.
        assertEquals("", PreferenceManager.getString(app, "firmware_new_version_lightstick"));
        List<String> texts = TestSupport.texts(TestSupport.dialogView());
        // Checks the up-to-date description, with the dialog's texts as the failure message.
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.dialog_firmware_description_text2)));
    }

    // ------------------------------------------------------------------ battery

    @Test
    public void batteryDialogShowsTheBandOfTheDeviceLevel() {
        ColorWheelActivity wheel = openColorWheel();
        // BluetoothManager lists the device as connected over GATT before the battery button is
        // pressed.
        shadowOf((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, device);
        wheel.findViewById(R.id.bt_battery).performClick();
        // 100 ms of idle time lets the level read answer and the dialog appear.
        TestSupport.idleFor(100);
        View dialog = TestSupport.dialogView();
        // Level 55 from setUp is shown as the 80% band with its description.
        assertEquals("80%", ((TextView) dialog.findViewById(R.id.tv_battery_per)).getText().toString());
        assertEquals(app.getString(R.string.battery_description_80_text), ((TextView) dialog.findViewById(R.id.tv_battery_description)).getText().toString());
    }

    @Test
    public void batteryDialogOpensOncePerPress() {
        ColorWheelActivity wheel = openColorWheel();
        shadowOf((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, device);
        // Counts the dialogs already shown, so only those opened after the press are compared.
        int shown = ShadowDialog.getShownDialogs().size();
        wheel.findViewById(R.id.bt_battery).performClick();
        TestSupport.idleFor(100);
        // The device goes on notifying its level after the read.
        for (BluetoothGatt gatt : openGatts()) {
            // Delivers a level notification on each open connection after the read.
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, globalApp.get_CharacteristicBattery());
        }
        TestSupport.idleFor(100);
        // The notifications opened no second dialog.
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }

    // ------------------------------------------------------------------ shared rules

    @Test
    public void favouriteSlotSavesPaintsAndRecallsItsColour() {
        ColorWheelActivity wheel = openColorWheel();
        ColorPickerView picker = wheel.findViewById(R.id.colorPickerView);
        // The 0.8/0.5 point gives 0xFFFF6666, as in the first self-mode test.
        pick(picker, 0.8f, 0.5f);
        byte[] saved = lastWritten();
        ViewGroup slot = wheel.findViewById(R.id.ly_color_pick_1);
        // A tap on an empty slot stores the current colour there.
        slot.performClick();
        assertSlot(slot, picker.getColor());
        // The 0.5/0.2 point picks a different colour, so the last write changes.
        pick(picker, 0.5f, 0.2f);
        assertFalse(Arrays.equals(saved, lastWritten()));
        int before = written.size();
        // A tap on a filled slot sends its colour: exactly one more write, equal to the packet
        // saved earlier.
        slot.performClick();
        assertEquals(before + 1, written.size());
        assertArrayEquals(saved, lastWritten());
        // The slot is kept: the next time the screen opens it is painted again.
        ColorWheelActivity again = TestSupport.launch(ColorWheelActivity.class, new Intent(app, ColorWheelActivity.class));
        assertSlot(again.findViewById(R.id.ly_color_pick_1), 0xFFFF6666);
        // Slot 2 was never filled, so its placeholder icon stays visible.
        assertEquals(View.VISIBLE, ((ViewGroup) again.findViewById(R.id.ly_color_pick_2)).getChildAt(0).getVisibility());
    }

    @Test
    public void longPressClearsASavedSlotForGoodAndATapThenSavesTheColourPickedNow() {
        ColorWheelActivity wheel = openColorWheel();
        pick(wheel.findViewById(R.id.colorPickerView), 0.8f, 0.5f);
        ViewGroup slot = wheel.findViewById(R.id.ly_color_pick_2);
        // The slot is filled first, then the long press clears it.
        slot.performClick();
        slot.performLongClick();
        assertEmptySlot(slot);

        // A new screen shows the slot still empty, so the clear also reached the stored ColorPref
        // list.
        ColorWheelActivity again = TestSupport.launch(ColorWheelActivity.class, new Intent(app, ColorWheelActivity.class));
        ViewGroup cleared = again.findViewById(R.id.ly_color_pick_2);
        assertEmptySlot(cleared);
        ColorPickerView picker = again.findViewById(R.id.colorPickerView);
        pick(picker, 0.5f, 0.2f);
        // With the slot empty, a tap saves the colour picked now instead of recalling anything.
        cleared.performClick();
        assertSlot(cleared, picker.getColor());
    }

    @Test
    public void selfModeAgainAfterLeavingItConnectsSendsThePickedColourAndShowsOneBatteryDialog() {
        // Leaves the wheel by its back button and ends its lifecycle before self mode starts
        // again.
        openColorWheel().findViewById(R.id.btn_back).performClick();
        wheelController.pause().stop().destroy();
        ColorWheelActivity wheel = openColorWheel();
        pick(wheel.findViewById(R.id.colorPickerView), 0.8f, 0.5f);
        // The same 0.8/0.5 pick: R 255, G 102, B 102, with checksum 459 wrapped to 203.
        assertArrayEquals(packet(255, 102, 102), lastWritten());

        shadowOf((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, device);
        int shown = ShadowDialog.getShownDialogs().size();
        wheel.findViewById(R.id.bt_battery).performClick();
        TestSupport.idleFor(100);
        // The second visit still opens exactly one battery dialog per press.
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void beforeTheControlCharacteristicIsFoundResumeAndSavedSlotWriteNothing() {
        // The link is up, the screen comes back from pairing, and a slot was saved earlier.
        PreferenceManager.setString(app, "ColorPref", new Gson().toJson(Arrays.asList(new ColorPref(1, 255, 0, 0, 10, 5, 5))));
        // The globals say connected to this device, but no connection went through discovery here,
        // so no control characteristic is known.
        globalApp.set_ble_bound_state(BluetoothProfile.STATE_CONNECTED);
        globalApp.set_BluetoothDevice(device);
        globalApp.setFirst_color_white(true);
        ColorWheelActivity wheel = TestSupport.launch(ColorWheelActivity.class, new Intent(app, ColorWheelActivity.class));
        // Gives any send the screen makes on resume time to happen.
        TestSupport.idleFor(1000);
        wheel.findViewById(R.id.ly_color_pick_1).performClick();
        // Neither the resume nor the tap on saved slot 1 wrote anything, and the screen stays
        // open.
        assertTrue(written.isEmpty());
        assertFalse(wheel.isFinishing());
    }

    @Test
    public void resumingAgainKeepsOneOwnConnectionAndDestroyLeavesNoLocalReceiver() throws Exception {
        ColorWheelActivity wheel = openColorWheel();
        // The number of open connections once the wheel is up.
        int open = openGatts().size();
        // A pause and resume must not open a second connection.
        wheelController.pause().resume();
        assertEquals(open, openGatts().size());
        wheelController.pause().stop().destroy();
        // LocalBroadcastManager's private receiver map, read by reflection, shows whether the
        // wheel's receiver is still registered after destroy.
        Field receivers = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        receivers.setAccessible(true);
        assertFalse(((Map<?, ?>) receivers.get(LocalBroadcastManager.getInstance(app))).containsKey(wheel.UARTStatusChangeReceiver));
    }

    @Test
    public void flickerSendsBlackWhileHeldAndRestores() {
        ColorWheelActivity wheel = openColorWheel();
        pick(wheel.findViewById(R.id.colorPickerView), 0.8f, 0.5f);
        byte[] picked = lastWritten();
        View flicker = wheel.findViewById(R.id.bt_flicker);
        // Holding the flicker button sends black, whose checksum is 0.
        touch(flicker, MotionEvent.ACTION_DOWN, 1, 1);
        assertArrayEquals(packet(0, 0, 0), lastWritten());
        // Releasing it resends the picked colour's exact packet.
        touch(flicker, MotionEvent.ACTION_UP, 1, 1);
        assertArrayEquals(picked, lastWritten());
    }

    @Test
    public void disconnectBeforeTheSeatIsWrittenOffersRepairingWhichDeliversIt() {
        globalApp.set_Selected_Mode(globalApp.TICKET_CHECK_MODE);
        // Two saved packets; assertWritten strips the space in the second.
        PreferenceManager.setStringArray(app, "seat_data", new ArrayList<>(Arrays.asList("[1,-2,30]", "[4, 5]")));
        advertise(-50);
        BleSeatConnectionActivity seat = Robolectric.buildActivity(BleSeatConnectionActivity.class).setup().get();
        // Lets the screen scan and open its connection before the link drops.
        TestSupport.idleFor(100);
        // The link drops before the device accepts it, so nothing has been written yet.
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        TestSupport.idleFor(100);
        View dialog = TestSupport.dialogView();
        assertTrue(TestSupport.texts(dialog).contains(app.getString(R.string.connection_ble_disconnect_dialog_title_text)));
        assertEquals(0, written.size());
        // The right button reconnects; once the device accepts, both saved packets go out in
        // order.
        dialog.findViewById(R.id.bt_right).performClick();
        connected();
        assertWritten(Arrays.asList("[1,-2,30]", "[4, 5]"));
    }

    @Test
    public void disconnectInSelfModeShowsDialogWhoseBackReturnsHome() {
        ColorWheelActivity wheel = openColorWheel();
        // The link drops while the wheel is open.
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        TestSupport.idleFor(100);
        // The bound state falls back to 0.
        assertEquals(0, globalApp.get_ble_bound_state());
        View dialog = TestSupport.dialogView();
        assertTrue(TestSupport.texts(dialog).contains(app.getString(R.string.connection_ble_disconnect_dialog_title_text)));
        // The left button goes home and finishes the wheel.
        dialog.findViewById(R.id.bt_left).performClick();
        Intent home = shadowOf(wheel).getNextStartedActivity();
        assertEquals(LightStickMainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(wheel.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    private static BluetoothGattService service(String uuid) {
        // A primary service with no characteristics; callers add them.
        return new BluetoothGattService(UUID.fromString(uuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
    }

    private static BluetoothGattCharacteristic readable(String uuid) {
        // A characteristic with only the read property and read permission.
        return new BluetoothGattCharacteristic(UUID.fromString(uuid), BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
    }

    private void useHairBand() {
        // Switches the product in GlobalApp, in preferences and in the device name, so the hair
        // band preference keys are used.
        globalApp.set_App_selected_product_name(globalApp.deviceNameHeadBand);
        PreferenceManager.setString(app, "product", "HairBand");
        shadowOf(device).setName(globalApp.deviceNameHeadBand);
    }

    /** The device answers scans at this signal strength. */
    private void advertise(int rssi) {
        // Adds one scan result with no scan record and the current timestamp; each call adds
        // another.
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, rssi, SystemClock.elapsedRealtimeNanos()));
    }

    /** Opens the connection screen; the device accepts the connection it makes. */
    private BleSeatConnectionActivity connect(Intent intent) {
        // setup runs the screen through create, start and resume before the device accepts.
        BleSeatConnectionActivity seat = Robolectric.buildActivity(BleSeatConnectionActivity.class, intent).setup().get();
        connected();
        return seat;
    }

    /** The device accepts the connections still open (a closed one hears nothing, as on a phone). */
    private void connected() {
        // Idles first so the screen has opened its connection; then each open connection gets a
        // successful STATE_CONNECTED callback.
        TestSupport.idleFor(100);
        for (BluetoothGatt gatt : openGatts()) {
            shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        }
        // Idles again so the discovery, writes and dialogs that follow the callback can run.
        TestSupport.idleFor(100);
    }

    /** Self mode up to the colour wheel, which sends white once it is connected. */
    private ColorWheelActivity openColorWheel() {
        globalApp.set_Selected_Mode(globalApp.SELF_MODE);
        advertise(-50);
        // Self mode with a strong signal; the connection screen's next started activity is the
        // colour wheel intent.
        Intent next = shadowOf(connect(new Intent(app, BleSeatConnectionActivity.class))).getNextStartedActivity();
        // The controller is kept so tests can drive this screen's lifecycle.
        wheelController = Robolectric.buildActivity(ColorWheelActivity.class, next).setup();
        TestSupport.idleFor(1000);
        // Confirms the white packet has gone out, so callers start from a known last write.
        assertArrayEquals(packet(255, 255, 255), lastWritten());
        return wheelController.get();
    }

    /** The device's connections that are still open. */
    private List<BluetoothGatt> openGatts() {
        List<BluetoothGatt> open = new ArrayList<>();
        // Closed connections are left out, since getBluetoothGatts lists every connection made to
        // the device.
        for (BluetoothGatt gatt : shadowOf(device).getBluetoothGatts()) if (!shadowOf(gatt).isClosed()) open.add(gatt);
        return open;
    }

    /** The last bytes the device received over the latest connection that wrote any. */
    private byte[] lastWritten() {
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        // Walks from the newest connection back and stops at the first one that wrote bytes. If
        // none did, it returns null from index 0. It needs at least one connection.
        for (int i = gatts.size() - 1; ; i--) {
            byte[] bytes = shadowOf(gatts.get(i)).getLatestWrittenBytes();
            if (bytes != null || i == 0) return bytes;
        }
    }

    /** 01 FF 00 R G B 00 00 and the byte-wrapped sum of bytes 2..7. */
    private static byte[] packet(int r, int g, int b) {
        // The byte cast keeps the low 8 bits: for 255,102,102 the sum 459 becomes 203 (0xCB).
        return new byte[]{1, (byte) 0xFF, 0, (byte) r, (byte) g, (byte) b, 0, 0, (byte) (r + g + b)};
    }

    /** The packets, each "[b0,b1,...]" of signed bytes, reached the device one by one in this order. */
    private void assertWritten(List<String> packets) {
        // Counts are compared first, so a missing or extra write fails before any bytes are
        // compared.
        assertEquals(packets.size(), written.size());
        for (int i = 0; i < packets.size(); i++) {
            // Brackets and spaces are removed before splitting, so "[4, 5]" gives 4 and 5; "-2"
            // casts to the byte 0xFE.
            String[] parts = packets.get(i).replaceAll("[\\[\\] ]", "").split(",");
            byte[] expected = new byte[parts.length];
            for (int j = 0; j < parts.length; j++) expected[j] = (byte) Integer.parseInt(parts[j]);
            assertArrayEquals("packet " + i, expected, written.get(i));
        }
    }

    /** The slot shows the colour and no longer its placeholder icon. */
    private static void assertSlot(ViewGroup slot, int colour) {
        // The filled slot's background is a GradientDrawable whose fill is the saved colour.
        assertEquals(colour, ((GradientDrawable) slot.getBackground()).getColor().getDefaultColor());
        // Child 0 is the placeholder icon, hidden once the slot is filled.
        assertEquals(View.INVISIBLE, slot.getChildAt(0).getVisibility());
    }

    /** The slot looks as its layout gives it: the plain box and its placeholder icon. */
    private static void assertEmptySlot(ViewGroup slot) {
        // The background is again the layout's drawable resource, not a coloured GradientDrawable.
        assertEquals(R.drawable.bg_bt_one_round_white, shadowOf(slot.getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, slot.getChildAt(0).getVisibility());
    }

    /** A tap on the picker at this fraction of its width and height. */
    private static void pick(ColorPickerView picker, float x, float y) {
        // Down then up at the same point; the picker's size times the fraction gives the pixel
        // position.
        touch(picker, MotionEvent.ACTION_DOWN, picker.getWidth() * x, picker.getHeight() * y);
        touch(picker, MotionEvent.ACTION_UP, picker.getWidth() * x, picker.getHeight() * y);
        // 100 ms of idle time lets the pick's packet go out before callers check it.
        TestSupport.idleFor(100);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with no meta keys.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Recycled after dispatch, returning the event obtained above.
        event.recycle();
    }
}
