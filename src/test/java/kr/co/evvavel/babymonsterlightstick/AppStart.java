/*
 * Launches the app from SplashLogoActivity under Robolectric and follows it to MainActivity. Once
 * the main background image has loaded, it prints the screen's visible texts and renders its
 * window to a PNG. Before launch, TestSupport points the app's intro, concert list, seat,
 * statistics and attendance addresses at one base URL, read from the content.server property.
 */
package kr.co.evvavel.babymonsterlightstick;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way the launcher does, with Robolectric as the host, against the content server
 * stand-in started with `java stubs/contentserver/ContentServer.java 8089`. Not part of the test run:
 *   mvn test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Dcontent.server=http://127.0.0.1:8089]
 * Once MainActivity shows, it prints its visible texts and saves target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        // Falls back to localhost port 8089 when the property is not given.
        String base = System.getProperty("content.server", "http://127.0.0.1:8089");
        TestSupport.app();
        TestSupport.pointAt(base + "/app/appinfo/app_intro_ver.json", base + "/app/appinfo/concertlist/app_concert_list.json",
                base + "/api/get_pv_s3_new/?db=pv4&", base + "/statistics?", base + "/attendance");

        // A launcher MAIN intent, so the splash starts as it would from the home screen; setup
        // runs it through create, start and resume.
        SplashLogoActivity splash = Robolectric.buildActivity(SplashLogoActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Waits until the splash has started MainActivity, then builds that activity from the same
        // intent.
        Intent next = TestSupport.waitForStarted(splash, MainActivity.class);
        MainActivity main = TestSupport.launch(MainActivity.class, next);
        ImageView background = main.findViewById(R.id.iv_background);
        // The background loads asynchronously, and a screenshot taken before it arrives would miss
        // the main image.
        TestSupport.waitFor("the main image", () -> background.getDrawable() != null);

        View root = main.getWindow().getDecorView();
        for (String text : TestSupport.texts(root)) System.out.println("MainActivity: " + text);
        // Sized from the decor view's laid-out width and height; the class's NATIVE graphics mode
        // makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Writes under target/, the folder Maven builds into, so it already exists when the test
        // runs.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("MainActivity: screen saved to target/main-screen.png");
    }
}
