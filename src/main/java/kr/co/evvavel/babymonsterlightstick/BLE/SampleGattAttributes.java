package kr.co.evvavel.babymonsterlightstick.BLE;

import java.util.HashMap;

/**
 * Names of the GATT services and characteristics the app uses, keyed by the lower-case UUID
 * string that UUID.toString() gives. ColorWheelActivity skips every service this table does not
 * know, so each service holding one of its four characteristics must be listed.
 */
public class SampleGattAttributes {
    private static final HashMap<String, String> attributes = new HashMap<>();

    static {
        // Services
        attributes.put("00010203-0405-0607-0809-0a0b0c0d1910", "Light Control Service");
        attributes.put("0000180f-0000-1000-8000-00805f9b34fb", "Battery Service");
        attributes.put("0000180a-0000-1000-8000-00805f9b34fb", "Device Information Service");
        attributes.put("00001800-0000-1000-8000-00805f9b34fb", "Generic Access");
        // Characteristics
        attributes.put("00010203-0405-0607-0809-0a0b0c0d2b19", "Light Control");
        attributes.put("00002a19-0000-1000-8000-00805f9b34fb", "Battery Level");
        attributes.put("00002a26-0000-1000-8000-00805f9b34fb", "Firmware Revision String");
        attributes.put("00002a00-0000-1000-8000-00805f9b34fb", "Device Name");
    }

    public static String lookup(String uuid, String defaultName) {
        String name = attributes.get(uuid);
        return name == null ? defaultName : name;
    }
}
