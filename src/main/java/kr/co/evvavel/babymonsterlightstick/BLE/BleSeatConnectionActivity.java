/*
 * Takes one pass from device search to finished work for the mode chosen earlier. onCreate
 * registers the GATT receiver and binds BluetoothLeService, and the binding starts checkBluetooth,
 * which scans or first asks for Bluetooth to be turned on. A matching scan result stops the scan
 * and connects. From then on the service's broadcasts drive the screen: services discovered stores
 * the characteristics and starts the mode's work, each completed write sends the next packet, and
 * a read result finishes the firmware check. startWork and writeNextPacket share the packet list
 * and its index, and workDone shuts out every later broadcast once the result is reached.
 */
package kr.co.evvavel.babymonsterlightstick.BLE;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import kr.co.evvavel.babymonsterlightstick.BaseActivity;
import kr.co.evvavel.babymonsterlightstick.Global.GlobalApp;
import kr.co.evvavel.babymonsterlightstick.Global.GlobalData;
import kr.co.evvavel.babymonsterlightstick.HairBandMainActivity;
import kr.co.evvavel.babymonsterlightstick.LightStickMainActivity;
import kr.co.evvavel.babymonsterlightstick.Network.AppNetworkConcertItemDataModel;
import kr.co.evvavel.babymonsterlightstick.Network.AppNetworkFirmwareDataModel;
import kr.co.evvavel.babymonsterlightstick.Network.GetNetworkDataTask;
import kr.co.evvavel.babymonsterlightstick.Network.Pv39PacketReceiver;
import kr.co.evvavel.babymonsterlightstick.R;
import kr.co.evvavel.babymonsterlightstick.Utils.ObjectUtils;
import kr.co.evvavel.babymonsterlightstick.Utils.PreferenceManager;
import kr.co.evvavel.babymonsterlightstick.Utils.Version;

/**
 * Finds the selected product over BLE (by its advertised name and a signal of at least
 * GlobalApp.rssi_range), connects through BluetoothLeService and, once the services are known,
 * does the work of the mode in GlobalApp: self mode opens ColorWheelActivity, concert mode writes
 * the seat packets and saves the ticket, ticket check writes the saved packets again, firmware
 * check reads the device's firmware version.
 */
public class BleSeatConnectionActivity extends BaseActivity {
    private String TAG = "BleSeatConnectionActivity";
    /**
     * Request code that onActivityResult matches to the Bluetooth enable prompt started by
     * checkBluetooth.
     */
    private static final int REQUEST_ENABLE_BT = 2;
    /**
     * Scan time in ms before the retry button shows.
     */
    private static final long SCAN_PERIOD = 10000;

    /**
     * Process-wide singletons. globalApp carries the selected mode, product name, rssi threshold,
     * the bound service and the characteristics stored here. globalData carries the concert and
     * the Pv39PacketReceiver whose packets concert mode sends.
     */
    GlobalApp globalApp = GlobalApp.getInstance();
    GlobalData globalData = GlobalData.getInstance();

    TextView tv_description;
    ProgressBar progress_bar;
    Button bt_retry;
    Dialog dialog;

    /**
     * product and mode are read once in onCreate, so a change made elsewhere later does not affect
     * this screen. hairBand switches the texts, home screen and preference keys to the hair band
     * variants.
     */
    String product;
    boolean hairBand;
    int mode;
    /**
     * Set once the mode's work is over; later events (a disconnect, the next screen's writes) are
     * not this screen's business.
     */
    boolean workDone = false;
    /**
     * packets holds the byte-list strings that startWork queues. packetIndex is the next one to
     * write and only grows, so each packet is written once per startWork.
     */
    ArrayList<String> packets;
    int packetIndex;

    /**
     * Set in onServiceConnected. Scanning starts only after that, so onScanResult and the receiver
     * find it set.
     */
    private BluetoothLeService mBluetoothLeService;
    /**
     * Fetched anew by each startScan. onDestroy stops it only when a scan was ever started.
     */
    private BluetoothLeScanner mScanner;
    /**
     * Main-thread handler for scanTimeout. The same Runnable is removed on a match and in
     * onDestroy.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_seat_connection);
        applyInsetsToView(findViewById(R.id.bleConnection));

        // The value "HairBand" selects the hair band strings, keys and home screen; any other
        // product is treated as the light stick.
        product = PreferenceManager.getString(this, "product");
        hairBand = product.equals("HairBand");
        mode = globalApp.get_Selected_Mode();

        tv_description = findViewById(R.id.tv_description);
        progress_bar = findViewById(R.id.progress_bar);
        bt_retry = findViewById(R.id.bt_retry);
        // Leaving through back runs onDestroy, which stops a running scan and unbinds the service.
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        // Retry shows only after a timeout, and reruns the Bluetooth check and a fresh scan.
        bt_retry.setOnClickListener(v -> checkBluetooth());

        // The receiver is registered before binding, so no broadcast from the service is missed.
        // RECEIVER_NOT_EXPORTED fits the service's broadcasts, which are sent only to this
        // package. It is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter(BluetoothLeService.ACTION_GATT_DISCONNECTED);
        filter.addAction(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED);
        filter.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE);
        filter.addAction(BluetoothLeService.ACTION_DATA_WRITTEN);
        ContextCompat.registerReceiver(this, gattReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        // Scanning starts once the service is bound, so a device found at once has a service to
        // connect through.
        bindService(new Intent(this, BluetoothLeService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName classname, IBinder rawBinder) {
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) rawBinder).getService();
            // Stored in globalApp so other screens can reach the same connection.
            globalApp.set_BluetoothLeService(mBluetoothLeService);
            // Initialize fails only when the phone has no Bluetooth adapter, and the screen then
            // closes without scanning.
            if (!mBluetoothLeService.Initialize()) {
                Log.e(TAG, "Unable to initialize Bluetooth");
                finish();
                return;
            }
            checkBluetooth();
        }

        // Called when the service's process goes away, not on unbindService.
        public void onServiceDisconnected(ComponentName classname) {
            mBluetoothLeService = null;
        }
    };

    /**
     * With Bluetooth off, asks the user to turn it on and scans once it is on.
     */
    private void checkBluetooth() {
        // The adapter is not null here, since Initialize has already succeeded.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
        } else {
            startScan();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored. Refusing to turn Bluetooth on closes the screen, since
        // no device can be found.
        if (requestCode != REQUEST_ENABLE_BT) return;
        if (resultCode == RESULT_OK) startScan();
        else finish();
    }

    private void startScan() {
        // Resets the screen for a retry: the retry button is hidden and the progress bar is shown
        // again.
        bt_retry.setVisibility(View.INVISIBLE);
        progress_bar.setVisibility(View.VISIBLE);
        tv_description.setText(hairBand ? R.string.connection_description_find_text2 : R.string.connection_description_find_text);
        mScanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        // Posted before the scan starts, since a result may arrive inside startScan itself.
        mHandler.postDelayed(scanTimeout, SCAN_PERIOD);
        mScanner.startScan(mScanCallback);
    }

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // A result is used only when its signal is at least rssi_range and its advertised name
            // equals the selected product name. For example, with rssi_range -70, a result at -80
            // is skipped and one at -60 is taken. A device with no name gives null, which never
            // matches.
            if (result.getRssi() < globalApp.rssi_range
                    || !globalApp.get_App_selected_product_name().equals(result.getDevice().getName())) return;
            Log.d(TAG, "found " + result.getDevice().getAddress() + " rssi:" + result.getRssi());
            // The timeout is cancelled first, so the retry button does not appear during the
            // connection. connect's events come back as broadcasts to gattReceiver.
            mHandler.removeCallbacks(scanTimeout);
            mScanner.stopScan(this);
            mBluetoothLeService.connect(result.getDevice().getAddress());
        }
    };

    /**
     * Runs after SCAN_PERIOD without a match. It stops the scan and offers a retry, with the
     * not-found text for the product.
     */
    private final Runnable scanTimeout = () -> {
        mScanner.stopScan(mScanCallback);
        progress_bar.setVisibility(View.INVISIBLE);
        tv_description.setText(hairBand ? R.string.device_description_text2 : R.string.device_description_text);
        bt_retry.setVisibility(View.VISIBLE);
    };

    private final BroadcastReceiver gattReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (workDone) return;
            String action = intent.getAction();
            if (BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
                // Characteristics must be stored before startWork, which reads the control and
                // firmware characteristics from globalApp.
                keepCharacteristics();
                startWork();
            } else if (BluetoothLeService.ACTION_DATA_WRITTEN.equals(action)) {
                // The service broadcasts each completed write whatever its status, so packets go
                // strictly one at a time, each after the previous write ends.
                writeNextPacket();
            } else if (BluetoothLeService.ACTION_DATA_AVAILABLE.equals(action) && mode == globalApp.FIRMWARE_CHECK_MODE) {
                // The firmware revision is the only read this screen makes.
                checkFirmware(new String(intent.getByteArrayExtra("BYTE"), StandardCharsets.UTF_8).trim());
            } else if (BluetoothLeService.ACTION_GATT_DISCONNECTED.equals(action)) {
                // Only a disconnect before the work is done reaches here.
                showAlertDialog_disconnect_ble();
            }
        }
    };

    /**
     * Keeps the control, battery, firmware revision and device name characteristics in
     * globalApp, by UUID as ColorWheelActivity does.
     */
    private void keepCharacteristics() {
        // The service list is already filled once ACTION_GATT_SERVICES_DISCOVERED arrives.
        for (BluetoothGattService service : mBluetoothLeService.GetSupportedGattServices()) {
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                String uuid = characteristic.getUuid().toString();
                // UUIDs are compared as the lower-case strings that UUID.toString gives. An
                // unlisted characteristic is left alone, and a UUID found in two services keeps
                // the last one.
                if (uuid.equals("00010203-0405-0607-0809-0a0b0c0d2b19")) {
                    globalApp.set_Characteristic(characteristic);
                } else if (uuid.equals("00002a19-0000-1000-8000-00805f9b34fb")) {
                    globalApp.set_CharacteristicBattery(characteristic);
                } else if (uuid.equals("00002a26-0000-1000-8000-00805f9b34fb")) {
                    globalApp.set_CharacteristicFW(characteristic);
                } else if (uuid.equals("00002a00-0000-1000-8000-00805f9b34fb")) {
                    globalApp.set_CharacteristicLightStickName(characteristic);
                }
            }
        }
    }

    private void startWork() {
        // Self mode writes nothing: workDone is set before the next screen takes over the
        // connection, and this screen closes.
        if (mode == globalApp.SELF_MODE) {
            workDone = true;
            startActivity(new Intent(this, ColorWheelActivity.class));
            finish();
        } else if (mode == globalApp.CONCERT_MODE) {
            // The basic data packet goes first, then pictures 1 to 32 in order. For example, basic
            // data plus three pictures gives four packets at indexes 0 to 3.
            Pv39PacketReceiver p = globalData.pv39PacketReceiver;
            packets = new ArrayList<>();
            // Seats that need fewer pictures leave the rest empty; those are not sent.
            for (String packet : Arrays.asList(p.get_Basic_data(),
                    p.get_Picture1(), p.get_Picture2(), p.get_Picture3(), p.get_Picture4(),
                    p.get_Picture5(), p.get_Picture6(), p.get_Picture7(), p.get_Picture8(),
                    p.get_Picture9(), p.get_Picture10(), p.get_Picture11(), p.get_Picture12(),
                    p.get_Picture13(), p.get_Picture14(), p.get_Picture15(), p.get_Picture16(),
                    p.get_Picture17(), p.get_Picture18(), p.get_Picture19(), p.get_Picture20(),
                    p.get_Picture21(), p.get_Picture22(), p.get_Picture23(), p.get_Picture24(),
                    p.get_Picture25(), p.get_Picture26(), p.get_Picture27(), p.get_Picture28(),
                    p.get_Picture29(), p.get_Picture30(), p.get_Picture31(), p.get_Picture32())) {
                if (!ObjectUtils.isEmpty(packet)) packets.add(packet);
            }
            // Only the first write starts here; each later one follows an ACTION_DATA_WRITTEN.
            packetIndex = 0;
            writeNextPacket();
        } else if (mode == globalApp.TICKET_CHECK_MODE) {
            // Ticket check resends the list that saveTicket stored under seat_data, in the same
            // order.
            packets = PreferenceManager.getStringArray(this, "seat_data");
            packetIndex = 0;
            writeNextPacket();
        } else if (mode == globalApp.FIRMWARE_CHECK_MODE) {
            // The value comes back as ACTION_DATA_AVAILABLE, which checkFirmware handles.
            mBluetoothLeService.readCharacteristic(globalApp.get_CharacteristicFW());
        }
    }

    /**
     * Writes the next packet, a bracketed list of signed bytes such as "[1,-2,30]", to the control
     * characteristic. ACTION_DATA_WRITTEN brings the call for the one after it; after the last, a
     * concert seat is saved and reported, and the complete dialog shows.
     */
    private void writeNextPacket() {
        // The index is advanced before the write, so the next ACTION_DATA_WRITTEN moves on. After
        // StringReplace, the text is split on commas with any whitespace around them, so "1, -2
        // ,30" gives three values and so three bytes.
        if (packetIndex < packets.size()) {
            String[] values = ColorWheelActivity.StringReplace(packets.get(packetIndex++)).trim().split("\\s*,\\s*");
            // Gets the shared control characteristic from keepCharacteristics, sets the new value
            // on it and writes.
            BluetoothGattCharacteristic characteristic = globalApp.get_Characteristic();
            characteristic.setValue(ColorWheelActivity.stringArrayToByteArray(values));
            mBluetoothLeService.WriteCharacteristic(characteristic);
            return;
        }
        // Reached once the list runs out. An empty list comes straight here, and the complete
        // dialog shows with no write made.
        workDone = true;
        // Only concert mode saves; ticket check replays what an earlier concert pass saved.
        if (mode == globalApp.CONCERT_MODE) {
            saveTicket();
        }
        showAlertDialog_done(R.layout.dialog_seat_data_input, hairBand ? HairBandMainActivity.class : LightStickMainActivity.class);
    }

    /**
     * Stores the ticket TicketCheckActivity shows and reports the delivered seat with the
     * concert's statistics id and this phone's UUID; the reply comes back in callBackData.
     */
    private void saveTicket() {
        Pv39PacketReceiver p = globalData.pv39PacketReceiver;
        AppNetworkConcertItemDataModel concert = globalData.get_ConcertItemDataModel();
        // The seat id key depends on the product, but the concert details and packet list use
        // shared keys, so the last product saved writes those.
        PreferenceManager.setString(this, hairBand ? "seat_data_id_headband" : "seat_data_id_light_stick", p.get_Id());
        PreferenceManager.setString(this, "concert_name", concert.get_Concert_name());
        PreferenceManager.setString(this, "concert_date", concert.get_Concert_date());
        PreferenceManager.setString(this, "concert_location", concert.get_Concert_location());
        PreferenceManager.setString(this, "desc", p.get_Desc());
        PreferenceManager.setStringArray(this, "seat_data", packets);

        // The parameters are appended directly to url_statistics, so it must already end where
        // concertNo can follow.
        String url = globalApp.url_statistics + "concertNo=" + concert.get_Statistics_id()
                + "&seatNo=" + p.get_Id() + "&deviceId=" + PreferenceManager.getString(this, "uuid");
        // The "firmware" node parses the plain {"success":..,"msg":..} reply of the report.
        new GetNetworkDataTask(this, url, "firmware").execute();
    }

    public void callBackData(ArrayList result, String node_name) {
        // The report's reply is only logged; a failed report changes neither the saved ticket nor
        // the dialog.
        AppNetworkFirmwareDataModel reply = (AppNetworkFirmwareDataModel) result.get(0);
        Log.d(TAG, "statistics reply success:" + reply.get_App_success() + " msg:" + reply.get_App_message()
                + " error:" + reply.get_Error_code());
    }

    /**
     * Stores the device's firmware version for FirmwareCheckActivity and tells whether the
     * version in the intro settings is newer.
     */
    private void checkFirmware(String version) {
        // Set first so that no later broadcast, such as the disconnect, opens another dialog over
        // this one.
        workDone = true;
        // The device version is stored whatever the comparison gives.
        PreferenceManager.setString(this, hairBand ? "firmware_new_version_headband" : "firmware_new_version_lightstick", version);
        String latest = hairBand ? globalApp.get_App_firmware_version_head() : globalApp.get_App_firmware_version_stick();
        // A device version below the latest by Version.compareTo offers the update. An equal or
        // higher one shows the up-to-date dialog.
        if (new Version(version).compareTo(new Version(latest)) < 0) {
            showAlertDialog_done(R.layout.dialog_firmware_update, FirmwareCheckActivity.class);
        } else {
            showAlertDialog_done(R.layout.dialog_recent_firmware_version, FirmwareCheckActivity.class);
            // dialog is the one just shown, so its description can be set for each product.
            TextView description = dialog.findViewById(R.id.tv_description);
            description.setText(hairBand ? R.string.dialog_firmware_description_text2 : R.string.dialog_firmware_description_text);
        }
    }

    private void showAlertDialog(int layoutId) {
        // Every dialog here fills the screen with a transparent window and cannot be cancelled, so
        // the user must press a button. Each call replaces dialog.
        dialog = new Dialog(this, R.style.transparent_status_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * One-button dialog whose bt_confirm opens next (CLEAR_TOP) and closes this screen.
     */
    private void showAlertDialog_done(int layoutId, Class<?> next) {
        showAlertDialog(layoutId);
        dialog.findViewById(R.id.bt_confirm).setOnClickListener(v -> open(next));
    }

    private void open(Class<?> next) {
        dialog.dismiss();
        // CLEAR_TOP returns to an instance of next already on the stack instead of adding another
        // one. finish then runs onDestroy's cleanup.
        startActivity(new Intent(this, next).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    /**
     * The right button pairs again; the left one returns to the product's home screen.
     */
    private void showAlertDialog_disconnect_ble() {
        showAlertDialog(R.layout.dialog_disconnect_ble);
        // No search runs while this dialog shows.
        progress_bar.setVisibility(View.INVISIBLE);
        // Retry scans again through the service that is still bound; a match connects anew.
        dialog.findViewById(R.id.bt_right).setOnClickListener(v -> {
            dialog.dismiss();
            checkBluetooth();
        });
        dialog.findViewById(R.id.bt_left).setOnClickListener(v -> open(hairBand ? HairBandMainActivity.class : LightStickMainActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes onCreate. The pending timeout is removed, the scan is stopped if one was ever
        // started, the receiver is unregistered and the service is unbound. The service then stops
        // if no other screen is bound to it.
        mHandler.removeCallbacks(scanTimeout);
        if (mScanner != null) mScanner.stopScan(mScanCallback);
        unregisterReceiver(gattReceiver);
        unbindService(mServiceConnection);
    }
}
