/*
 * Runs one device session per start. It checks Bluetooth and location, scans for a device by name
 * with a timeout, then connects over GATT, and reports each step as an EvvaVelDeviceState or
 * EvvaVelDeviceError. The scan callback, the timeout Runnable and the GATT callback share the
 * scanning flag, the gatt handle and mainHandler. destroy resets all three, so start can be called
 * again at any time. The player methods only record playing and positionUs and log them. Logging
 * stays off until it is turned on through Companion.
 */
package kr.co.evvavel.babymonsterlightstick.LiveStream;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.location.LocationManagerCompat;

/**
 * Stand-in for the live-stream sync library, whose code and device sync protocol this project
 * does not hold. It does the part that needs neither: finds the device named stickName over
 * Bluetooth LE, connects to it and keeps the player's state (playing/paused) and position, and
 * every report reaches the EvvaVelListener on the main thread. It loads no sync data for the
 * syncKey and sends the device nothing, so the device does not follow the stream.
 */
public class EvvaVel {
    private static final String TAG = "EvvaVel";

    /**
     * Static, so the flags apply to every instance. The verbose flag covers every scan result and
     * every position update.
     */
    private static boolean logEnabled = false;
    private static boolean verboseLogEnabled = false;

    // Called as EvvaVel.Companion.setLogEnabled(...)
    public static final Companion Companion = new Companion();

    public static final class Companion {
        /**
         * Private, so the static field holds the only Companion.
         */
        private Companion() {
        }

        public void setLogEnabled(boolean enabled) {
            logEnabled = enabled;
        }

        public void setVerboseLogEnabled(boolean enabled) {
            verboseLogEnabled = enabled;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private EvvaVelListener listener;
    /**
     * Read when start posts the timeout, so a change applies from the next start.
     */
    private long scanTime = 10000L; // ms

    private Context context;
    private String stickName;
    private BluetoothLeScanner scanner;
    private boolean scanning = false;
    private BluetoothGatt gatt;
    /**
     * volatile because the GATT callback thread writes it while isConnected may be read on other
     * threads.
     */
    private volatile boolean connected = false;

    private boolean playing = false;
    private long positionUs = 0L;

    public void setScanTime(long scanTime) {
        this.scanTime = scanTime;
    }

    public void setEventHandler(EvvaVelListener listener) {
        this.listener = listener;
    }

    public boolean isConnected() {
        return connected;
    }

    public void start(Activity activity, boolean isLive, String stickName, String syncKey) {
        log("start: " + stickName + " live:" + isLive + " syncKey:" + syncKey);
        destroy(); // a new start drops an earlier scan or connection
        // The application context is kept, so the scan and connection do not hold on to the
        // activity.
        this.context = activity.getApplicationContext();
        this.stickName = stickName;

        // Posted before the checks, so the listener sees BLUETOOTH_CHECK before any disabled
        // error.
        notifyState(EvvaVelDeviceState.STATE_BLUETOOTH_CHECK);
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        if (!adapter.isEnabled()) {
            // Each failed check ends the session with no scan started; a later start must try
            // again.
            notifyError(EvvaVelDeviceError.ERROR_BLUETOOTH_DISABLED, 0);
            return;
        }
        if (!LocationManagerCompat.isLocationEnabled((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))) {
            notifyError(EvvaVelDeviceError.ERROR_LOCATION_DISABLED, 0);
            return;
        }

        notifyState(EvvaVelDeviceState.STATE_BLUETOOTH_DISCOVERY);
        scanner = adapter.getBluetoothLeScanner();
        // scanning is set and the timeout posted before startScan, because a result can arrive at
        // once and onScanResult ignores results while scanning is false.
        scanning = true;
        mainHandler.postDelayed(scanTimeout, scanTime);
        scanner.startScan(scanCallback);
    }

    /**
     * Positions are in microseconds. They are stored and logged only.
     */
    public void setPlayerPlaying(long positionUs) {
        playing = true;
        this.positionUs = positionUs;
        log("player playing at " + positionUs + "us");
    }

    public void setPlayerPaused(long positionUs) {
        playing = false;
        this.positionUs = positionUs;
        log("player paused at " + positionUs + "us");
    }

    public void setPlayerPosition(long positionUs) {
        this.positionUs = positionUs;
        logVerbose("player position " + positionUs + "us (" + (playing ? "playing" : "paused") + ")");
    }

    public void destroy() {
        stopScan();
        // Works in any state. stopScan checks scanning, and removeCallbacksAndMessages(null) also
        // drops state and error reports not yet delivered to the listener.
        mainHandler.removeCallbacksAndMessages(null);
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        connected = false;
    }

    private void stopScan() {
        if (scanning) {
            scanning = false;
            scanner.stopScan(scanCallback);
        }
        // Removed even when no scan runs, so a stop from onScanResult or destroy leaves no
        // not-found error pending.
        mainHandler.removeCallbacks(scanTimeout);
    }

    private final Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            // Fires only if no matching name came within scanTime ms.
            log("scan: no " + stickName + " within " + scanTime + "ms");
            stopScan();
            notifyError(EvvaVelDeviceError.ERROR_DEVICE_NOT_FOUND, 0);
        }
    };

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            logVerbose("scan: " + device.getAddress() + " " + device.getName() + " rssi:" + result.getRssi());
            // The scanning check drops results that arrive after the scan stopped, so connectGatt
            // runs once per scan. A device with no name never matches.
            if (!scanning || !stickName.equals(device.getName()))
                return;
            stopScan();
            notifyState(EvvaVelDeviceState.STATE_DEVICE_CONNECTING);
            // autoConnect is false, so Android connects directly now rather than waiting for the
            // device.
            gatt = device.connectGatt(context, false, gattCallback);
        }

        @Override
        public void onScanFailed(int errorCode) {
            log("scan failed: " + errorCode);
        }
    };

    // Called on a Bluetooth thread: the listener hears of it through mainHandler.
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            log("connection state: " + newState + " status:" + status);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                connected = true;
                notifyState(EvvaVelDeviceState.STATE_DEVICE_CONNECTED);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // The GATT status is passed as the error code. gatt stays open here; only destroy
                // closes it.
                connected = false;
                notifyError(EvvaVelDeviceError.ERROR_DEVICE_DISCONNECTED, status);
            }
        }
    };

    private void notifyState(EvvaVelDeviceState state) {
        log("state: " + state);
        // Posted rather than called, so the listener always runs on the main thread, even for GATT
        // events.
        mainHandler.post(() -> listener.onStateChanged(state));
    }

    private void notifyError(EvvaVelDeviceError error, int code) {
        log("error: " + error + " code:" + code);
        mainHandler.post(() -> listener.onError(error, code));
    }

    private static void log(String msg) {
        if (logEnabled)
            Log.d(TAG, msg);
    }

    private static void logVerbose(String msg) {
        if (verboseLogEnabled)
            Log.d(TAG, msg);
    }
}
