/*
 * Application subclass used as a store of app-wide mutable state shared between screens. It holds
 * the BLE service, the connected device and its GATT characteristics, and the current mode and
 * input type. It also keeps server URLs and remote configuration values for concerts, live
 * streams, firmware and skins. Screens write through setters and read through getters, and since
 * every field is public they can also touch fields directly. Nothing here checks or links values,
 * so callers must set related fields, such as a characteristic and its device, themselves.
 */
package kr.co.evvavel.babymonsterlightstick.Global;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import kr.co.evvavel.babymonsterlightstick.BLE.BluetoothLeService;

import org.json.JSONArray;

public class GlobalApp extends Application {
    private static GlobalApp instance; // 글로벌 변수 전용 클래스

    /**
     * Reference fields like this one stay null until a setter runs, so readers must check for
     * null.
     */
    public BluetoothLeService bluetoothLeService = null;
    public BluetoothDevice mBluetoothDevice = null;
    public BluetoothGattCharacteristic mCharacteristic = null;
    public BluetoothGattCharacteristic mCharacteristicBattery = null;
    public BluetoothGattCharacteristic mCharacteristicFW = null;
    /**
     * The data, battery, firmware and name characteristics are each stored separately through
     * their own setter.
     */
    public BluetoothGattCharacteristic mCharacteristicLightStickName = null;

    public String deviceAddress;
    public String deviceName;
    /**
     * Default names for the two product types.
     */
    public String deviceNameStick="BM LIGHT STICK";
    public String deviceNameHeadBand="BM HEAD BAND";
    /**
     * String fields initialised to "" return empty text, not null, until set; deviceAddress and
     * deviceName start null.
     */
    public String selected_product_name="";

    /**
     * Stays 0 until setMtu is called.
     */
    public int mtu;
    public int ble_bound_status;
    /**
     * RSSI threshold in dBm, default -80; stronger signals are numerically higher, for example
     * -60.
     */
    public int rssi_range = -80;
    /**
     * Holds one of the five mode constants below, 1 to 5; it stays 0 until set, which matches none
     * of them.
     */
    public int selected_Mode;
    public int CONCERT_MODE = 1;
    public int SELF_MODE = 2;
    public int TICKET_CHECK_MODE=3;
    public int FIRMWARE_CHECK_MODE=4;
    public int REGISTER_MODE=5;

    /**
     * The JSONArray fields stay null until the matching setter runs.
     */
    public JSONArray app_skin_url;
    public JSONArray app_main_skin_url;
    public JSONArray app_info_url; // app info(version etc..)
    /**
     * Default endpoint, which set_app_intro_version can replace at runtime.
     */
    public String url_app_intro_version = "https://content.example/app/appinfo/app_intro_ver.json";
    public String url_app_concert_list = "https://content.example/app/appinfo/concertlist/kr/app_concert_list.json";
    /**
     * Ends with "&", so callers append more query parameters directly.
     */
    public String url_app_picture_data="http://203.0.113.10/api/get_pv_s3_new/?db=pv4&";
    public String url_attendance = "http://203.0.113.10:3029/attendance"; // LiveStreamActivity posts attendance here
    /**
     * Ends with "?", so callers append the query string directly.
     */
    public String url_statistics ="https://content.example/stats/appinfo/concertlist/concert_data_return_manual.php?";
    public String app_concert_control= "0";
    public String app_liveStream_concert_name="";
    public String app_liveStream_control = "0";
    public String app_liveStream_concert_id="";
    public String app_image_live_url ="";
    public String app_image_background_url = "";
    public String picture_count = "";
    public String app_firmware_control = "";
    public String app_firmware_id_stick="";
    public String app_firmware_id_head="";
    public String app_firmware_version_head = "";
    public String app_firmware_version_stick = "";

    public String app_concert_id="";
    public String app_artist_name = "";
    public String app_application_name = "";
    public String app_liveStream_no="";
    public String app_head_band_status="";

    public boolean first_color_white;
    /**
     * 0 means no type chosen yet; set it to MANUAL_INPUT_TYPE (1) or BARCODE_INPUT_TYPE (2).
     */
    public int selectedInputType = 0;
    public int MANUAL_INPUT_TYPE = 1;
    public int BARCODE_INPUT_TYPE = 2;

    public String language="";

    public String app_main_notice="";

    public String app_stick_firmware_control = "";
    public String app_band_firmware_control = "";

    public String app_image_main_url = "";

    /**
     * Creates the shared object on the first call and returns the same one afterwards;
     * synchronized so two threads calling at once still get one object.
     */
    public static synchronized GlobalApp getInstance(){
        if(instance == null){
            instance = new GlobalApp();
        }
        return instance;
    }

    @Override
    public void onCreate() {
        // Clears any service reference when the application is created, before the framework setup
        // in super.onCreate.
        bluetoothLeService = null;
        super.onCreate();
    }

    public void set_BluetoothDevice(BluetoothDevice mBluetoothDevice){
        this.mBluetoothDevice = mBluetoothDevice;
    }
    public void set_BluetoothLeService(BluetoothLeService bluetoothLeService){
        this.bluetoothLeService = bluetoothLeService;
    }
    public BluetoothDevice get_BluetoothDevice(){
        return mBluetoothDevice;
    }
    public BluetoothLeService getBluetoothLeService(){
        return bluetoothLeService;
    }

    /**
     * Logs the value before storing it; the other characteristic, address, name and MTU setters
     * follow the same log-then-assign pattern.
     */
    public void set_Characteristic(BluetoothGattCharacteristic mCharacteristic){
        Log.d("Jordan_Characteristic","GlobalApp_setCharacteristic:"+mCharacteristic);
        this.mCharacteristic = mCharacteristic;
    }
    public BluetoothGattCharacteristic get_Characteristic(){
        return mCharacteristic;
    }
    public void set_CharacteristicBattery(BluetoothGattCharacteristic mCharacteristicBat){
        Log.d("Jordan_Characteristic","GlobalApp_set_Characteristic_Battery:"+mCharacteristicBat);
        this.mCharacteristicBattery = mCharacteristicBat;
    }
    public BluetoothGattCharacteristic get_CharacteristicBattery(){
        return mCharacteristicBattery;
    }
    public void set_CharacteristicFW(BluetoothGattCharacteristic mCharacteristicFW){
        Log.d("Jordan_Characteristic","GlobalApp_set_Characteristic_FW:"+mCharacteristicFW);
        this.mCharacteristicFW = mCharacteristicFW;
    }
    public BluetoothGattCharacteristic get_CharacteristicFW(){
        return mCharacteristicFW;
    }

    public void set_CharacteristicLightStickName(BluetoothGattCharacteristic mCharacteristicName){
        Log.d("Jordan_Light_Stick_Name","Light_Stick_Name:"+mCharacteristicName);
        this.mCharacteristicLightStickName = mCharacteristicName;
    }
    public BluetoothGattCharacteristic get_CharacteristicLightStickName(){
        return mCharacteristicLightStickName;
    }
    public void set_DeviceAddress(String deviceAddress){
        Log.d("Jordan_Address","Device_Address:"+deviceAddress);
        this.deviceAddress = deviceAddress;
    }
    public String get_DeviceAddress(){
        return deviceAddress;
    }
    public void set_DeviceName(String deviceName){
        Log.d("Jordan_Device_Name","Device_Name:"+deviceName);
        this.deviceName = deviceName;
    }
    public String get_DeviceName(){
        return deviceName;
    }
    /**
     * Logs the value, then stores it.
     */
    public void setMtu(int mtu){ Log.d("Jordan_MTU", "MTU:"+mtu); this.mtu = mtu; }
    public int getMtu(){
        return mtu;
    }
    public void set_ble_bound_state(int bound_state){
        this.ble_bound_status = bound_state;
    }
    public int get_ble_bound_state(){
        return ble_bound_status;
    }

    public void set_current_language(String current_language){
        this.language = current_language;
    }
    public String get_current_language(){
        return language;
    }

    /**
     * Takes one of CONCERT_MODE through REGISTER_MODE; any int is accepted without a check.
     */
    public void set_Selected_Mode(int mode){ this.selected_Mode = mode; }
    public int get_Selected_Mode(){ return selected_Mode; }

    /**
     * Replaces the default intro-version URL for all later readers.
     */
    public void set_app_intro_version(String url){ this.url_app_intro_version = url; }
    public String get_app_intro_version(){ return url_app_intro_version; }

    public void set_App_concert_control(String data){ this.app_concert_control = data; }// 0 is not concert, 1 is concert
    public String get_App_concert_control(){ return app_concert_control; }

    public void set_App_liveStream_concert_name(String data){ this.app_liveStream_concert_name = data; }
    public String get_App_liveStream_concert_name(){ return app_liveStream_concert_name; }
    public void set_App_liveStream_control(String data){ this.app_liveStream_control = data; }
    public String get_App_liveStream_control(){ return app_liveStream_control; }
    public void set_App_liveStream_concert_id(String data){ this.app_liveStream_concert_id = data; }
    public String get_App_liveStream_concert_id(){ return app_liveStream_concert_id; }
    public void set_App_image_live_url(String url){ this.app_image_live_url = url; }
    public String get_App_image_live_url(){ return app_image_live_url; }

    /**
     * Stores the caller's array reference, so later changes by the caller show through the getter.
     */
    public void set_App_skin_url(JSONArray url){ this.app_skin_url = url; }
    public JSONArray get_App_skin_url(){ return app_skin_url; }

    public void set_App_main_skin_url(JSONArray url){ this.app_main_skin_url = url; }
    public JSONArray get_App_main_skin_url(){ return app_main_skin_url; }

    public void set_SelectedInputType(int data){ this.selectedInputType = data; }
    public int get_SelectedInputType(){ return selectedInputType; }

    public void set_Picture_count(String count){ this.picture_count = count; }
    public String get_Picture_count(){ return picture_count; }

    public void set_App_firmware_control(String firmware_control){ this.app_firmware_control = firmware_control; }
    public String get_App_firmware_control(){ return app_firmware_control; }

    public void setFirst_color_white(boolean first_color_white){ this.first_color_white = first_color_white; }
    public boolean getFirst_color_white(){ return first_color_white; }
    /**
     * Returns the picture data URL field.
     */
    public String get_Url_seat_data(){ return  url_app_picture_data;}

    public void set_App_info_url(JSONArray url){ this.app_info_url = url; }
    public JSONArray get_App_info_url(){ return app_info_url; }

    public void set_App_background_url(String url){ this.app_image_background_url = url; }
    public String get_App_background_url(){ return app_image_background_url; }

    public void set_App_concert_id(String id){ this.app_concert_id = id; }
    public String get_App_concert_id(){ return app_concert_id; }

    public void set_App_artist_name(String artist_name){ this.app_artist_name = artist_name; }
    public String get_App_artist_name(){ return app_artist_name; }

    public void set_App_application_name(String name){ this.app_application_name = name; }
    public String get_App_application_name(){ return app_application_name; }

    public void set_App_main_notice(String notice){ this.app_main_notice = notice; }
    public String get_App_main_notice(){ return app_main_notice; }

    public void set_App_selected_product_name(String product_name){ this.selected_product_name = product_name; }
    public String get_App_selected_product_name(){ return selected_product_name; }

    /**
     * Stick and head band firmware ids, versions and control flags are kept in separate stick and
     * head fields, each with its own setter and getter.
     */
    public void set_App_firmware_id_stick(String id){ this.app_firmware_id_stick = id; }
    public String get_App_firmware_id_stick(){ return app_firmware_id_stick; }

    public void set_App_firmware_id_head(String id){ this.app_firmware_id_head = id; }
    public String get_App_firmware_id_head(){ return app_firmware_id_head; }

    public void set_App_firmware_version_stick(String version){ this.app_firmware_version_stick = version; }
    public String get_App_firmware_version_stick(){ return app_firmware_version_stick; }

    public void set_App_firmware_version_head(String version){ this.app_firmware_version_head = version; }
    public String get_App_firmware_version_head(){ return app_firmware_version_head; }

    /**
     * Separate from app_firmware_control; each product type has its own control string.
     */
    public void set_App_stick_firmware_control(String stick_firmware_update){ this.app_stick_firmware_control = stick_firmware_update; }
    public String get_App_stick_firmware_control(){ return app_stick_firmware_control; }

    public void set_App_band_firmware_control(String band_firmware_update){ this.app_band_firmware_control = band_firmware_update; }
    public String get_App_band_firmware_control(){ return app_band_firmware_control; }

    public void set_App_liveStream_no(String no){ this.app_liveStream_no = no; }
    public String get_App_liveStream_no(){ return app_liveStream_no; }

    public void set_App_head_band_status(String status){ this.app_head_band_status = status; }
    public String get_App_head_band_status(){ return app_head_band_status; }

    /**
     * Stores the main image URL as given; nothing checks that it is a URL.
     */
    public void set_app_image_main_url(String image_main_url){ this.app_image_main_url = image_main_url; }
    public String get_app_image_main_url(){ return app_image_main_url; }
}
