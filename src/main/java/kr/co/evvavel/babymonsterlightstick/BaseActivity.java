/*
 * Gives subclass activities a shared setup: onCreate turns on edge-to-edge drawing, sets a
 * placeholder layout, locks portrait orientation and asks for light status bar icons. Subclasses
 * call applyInsetsToView on their root view after their own setContentView, so the system bar
 * padding follows the layout they actually show.
 */
package kr.co.evvavel.babymonsterlightstick;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

public class BaseActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Edge to Edge 활성화
        EdgeToEdge.enable(this);

        setContentView(R.layout.activity_base);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // 상태표시줄 글자 색 지정
        WindowInsetsControllerCompat windowInsetsController =
                WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());

        // Passing false keeps the status bar icons light, for contrast against a dark top area.
        windowInsetsController.setAppearanceLightStatusBars(false);
    }

    protected void applyInsetsToView(View view) {
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            // Top padding stays zero, so content draws under the status bar while the sides and
            // bottom stay clear of the system bars.
            v.setPadding(systemBars.left, 0, systemBars.right, systemBars.bottom);
            // The insets are returned unconsumed so child views still receive them.
            return insets;
        });
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }
}
