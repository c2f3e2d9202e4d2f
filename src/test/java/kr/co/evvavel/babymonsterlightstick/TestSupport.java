package kr.co.evvavel.babymonsterlightstick;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.FirebaseApp;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;
import kr.co.evvavel.babymonsterlightstick.Global.GlobalApp;
import kr.co.evvavel.babymonsterlightstick.Global.GlobalData;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Helpers the tests share: the content server stand-in, Firebase (the host's part) and waiting. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Initialises Firebase, as FirebaseInitProvider does on a device. */
    public static Application app() {
        Application app = RuntimeEnvironment.getApplication();
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app);
        return app;
    }

    /** Every field of GlobalApp and GlobalData: both are singletons that outlive a test, so tests put them back. */
    public static Map<Field, Object> saveGlobals() throws IllegalAccessException {
        Map<Field, Object> saved = new LinkedHashMap<>();
        for (Object global : new Object[]{GlobalApp.getInstance(), GlobalData.getInstance()}) {
            for (Field f : global.getClass().getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) continue;
                f.setAccessible(true);
                saved.put(f, f.get(global));
            }
        }
        return saved;
    }

    public static void restoreGlobals(Map<Field, Object> saved) throws IllegalAccessException {
        for (Map.Entry<Field, Object> e : saved.entrySet()) {
            e.getKey().set(e.getKey().getDeclaringClass() == GlobalApp.class ? GlobalApp.getInstance() : GlobalData.getInstance(), e.getValue());
        }
    }

    /** Starts the content server stand-in and points GlobalApp's URL settings at it. */
    public static ContentServer startServer() throws Exception {
        app();
        ContentServer server = ContentServer.start(0);
        pointAt(server.introUrl(), server.concertListUrl(), server.pictureDataUrl(), server.statisticsUrl(), server.attendanceUrl());
        return server;
    }

    public static void pointAt(String intro, String concerts, String picture, String statistics, String attendance) {
        GlobalApp globalApp = GlobalApp.getInstance();
        globalApp.url_app_intro_version = intro;
        globalApp.url_app_concert_list = concerts;
        globalApp.url_app_picture_data = picture;
        globalApp.url_statistics = statistics;
        globalApp.url_attendance = attendance;
    }

    /** Runs the main looper (and its clock) until the condition holds, for at most 15 s of real time. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the activity has started another one and returns its intent. */
    public static Intent waitForStarted(Activity from, Class<?> target) {
        Intent[] found = new Intent[1];
        waitFor("start of " + target.getSimpleName(), () -> {
            Intent next = shadowOf(from).getNextStartedActivity();
            while (next != null && (next.getComponent() == null || !next.getComponent().getClassName().equals(target.getName()))) {
                next = shadowOf(from).getNextStartedActivity();
            }
            found[0] = next;
            return next != null;
        });
        return found[0];
    }

    /** Creates, starts and resumes the activity the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The latest dialog's content view, or null. */
    public static View dialogView() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : dialog.getWindow().getDecorView();
    }

    /** Every visible text in the tree, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
