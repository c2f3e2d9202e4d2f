/*
 * Robolectric tests that drive the concert flow against a local ContentServer: the concert list, a
 * scanned ticket, manual seat entry with cascading pickers, the result screen and the saved-ticket
 * check. GlobalApp and GlobalData singletons carry the chosen mode, concert, seat and URLs between
 * screens, so setUp resets them and tearDown restores the snapshot taken before each test. The
 * helpers play the outside parts: scan hands in a scanner result, and completeDownload fetches the
 * enqueued seat file from the server and broadcasts completion. A test first waits for the concert
 * list to show details, then taps, then completes or fails the download the lookup enqueued.
 */
package kr.co.evvavel.babymonsterlightstick;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import contentserver.ContentServer;
import kr.co.evvavel.babymonsterlightstick.BLE.BleSeatConnectionActivity;
import kr.co.evvavel.babymonsterlightstick.Concert.ConcertItemListActivity;
import kr.co.evvavel.babymonsterlightstick.Concert.ConcertResultActivity;
import kr.co.evvavel.babymonsterlightstick.Concert.TicketCheckActivity;
import kr.co.evvavel.babymonsterlightstick.Global.GlobalApp;
import kr.co.evvavel.babymonsterlightstick.Global.GlobalData;
import kr.co.evvavel.babymonsterlightstick.InputType.BarcodeScannerActivity;
import kr.co.evvavel.babymonsterlightstick.InputType.InputManualActivity;
import kr.co.evvavel.babymonsterlightstick.Network.Pv39PacketReceiver;
import kr.co.evvavel.babymonsterlightstick.Utils.PreferenceManager;

/** Concert list, QR ticket, manual seat entry, concert result and ticket check. */
@RunWith(RobolectricTestRunner.class)
public class ConcertFlowTest {
    /**
     * Concert names as the concert list serves them; saveTicket also stores BUSAN as the saved
     * concert name.
     */
    private static final String SEOUL = "BABYMONSTER WORLD TOUR IN SEOUL";
    private static final String BUSAN = "BABYMONSTER FAN MEETING IN BUSAN";

    /**
     * Both are process-wide singletons, so changes made here are seen by every activity the test
     * launches.
     */
    private final GlobalApp globalApp = GlobalApp.getInstance();
    private final GlobalData globalData = GlobalData.getInstance();
    /**
     * Snapshot of static state taken before each test and handed back in tearDown, so URLs or
     * selections a test overwrites do not leak into the next one.
     */
    private Map<Field, Object> savedGlobals;
    private Application app;
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        savedGlobals = TestSupport.saveGlobals();
        app = TestSupport.app();
        // A fresh server for each test, stopped in tearDown; tests that need a failing endpoint
        // point a GlobalApp URL at an unserved path under its baseUrl.
        server = TestSupport.startServer();
        // As on a fresh start: the concert mode chosen on the home screen, nothing picked yet.
        globalApp.set_Selected_Mode(globalApp.CONCERT_MODE);
        globalApp.set_SelectedInputType(0);
        // Nothing picked yet: no concert, parsed seat, picker selections or lookup response, so a
        // result read later can only come from this test's own taps.
        globalData.set_ConcertItemDataModel(null);
        globalData.setPv39PacketReceiver(null);
        globalData.setSelectedTicketPickerDataArrayList(null);
        globalData.set_ResponseDataModel(null);
    }

    @After
    public void tearDown() throws Exception {
        // The server stops before globals are restored, so no late request reaches a server after
        // its URLs are reset.
        server.stop();
        TestSupport.restoreGlobals(savedGlobals);
    }

    // ------------------------------------------------------------------ concert list

    @Test
    public void concertListShowsPostersDetailsAndButtonsPerConcert() {
        ConcertItemListActivity list = openConcertList();
        ViewPager2 posters = list.findViewById(R.id.poster_ViewPager);
        // Two concerts are served, one poster page each.
        assertEquals(2, posters.getAdapter().getItemCount());
        assertEquals(Arrays.asList(SEOUL, "KSPO DOME, SEOUL", "2025.06.14 (SAT)", "19:00"), details(list));
        assertEquals(View.VISIBLE, list.findViewById(R.id.bt_barcode).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.bt_input_manual).getVisibility());
        // The app concert id follows the poster page shown: 1001 on the first page, then 1002
        // after the swipe below.
        assertEquals("1001", globalApp.get_App_concert_id());

        // The second concert takes manual input only.
        posters.setCurrentItem(1, false);
        // Gives the page-change callback time to refill the details and buttons before they are
        // read.
        TestSupport.idleFor(100);
        assertEquals(Arrays.asList(BUSAN, "BEXCO, BUSAN", "2025.07.05 (SAT)", "18:00"), details(list));
        assertEquals(View.GONE, list.findViewById(R.id.bt_barcode).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.bt_input_manual).getVisibility());
        assertEquals("1002", globalApp.get_App_concert_id());

        // The tap copies the concert on the current page into GlobalData and records manual as the
        // input type.
        list.findViewById(R.id.bt_input_manual).performClick();
        assertNotNull(TestSupport.waitForStarted(list, InputManualActivity.class));
        assertEquals(BUSAN, globalData.get_ConcertItemDataModel().get_Concert_name());
        assertEquals(globalApp.MANUAL_INPUT_TYPE, globalApp.get_SelectedInputType());
    }

    // ------------------------------------------------------------------ QR ticket

    @Test
    public void scannedTicketIsLookedUpDownloadedAndShownWithItsSeatRows() throws Exception {
        ConcertItemListActivity list = openConcertList();
        // A barcode the server knows, so the lookup succeeds and a seat-file download is enqueued.
        scan(list, "10010001");
        // Must follow the scan: completeDownload waits for the request the lookup enqueued.
        completeDownload();
        Intent next = TestSupport.waitForStarted(list, ConcertResultActivity.class);
        assertEquals("100101", globalData.pv39PacketReceiver.get_Id());
        // The parsed packet data is compared as the exact string the receiver holds.
        assertEquals("[2,3,-23,1,-121,5,8,-1,0,80,-46]", globalData.pv39PacketReceiver.get_Basic_data());
        assertFalse("the downloaded seat file is removed once parsed", seatFile().exists());

        // Launches the intent the list recorded as started, so the result screen sees the same
        // extras.
        ConcertResultActivity result = TestSupport.launch(ConcertResultActivity.class, next);
        assertEquals(Arrays.asList(SEOUL, "KSPO DOME, SEOUL", "2025.06.14 (SAT)", "19:00"), details(result));
        // Rows alternate label and value: Floor, 1F, Section, A, Row, 1.
        assertEquals(Arrays.asList("Floor", "1F", "Section", "A", "Row", "1"), rows(result));
    }

    @Test
    public void unknownBarcodeOrFailedLookupShowsWrongSeatDialog() {
        ConcertItemListActivity list = openConcertList();
        // An unknown barcode: the lookup finds no seat and the wrong-seat dialog opens.
        scan(list, "999");
        View dialog = waitForDialog(R.string.concert_list_wrong_seat_data_dialog_title_text);
        // json_picture took the barcode branch (it reads selectedInputType, not the concert mode).
        assertEquals("999", globalData.get_ResponseDataModel().get_App_barcode_id());
        dialog.findViewById(R.id.bt_confirm).performClick();
        // The dialog's confirm button closes it.
        assertNull(TestSupport.dialogView());

        // A lookup the server answers with an HTTP error: not successful, no crash.
        globalApp.url_app_picture_data = server.baseUrl() + "/no-such-lookup/?";
        scan(list, "10010001");
        waitForDialog(R.string.concert_list_wrong_seat_data_dialog_title_text);
        // A failed lookup enqueues no download.
        assertEquals(0, downloads().getRequestCount());
        assertFalse(list.isFinishing());
    }

    @Test
    public void concertListThatFailsToLoadShowsTheNetworkDialog() {
        // The list request fails, so the network dialog appears instead of concert details.
        globalApp.url_app_concert_list = server.baseUrl() + "/no-such-list";
        TestSupport.launch(ConcertItemListActivity.class, new Intent(app, ConcertItemListActivity.class));
        waitForDialog(R.string.splash_internet_dialog_titel_text);
    }

    @Test
    public void scannedTicketIdIsLookedUpAsScanned() {
        ConcertItemListActivity list = openConcertList();
        // A leading zero, letters and more digits than fit an int: each id must reach the response
        // exactly as scanned, which is checked after each dialog is dismissed.
        for (String barcode : new String[]{"0999", "TK999", "99999999999"}) {
            scan(list, barcode);
            waitForDialog(R.string.concert_list_wrong_seat_data_dialog_title_text).findViewById(R.id.bt_confirm).performClick();
            assertEquals(barcode, globalData.get_ResponseDataModel().get_App_barcode_id());
        }
    }

    @Test
    public void inputButtonsTappedBeforeTheConcertListLoadsWaitForIt() {
        List<Runnable> held = new ArrayList<>();
        // AsyncTasks are queued in held instead of run, so the concert list stays unloaded until
        // the test runs them.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ConcertItemListActivity list = TestSupport.launch(ConcertItemListActivity.class, new Intent(app, ConcertItemListActivity.class));
        list.findViewById(R.id.bt_input_manual).performClick();
        list.findViewById(R.id.bt_barcode).performClick();
        // Taps on either button before the list arrives start no activity.
        assertNull(shadowOf(list).getNextStartedActivity());
        // Running the held tasks delivers the list; the same button then opens manual entry.
        held.forEach(Runnable::run); // the concert list arrives
        TestSupport.waitFor("concert details", () -> ((TextView) list.findViewById(R.id.tv_concert_name)).getText().length() > 0);
        list.findViewById(R.id.bt_input_manual).performClick();
        assertNotNull(TestSupport.waitForStarted(list, InputManualActivity.class));
    }

    @Test
    public void downloadReceiverIsRegisteredOnceAndReleasedWithTheList() {
        // Built through a controller so the test can drive the list through pause, stop and
        // destroy.
        ActivityController<ConcertItemListActivity> controller = Robolectric.buildActivity(ConcertItemListActivity.class, new Intent(app, ConcertItemListActivity.class)).setup();
        ConcertItemListActivity list = controller.get();
        TestSupport.waitFor("concert details", () -> ((TextView) list.findViewById(R.id.tv_concert_name)).getText().length() > 0);
        // Two lookups in a row must not register a second completion receiver.
        for (int i = 0; i < 2; i++) {
            scan(list, "999");
            waitForDialog(R.string.concert_list_wrong_seat_data_dialog_title_text).findViewById(R.id.bt_confirm).performClick();
        }
        assertEquals(1, downloadReceivers());
        // Destroying the list unregisters its receiver.
        controller.pause().stop().destroy();
        assertEquals(0, downloadReceivers());
    }

    // ------------------------------------------------------------------ manual seat entry

    @Test
    public void manualEntryCascadesPickersFindsSeatAndResultConfirmOpensBle() throws Exception {
        InputManualActivity manual = openManualEntry();
        ViewGroup box = manual.findViewById(R.id.layout_picker_box);
        // Three pickers, labelled from the concert's seat levels.
        assertEquals(Arrays.asList("Floor", "Section", "Row"), labels(box));
        assertArrayEquals(new String[]{"1F", "2F"}, picker(box, 0).getDisplayedValues());
        assertArrayEquals(new String[]{"A", "B"}, picker(box, 1).getDisplayedValues());
        assertArrayEquals(new String[]{"1", "2"}, picker(box, 2).getDisplayedValues());

        // Turning the floor wheel to 2F refills the section wheel with C and D and the row wheel
        // with section C's rows.
        choose(box, 0, 1); // 2F: the lower pickers follow
        assertArrayEquals(new String[]{"C", "D"}, picker(box, 1).getDisplayedValues());
        assertArrayEquals(new String[]{"10", "11", "12"}, picker(box, 2).getDisplayedValues());
        choose(box, 2, 1); // row 11

        manual.findViewById(R.id.bt_confirm).performClick();
        completeDownload();
        Intent next = TestSupport.waitForStarted(manual, ConcertResultActivity.class);
        // Confirm is enabled again once the lookup and download succeed.
        assertTrue(manual.findViewById(R.id.bt_confirm).isEnabled());

        ConcertResultActivity result = TestSupport.launch(ConcertResultActivity.class, next);
        assertEquals(Arrays.asList(SEOUL, "KSPO DOME, SEOUL", "2025.06.14 (SAT)", "19:00"), details(result));
        assertEquals(Arrays.asList("Floor", "2F", "Section", "C", "Row", "11"), rows(result));
        // The result screen parses the downloaded seat itself (GetPv39DataTask hands it back).
        TestSupport.waitFor("seat parsed", () -> "100105".equals(result.seat_number));
        assertEquals("501", result.statistics_id);
        // The result screen also deletes the seat file after parsing it.
        assertFalse(seatFile().exists());

        result.findViewById(R.id.bt_confirm).performClick();
        // Confirm on the result screen moves on to the Bluetooth seat connection screen.
        assertNotNull(TestSupport.waitForStarted(result, BleSeatConnectionActivity.class));
    }

    @Test
    public void manualEntryWithoutMatchOrWithServerErrorShowsWrongSeatDialog() {
        InputManualActivity manual = openManualEntry();
        ViewGroup box = manual.findViewById(R.id.layout_picker_box);
        choose(box, 1, 1); // 1F / B
        choose(box, 2, 1); // row 2: no such seat
        View confirm = manual.findViewById(R.id.bt_confirm);
        confirm.performClick();
        View dialog = waitForDialog(R.string.concert_list_wrong_seat_data_dialog_title_text);
        // Confirm stays disabled while the dialog is up, and the dialog's own confirm enables it
        // again.
        assertFalse(confirm.isEnabled());
        dialog.findViewById(R.id.bt_confirm).performClick();
        assertTrue(confirm.isEnabled());

        // The second lookup fails at the HTTP level and must show the same dialog.
        globalApp.url_app_picture_data = server.baseUrl() + "/no-such-lookup/?";
        confirm.performClick();
        waitForDialog(R.string.concert_list_wrong_seat_data_dialog_title_text);
        assertEquals(0, downloads().getRequestCount());
        // Both lookups share the single completion receiver.
        assertEquals("one receiver for both lookups", 1, downloadReceivers());
    }

    @Test
    public void failedSeatDownloadClosesTheProgressDialogAndEnablesConfirm() {
        InputManualActivity manual = openManualEntry();
        View confirm = manual.findViewById(R.id.bt_confirm);
        confirm.performClick(); // 1F / A / 1
        // Marking the request failed and broadcasting completion with its id plays a failed
        // download.
        ShadowDownloadManager.ShadowRequest download = lastDownload();
        download.setStatus(DownloadManager.STATUS_FAILED);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, download.getId()));
        TestSupport.waitFor("confirm enabled", confirm::isEnabled);
        // The progress dialog is gone once the failure is handled.
        assertNull(TestSupport.dialogView());
    }

    @Test
    public void changingTheFirstWheelTurnsTheLowerWheelsToTheRowsThatAreLookedUp() {
        InputManualActivity manual = openManualEntry();
        ViewGroup box = manual.findViewById(R.id.layout_picker_box);
        choose(box, 1, 1); // 1F / B
        choose(box, 2, 1); // row 2
        // The floor wheel is turned last, after section and row were changed, so the lower wheels
        // are refilled.
        choose(box, 0, 1); // 2F
        List<String[]> selected = globalData.getSelectedTicketPickerDataArrayList();
        for (int i = 1; i < 3; i++) {
            // Each refilled wheel's shown value must match the selection stored in GlobalData,
            // which keeps the value at index 1 of each entry.
            assertEquals(picker(box, i).getDisplayedValues()[picker(box, i).getValue()], selected.get(i)[1]);
        }
    }

    @Test
    public void manualLookupRemovesThePreviousSeatFileBeforeItsDownload() throws Exception {
        InputManualActivity manual = openManualEntry();
        // A stale seat file with empty seat data, left from an earlier lookup.
        seatFile().getParentFile().mkdirs();
        Files.write(seatFile().toPath(), "{\"seatdata\":[]}".getBytes(StandardCharsets.UTF_8));
        ViewGroup box = manual.findViewById(R.id.layout_picker_box);
        choose(box, 0, 1); // 2F / C
        choose(box, 2, 1); // row 11
        manual.findViewById(R.id.bt_confirm).performClick();
        // Once the request is visible the stale file must already be gone, so it cannot be parsed
        // as the new seat.
        TestSupport.waitFor("download request", () -> downloads().getRequestCount() > 0);
        assertFalse(seatFile().exists());
    }

    @Test
    public void scannedSeatWithOneValueOrWithoutColonShowsItsRows() {
        openConcertList();
        // Set directly, so the result screen shows a seat built by hand instead of one from a
        // scan.
        globalApp.set_SelectedInputType(globalApp.BARCODE_INPUT_TYPE);
        Pv39PacketReceiver seat = new Pv39PacketReceiver();
        globalData.setPv39PacketReceiver(seat);
        // Labels before the colon, values after; with a single label and value this gives two
        // rows.
        seat.set_Desc("Standing:A");
        assertEquals(Arrays.asList("Standing", "A"), rows(TestSupport.launch(ConcertResultActivity.class, new Intent(app, ConcertResultActivity.class))));
        // Without a colon, both parts still show as rows.
        seat.set_Desc("Gate|Standing");
        assertEquals(Arrays.asList("Gate", "Standing"), rows(TestSupport.launch(ConcertResultActivity.class, new Intent(app, ConcertResultActivity.class))));
        // The ticket check shows the same seat once it is saved.
        PreferenceManager.setString(app, "product", "LightStick");
        // The light stick product reads its saved id under this key.
        saveTicket("seat_data_id_light_stick", "100101", "Gate|Standing");
        assertEquals(Arrays.asList("Gate", "Standing"), rows(TestSupport.launch(TicketCheckActivity.class, new Intent(app, TicketCheckActivity.class))));
    }

    // ------------------------------------------------------------------ ticket check

    @Test
    public void savedTicketShowsWithItsRowsAndReInputClearsIt() {
        // The product preference picks the headband id key and the screen opened on re-input.
        PreferenceManager.setString(app, "product", "HairBand");
        // Labels Gate, Block, Row and values G1, N1, 5, split at the colon and the bars and shown
        // interleaved.
        saveTicket("seat_data_id_headband", "100201", "Gate|Block|Row:G1|N1|5");
        TicketCheckActivity ticket = TestSupport.launch(TicketCheckActivity.class, new Intent(app, TicketCheckActivity.class));
        // The single saved date string is shown split into the date and time fields.
        assertEquals(Arrays.asList(BUSAN, "BEXCO, BUSAN", "2025.07.05 (SAT)", "18:00"), details(ticket));
        assertEquals(Arrays.asList("Gate", "G1", "Block", "N1", "Row", "5"), rows(ticket));
        // With a saved ticket the check button shows its second text.
        assertEquals(app.getString(R.string.ticket_check_light_stick_data_check_bt_text2),
                ((TextView) ticket.findViewById(R.id.bt_check_data)).getText().toString());

        ticket.findViewById(R.id.bt_re_input_data).performClick();
        // Answering no keeps the saved id.
        waitForDialog(R.string.ticket_check_dialog_seat_data_reimput_title_text).findViewById(R.id.bt_no).performClick();
        assertEquals("100201", PreferenceManager.getString(app, "seat_data_id_headband"));

        ticket.findViewById(R.id.bt_re_input_data).performClick();
        // Answering yes clears the id to an empty string, opens the product's home screen with
        // CLEAR_TOP and finishes the ticket screen.
        waitForDialog(R.string.ticket_check_dialog_seat_data_reimput_title_text).findViewById(R.id.bt_yes).performClick();
        assertEquals("", PreferenceManager.getString(app, "seat_data_id_headband"));
        Intent home = TestSupport.waitForStarted(ticket, HairBandMainActivity.class);
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(ticket.isFinishing());
    }

    @Test
    public void noSavedTicketShowsNoTicketDialogThatReturnsHome() {
        PreferenceManager.setString(app, "product", "LightStick");
        TicketCheckActivity ticket = TestSupport.launch(TicketCheckActivity.class, new Intent(app, TicketCheckActivity.class));
        // No saved id: the no-ticket dialog opens and the concert name and check button stay
        // invisible.
        View dialog = waitForDialog(R.string.ticket_check_dialog_no_seat_data_title_text);
        assertEquals(View.INVISIBLE, ticket.findViewById(R.id.tv_concert_name).getVisibility());
        assertEquals(View.INVISIBLE, ticket.findViewById(R.id.bt_check_data).getVisibility());
        dialog.findViewById(R.id.bt_confirm).performClick();
        // Confirm returns to the home screen of the saved product.
        assertNotNull(TestSupport.waitForStarted(ticket, LightStickMainActivity.class));
    }

    @Test
    public void lightStickTicketSavedInAnEarlierRunShowsWithItsRows() {
        // The seat went to the device in an earlier run: the picker choices of that run are gone.
        PreferenceManager.setString(app, "product", "LightStick");
        saveTicket("seat_data_id_light_stick", "100105", "Floor|Section|Row:2F|C|11");
        TicketCheckActivity ticket = TestSupport.launch(TicketCheckActivity.class, new Intent(app, TicketCheckActivity.class));
        // The saved ticket alone is enough, though setUp nulled every GlobalData selection.
        assertTrue(ticket.ticketExists);
        // The name comes from the saved preferences, not from GlobalData.
        assertEquals(BUSAN, ((TextView) ticket.findViewById(R.id.tv_concert_name)).getText().toString());
        assertEquals(Arrays.asList("Floor", "2F", "Section", "C", "Row", "11"), rows(ticket));
    }

    // ------------------------------------------------------------------ helpers

    private ConcertItemListActivity openConcertList() {
        ConcertItemListActivity list = TestSupport.launch(ConcertItemListActivity.class, new Intent(app, ConcertItemListActivity.class));
        TextView name = list.findViewById(R.id.tv_concert_name);
        // Taps before this point start nothing, as
        // inputButtonsTappedBeforeTheConcertListLoadsWaitForIt checks.
        TestSupport.waitFor("concert details", () -> name.getText().length() > 0);
        return list;
    }

    private InputManualActivity openManualEntry() {
        ConcertItemListActivity list = openConcertList();
        list.findViewById(R.id.bt_input_manual).performClick();
        // Launches manual entry with the intent the list actually started.
        InputManualActivity manual = TestSupport.launch(InputManualActivity.class, TestSupport.waitForStarted(list, InputManualActivity.class));
        ViewGroup box = manual.findViewById(R.id.layout_picker_box);
        // The pickers are built only after the seat levels arrive, so the test waits for all
        // three.
        TestSupport.waitFor("pickers", () -> box.getChildCount() == 3);
        return manual;
    }

    /** Taps the barcode button and hands in what the scanner (the host's camera) read. */
    private static void scan(ConcertItemListActivity list, String barcode) {
        list.findViewById(R.id.bt_barcode).performClick();
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        // The button must start the scanner activity for a result under IntentIntegrator's request
        // code.
        assertEquals(BarcodeScannerActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(IntentIntegrator.REQUEST_CODE, request.requestCode);
        // SCAN_RESULT is the extra IntentIntegrator reads the scanned text from.
        shadowOf(list).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", barcode));
    }

    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    private int downloadReceivers() {
        // Counts receivers registered for download-complete broadcasts on the application.
        return shadowOf(app).getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).size();
    }

    private ShadowDownloadManager.ShadowRequest lastDownload() {
        ShadowDownloadManager dm = downloads();
        TestSupport.waitFor("download request", () -> dm.getRequestCount() > 0);
        DownloadManager.Request request = null;
        // Starts at the request count and walks down, keeping the first id that has a request, so
        // the newest enqueued download is used.
        for (long id = dm.getRequestCount(); request == null && id >= 0; id--) request = dm.getRequest(id);
        return shadowOf(request);
    }

    /** Plays DownloadManager: fetches the enqueued file to its destination, marks it done, broadcasts. */
    private void completeDownload() throws Exception {
        ShadowDownloadManager.ShadowRequest shadow = lastDownload();
        File out = new File(shadow.getDestination().getPath());
        // The download must target the one seat-file path the app parses and deletes.
        assertEquals(seatFile(), out);
        out.getParentFile().mkdirs();
        // Fetches the enqueued URI from the local server over real HTTP.
        HttpURLConnection conn = (HttpURLConnection) new URL(shadow.getUri().toString()).openConnection();
        try (InputStream in = conn.getInputStream()) {
            // REPLACE_EXISTING overwrites any file left by an earlier download.
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Status is set before the broadcast, so anything the app reads on receiving it sees
        // success.
        shadow.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, shadow.getId()));
    }

    private static File seatFile() {
        // The seat file sits in a folder under the public Downloads directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/evvavel_babymonster"), "downloadFile.json");
    }

    private void saveTicket(String idKey, String seatId, String desc) {
        PreferenceManager.setString(app, idKey, seatId);
        PreferenceManager.setString(app, "concert_name", BUSAN);
        PreferenceManager.setString(app, "concert_date", "2025.07.05 (SAT) SHOW 18:00 KST");
        PreferenceManager.setString(app, "concert_location", "BEXCO, BUSAN");
        PreferenceManager.setString(app, "desc", desc);
        // Two packets stored as strings under seat_data, as a ticket saved in an earlier run has
        // them.
        PreferenceManager.setStringArray(app, "seat_data", new ArrayList<>(Arrays.asList("[2,3,-22,1,-121,105,8,-56,0,-1,-81]", "[3,1,-106,0,-65,100,0,127,50,0,63,-56,0,-1,116]")));
    }

    private View waitForDialog(int titleId) {
        String title = app.getString(titleId);
        // Waits for a dialog holding this title, passing over any other dialog shown meanwhile.
        TestSupport.waitFor("dialog " + title, () -> TestSupport.dialogView() != null && TestSupport.texts(TestSupport.dialogView()).contains(title));
        return TestSupport.dialogView();
    }

    private static List<String> details(Activity a) {
        List<String> out = new ArrayList<>();
        // Name, location, date and time, in that order.
        for (int id : new int[]{R.id.tv_concert_name, R.id.tv_concert_location, R.id.tv_concert_date, R.id.tv_concert_time}) {
            out.add(((TextView) a.findViewById(id)).getText().toString());
        }
        return out;
    }

    private static List<String> rows(Activity a) {
        // Texts in the picker box read in order: a label, then its value.
        return TestSupport.texts(a.findViewById(R.id.layout_picker_box));
    }

    private static List<String> labels(ViewGroup box) {
        List<String> out = new ArrayList<>();
        // Each picker row's label sits in its tv_data view.
        for (int i = 0; i < box.getChildCount(); i++) out.add(((TextView) box.getChildAt(i).findViewById(R.id.tv_data)).getText().toString());
        return out;
    }

    private static NumberPicker picker(ViewGroup box, int i) {
        return box.getChildAt(i).findViewById(R.id.number_picker);
    }

    /** Turns picker i to value, as a swipe on its wheel does. */
    private static void choose(ViewGroup box, int i, int value) {
        NumberPicker p = picker(box, i);
        int old = p.getValue();
        // setValue does not notify the change listener, so the listener is called by hand with the
        // old and new value, as a swipe would do.
        p.setValue(value);
        shadowOf(p).getOnValueChangeListener().onValueChange(p, old, value);
    }
}
