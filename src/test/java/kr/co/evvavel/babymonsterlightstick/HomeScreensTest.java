/*
 * Robolectric tests that drive the light stick and hair band home screens, the navigation menu and
 * the firmware check screen by building each activity, clicking its views and checking what it
 * starts, shows or saves. Behaviour is steered through two kinds of shared state: control flags on
 * the GlobalApp instance and values written with PreferenceManager, both of which the screens
 * read. setUp saves the globals, grants every permission and turns GPS on, and tearDown restores
 * the globals so flag changes do not leak between tests. started() pops the next started intent,
 * so its calls must follow the order in which the screen starts activities.
 */
package kr.co.evvavel.babymonsterlightstick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kr.co.evvavel.babymonsterlightstick.BLE.BleSeatConnectionActivity;
import kr.co.evvavel.babymonsterlightstick.BLE.FirmwareCheckActivity;
import kr.co.evvavel.babymonsterlightstick.BLE.LiveStreamActivity;
import kr.co.evvavel.babymonsterlightstick.Concert.ConcertItemListActivity;
import kr.co.evvavel.babymonsterlightstick.Concert.TicketCheckActivity;
import kr.co.evvavel.babymonsterlightstick.Global.GlobalApp;
import kr.co.evvavel.babymonsterlightstick.SideViews.EvvavelWebViewActivity;
import kr.co.evvavel.babymonsterlightstick.SideViews.MultiLanguageSelectActivity;
import kr.co.evvavel.babymonsterlightstick.Utils.PreferenceManager;

/** The two product home screens, the menu and the firmware check screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {
    /**
     * The four runtime permissions the home screens request, in the order they ask for them;
     * homesShowPermissionAndGpsDialogs compares the requested array to this list element by
     * element, so the order matters.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS};
    /**
     * Both home screen classes, so the loop tests run each scenario once per product.
     */
    private static final List<Class<? extends Activity>> HOMES = Arrays.asList(LightStickMainActivity.class, HairBandMainActivity.class);

    /**
     * Shared instance whose control flags and selected mode outlive a single activity, so each
     * test leaves it for tearDown to put back.
     */
    private final GlobalApp globalApp = GlobalApp.getInstance();
    /**
     * Snapshot taken in setUp and handed back to restoreGlobals in tearDown.
     */
    private Map<Field, Object> savedGlobals;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Taken before any flag is changed below, so tearDown restores the values seen before this
        // test rather than these defaults.
        savedGlobals = TestSupport.saveGlobals();
        app = TestSupport.app();
        // Granting all four permissions up front means a home screen built with no further setup
        // asks for nothing and shows no permission dialog.
        shadowOf(app).grantPermissions(PERMISSIONS);
        gps(true);
        // Defaults every test starts from: concert control "0" lets the concert card open the list
        // (a "1" shows the concert-ready dialog instead), and "1" for live stream and notice keeps
        // the live and bell buttons visible.
        globalApp.set_App_concert_control("0");
        globalApp.set_App_liveStream_control("1");
        globalApp.set_App_main_notice("1");
        // An empty current language lets each screen fall back to the saved "language" preference.
        globalApp.set_current_language("");
    }

    @After
    public void tearDown() throws Exception {
        // Runs even after a failed assertion, so a broken test cannot leave changed flags for the
        // next one.
        TestSupport.restoreGlobals(savedGlobals);
    }

    @Test
    public void lightStickHomeOpensConcertListSelfModeMenuAndNotice() {
        // The saved language "zh_rtw" is expected to pick the notice page ending in
        // "notice-zh-Hant-TW".
        homeOpensScreens(LightStickMainActivity.class, "zh_rtw", "https://notice.lightstick.example/notice-zh-Hant-TW");
    }

    @Test
    public void hairBandHomeOpensConcertListSelfModeMenuAndNotice() {
        // No saved language: the notice page falls back to Korean.
        homeOpensScreens(HairBandMainActivity.class, "", "https://appnotice.example/notice-ko");
    }

    /**
     * Shared body of the two home screen tests: it checks the quiet start, then clicks concert,
     * self mode, menu and bell in turn, checking each started screen and its side effects.
     */
    private void homeOpensScreens(Class<? extends Activity> home, String language, String noticePage) {
        PreferenceManager.setString(app, "language", language);
        // A pending message count of 1 is stored so the bell click can be seen to reset it to 0.
        PreferenceManager.setInt(app, "onMessageReceived", 1);
        // setup() runs the activity through create, start and resume, so the permission and GPS
        // checks made on start have already run.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(home).setup();
        Activity activity = controller.get();
        // Everything is granted and GPS is on: no request and no dialog.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNull(TestSupport.dialogView());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_live).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_notice_bell).getVisibility());

        // The two mode cards lock each other: after one is tapped the other is disabled until the
        // screen resumes.
        View self = activity.findViewById(R.id.selected_self_mode);
        View concert = activity.findViewById(R.id.selected_concert_mode);
        concert.performClick();
        started(activity, ConcertItemListActivity.class);
        assertEquals(globalApp.CONCERT_MODE, globalApp.get_Selected_Mode());
        assertFalse("a second tap must not start self mode too", self.isEnabled());
        // Pausing and resuming the controller stands in for coming back from the concert list,
        // which is what re-enables the self-mode card.
        controller.pause().resume();
        assertTrue(self.isEnabled());

        self.performClick();
        started(activity, BleSeatConnectionActivity.class);
        assertEquals(globalApp.SELF_MODE, globalApp.get_Selected_Mode());
        assertFalse(concert.isEnabled());

        activity.findViewById(R.id.btn_menu).performClick();
        // The menu is opened for a result with request code 1, so it is read with the for-result
        // getter rather than started().
        ShadowActivity.IntentForResult menu = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(NavigationActivity.class.getName(), menu.intent.getComponent().getClassName());
        assertEquals(1, menu.requestCode);
        // Clears any leftover started intents so the started() call after the bell click sees only
        // the web page.
        shadowOf(activity).clearNextStartedActivities();

        activity.findViewById(R.id.btn_notice_bell).performClick();
        // The notice page address depends on the language saved at the top, and clicking the bell
        // also resets "onMessageReceived" to 0.
        assertEquals(noticePage, pageOf(started(activity, EvvavelWebViewActivity.class)));
        assertEquals(0, PreferenceManager.getInt(app, "onMessageReceived"));
    }

    @Test
    public void homesShowConcertReadyAndNetworkDialogsAndHideLiveAndBell() {
        // Flags are set again at the top of each pass because the second half of a pass changes
        // the concert control; the null network set there stays in force for the next home, where
        // the ready dialog still appears first.
        for (Class<? extends Activity> home : HOMES) {
            globalApp.set_App_concert_control("1");
            globalApp.set_App_liveStream_control("0");
            globalApp.set_App_main_notice("0");
            Activity activity = Robolectric.buildActivity(home).setup().get();
            // With live stream and notice control at "0", both buttons are INVISIBLE, which keeps
            // their space in the layout, rather than GONE.
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_live).getVisibility());
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_notice_bell).getVisibility());

            activity.findViewById(R.id.selected_concert_mode).performClick();
            // Concert control "1" shows the ready dialog instead of starting the concert list;
            // confirming closes it and leaves the self-mode card usable.
            assertTrue(dialogTexts().contains(activity.getString(R.string.main_concert_dialog_title_text)));
            assertNull(shadowOf(activity).getNextStartedActivity());
            TestSupport.dialogView().findViewById(R.id.bt_confirm).performClick();
            assertNull(TestSupport.dialogView());
            assertTrue(activity.findViewById(R.id.selected_self_mode).isEnabled());

            // Concert open but no network: the network dialog, whose retry restarts from the splash screen.
            globalApp.set_App_concert_control("0");
            // A null active network makes the device look offline, so a concert tap with control
            // "0" shows the internet dialog instead of the list.
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            activity = Robolectric.buildActivity(home).setup().get();
            activity.findViewById(R.id.selected_concert_mode).performClick();
            assertTrue(dialogTexts().contains(activity.getString(R.string.splash_internet_dialog_titel_text)));
            assertNull(shadowOf(activity).getNextStartedActivity());
            TestSupport.dialogView().findViewById(R.id.bt_retry).performClick();
            // Retry sends the user back to the splash screen with FLAG_ACTIVITY_CLEAR_TOP set, a
            // bit test on the flags, and finishes this home screen.
            Intent retry = started(activity, SplashLogoActivity.class);
            assertTrue((retry.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void homesOpenConcertListAndLiveStreamOverEthernet() {
        // A connected network of Ethernet type, not only Wi-Fi or mobile, must count as online for
        // both the concert list and the live stream.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
        for (Class<? extends Activity> home : HOMES) {
            Activity activity = Robolectric.buildActivity(home).setup().get();
            activity.findViewById(R.id.selected_concert_mode).performClick();
            started(activity, ConcertItemListActivity.class);
            activity.findViewById(R.id.btn_live).performClick();
            started(activity, LiveStreamActivity.class);
        }
    }

    @Test
    public void homesShowPermissionAndGpsDialogs() {
        for (Class<? extends Activity> home : HOMES) {
            // Denying one permission at the top of each pass undoes the grant made later in the
            // previous pass, so both homes start with Bluetooth scan missing.
            shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_SCAN);
            Activity activity = Robolectric.buildActivity(home).setup().get();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            // A missing permission makes the screen request all four with request code 1, and no
            // dialog appears until the answer comes back.
            assertEquals(1, request.requestCode);
            assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(request.requestedPermissions));
            assertNull(TestSupport.dialogView());

            // The system answers: Bluetooth scan denied.
            int[] results = {PackageManager.PERMISSION_DENIED, 0, 0, 0};
            activity.onRequestPermissionsResult(1, request.requestedPermissions, results);
            assertTrue(dialogTexts().contains(activity.getString(R.string.main_permission_title_text)));
            // Counting shown dialogs before delivering the same answer again proves that a
            // repeated denial adds no second dialog.
            int shown = ShadowDialog.getShownDialogs().size();
            activity.onRequestPermissionsResult(1, request.requestedPermissions, results);
            assertEquals("only the first denial opens the dialog", shown, ShadowDialog.getShownDialogs().size());
            TestSupport.dialogView().findViewById(R.id.bt_go_permission).performClick();
            Intent settings = shadowOf(activity).getNextStartedActivity();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
            // The settings intent targets this app's details page through a "package:" URI built
            // from the package name.
            assertEquals(Uri.parse("package:" + app.getPackageName()), settings.getData());

            // GPS off: its dialog can only close the app.
            shadowOf(app).grantPermissions(PERMISSIONS);
            // With permissions granted and GPS off, a freshly built home shows the GPS dialog,
            // whose confirm button finishes the activity.
            gps(false);
            activity = Robolectric.buildActivity(home).setup().get();
            assertTrue(dialogTexts().contains(activity.getString(R.string.main_gps_dialog_title_text)));
            TestSupport.dialogView().findViewById(R.id.bt_confirm).performClick();
            assertTrue(activity.isFinishing());
            // GPS is switched back on so the next home in the loop starts from the same state as
            // setUp.
            gps(true);
        }
    }

    @Test
    public void hairBandPagerShowsThreeColoursWithArrowsAndKeepsPage() {
        HairBandMainActivity activity = Robolectric.buildActivity(HairBandMainActivity.class).setup().get();
        ViewPager2 pager = activity.findViewById(R.id.hairband_view_pager);
        // ViewPager2 holds its pages in an inner RecyclerView as its first child, which is the
        // only way to reach the bound page views here.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        // Expected art for pages 0, 1 and 2, matching the black, red and white colours checked by
        // assertPage.
        int[] art = {R.drawable.hb_b_bluetooth_1, R.drawable.hb_r_bluetooth_1, R.drawable.hb_w_bluetooth_1};
        assertEquals(3, pager.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            // A page without a bound view holder would make this line throw rather than fail an
            // assertion.
            ImageView image = pages.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.iv_hairband);
            assertEquals(art[i], shadowOf(image.getDrawable()).getCreatedFromResId());
        }
        View left = activity.findViewById(R.id.btn_left);
        View right = activity.findViewById(R.id.btn_right);
        TextView colour = activity.findViewById(R.id.tv_color);
        assertEquals(0, pager.getCurrentItem());
        // Page 0 hides the left arrow and the last page hides the right one; the pages in between
        // show both.
        assertPage(activity, 0, View.INVISIBLE, View.VISIBLE, R.string.main_head_band_color_text1, "black");

        right.performClick();
        // Gives the pager a second of idle time, so the page change and its saved preferences are
        // in place before they are checked.
        TestSupport.idleFor(1000);
        assertPage(activity, 1, View.VISIBLE, View.VISIBLE, R.string.main_head_band_color_text2, "red");
        right.performClick();
        TestSupport.idleFor(1000);
        assertPage(activity, 2, View.VISIBLE, View.INVISIBLE, R.string.main_head_band_color_text3, "white");
        left.performClick();
        TestSupport.idleFor(1000);
        assertPage(activity, 1, View.VISIBLE, View.VISIBLE, R.string.main_head_band_color_text2, "red");
        assertEquals(activity.getString(R.string.main_head_band_color_text2), colour.getText().toString());

        // A new home screen opens on the kept page.
        HairBandMainActivity again = Robolectric.buildActivity(HairBandMainActivity.class).setup().get();
        assertPage(again, 1, View.VISIBLE, View.VISIBLE, R.string.main_head_band_color_text2, "red");
    }

    /**
     * Checks a page in every place it shows up: the pager's current item, the saved "position" and
     * "hairband_color" preferences, both arrows and the colour label.
     */
    private void assertPage(HairBandMainActivity activity, int page, int left, int right, int colourText, String colour) {
        assertEquals(page, ((ViewPager2) activity.findViewById(R.id.hairband_view_pager)).getCurrentItem());
        assertEquals(page, PreferenceManager.getInt(app, "position"));
        assertEquals(colour, PreferenceManager.getString(app, "hairband_color"));
        assertEquals(left, activity.findViewById(R.id.btn_left).getVisibility());
        assertEquals(right, activity.findViewById(R.id.btn_right).getVisibility());
        assertEquals(activity.getString(colourText), ((TextView) activity.findViewById(R.id.tv_color)).getText().toString());
    }

    @Test
    public void menuOpensPagesWithSavedLanguage() {
        // The menu builds its page addresses from the saved language and product; for the light
        // stick each page ends in the language code, here "ja".
        PreferenceManager.setString(app, "language", "ja");
        PreferenceManager.setString(app, "product", "LightStick");
        NavigationActivity menu = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        menu.findViewById(R.id.selected_language).performClick();
        started(menu, MultiLanguageSelectActivity.class);
        assertEquals("http://notice.lightstick.example/group-userpolicy-ja", page(menu, R.id.selected_user_policy));
        assertEquals("http://notice.lightstick.example/group-notice-ja", page(menu, R.id.selected_notice));
        assertEquals("http://notice.lightstick.example/group-qna-ja", page(menu, R.id.selected_qna));
        assertEquals("http://notice.lightstick.example/group-howtouse-ja", page(menu, R.id.selected_how_to_use));
        // The ticket card starts a native screen rather than a web page.
        menu.findViewById(R.id.selected_ticket_information).performClick();
        started(menu, TicketCheckActivity.class);

        // The hair band's how-to page is per colour.
        PreferenceManager.setString(app, "product", "HairBand");
        PreferenceManager.setString(app, "hairband_color", "white");
        menu = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        // For the hair band only the how-to page changes: the saved colour is put before
        // "howtouse".
        assertEquals("http://notice.lightstick.example/group-white-howtouse-ja", page(menu, R.id.selected_how_to_use));
    }

    @Test
    public void languagePickedFromTheMenuAppliesToItsPagesAndTheNoticeBell() {
        PreferenceManager.setString(app, "language", "ko");
        PreferenceManager.setString(app, "product", "LightStick");
        LightStickMainActivity home = Robolectric.buildActivity(LightStickMainActivity.class).setup().get();
        ActivityController<NavigationActivity> menu = Robolectric.buildActivity(NavigationActivity.class).setup();
        menu.get().findViewById(R.id.selected_language).performClick();
        started(menu.get(), MultiLanguageSelectActivity.class);
        // The menu is paused while the language screen runs and resumed after, which is when it
        // picks the new language up again.
        menu.pause();
        ListView languages = TestSupport.launch(MultiLanguageSelectActivity.class, new Intent()).findViewById(R.id.lv_multilanguage);
        // Item 1 of the language list is expected to be English; clicking it changes the language
        // that both the menu and the home screen read.
        languages.performItemClick(languages.getChildAt(1), 1, languages.getItemIdAtPosition(1));
        menu.resume();
        assertEquals("http://notice.lightstick.example/group-notice-en", page(menu.get(), R.id.selected_notice));
        // The home screen was built before the change and not recreated, so the bell must read the
        // language at the time of the click.
        home.findViewById(R.id.btn_notice_bell).performClick();
        assertEquals("https://notice.lightstick.example/notice-en", pageOf(started(home, EvvavelWebViewActivity.class)));
    }

    @Test
    public void menuFirmwareOpensCheckOrUpToDateDialogPerProduct() {
        // Each product has its own firmware control; "1" opens the check screen and "0" shows an
        // up-to-date dialog instead.
        globalApp.set_App_stick_firmware_control("1");
        globalApp.set_App_band_firmware_control("0");
        PreferenceManager.setString(app, "product", "LightStick");
        NavigationActivity menu = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        View firmware = menu.findViewById(R.id.selected_firmware);
        firmware.performClick();
        started(menu, FirmwareCheckActivity.class);
        assertEquals(globalApp.FIRMWARE_CHECK_MODE, globalApp.get_Selected_Mode());

        // The product is read at each tap; the hair band's control is "0".
        PreferenceManager.setString(app, "product", "HairBand");
        // The same view is clicked again after only the preference changed, which proves the
        // product is read at tap time, not at creation.
        firmware.performClick();
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertTrue(dialogTexts().contains(menu.getString(R.string.dialog_firmware_description_text2)));
        TestSupport.dialogView().findViewById(R.id.bt_confirm).performClick();
        assertNull(TestSupport.dialogView());

        globalApp.set_App_band_firmware_control("1");
        firmware.performClick();
        started(menu, FirmwareCheckActivity.class);
        globalApp.set_App_stick_firmware_control("0");
        PreferenceManager.setString(app, "product", "LightStick");
        firmware.performClick();
        // With the light stick's control now "0", its own up-to-date text is shown, which differs
        // from the hair band's.
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertTrue(dialogTexts().contains(menu.getString(R.string.dialog_firmware_description_text)));
    }

    @Test
    public void firmwareCheckShowsStoredVersionOrConnectPromptAndConnects() {
        PreferenceManager.setString(app, "product", "LightStick");
        ActivityController<FirmwareCheckActivity> controller = Robolectric.buildActivity(FirmwareCheckActivity.class).setup();
        FirmwareCheckActivity screen = controller.get();
        // Without a stored version the version label is hidden and the screen asks the user to
        // connect.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.tv_firmware_version).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_LightStick).getVisibility());
        assertText(screen, R.id.tv_description, R.string.firmware_description1_text);
        assertText(screen, R.id.bt_confirm, R.string.firmware_bt_text);

        // The connection screen stores the device's version and comes back here.
        PreferenceManager.setString(app, "firmware_new_version_lightstick", "1.0.7");
        // Resuming re-reads the stored version, so the label, description and button text switch
        // to the known-version state.
        controller.pause().resume();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_firmware_version).getVisibility());
        assertEquals("1.0.7", ((TextView) screen.findViewById(R.id.tv_firmware_version)).getText().toString());
        assertText(screen, R.id.tv_description, R.string.firmware_description2_text);
        assertText(screen, R.id.bt_confirm, R.string.firmware_bt_text2);

        screen.findViewById(R.id.bt_confirm).performClick();
        started(screen, BleSeatConnectionActivity.class);
        assertEquals(globalApp.FIRMWARE_CHECK_MODE, globalApp.get_Selected_Mode());
        // Confirming starts the connection screen in firmware-check mode and closes this screen.
        assertTrue(screen.isFinishing());

        // Hair band: its own version and the picture of the kept colour (page 1, red).
        PreferenceManager.setString(app, "product", "HairBand");
        PreferenceManager.setInt(app, "position", 1);
        // The screen is built again after each preference change because these values are read
        // when it is created.
        screen = Robolectric.buildActivity(FirmwareCheckActivity.class).setup().get();
        assertText(screen, R.id.tv_description, R.string.firmware_description1_text2);
        PreferenceManager.setString(app, "firmware_new_version_headband", "2.1");
        screen = Robolectric.buildActivity(FirmwareCheckActivity.class).setup().get();
        assertEquals("2.1", ((TextView) screen.findViewById(R.id.tv_firmware_version)).getText().toString());
        assertText(screen, R.id.tv_description, R.string.firmware_description4_text);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.iv_LightStick).getVisibility());
        ImageView band = screen.findViewById(R.id.iv_HeadBand);
        assertEquals(View.VISIBLE, band.getVisibility());
        // Saved page 1 selects the red art, the same drawable the pager showed on page 1.
        assertEquals(R.drawable.hb_r_bluetooth_1, shadowOf(band.getDrawable()).getCreatedFromResId());
    }

    /**
     * Turns the shadow location manager's GPS provider on or off; the home screens check it when
     * they start.
     */
    private void gps(boolean on) {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /** The next activity the screen started, checked to be of the given class. */
    private static Intent started(Activity from, Class<?> target) {
        // Popping the intent means each call sees the next start in order, and a missing start
        // fails with the expected class name.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started, expected " + target.getSimpleName(), intent);
        assertEquals(target.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Clicks a menu card and returns the address of the web page it opens. */
    private static String page(Activity menu, int card) {
        menu.findViewById(card).performClick();
        // Fails if the card starts anything other than the web view screen.
        return pageOf(started(menu, EvvavelWebViewActivity.class));
    }

    private static String pageOf(Intent intent) {
        // The address is passed as a Uri extra under "web_uri_identifier"; a missing extra fails
        // here with a NullPointerException.
        return ((Uri) intent.getParcelableExtra("web_uri_identifier")).toString();
    }

    private static List<String> dialogTexts() {
        // Fails when no dialog is open; otherwise returns the texts found in the dialog's view, so
        // a test can look for a title among them.
        View view = TestSupport.dialogView();
        assertNotNull("no dialog shown", view);
        return TestSupport.texts(view);
    }

    private static void assertText(Activity screen, int view, int text) {
        // Compares the text a view shows with a string resource, so the check holds in whatever
        // locale the test runs.
        assertEquals(screen.getString(text), ((TextView) screen.findViewById(view)).getText().toString());
    }
}
