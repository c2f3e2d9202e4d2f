/*
 * Lets the user pick a colour on a wheel with a brightness slider and writes it over BLE as a
 * 9-byte packet. BluetoothLeService is bound for the link, and its GATT broadcasts reach
 * UARTStatusChangeReceiver. On service discovery the control, battery, firmware and name
 * characteristics go into the shared GlobalApp, where sendColor and the battery button read them.
 * Three favourite slots store colour, wheel point and brightness as JSON in preferences. The
 * battery button reads the battery characteristic, and the next report opens a level dialog; a
 * disconnect broadcast offers pairing again or returning to the main screen.
 */
package kr.co.evvavel.babymonsterlightstick.BLE;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.ColorPickerView;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;

import java.io.File;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import kr.co.evvavel.babymonsterlightstick.BaseActivity;
import kr.co.evvavel.babymonsterlightstick.Global.GlobalApp;
import kr.co.evvavel.babymonsterlightstick.HairBandMainActivity;
import kr.co.evvavel.babymonsterlightstick.LightStickMainActivity;
import kr.co.evvavel.babymonsterlightstick.MainActivity;
import kr.co.evvavel.babymonsterlightstick.R;
import kr.co.evvavel.babymonsterlightstick.SideViews.BrightnessSlideBar2;
import kr.co.evvavel.babymonsterlightstick.Utils.ColorPref;
import kr.co.evvavel.babymonsterlightstick.Utils.ObjectUtils;
import kr.co.evvavel.babymonsterlightstick.Utils.PreferenceManager;
import kr.co.evvavel.babymonsterlightstick.Utils.RoundEdgeSquareDrawable;
import kr.co.evvavel.babymonsterlightstick.databinding.ActivityColorWheelBinding;

import org.json.JSONArray;

public class ColorWheelActivity extends BaseActivity {
    /**
     * App-wide singleton shared with other screens; it holds the chosen device, the bound service,
     * the discovered characteristics and flags, and this class reads it again on every send and
     * broadcast instead of keeping its own copies long term.
     */
    GlobalApp globalApp = GlobalApp.getInstance();
    /**
     * Static reference set in onCreate once the Bluetooth adapter check passes; it points at the
     * latest instance that got that far and is not cleared here.
     */
    public static ColorWheelActivity colorWheelActivity;

    ActivityColorWheelBinding binding;
    Dialog alertDialog, ble_disconnect_dialog;
    ArrayList<ColorPref> colorPrefs;
    RelativeLayout ly_color_pick_1,ly_color_pick_2,ly_color_pick_3;
    ImageView iv_color_pick_1,iv_color_pick_2,iv_color_pick_3;
    ImageButton btn_back;
    Dialog alertDialog_ble_disconnect;
    private static final int REQUEST_SELECT_DEVICE = 1;


    /**
     * Copied from globalApp when the battery button is pressed and again at the start of every
     * broadcast the receiver handles.
     */
    public BluetoothGattCharacteristic mCharacteristicBattery;
    Handler mHandler = new Handler();
    /**
     * Current colour channels in 0..255, written to packet bytes 3-5 by sendColor; the old_ trio
     * keeps the colour from before a flicker press so that release can restore it, and
     * hex_Brightness is the slider position taken from a saved slot.
     */
    int hex_red, hex_green, hex_blue, hex_Brightness, old_hex_red, old_hex_green, old_hex_blue;
    public int ota_flag=0;
    public int ble_disconnect_flag = 0;

    BrightnessSlideBar2 brightnessSlideBar;
    /**
     * Wheel selector coordinates, saved with each favourite and replayed through setSelectorPoint
     * when the slot is applied.
     */
    int selected_x;
    int selected_y;
    Button bt_battery;
    ConstraintLayout bg_battery_dialog;
    TextView tv_battery,tv_battery_per,tv_di_version,tv_di_hw;
    ImageView iv_battery;
    private BluetoothLeService mBluetoothLeService;
    Dialog updateFirmware_Dialog,updateFirmware_complete_Dialog;
    String version;

    private static final int PERMISSION_REQUEST_COARSE_LOCATION = 1;



    /**
     * GATT connection state of mDevice, read when the battery button is pressed; when no device is
     * known it keeps its previous value, which starts as 0 (STATE_DISCONNECTED).
     */
    int bleStatus;

    /**
     * Read from the "product" preference in onCreate; "LightStick" and "HairBand" choose the
     * dialog titles and the screen the disconnect dialog returns to.
     */
    public String product="";

    boolean switchConcertMode=false;

    private static final int REQUEST_ENABLE_BT = 2;
    private static final int UART_PROFILE_READY = 10;
    public static final String TAG_NRF = "nRFUART";
    private static final int UART_PROFILE_CONNECTED = 20;
    private static final int UART_PROFILE_DISCONNECTED = 21;
    private static final int STATE_OFF = 10;
    private static final int REQUEST_SELECT_OTA_BIN = 3;
    private static final int REQUEST_CODE_SELECT_KEY_FILE = 4;

    private Context mContext;
    private String TAG = "ColorWheelActivity";
    private BluetoothLeService mService=null;


    String deviceAddress="";
    private BluetoothDevice mDevice = null;
    private BluetoothAdapter mBtAdapter = null;

    /**
     * Set from globalApp just before each write in sendColor and at each broadcast.
     */
    private BluetoothGattCharacteristic mCharacteristic;
    public BluetoothManager mBluetoothManager;
    /**
     * Direct GATT client opened in onResume; it is closed before each reopen and in onDestroy.
     */
    public BluetoothGatt bluetoothGatt;

    private String mDeviceAddress;
    /**
     * One list of characteristics per recognised service, replaced on every displayGattServices
     * call.
     */
    private ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics =
            new ArrayList<ArrayList<BluetoothGattCharacteristic>>();

    public int battery_bt_check=0;
    /**
     * Keys for the per-service and per-characteristic maps that displayGattServices builds.
     */
    public static final String LIST_NAME = "NAME";
    public static final String LIST_UUID = "UUID";

    public static final String LIST_PROPERTY_READ = "PROPERTY_READ";
    public static final String LIST_PROPERTY_WRITE_NO_RESPONSE = "PROPERTY_WRITE_NO_RESPONSE";
    public static final String LIST_PROPERTY_WRITE = "PROPERTY_WRITE";
    public static final String LIST_PROPERTY_NOTIFY = "PROPERTY_NOTIFY";
    public static final String LIST_READ_CONTENT_VISIBILITY = "READ_CONTENT_VISIBILITY";
    public static final String LIST_READ_CONTENT_VALUE = "READ_CONTENT_VALUE";


private ColorPickerView colorPickerView;



    /**
     * Lookup table for bytesToHex: index n gives the hex digit for the nibble value n.
     */
    protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();



    /**
     * Arms the battery dialog: the battery button sets it to 1, and the receiver resets it to 0 on
     * the first matching report.
     */
    int count=0;

    int disconnectStatus = 0;

    /**
     * Wires up views and listeners, and returns early when the device has no Bluetooth adapter.
     * Service binding, the static reference and the pairing check run only after that point, so an
     * activity without an adapter never binds the service.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_wheel);
        applyInsetsToView(findViewById(R.id.colorWheel));


        mContext = this;
        product =  PreferenceManager.getString(this,"product");



        ly_color_pick_1 = findViewById(R.id.ly_color_pick_1);
        ly_color_pick_2 = findViewById(R.id.ly_color_pick_2);
        ly_color_pick_3 = findViewById(R.id.ly_color_pick_3);
        // Each slot's placeholder icon is the first child of its box.
        iv_color_pick_1 = (ImageView) ly_color_pick_1.getChildAt(0);
        iv_color_pick_2 = (ImageView) ly_color_pick_2.getChildAt(0);
        iv_color_pick_3 = (ImageView) ly_color_pick_3.getChildAt(0);

        setupFavoriteColorPicker();



        bt_battery=findViewById(R.id.bt_battery);
        bt_battery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the BLE read runs, the button, the wheel and the slider are disabled and
                // the activity window stops taking touches; the dialog has its own window, so its
                // close and back handlers still work and clear the flag.
                bt_battery.setEnabled(false);
                colorPickerView.setEnabled(false);
                brightnessSlideBar.setEnabled(false);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);//Touch Blocking
                // Only the button comes back after 3000 ms; the wheel, the slider and touch on the
                // window are restored by the battery dialog's handlers.
                bt_battery.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //To prevent double click while BLE action
                        //Delay 3sec
                        bt_battery.setEnabled(true);

                    }
                },3000);

                // Sends black to the device before reading the battery; hex_* stays zero
                // afterwards, so the next colour change starts from black.
                hex_red = 0;
                hex_green = 0;
                hex_blue = 0;
                if(globalApp.get_Characteristic()!=null) {
                    sendColor();
                }

                mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                // Falls back to the device stored in globalApp when this screen has none; with no
                // device at all, bleStatus is not refreshed.
                if(mDevice == null) mDevice = globalApp.get_BluetoothDevice();
                if(mDevice != null) bleStatus = mBluetoothManager.getConnectionState(mDevice, BluetoothProfile.GATT);
                // Any state other than disconnected or disconnecting, such as connecting or
                // connected, counts as usable here.
                if (bleStatus != BluetoothProfile.STATE_DISCONNECTED && bleStatus != BluetoothProfile.STATE_DISCONNECTING) {
                    // Arms the receiver so that the next battery report opens the dialog.
                    count=1;

                    mCharacteristicBattery = globalApp.get_CharacteristicBattery();
                    // Needs mBluetoothLeService bound. It enables notifications on the battery
                    // characteristic and requests a read; the receiver expects the value as an
                    // ACTION_DATA_AVAILABLE broadcast that carries the battery UUID.
                    mBluetoothLeService.setCharacteristicNotification(mCharacteristicBattery, true);
                    mBluetoothLeService.readCharacteristic(mCharacteristicBattery);

                } else {
                    // With the link down, control passes to device selection, and pairing finishes
                    // this activity once Bluetooth is on.
                    pairing();
                }
            }
        });


        // getDefaultAdapter returns null on hardware without Bluetooth; the activity then shows a
        // toast and finishes before registering or binding anything.
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBtAdapter == null) {
            Toast.makeText(this, "Unable to connect to BLE", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        colorWheelActivity = this;
        service_init();
        // A positive bound state in globalApp means a link was set up earlier; otherwise pairing
        // sends the user to device selection. onDestroy resets it to -1.
        if(globalApp.get_ble_bound_state()>0) {  //BLE연결
            Log.d("ETHAN_TEST", "BLE STATUS : " + globalApp.get_ble_bound_state());
        } else {
            //BLE 연결 로직 호출
            pairing();

            Log.d("ETHAN_TEST", "BLE STATUS : " + globalApp.get_ble_bound_state());
        }

        colorPickerView = findViewById(R.id.colorPickerView);
        brightnessSlideBar = findViewById(R.id.brightnessSlide);
        // Attaching the slider lets brightness changes reach the listener below together with the
        // wheel's colour.
        colorPickerView.attachBrightnessSlider(brightnessSlideBar);
        colorPickerView.setColorListener(new ColorEnvelopeListener() {
            @Override
            public void onColorSelected(ColorEnvelope envelope, boolean fromUser) {
                Paint mPaint = new Paint();
                if(fromUser) {
                    int selectedColor = Color.rgb(hex_red, hex_green, hex_blue);
                    new RoundEdgeSquareDrawable(selectedColor);
                    int[] current_color = envelope.getArgb();

                    hex_red = current_color[1];
                    hex_green = current_color[2];
                    hex_blue = current_color[3];
                    if(globalApp.get_Characteristic()!=null) {
                        sendColor();
                    }

                } else {
                    int current_Color = Color.rgb(hex_red, hex_green, hex_blue);
                    colorPickerView.setPureColor(current_Color);
                    // Makes the brightness slider redraw from the colour just set on the wheel.
                    brightnessSlideBar.notifyColor();
                    mPaint.setAntiAlias(true);
                    mPaint.setColor(Color.rgb(hex_red, hex_green, hex_blue));
                    int selectedColor = Color.rgb(hex_red, hex_green, hex_blue);
                    new RoundEdgeSquareDrawable(selectedColor);

                }
            }
        });


        Button bt_flicker = findViewById(R.id.bt_flicker);
        // Holding the button blacks out the device, and releasing it restores the colour in place
        // before the press.
        bt_flicker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch(motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        //사용자가 View를 touch 했을 때 호출된다.

                        old_hex_red = hex_red;
                        old_hex_green = hex_green;
                        old_hex_blue = hex_blue;

                        // The colour before the press is copied into old_hex_* first, so that
                        // ACTION_UP can put it back.
                        hex_red = 0;
                        hex_green = 0;
                        hex_blue = 0;
                        if(globalApp.get_Characteristic()!=null) {
                            sendColor();
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        //사용자가 View에서 손을 뗐을 때 호출된다.

                        hex_red = old_hex_red;
                        hex_green = old_hex_green;
                        hex_blue = old_hex_blue;

                        // The fields are restored even with no characteristic known; in that case
                        // nothing is written.
                        if(globalApp.get_Characteristic()!=null) {
                            sendColor();
                        }
                        break;

                }
                // Returning false leaves the event unconsumed, so the button's own touch handling,
                // such as its pressed state, still runs.
                return false;
            }
        });


        naviSetup();

    }
    /**
     * Lets content lay out behind the system bars while keeping the layout stable when they show
     * or hide.
     */
    private void fullScreen() {
        View decorview = getWindow().getDecorView();
        int ui = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        decorview.setSystemUiVisibility(ui);
    }

    /**
     * The back button only finishes the activity.
     */
    void naviSetup(){
            btn_back = findViewById(R.id.btn_back);

            btn_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
    }


    /**
     * The three slots behave the same way: a tap either applies the colour saved for that slot or,
     * when there is none, saves the current colour and paints the slot with it, and a long press
     * clears it. colorPrefs starts empty here, and onResume replaces it with the stored list.
     */
    void setupFavoriteColorPicker(){
        colorPrefs = new ArrayList<>();

        ly_color_pick_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // setupColorPref returns true when the slot already held a colour that was just
                // applied, so the repaint below runs only after a new colour is saved.
                if(setupColorPref(1)) return;

                // Setting the resource and then mutating gives this slot its own drawable state,
                // so setColor tints only this slot and no other view that uses the same drawable
                // resource.
                ly_color_pick_1.setBackgroundResource(R.drawable.tab_rounded_corners);
                GradientDrawable drawable1 = (GradientDrawable) ly_color_pick_1.getBackground().mutate();
                drawable1.setColor(Color.rgb(hex_red, hex_green, hex_blue));
                // The hidden placeholder marks the slot as filled; clearColorPref makes it visible
                // again.
                iv_color_pick_1.setVisibility(View.INVISIBLE);
            }
        });

        ly_color_pick_1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                clearColorPref(1,ly_color_pick_1,iv_color_pick_1);
                return true;
            }
        });

        ly_color_pick_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                if(setupColorPref(2)) return;

                ly_color_pick_2.setBackgroundResource(R.drawable.tab_rounded_corners);
                GradientDrawable drawable2 = (GradientDrawable) ly_color_pick_2.getBackground().mutate();
                drawable2.setColor(Color.rgb(hex_red, hex_green, hex_blue));


                iv_color_pick_2.setVisibility(View.INVISIBLE);
            }
        });

        ly_color_pick_2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                clearColorPref(2,ly_color_pick_2,iv_color_pick_2);
                return true;
            }
        });

        ly_color_pick_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(setupColorPref(3)) return;

                ly_color_pick_3.setBackgroundResource(R.drawable.tab_rounded_corners);
                GradientDrawable drawable3 = (GradientDrawable) ly_color_pick_3.getBackground().mutate();
                drawable3.setColor(Color.rgb(hex_red, hex_green, hex_blue));


                iv_color_pick_3.setVisibility(View.INVISIBLE);
            }
        });

        ly_color_pick_3.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                clearColorPref(3,ly_color_pick_3,iv_color_pick_3);
                return true;
            }
        });


    }

    /**
     * A long press on a slot that holds a saved colour clears it: its entry leaves the saved list
     * and the slot gets back its layout background and placeholder icon. An empty slot stays as
     * it is.
     */
    void clearColorPref(int index,RelativeLayout ly, ImageView iv){
        // removeIf drops every entry for this slot, not only the first; when none matched it
        // returns false, and nothing is saved or repainted.
        if(!colorPrefs.removeIf(colorPref -> colorPref.getPickerIndex() == index)) return;
        saveColorPrefData(colorPrefs);
        ly.setBackgroundResource(R.drawable.bg_bt_one_round_white);
        iv.setVisibility(View.VISIBLE);
    }


    /**
     * Returns true when colorPrefs held an entry for the slot, and applies and sends that entry's
     * colour, wheel point and brightness. Otherwise it stores the current colour, wheel point and
     * slider position for the slot, persists and rereads the list, and returns false. Example:
     * tapping slot 2 with nothing saved while the colour is 10,20,30 stores a ColorPref with index
     * 2 and those channels.
     */
    boolean setupColorPref(int index){
        Log.d(TAG, "Ethan_RESUME_COLORPREF_SIZE:"+colorPrefs.size());
        boolean isDataExist = false;

        // Every matching entry is applied in list order, so if one slot has duplicates the last
        // one wins.
        for(int i=0;i<colorPrefs.size();i++){
            if(colorPrefs.get(i).getPickerIndex() == index){
                hex_red = colorPrefs.get(i).getRed();
                hex_green =colorPrefs.get(i).getGreen();
                hex_blue = colorPrefs.get(i).getBlue();

                hex_Brightness = colorPrefs.get(i).getBrightness();
                selected_x = colorPrefs.get(i).getSelected_x();
                selected_y = colorPrefs.get(i).getSelected_y();
                // The saved point moves the wheel selector and the saved X moves the brightness
                // selector; hex_* already holds the saved colour, so sendColor writes it as
                // stored.
                colorPickerView.setSelectorPoint(selected_x,selected_y);
                colorPickerView.getBrightnessSlider().updateSelectorX(hex_Brightness);

                Log.d(TAG,"COLOR_SELECTOR_FAV: selected_x:"+selected_x+"/selected_y:"+selected_y);

                sendColor();
                isDataExist = true;
            }

        }
        // isDataExist can only be true when the list is non-empty, so this returns true exactly
        // when a saved entry was applied.
        if(colorPrefs.size()!=0 && isDataExist == true) return isDataExist;

            //원본컬러픽커에 선택값 최신화
            selected_x = colorPickerView.getSelectedPoint().x;
            selected_y = colorPickerView.getSelectedPoint().y;
            Log.d(TAG,"COLOR_SELECTOR: selected_x:"+selected_x+"/selected_y:"+selected_y);
            // Before saving, the brightness selector is moved to the slider's measured width, and
            // that position is what the entry stores as its brightness.
            int measuredWidth = colorPickerView.getBrightnessSlider().getMeasuredWidth();
            colorPickerView.getBrightnessSlider().updateSelectorX(measuredWidth);

            ColorPref colorPref = new ColorPref(index,hex_red,hex_green,hex_blue,colorPickerView.getBrightnessSlider().getSelectedX(),selected_x,selected_y);
            // A match here depends on ColorPref's equality and replaces the entry at list position
            // index-1, so this path needs the list order to follow slot numbers 1-3.
            if(colorPrefs.contains(colorPref)) {
                colorPrefs.set(index-1,colorPref);
                Log.d(TAG, "Ethan_colorPref_UPDATE_picker1");
            }else {
                colorPrefs.add(colorPref);

                Log.d(TAG, "Ethan_colorPref_ADD_picker1size:"+colorPrefs.size());
            }

            // Saving and then rereading replaces colorPrefs with a new list parsed from the stored
            // JSON.
            saveColorPrefData(colorPrefs);
            colorPrefs = readColorPrefData();


        return isDataExist;
    }



    /**
     * Resets the current colour to white (255,255,255) and sends it once a control characteristic
     * is known; the service connection calls it when the service binds.
     */
    public void set_first_colorWheel_func(){
        hex_red=255;
        hex_blue=255;
        hex_green=255;
        if(globalApp.get_Characteristic()!=null) {
            sendColor();
        }
    }

    /**
     * Builds one 9-byte colour packet and writes it to the control characteristic held by
     * globalApp. Byte 0 is 0x01, byte 1 is 0xFF and byte 2 is 0x00. Bytes 3-5 are red, green and
     * blue, bytes 6-7 are zero and byte 8 is the checksum. Nothing is written while
     * mBluetoothLeService is null or the control characteristic is not yet known.
     */
    public void sendColor(){

        // All nine bytes start at zero with the header in bytes 0-2; when the guard below fails,
        // the packet is built but never written.
        byte[] value = new byte[9];

        value[0] = (byte) 0x01;
        value[1] = (byte) 0xFF;
        value[2] = (byte) 0x00;
        value[3] = (byte) 0x00;
        value[4] = (byte) 0x00;
        value[5] = (byte) 0x00;
        value[6] = (byte) 0x00;
        value[7] = (byte) 0x00;
        value[8] = (byte) 0x00;

        if(mBluetoothLeService != null && globalApp.get_Characteristic() != null){

            // Casting keeps the low 8 bits, so each channel in 0..255 fits one byte: 200 becomes
            // the signed byte -56 and goes out as 0xC8.
            value[3] = (byte)hex_red;
            value[4] = (byte)hex_green;
            value[5] = (byte)hex_blue;

            value[6] = (byte)0x00;
            value[7] = (byte)0x00;
            value[8] = (byte)0x00;

            // checksum over bytes 2..8, stored in the last byte
            byte checksum = 0;
            // Only bytes 3-5 can be non-zero here, so the checksum is red+green+blue mod 256 in a
            // signed byte; for 200,100,50 the sum 350 wraps to 94 (0x5E).
            for(int i=2;i<9;i++) {
                checksum+=value[i];
            }
            value[8]=checksum;

            mCharacteristic = globalApp.get_Characteristic();
            // Notification is enabled on the control characteristic before every write; the packet
            // is then set as its value and written through the service.
            mBluetoothLeService.SetCharacteristicNotification(mCharacteristic, true);
            mCharacteristic.setValue(value);
            mBluetoothLeService.WriteCharacteristic(mCharacteristic);
        }
    }



    /**
     * Stores the whole slot list as one JSON string under the "ColorPref" key, replacing what was
     * stored there.
     */
    private void saveColorPrefData(ArrayList<ColorPref> colorPrefs){
        PreferenceManager.setString(this, "ColorPref", new Gson().toJson(colorPrefs));
    }
    /**
     * Parses that key back into a list of ColorPref; onResume checks the result with
     * ObjectUtils.isEmpty before using it.
     */
    private ArrayList<ColorPref> readColorPrefData(){
        String json = PreferenceManager.getString(this, "ColorPref");
        Type type = new TypeToken<ArrayList<ColorPref>>() {}.getType();
        return new Gson().fromJson(json, type);
    }

    /**
     * With Bluetooth off, it asks the system to enable it, and the answer arrives in
     * onActivityResult under REQUEST_ENABLE_BT. With Bluetooth on, it starts
     * BleSeatConnectionActivity, sets the first-colour-white flag in globalApp so that a later
     * onResume here centres the wheel and sends white, and finishes this activity.
     */
    public void pairing(){
        if (!mBtAdapter.isEnabled()) {
            Log.i(TAG, "onClick - BT not enabled yet");
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
        } else {
            if ("Pairing".equals("Pairing")) {
                Intent newIntent = new Intent(ColorWheelActivity.this, BleSeatConnectionActivity.class);
                // REORDER_TO_FRONT brings an existing device-selection activity forward instead of
                // stacking a new one.
                newIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(newIntent, REQUEST_SELECT_DEVICE);
                globalApp.setFirst_color_white(true);

                finish();
            }
        }
    }


    /**
     * BIND_AUTO_CREATE starts BluetoothLeService if needed; mBluetoothLeService stays null until
     * onServiceConnected runs, so any code that uses it earlier finds null.
     */
    private void service_init() {
        Intent bindIntent = new Intent(this, BluetoothLeService.class);
        bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);

        // Local-broadcast registration; onResume adds a separate context registration of the same
        // receiver, and onDestroy removes both.
        LocalBroadcastManager.getInstance(this).registerReceiver(UARTStatusChangeReceiver, makeGattUpdateIntentFilter());
    }
    /**
     * Filter for the four GATT actions the receiver handles.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothLeService.ACTION_GATT_CONNECTED);
        intentFilter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE);
        return intentFilter;
    }

    /**
     * Removes every '[' and ']', so Arrays.toString output becomes a bare list: "[12, -3]" gives
     * "12, -3".
     */
    public static String StringReplace(String str){

        String match_array = "[\\[\\]]";
        return str.replaceAll(match_array, "");
    }

    /**
     * Converts each element with optString, giving one string per element in order; a null array
     * gives null rather than an empty array.
     */
    public String[] getStringArray(JSONArray jsarray) {
        if ((jsarray != null)) {
            int len = jsarray.length();
            String[] result = new String[len];
            for (int i = 0; i < len; i++) {
                result[i] = jsarray.optString(i);
            }
            return result;
        } else {
            return null;
        }
    }


    /**
     * Each string must be a decimal in -128..127; "200" or "" makes Byte.parseByte throw
     * NumberFormatException, and a null array throws when its length is read.
     */
    public static byte[] stringArrayToByteArray(String[] strArray){
        int strArraySize = strArray.length;
        byte[] bytearray = new byte[strArraySize];

        for(int index = 0 ; index < strArraySize ; index ++){
            bytearray[index] = Byte.parseByte(strArray[index]);
        }
        return bytearray;
    }

    /**
     * dirName is appended to the public Downloads path with no separator, so it must start with
     * one: "/fw" names Downloads/fw. Subfolders are emptied recursively and files deleted, then
     * the folder itself is deleted.
     */
    public void setDirEmpty(String dirName) {
        String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + dirName ;
        File file = new File(dir);
        //delete folder
        File[] childFileList = file.listFiles();
        if(file.exists()){
            for(File childFile : childFileList){
                if(childFile.isDirectory()) {
                    // The recursive call passes the child path relative to Downloads, so the same
                    // concatenation rebuilds its full path.
                    setDirEmpty(dirName + File.separator + childFile.getName());     //하위 디렉토리
                }
                else {
                    childFile.delete();    //하위 파일
                }
            }
            file.delete();    //root 삭제
        }
    }



    /**
     * For each service whose UUID SampleGattAttributes recognises, every characteristic is checked
     * against four UUID strings, and matches are stored in globalApp; only after this do sendColor
     * and the battery button have characteristics to use. Property labels are collected into local
     * maps per characteristic.
     */
    private void displayGattServices(List<BluetoothGattService> gattServices) {
        if (gattServices == null) return;
        String uuid = null;
        String unknownServiceString = "Unknown service";
        String unknownCharaString = "Unknown characteristic";
        ArrayList<HashMap<String, String>> gattServiceData = new ArrayList<HashMap<String, String>>();
        ArrayList<ArrayList<HashMap<String, String>>> gattCharacteristicData
                = new ArrayList<ArrayList<HashMap<String, String>>>();
        // Replaced on every discovery, so only the latest service list is kept.
        mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();

        for (BluetoothGattService gattService : gattServices) {
            HashMap<String, String> currentServiceData = new HashMap<String, String>();
            uuid = gattService.getUuid().toString();

            String serviceName = SampleGattAttributes.lookup(uuid, unknownServiceString);

            // unknownServiceString is the default lookup returns for UUIDs it doesn't know.
            if(serviceName.equals(unknownServiceString)) continue;
            currentServiceData.put(LIST_NAME, serviceName);
            currentServiceData.put(LIST_UUID, uuid);
            gattServiceData.add(currentServiceData);
            ArrayList<HashMap<String, String>> gattCharacteristicGroupData =
                    new ArrayList<HashMap<String, String>>();
            List<BluetoothGattCharacteristic> gattCharacteristics =
                    gattService.getCharacteristics();
            ArrayList<BluetoothGattCharacteristic> charas =
                    new ArrayList<BluetoothGattCharacteristic>();

            // Loops through available Characteristics.
            for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                charas.add(gattCharacteristic);
                HashMap<String, String> currentCharaData = new HashMap<String, String>();
                uuid = gattCharacteristic.getUuid().toString();

                // Matching is by exact lowercase string as UUID.toString returns it; a later match
                // for the same UUID overwrites the earlier one in globalApp.
                if(uuid.equals("00010203-0405-0607-0809-0a0b0c0d2b19")){
                    globalApp.set_Characteristic(gattCharacteristic);
                }else if(uuid.equals("00002a19-0000-1000-8000-00805f9b34fb")){
                    globalApp.set_CharacteristicBattery(gattCharacteristic);
                }else if(uuid.equals("00002a26-0000-1000-8000-00805f9b34fb")){  //FW_Revision
                    globalApp.set_CharacteristicFW(gattCharacteristic);
                }else if(uuid.equals("00002a00-0000-1000-8000-00805f9b34fb")){
                    globalApp.set_CharacteristicLightStickName(gattCharacteristic);
                }

                // Each property is tested by bitmask; a set bit stores its label and a clear bit
                // stores an empty string, so every map holds all four property keys.
                int charaProp = gattCharacteristic.getProperties();
                currentCharaData.put(
                        LIST_NAME, SampleGattAttributes.lookup(uuid, unknownCharaString));
                currentCharaData.put(LIST_UUID, uuid);

                if ((charaProp & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
                    currentCharaData.put(LIST_PROPERTY_READ, "Read");
                } else {
                    currentCharaData.put(LIST_PROPERTY_READ, "");
                }

                if ((charaProp & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0) {
                    currentCharaData.put(LIST_PROPERTY_WRITE_NO_RESPONSE, "Write no Response");
                } else {
                    currentCharaData.put(LIST_PROPERTY_WRITE_NO_RESPONSE, "");
                }

                if ((charaProp & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
                    currentCharaData.put(LIST_PROPERTY_WRITE, "Write");
                } else {
                    currentCharaData.put(LIST_PROPERTY_WRITE, "");
                }

                if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                    currentCharaData.put(LIST_PROPERTY_NOTIFY, "Notify");
                } else {
                    currentCharaData.put(LIST_PROPERTY_NOTIFY, "");
                }
                currentCharaData.put(LIST_READ_CONTENT_VISIBILITY, "FALSE");
                currentCharaData.put(LIST_READ_CONTENT_VALUE, "");

                gattCharacteristicGroupData.add(currentCharaData);
            }

            mGattCharacteristics.add(charas);
            gattCharacteristicData.add(gattCharacteristicGroupData);
        }

    }




    /**
     * Re-reads both characteristics from globalApp on each broadcast. It shows the disconnect
     * dialog on ACTION_GATT_DISCONNECTED, maps the services on ACTION_GATT_SERVICES_DISCOVERED,
     * and turns the first armed battery report into a dialog.
     */
    public final BroadcastReceiver UARTStatusChangeReceiver = new BroadcastReceiver() {
        // A field of the receiver, overwritten by each data broadcast.
        UUID uuid;
        public void onReceive(Context context, Intent intent) {

            byte[] readByteArr;

            String action = intent.getAction();
            mCharacteristic = globalApp.get_Characteristic();
            mCharacteristicBattery = globalApp.get_CharacteristicBattery();
            if (action.equals(BluetoothLeService.ACTION_GATT_CONNECTED)) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        DateFormat.getTimeInstance().format(new Date());

                    }

                });
            }
            // Each disconnect broadcast builds a new dialog and stores it in
            // ble_disconnect_dialog.
            if (action.equals(BluetoothLeService.ACTION_GATT_DISCONNECTED)) {

                    showAlertDialog_disconnect_ble(R.layout.dialog_disconnect_ble);
            }
            if (action.equals(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED)) {
                // This is where the control and battery characteristics reach globalApp, after
                // which the sendColor guards pass.
                displayGattServices(mBluetoothLeService.GetSupportedGattServices());
            }
            if (action.equals(BluetoothLeService.ACTION_DATA_AVAILABLE)) {

                // Only two extras are read: the characteristic UUID under "CharacteristicUUID" and
                // the value bytes under "BYTE".
                uuid = (UUID) intent.getSerializableExtra("CharacteristicUUID");

                // Only battery-level data is handled, and only once the battery button has set
                // count to 1, so earlier reports are dropped. The first report after a press
                // builds and shows the dialog and sets count back to 0, so later notifications
                // open no more dialogs.
                if(mCharacteristicBattery.getUuid().equals(uuid) && count==1){
                    count=0;
                    // Reads the app version into version before the dialog is built.
                    android_version();
                    readByteArr = intent.getByteArrayExtra("BYTE");
                    showAlertDialog(R.layout.dialog_battery_layout);
                    iv_battery = alertDialog.findViewById(R.id.iv_battery);
                    tv_battery_per = alertDialog.findViewById(R.id.tv_battery_per);
                    tv_battery = alertDialog.findViewById(R.id.tv_battery_description);
                    bg_battery_dialog = alertDialog.findViewById(R.id.bg_battery_dialog);

                    String split_byte = Arrays.toString(readByteArr);
                    split_byte = StringReplace(split_byte);


                    // Masking with 0xff reads the first byte as 0..255 instead of a signed value.
                    // The level is shown in five bands: 66-100 as 100%, 51-65 as 80%, 31-50 as
                    // 60%, 11-30 as 40% and 0-10 as 20%. For example, 58 shows 80%; a value above
                    // 100 matches no band, and the dialog keeps its layout defaults.
                    int batteryLevel = 0xff & readByteArr[0];
                    if((batteryLevel<=100)&&(batteryLevel>65)){
                        tv_battery_per.setText("100%");
                        tv_battery_per.setTextColor(Color.parseColor("#2474e2"));
                        tv_battery.setText(R.string.battery_description_100_text);
                        iv_battery.setImageResource(R.drawable.ic_battery_100);

                    }
                    else if((batteryLevel<=65)&&(batteryLevel>50)){
                        tv_battery_per.setText("80%");
                        tv_battery_per.setTextColor(Color.parseColor("#40e222"));
                        tv_battery.setText(R.string.battery_description_80_text);
                        iv_battery.setImageResource(R.drawable.ic_battery_80);

                    }
                    else if((batteryLevel<=50)&&(batteryLevel>30)){
                        tv_battery_per.setText("60%");
                        tv_battery_per.setTextColor(Color.parseColor("#ffe200"));
                        tv_battery.setText(R.string.battery_description_60_text);
                        iv_battery.setImageResource(R.drawable.ic_battery_60);

                    }
                    else if((batteryLevel<=30)&&(batteryLevel>10)){
                        tv_battery_per.setText("40%");
                        tv_battery_per.setTextColor(Color.parseColor("#ff6c00"));
                        tv_battery.setText(R.string.battery_description_40_text);
                        iv_battery.setImageResource(R.drawable.ic_battery_40);

                    }
                    else if((batteryLevel<=10)){
                        tv_battery_per.setText("20%");
                        tv_battery_per.setTextColor(Color.parseColor("#ff0000"));
                        tv_battery.setText(R.string.battery_description_20_text);
                        iv_battery.setImageResource(R.drawable.ic_battery_20);

                    }
                }
            }
        }
    };





    /**
     * Callback for the direct GATT client that onResume and the connect helpers open alongside the
     * bound service.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);

            // On connect it starts service discovery; a disconnect is only logged.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.i("MyBluetoothService", "Connected to GATT server.");
                Log.i("MyBluetoothService", "Attempting to start service discovery: " +
                        bluetoothGatt.discoverServices());
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.i("MyBluetoothService", "Disconnected from GATT server.");
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.i("MyBluetoothService", "Services discovered.");
                // Every successful discovery binds the service and registers the local receiver
                // again; onDestroy removes all of its local registrations.
                service_init();
                // Asks for the high connection priority after discovery, which requests a shorter
                // connection interval for lower latency.
                gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
            } else {
                Log.w("MyBluetoothService", "onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
        }
    };



    /**
     * Reads versionName into the version field; the version code goes only into a local. If the
     * package is not found, the error is logged and version keeps its previous value.
     */
    public void android_version(){
        // 앱 버전 구하기
        PackageInfo info; // 패키지를 조회하기 위한 클래스
        // 패키지의 정보가 저장되어 있다.
        try {
            info = getPackageManager().getPackageInfo(getPackageName(), 0); // 패키지 조회
            // 지정한 패키지의 버전을 구할수 있다.
            version = info.versionName;
            int version_cp = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) { // 패키지를 찾을수 없으면 던져진다.
            e.printStackTrace();
        }

    }
    /**
     * Parses with FROM_HTML_MODE_LEGACY, which separates block-level elements with two newlines.
     */
    public Spanned fromHtml(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }



    /**
     * Builds the full-screen, transparent, bottom-aligned battery dialog, which outside taps and
     * the default back handling cannot cancel. The product preference picks the title text, and
     * any other value leaves the layout's text.
     */
    private void showAlertDialog(int layoutid) {

        alertDialog = new Dialog(ColorWheelActivity.this, R.style.transparent_status_dialog);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 타이틀 제거
        alertDialog.setContentView(layoutid); // xml layout 파일 연결
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        alertDialog.show();

        TextView tv_main_product = alertDialog.findViewById(R.id.tv_main_product);
        TextView tv_sub_product = alertDialog.findViewById(R.id.tv_sub_product);

        String product =  PreferenceManager.getString(this,"product");

        if(product.equals("LightStick")) {
            tv_main_product.setText("BABYMONSTER OFFICIAL LIGHT STICK");
            tv_sub_product.setText("BABYMONSTER OFFICIAL LIGHT STICK");
        }else if(product.equals("HairBand")){
            tv_main_product.setText("BABYMONSTER HORN HEADBAND");
            tv_sub_product.setText("BABYMONSTER HORN HEADBAND");
        }

        // Returns true for every key, so the dialog consumes all keys; only back closes it,
        // re-enabling the wheel and slider and letting the activity window take touches again.
        alertDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    colorPickerView.setEnabled(true);
                    brightnessSlideBar.setEnabled(true);
                    alertDialog.dismiss();
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);//Touch Unblocking
                }
                return true;
            }
        });

        ImageButton ib_close = alertDialog.findViewById(R.id.ib_close);
        // The close button re-enables the wheel and restores touch on the window, then dismisses
        // the dialog.
        ib_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorPickerView.setEnabled(true);
                alertDialog.dismiss();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);//Touch Unblocking
            }
        });

        // Repeats the receiver's lookups, so the battery views point at this dialog's widgets
        // either way.
        iv_battery = alertDialog.findViewById(R.id.iv_battery);
        tv_battery_per = alertDialog.findViewById(R.id.tv_battery_per);
        tv_battery = alertDialog.findViewById(R.id.tv_battery_description);

    }



    /**
     * Handles the results of the Bluetooth enable request and of device selection; the request
     * codes match the constants passed to startActivityForResult.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            // Both outcomes of the enable request finish this activity; only the toast differs.
            case REQUEST_ENABLE_BT:
                if (resultCode == Activity.RESULT_OK) {
                    Toast.makeText(this, "Bluetooth has turned on ", Toast.LENGTH_SHORT).show();
                    finish();

                } else {
                    // User did not enable Bluetooth or an error occurred
                    Toast.makeText(this, "Problem in BT Turning ON ", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            case REQUEST_SELECT_DEVICE:
                //When the BleSeatConnectionActivity returns, with the selected device address
                if (resultCode == Activity.RESULT_OK && data != null) {
                    deviceAddress = data.getStringExtra(BluetoothDevice.EXTRA_DEVICE);
                    mDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddress);
                    globalApp.set_BluetoothDevice(mDevice);

                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG,"try connect:"+mDevice+" /mserviceValue:"+mBluetoothLeService);
                            mBluetoothLeService.connect(deviceAddress);
                        }
                    };

                    Handler h = new Handler();
                    h.postDelayed(r, 500);

                } else if(resultCode == Activity.RESULT_CANCELED && data != null){
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else {
                    mDevice = globalApp.get_BluetoothDevice();
                    deviceAddress = globalApp.get_DeviceAddress();
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG,"try connect:"+mDevice+" /mserviceValue:"+mBluetoothLeService);
                            mBluetoothLeService.connect(deviceAddress);
                        }
                    };

                    Handler h = new Handler();
                    h.postDelayed(r, 500);
                }
                break;


            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    String barcode = data.getStringExtra("SCAN_RESULT");   //QRcode Scanner return값
                }
            default:
                Log.e(TAG, "wrong request code");
                break;
        }
    }

    /**
     * Builds a full-screen, centred, non-cancellable dialog with two choices. The right button
     * pairs again and finishes. The left button opens the main screen for the stored product; for
     * any other product value nothing happens and the dialog stays open.
     */
    private void showAlertDialog_disconnect_ble(int layoutid) {

        ble_disconnect_dialog = new Dialog(ColorWheelActivity.this, R.style.transparent_status_dialog);
        ble_disconnect_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 타이틀 제거
        ble_disconnect_dialog.setContentView(layoutid); // xml layout 파일 연결
        ble_disconnect_dialog.setCanceledOnTouchOutside(false);
        ble_disconnect_dialog.setCancelable(false);
        ble_disconnect_dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        ble_disconnect_dialog.getWindow().setGravity(Gravity.CENTER);
        ble_disconnect_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ble_disconnect_dialog.show();

        Button bt_right = ble_disconnect_dialog.findViewById(R.id.bt_right);
        Button bt_left = ble_disconnect_dialog.findViewById(R.id.bt_left);

        bt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When Bluetooth is on, pairing finishes after starting device selection; the
                // dialog is dismissed last.
                pairing();
                finish();
                ble_disconnect_dialog.dismiss();
            }
        });
        bt_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(product.equals("LightStick")){
                    Intent i = new Intent(getApplicationContext(), LightStickMainActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                    ble_disconnect_dialog.dismiss();

                }else if(product.equals("HairBand")){
                    Intent i = new Intent(getApplicationContext(), HairBandMainActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                    ble_disconnect_dialog.dismiss();
                }
            }
        });

    }


    /**
     * Registers the receiver and reconnects through the service now and again after 500 ms. It
     * then opens a fresh direct GATT client, asks to enable Bluetooth when it is off, and repaints
     * the favourite slots from the stored JSON.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Registered on every resume and unregistered only in onDestroy.
        ContextCompat.registerReceiver(
                this,
                UARTStatusChangeReceiver,
                makeGattUpdateIntentFilter(),
                ContextCompat.RECEIVER_NOT_EXPORTED);  // RECEIVER_NOT_EXPORTED : 타 어플리케이션에서 BroadCast를 받을지 말지 결정(Must)


        IntentFilter downLoadInFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);

        mDeviceAddress = globalApp.get_DeviceAddress();

        // The delayed run repeats the connect once the service may have bound; when the
        // first-colour-white flag is set, it also centres the wheel and sends white.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if(mBluetoothLeService != null)   {

                    mBluetoothLeService.connect(mDeviceAddress);

                    if(globalApp.getFirst_color_white()==true){

                        // selectCenter moves the selector to the wheel's centre; the fields are
                        // then set to white directly instead of being read back from the wheel.
                        colorPickerView.selectCenter();
                        hex_red = 255;
                        hex_green = 255;
                        hex_blue = 255;
                        sendColor();
                        int selectedColor = Color.rgb(hex_red, hex_green, hex_blue);

                    }


                }

            }
        };
        Handler h = new Handler();
        h.postDelayed(r, 500);




        // The immediate connect runs only when the service is already bound, as on a later resume.
        if(mBluetoothLeService != null)   {
            mBluetoothLeService.connect(mDeviceAddress);
        }



        // The device comes from globalApp and must be set before resume. Each resume closes the
        // GATT client of the previous one and opens a new one through connectGatt.
        BluetoothDevice device = globalApp.get_BluetoothDevice();
        if(bluetoothGatt!=null) bluetoothGatt.close();
        bluetoothGatt = device.connectGatt(this, false, gattCallback);

        // Checked after connectGatt; the answer arrives under REQUEST_ENABLE_BT and finishes this
        // activity in either case.
        if (!mBtAdapter.isEnabled()) {
            Log.i(TAG, "Ethan_onResume - BT not enabled yet");
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
        }


        // The stored list replaces colorPrefs only when it is non-empty; with nothing stored, the
        // in-memory list is kept, and if it is empty the slot repaint is skipped.
        if(!ObjectUtils.isEmpty((readColorPrefData()))) {
            colorPrefs = readColorPrefData();
            Log.d(TAG, "Ethan_read colorpref size:"+ readColorPrefData().size());
        }
        if(ObjectUtils.isEmpty(colorPrefs)) {
            Log.d(TAG, "Ethan_colorPrefs is empty");
            return;
        }

        Log.d(TAG, "Ethan_RESUME_COLORPREF_SIZE:"+colorPrefs.size());
        // Each entry paints the slot named by its picker index; any index other than 1, 2 or 3 is
        // ignored.
        for(int i=0;i<colorPrefs.size();i++){
            int index = colorPrefs.get(i).getPickerIndex();
            if(index==1){
                ly_color_pick_1.setBackgroundResource(R.drawable.tab_rounded_corners);
                GradientDrawable drawable1 = (GradientDrawable) ly_color_pick_1.getBackground().mutate();
                drawable1.setColor(Color.rgb(colorPrefs.get(i).getRed(), colorPrefs.get(i).getGreen(), colorPrefs.get(i).getBlue()));
                iv_color_pick_1.setVisibility(View.INVISIBLE);
            }else if(index ==2){
                ly_color_pick_2.setBackgroundResource(R.drawable.tab_rounded_corners);
                GradientDrawable drawable2 = (GradientDrawable) ly_color_pick_2.getBackground().mutate();
                drawable2.setColor(Color.rgb(colorPrefs.get(i).getRed(), colorPrefs.get(i).getGreen(), colorPrefs.get(i).getBlue()));
                iv_color_pick_2.setVisibility(View.INVISIBLE);
            }else if(index ==3){
                ly_color_pick_3.setBackgroundResource(R.drawable.tab_rounded_corners);
                GradientDrawable drawable3 = (GradientDrawable) ly_color_pick_3.getBackground().mutate();
                drawable3.setColor(Color.rgb(colorPrefs.get(i).getRed(), colorPrefs.get(i).getGreen(), colorPrefs.get(i).getBlue()));
                iv_color_pick_3.setVisibility(View.INVISIBLE);
            }
        }

    }





    /**
     * The context unregister is wrapped because it throws IllegalArgumentException when the
     * receiver is not registered. The service is then unbound and the local receiver removed.
     * globalApp's control characteristic and bound state are cleared, so a later onCreate sees no
     * bound link.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        unbindService(mServiceConnection);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(UARTStatusChangeReceiver);

        globalApp.set_Characteristic(null);
        globalApp.set_ble_bound_state(-1);

        if(ObjectUtils.isEmpty(mBluetoothLeService ))
            Log.d("Error","mBluetoothLeService object is null 2");
        else {
            // The service is stopped and the reference dropped; the direct GATT client from
            // onResume is closed separately below.
            mBluetoothLeService.stopSelf();
            mBluetoothLeService = null;
        }

        if(bluetoothGatt!=null){
            bluetoothGatt.close();
            bluetoothGatt = null;
        }

        if(mBluetoothLeService!=null){
            mBluetoothLeService.close();
        }

    }


    // Code to manage Service lifecycle.
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        // Stores the bound service in the field, in globalApp and in mService; if Initialize
        // fails, the activity finishes. set_first_colorWheel_func then sends white only when a
        // control characteristic is already known.
        public void onServiceConnected(ComponentName classname, IBinder rawBinder) {
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) rawBinder).getService();
            globalApp.set_BluetoothLeService(mBluetoothLeService);
            mService = mBluetoothLeService;
            if (!mBluetoothLeService.Initialize()) {
                Log.e(TAG, "Unable to initialize Bluetooth");
                finish();
            }

                set_first_colorWheel_func();

        }

        // sendColor and onResume's connect check for null, so they skip the service after this.
        public void onServiceDisconnected(ComponentName classname) {
            mBluetoothLeService = null;
        }
    };



    @Override
    protected void onStop() {
        super.onStop();


    }

    /**
     * Persists the slot list on every pause and turns off the transition animation; colorPrefs
     * must be non-null here.
     */
    @Override
    protected void onPause() {
        super.onPause();
        saveColorPrefData(colorPrefs);

        overridePendingTransition(0,0);
        Log.d(TAG, "Ethan_PAUSE_SAVE_COLORPREF_SIZE:"+colorPrefs.size());
    }

    /**
     * Opens a new GATT client with autoConnect false, which makes a direct connection attempt; the
     * returned client is not kept.
     */
    private void reconnect(BluetoothDevice device) {
        BluetoothGatt gatt = device.connectGatt(this, false, gattCallback);
    }



    @Override
    protected void onRestart() {
        super.onRestart();

    }


    /**
     * Removes the context registration made in onResume; onDestroy removes the local-broadcast
     * registration separately.
     */
    public void unregisterReceiver() { // destroy
        if(UARTStatusChangeReceiver != null)
            this.unregisterReceiver(UARTStatusChangeReceiver);
    }

    /**
     * Stores the new client in bluetoothGatt, replacing the previous reference.
     */
    public void connectToDevice(BluetoothDevice device) {
        bluetoothGatt = device.connectGatt(this, false, gattCallback);
    }

    /**
     * Writes two uppercase hex digits per byte, high nibble first; masking with 0xFF stops bytes
     * at 0x80 or above from producing a negative index. Example: {0x0A, (byte)0xFF} gives "0AFF",
     * and an empty array gives "".
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }


}
