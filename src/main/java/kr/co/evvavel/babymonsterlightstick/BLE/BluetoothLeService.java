package kr.co.evvavel.babymonsterlightstick.BLE;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.List;

import kr.co.evvavel.babymonsterlightstick.Global.GlobalApp;

/**
 * Holds the one GATT connection to the light stick or hair band for the screens that bind it
 * (BleSeatConnectionActivity, then ColorWheelActivity in self mode). Events go out as broadcasts
 * kept to this app: connected, disconnected, services discovered (discovery starts by itself once
 * the link and the MTU exchange are done), data available for reads and notifications, and data
 * written after each completed write, so callers can send packets one after another.
 */
public class BluetoothLeService extends Service {
    private final static String TAG = "BluetoothLeService";

    public final static String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
    public final static String ACTION_DATA_WRITTEN = "com.example.bluetooth.le.ACTION_DATA_WRITTEN";
    /**
     * Largest ATT MTU a device may grant; the device answers with the size it accepts.
     */
    private final static int REQUEST_MTU = 517;

    GlobalApp globalApp = GlobalApp.getInstance();
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;
    private String mBluetoothDeviceAddress;
    private final IBinder mBinder = new LocalBinder();

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        close();
        super.onDestroy();
    }

    /**
     * Bound state: 2 (BluetoothProfile.STATE_CONNECTED) while connected, 0 after a disconnect.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.d(TAG, "onConnectionStateChange status:" + status + " newState:" + newState);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                globalApp.set_ble_bound_state(newState);
                broadcastUpdate(new Intent(ACTION_GATT_CONNECTED));
                // Discovery waits for the MTU answer, since the link runs one request at a time.
                if (!gatt.requestMtu(REQUEST_MTU)) gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                globalApp.set_ble_bound_state(BluetoothProfile.STATE_DISCONNECTED);
                broadcastUpdate(new Intent(ACTION_GATT_DISCONNECTED));
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) globalApp.setMtu(mtu);
            gatt.discoverServices();
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.d(TAG, "onServicesDiscovered status:" + status);
            if (status == BluetoothGatt.GATT_SUCCESS) broadcastUpdate(new Intent(ACTION_GATT_SERVICES_DISCOVERED));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) broadcastData(characteristic);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            broadcastData(characteristic);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            broadcastUpdate(new Intent(ACTION_DATA_WRITTEN));
        }
    };

    private void broadcastUpdate(Intent intent) {
        sendBroadcast(intent.setPackage(getPackageName()));
    }

    private void broadcastData(BluetoothGattCharacteristic characteristic) {
        Intent intent = new Intent(ACTION_DATA_AVAILABLE);
        intent.putExtra("CharacteristicUUID", characteristic.getUuid());
        intent.putExtra("BYTE", characteristic.getValue());
        broadcastUpdate(intent);
    }

    /**
     * False when the device has no Bluetooth adapter.
     */
    public boolean Initialize() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return mBluetoothAdapter != null;
    }

    /**
     * A null address, or the address of the current device, reconnects the current device when
     * its link is down; any other address opens a new connection and becomes the current device.
     */
    public boolean connect(String address) {
        if (address == null || address.equals(mBluetoothDeviceAddress)) {
            if (mBluetoothGatt == null) return false;
            return globalApp.get_ble_bound_state() > 0 || mBluetoothGatt.connect();
        }
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        globalApp.set_BluetoothDevice(device);
        globalApp.set_DeviceAddress(address);
        globalApp.set_DeviceName(device.getName());
        mBluetoothDeviceAddress = address;
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
        return true;
    }

    public void close() {
        if (mBluetoothGatt == null) return;
        mBluetoothGatt.close();
        mBluetoothGatt = null;
        mBluetoothDeviceAddress = null;
        globalApp.set_ble_bound_state(BluetoothProfile.STATE_DISCONNECTED);
    }

    public List<BluetoothGattService> GetSupportedGattServices() {
        if (mBluetoothGatt == null) return null;
        return mBluetoothGatt.getServices();
    }

    /**
     * The value arrives as ACTION_DATA_AVAILABLE.
     */
    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        mBluetoothGatt.readCharacteristic(characteristic);
    }

    /**
     * Writes the value set on the characteristic beforehand; ACTION_DATA_WRITTEN follows when the
     * write has completed.
     */
    public boolean WriteCharacteristic(BluetoothGattCharacteristic characteristic) {
        return mBluetoothGatt.writeCharacteristic(characteristic);
    }

    /**
     * Lets this phone pass on the characteristic's notifications as ACTION_DATA_AVAILABLE.
     */
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
    }

    public void SetCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        setCharacteristicNotification(characteristic, enabled);
    }
}
