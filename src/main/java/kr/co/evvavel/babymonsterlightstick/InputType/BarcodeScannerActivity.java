/*
 * Runs a camera barcode scan screen using the ZXing embedded scanner view, with a back button that
 * closes the screen and a button that switches to manual entry. onCreate inflates the layout,
 * registers this activity as the scanner view's torch listener, builds a CaptureManager from the
 * launching intent and any saved state, and then starts decoding. The resume, pause, destroy and
 * save-state callbacks are passed on to that same CaptureManager, so it must already exist when
 * onResume first runs. Key presses reach the scanner view before the default activity handling.
 */
package kr.co.evvavel.babymonsterlightstick.InputType;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.drawerlayout.widget.DrawerLayout;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.Locale;

import kr.co.evvavel.babymonsterlightstick.BaseActivity;
import kr.co.evvavel.babymonsterlightstick.R;

public class BarcodeScannerActivity extends BaseActivity implements DecoratedBarcodeView.TorchListener {
    private CaptureManager capture;
    private DecoratedBarcodeView barcodeScannerView;
    private Button switchFlashlightButton;
    private Button bt_inputmanual;
    private DrawerLayout mDrawerLayout;

    public Locale language = null;
    int language_check =0;
    ImageButton ib_backButton;
    Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_scanner);
        applyInsetsToView(findViewById(R.id.barcode));
        barcodeScannerView = findViewById(R.id.zxing_barcode_scanner);

        barcodeScannerView.setTorchListener(this);

        // if the device does not have flashlight in its camera,
        // then remove the switch flashlight button...
        if (!hasFlash() && switchFlashlightButton != null) {
            switchFlashlightButton.setVisibility(View.GONE);
        }

        // The manager is configured from the intent and the restored bundle first, and decode()
        // then starts a single scan on the view; swapping the two calls would start decoding
        // before those options are applied.
        capture = new CaptureManager(this, barcodeScannerView);
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();



        bt_func();


    }

    private void fullScreen() {
        // Lay the content out behind the status bar.
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    public void bt_func(){
        ib_backButton = findViewById(R.id.btn_back);
        ib_backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        bt_inputmanual = findViewById(R.id.bt_inputmanual);
        bt_inputmanual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), InputManualActivity.class);
                // CLEAR_TOP removes any activities above an existing InputManualActivity in the
                // task. finish() then drops the scanner, so pressing Back from manual entry does
                // not return to this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

    }








    @Override
    public void onResume() {
        super.onResume();
        // Resuming and pausing the CaptureManager alongside the activity lets it open and release
        // the camera in step with the screen.
        capture.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        capture.onPause();

        // 애니메이션 없애기
        overridePendingTransition(0, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the CaptureManager add its own state to the bundle, which initializeFromIntent
        // reads back in onCreate after recreation.
        capture.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view sees the key first; only when it returns false does the default
        // handling, such as Back, run.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    /**
     * Check if the device's camera has a Flashlight.
     * @return true if there is Flashlight, otherwise false.
     */
    private boolean hasFlash() {
        return getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

    }

    public void switchFlashlight(View view) {

    }

    @Override
    public void onTorchOn() {

    }

    @Override
    public void onTorchOff() {

    }
}
