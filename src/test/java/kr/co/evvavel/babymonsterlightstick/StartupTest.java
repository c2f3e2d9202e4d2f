/*
 * Exercises the app's start-up path and the screens around it under Robolectric: the splash
 * screen's network, server and version checks leading to MainActivity, the product choice, the
 * language list, the web page activity and the push-message service. setUp records the default
 * locale and the globals and starts a ContentServer, whose intro reply tests change with
 * setIntroField and setIntroStatus. tearDown stops the server, unregisters the receivers made by
 * listen, finishes activities, tears Glide down and only then restores the globals and locale.
 * Most tests launch a screen through TestSupport or splashToMain and assert on views, dialogs,
 * started intents, preferences and notifications.
 */
package kr.co.evvavel.babymonsterlightstick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import contentserver.ContentServer;
import kr.co.evvavel.babymonsterlightstick.FCM.FireBaseMessagingService;
import kr.co.evvavel.babymonsterlightstick.Global.GlobalApp;
import kr.co.evvavel.babymonsterlightstick.SideViews.EvvavelWebViewActivity;
import kr.co.evvavel.babymonsterlightstick.SideViews.MultiLanguageSelectActivity;
import kr.co.evvavel.babymonsterlightstick.Utils.ActivityManager;
import kr.co.evvavel.babymonsterlightstick.Utils.PreferenceManager;

/** Start-up, product choice, language, web page, push message. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    private final GlobalApp globalApp = GlobalApp.getInstance();
    private Map<Field, Object> savedGlobals;
    /**
     * Saved because a test sets the JVM default locale to Locale.TAIWAN.
     */
    private Locale savedLocale;
    private ContentServer server;
    private Application app;
    /**
     * Every receiver made by listen, so tearDown can unregister each one from
     * LocalBroadcastManager.
     */
    private final List<BroadcastReceiver> receivers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        savedLocale = Locale.getDefault();
        savedGlobals = TestSupport.saveGlobals();
        server = TestSupport.startServer();
        app = TestSupport.app();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        for (BroadcastReceiver r : receivers) LocalBroadcastManager.getInstance(app).unregisterReceiver(r);
        ActivityManager.finishAll();
        Glide.tearDown();
        // Globals and locale are restored last, after the activities and Glide are done with them.
        TestSupport.restoreGlobals(savedGlobals);
        Locale.setDefault(savedLocale);
    }

    // ------------------------------------------------------------------ start-up

    @Test
    public void startUpAppliesLanguageKeepsIntroAndOpensMain() {
        // The saved language code is what later makes MainActivity's text Korean.
        PreferenceManager.setString(app, "language", "ko");
        // Only the concert name is changed; the other values asserted below come from the server's
        // unchanged intro reply.
        ContentServer.setIntroField("app_liveStream_concert_name", "STUB LIVE");

        MainActivity main = splashToMain().get();

        assertEquals("STUB LIVE", globalApp.get_App_liveStream_concert_name());
        assertEquals("1", globalApp.get_App_liveStream_control());
        assertEquals("0", globalApp.get_App_concert_control());
        assertEquals("1.2.0", globalApp.get_App_firmware_version_stick());
        assertEquals("501", globalApp.get_App_liveStream_no());
        assertEquals(server.baseUrl() + "/images/main.png", globalApp.get_app_image_main_url());
        // Start-up also copies intro values into preferences under these keys.
        assertEquals("1", PreferenceManager.getString(app, "liveStream"));
        assertEquals(server.baseUrl() + "/images/live.png", PreferenceManager.getString(app, "livePoster"));
        assertEquals("STUB LIVE", PreferenceManager.getString(app, "liveConcertName"));
        assertEquals("1", PreferenceManager.getString(app, "Notice"));
        // The saved language reaches the next screen.
        assertEquals(korean(R.string.select_light_stick_main_text), text(main, R.id.tv_main));
    }

    @Test
    public void olderInstalledVersionAsksForUpdateComparingPartsAsNumbers() {
        // 1.9.0 is older than 1.10.0 (as numbers, not as text): the update dialog blocks the start.
        installedVersion("1.9.0");
        ContentServer.setIntroField("app_android_version", "1.10.0");
        SplashLogoActivity splash = launchSplash();
        TestSupport.waitFor("update dialog", () -> dialogShows(R.string.splash_version_dialog_title_text));
        // A second of idling shows the splash starts nothing while the update dialog is up.
        TestSupport.idleFor(1000);
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Confirm opens the store page for this package and finishes the splash.
        click(R.id.bt_confirm);
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertTrue(splash.isFinishing());

        // A newer installed version goes on to MainActivity.
        installedVersion("1.10.0");
        // Part by part 1.10.0 is newer than 1.9.3 (10 above 9), so start-up goes on.
        ContentServer.setIntroField("app_android_version", "1.9.3");
        TestSupport.waitForStarted(launchSplash(), MainActivity.class);
    }

    @Test
    public void serverErrorOrUnreachableServerShowsRetry() throws Exception {
        ContentServer.setIntroStatus(500);
        SplashLogoActivity splash = launchSplash();
        TestSupport.waitFor("server error dialog", () -> dialogShows(R.string.splash_server_dialog_title_text));
        click(R.id.bt_confirm);
        // The retry starts a fresh SplashLogoActivity; that intent is launched below once the
        // server answers 200 again.
        Intent retry = TestSupport.waitForStarted(splash, SplashLogoActivity.class);
        assertTrue(splash.isFinishing());

        // The retry runs the start again; with the server back it reaches MainActivity.
        ContentServer.setIntroStatus(200);
        TestSupport.waitForStarted(TestSupport.launch(SplashLogoActivity.class, retry), MainActivity.class);

        // try-with-resources closes the socket at once, so the port was free a moment ago and
        // nothing listens there; the intro request fails to connect instead of getting an HTTP
        // status.
        int closedPort;
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        globalApp.url_app_intro_version = "http://127.0.0.1:" + closedPort + ContentServer.INTRO_PATH;
        // The earlier dialog is remembered so the wait accepts only a newly shown server dialog,
        // not the one from the 500 reply.
        Dialog first = ShadowDialog.getLatestDialog();
        launchSplash();
        TestSupport.waitFor("server error dialog", () -> ShadowDialog.getLatestDialog() != first
                && dialogShows(R.string.splash_server_dialog_title_text));
    }

    @Test
    public void noNetworkShowsNetworkDialogWithRetry() {
        // A null active network info is how the splash sees no network.
        noNetwork();
        SplashLogoActivity splash = launchSplash();
        // Checked right after launch without waiting, so the network check runs before any server
        // request.
        assertTrue(dialogShows(R.string.splash_internet_dialog_titel_text));
        click(R.id.bt_retry);
        Intent retry = TestSupport.waitForStarted(splash, SplashLogoActivity.class);
        assertTrue((retry.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(splash.isFinishing());
        // An empty liveStream preference shows the intro reply was never stored.
        assertEquals("", PreferenceManager.getString(app, "liveStream"));
    }

    @Test
    public void ethernetNetworkStartsUpAndOpensLinks() {
        // An Ethernet connection counts as a network just like Wi-Fi or mobile.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
        MainActivity main = splashToMain().get();
        for (ImageButton b : imageButtons(main.getWindow().getDecorView(), new ArrayList<>())) {
            b.performClick();
            assertNotNull("link opens", shadowOf(main).getNextStartedActivity());
        }
    }

    // ------------------------------------------------------------------ product choice

    @Test
    public void productChoiceStoresProductAndOpensItsHome() {
        ActivityController<MainActivity> controller = splashToMain();
        MainActivity main = controller.get();

        ImageView background = main.findViewById(R.id.iv_background);
        // The main image loads in the background, so the test waits for the drawable.
        TestSupport.waitFor("main image", () -> background.getDrawable() != null);

        String uuid = PreferenceManager.getString(app, "uuid");
        // Parsing and printing it again gives the same text, so a canonical UUID string was
        // stored.
        assertEquals(uuid, UUID.fromString(uuid).toString());

        main.findViewById(R.id.selected_light_stick).performClick();
        assertEquals("LightStick", PreferenceManager.getString(app, "product"));
        assertEquals(globalApp.deviceNameStick, globalApp.get_App_selected_product_name());
        TestSupport.waitForStarted(main, LightStickMainActivity.class);

        // Pausing and resuming acts as a return from the light stick home before the second
        // choice.
        controller.pause().resume();
        main.findViewById(R.id.selected_hair_band).performClick();
        assertEquals("HairBand", PreferenceManager.getString(app, "product"));
        assertEquals(globalApp.deviceNameHeadBand, globalApp.get_App_selected_product_name());
        TestSupport.waitForStarted(main, HairBandMainActivity.class);

        // A later launch keeps the first UUID.
        TestSupport.launch(MainActivity.class, new Intent());
        assertEquals(uuid, PreferenceManager.getString(app, "uuid"));
    }

    @Test
    public void snsButtonsOpenTheirLinksOrTheNetworkDialog() {
        MainActivity main = TestSupport.launch(MainActivity.class, new Intent());
        List<ImageButton> buttons = imageButtons(main.getWindow().getDecorView(), new ArrayList<>());
        // Five link buttons, and the set check further down requires five different links.
        assertEquals(5, buttons.size());
        Set<String> links = new HashSet<>();
        for (ImageButton b : buttons) {
            b.performClick();
            Intent view = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertTrue(view.getDataString(), view.getDataString().startsWith("http"));
            links.add(view.getDataString());
        }
        assertEquals(5, links.size());

        // Without a network the click starts nothing and shows the network dialog, whose retry
        // goes back to the splash.
        noNetwork();
        buttons.get(0).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(dialogShows(R.string.splash_internet_dialog_titel_text));
        click(R.id.bt_retry);
        TestSupport.waitForStarted(main, SplashLogoActivity.class);
    }

    @Test
    public void twoBacksWithinTwoSecondsClose() throws Exception {
        MainActivity main = TestSupport.launch(MainActivity.class, new Intent());
        main.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.main_onBackPressed_Toast), ShadowToast.getTextOfLatestToast());

        // A second back after more than 2 s only warns again.
        main.BACK_PRESSED_TIME -= 2500;
        main.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(main.isFinishing());

        main.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(main.isFinishing());
    }

    // ------------------------------------------------------------------ language

    @Test
    public void languageChoiceIsSavedAndShownByTheNextScreens() {
        // Row 1 is saved, so only it gets the #2b2b2b highlight and row 0 stays transparent.
        PreferenceManager.setInt(app, "language_position", 1);
        PreferenceManager.setString(app, "language", "en");
        MultiLanguageSelectActivity select = TestSupport.launch(MultiLanguageSelectActivity.class, new Intent());
        ListView list = select.findViewById(R.id.lv_multilanguage);
        assertEquals(Color.parseColor("#2b2b2b"), background(list.getChildAt(1)));
        assertEquals(Color.TRANSPARENT, background(list.getChildAt(0)));

        // Choosing row 0 saves position 0 with code "ko", updates the global language and closes
        // the list.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        assertEquals(0, PreferenceManager.getInt(app, "language_position"));
        assertEquals("ko", PreferenceManager.getString(app, "language"));
        assertEquals("ko", globalApp.get_current_language());
        assertTrue(select.isFinishing());

        MainActivity main = TestSupport.launch(MainActivity.class, new Intent());
        String ko = korean(R.string.select_light_stick_main_text);
        assertEquals(ko, main.getString(R.string.select_light_stick_main_text));
        assertEquals(ko, text(main, R.id.tv_main));
        // Korean and English texts must differ, or the Korean checks above would also pass in
        // English.
        assertNotEquals(ko, english(R.string.select_light_stick_main_text));
    }

    @Test
    public void withoutSavedChoiceTaiwanDevicePicksTraditionalChinese() {
        Locale.setDefault(Locale.TAIWAN);
        MultiLanguageSelectActivity select = TestSupport.launch(MultiLanguageSelectActivity.class, new Intent());
        // With no saved position, the index of "zh_rtw" in R.array.languages becomes the saved
        // position.
        int zhTw = java.util.Arrays.asList(app.getResources().getStringArray(R.array.languages)).indexOf("zh_rtw");
        assertEquals(zhTw, PreferenceManager.getInt(app, "language_position"));
        ListView list = select.findViewById(R.id.lv_multilanguage);
        assertEquals(Color.parseColor("#2b2b2b"), background(list.getChildAt(zhTw)));
    }

    @Test
    @Config(qualifiers = "w320dp-h300dp")
    public void tapClearsTheSavedRowWhereverTheShortListIsScrolled() {
        // The list shows a few rows and opens scrolled to the saved (last) row.
        PreferenceManager.setInt(app, "language_position", 6);
        ListView list = TestSupport.launch(MultiLanguageSelectActivity.class, new Intent()).findViewById(R.id.lv_multilanguage);
        int first = list.getFirstVisiblePosition();
        assertTrue(first > 0);
        // getChildAt counts only visible rows, so list row 6 is child 6 − first.
        View saved = list.getChildAt(6 - first);
        assertEquals(Color.parseColor("#2b2b2b"), background(saved));
        // Tapping the first visible row clears the saved row's highlight and saves that row's
        // position.
        list.performItemClick(list.getChildAt(0), first, list.getItemIdAtPosition(first));
        assertEquals(Color.TRANSPARENT, background(saved));
        assertEquals(first, PreferenceManager.getInt(app, "language_position"));

        // Scrolled back to the top, the saved row has no view.
        PreferenceManager.setInt(app, "language_position", 6);
        list = TestSupport.launch(MultiLanguageSelectActivity.class, new Intent()).findViewById(R.id.lv_multilanguage);
        list.setSelection(0);
        TestSupport.idleFor(100);
        // Row 6 is now off screen and has no view, yet a tap still saves the new language.
        assertTrue(list.getLastVisiblePosition() < 6);
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        assertEquals("ko", PreferenceManager.getString(app, "language"));
    }

    // ------------------------------------------------------------------ web page

    @Test
    public void webPageLoadsUrlAndBackWalksHistoryThenCloses() {
        String url = server.baseUrl() + "/web/main";
        EvvavelWebViewActivity web = TestSupport.launch(EvvavelWebViewActivity.class,
                new Intent().putExtra("web_uri_identifier", Uri.parse(url)));
        WebView webView = web.findViewById(R.id.webView);
        // The URI passed as "web_uri_identifier" is what the WebView loads.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        shadowOf(webView).pushEntryToHistory(url);
        shadowOf(webView).pushEntryToHistory(url + "/next");
        // With two history entries the first back calls goBack once and keeps the activity; the
        // second back finishes it.
        web.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(web.isFinishing());
        web.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void artistNoticePageClearsUnreadFlag() {
        // Sets the unread flag that opening the artist-notice page must reset to 0.
        PreferenceManager.setInt(app, "onMessageReceived", 1);
        TestSupport.launch(EvvavelWebViewActivity.class, new Intent().putExtra("web_uri_identifier",
                Uri.parse("http://appnotice.vendor.example/artist-notice-en")));
        assertEquals(0, PreferenceManager.getInt(app, "onMessageReceived"));
    }

    // ------------------------------------------------------------------ push message

    @Test
    public void pushMessageNotifiesFlagsAndReachesOpenHome() {
        // The home screen stays resumed through the controller so it gets the broadcast, and is
        // paused at the end.
        ActivityController<LightStickMainActivity> controller = Robolectric.buildActivity(LightStickMainActivity.class, new Intent()).setup();
        LightStickMainActivity home = controller.get();
        List<String> received = listen();

        Bundle bundle = new Bundle();
        bundle.putString("gcm.n.e", "1");
        // The gcm.notification title and body become the shown notification's title and text.
        bundle.putString("gcm.notification.title", "Notice title");
        bundle.putString("gcm.notification.body", "Notice body");
        bundle.putString("page", "7");
        Robolectric.setupService(FireBaseMessagingService.class).onMessageReceived(new RemoteMessage(bundle));
        TestSupport.waitFor("broadcast", () -> !received.isEmpty());

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Notice title", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("Notice body", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals(1, PreferenceManager.getInt(app, "onMessageReceived"));
        // The message data is stored in Map text form, {page=7}, under "notification_data".
        assertEquals("{page=7}", android.preference.PreferenceManager.getDefaultSharedPreferences(app)
                .getString("notification_data", null));
        assertEquals("INCOME MESSAGE", received.get(0));
        // The broadcast reaches the open home screen, which sets its own flag to 1.
        assertEquals(1, home.fcm_onMessageReceived);
        controller.pause();
    }

    @Test
    public void dataOnlyMessageIsBroadcastWithoutNotification() {
        List<String> received = listen();
        Robolectric.setupService(FireBaseMessagingService.class)
                .onMessageReceived(new RemoteMessage.Builder("x@fcm.googleapis.com").addData("page", "7").build());
        // Checked before the broadcast is delivered: only a notification sets the unread flag.
        assertEquals(-1, PreferenceManager.getInt(app, "onMessageReceived"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        TestSupport.waitFor("broadcast", () -> !received.isEmpty());
    }

    // ------------------------------------------------------------------ helpers

    private SplashLogoActivity launchSplash() {
        // Starts the splash with the main action and launcher category, as a launcher would.
        return TestSupport.launch(SplashLogoActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** Runs the start-up and opens the MainActivity it starts. */
    private ActivityController<MainActivity> splashToMain() {
        SplashLogoActivity splash = launchSplash();
        Intent next = TestSupport.waitForStarted(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
        // MainActivity is built from the intent the splash started, so it gets the same extras.
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    private void installedVersion(String version) {
        // The installed package info is changed in place, so the splash reads this version name.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = version;
    }

    private void noNetwork() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Returns false instead of failing when no dialog is shown, so it can be polled inside
     * waitFor.
     */
    private static boolean dialogShows(int stringId) {
        View dialog = TestSupport.dialogView();
        return dialog != null && TestSupport.texts(dialog).contains(dialog.getContext().getString(stringId));
    }

    private static void click(int id) {
        View dialog = TestSupport.dialogView();
        assertNotNull("no dialog", dialog);
        dialog.findViewById(id).performClick();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int background(View row) {
        // Assumes every list row has a plain color background.
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    private String korean(int id) {
        return inLocale(Locale.KOREAN, id);
    }

    private String english(int id) {
        return inLocale(Locale.ENGLISH, id);
    }

    private String inLocale(Locale locale, int id) {
        // Works on a copy, so the app's own configuration stays unchanged.
        Configuration config = new Configuration(app.getResources().getConfiguration());
        config.setLocale(locale);
        return app.createConfigurationContext(config).getString(id);
    }

    /**
     * Walks the view tree depth-first and appends each ImageButton to out, which is also returned.
     */
    private static List<ImageButton> imageButtons(View view, List<ImageButton> out) {
        if (view instanceof ImageButton) out.add((ImageButton) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) imageButtons(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /** Collects the "Message" extra of each "firebaseMessaging" broadcast. */
    private List<String> listen() {
        List<String> received = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getStringExtra("Message"));
            }
        };
        // Recorded before registering so tearDown unregisters it even if the test fails
        // afterwards.
        receivers.add(receiver);
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter("firebaseMessaging"));
        return received;
    }
}
