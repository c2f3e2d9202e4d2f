/*
 * Pairs a light stick or hair band over Bluetooth through an EvvaVel instance, then plays a
 * clock-based timeline to it. onCreate requests permissions, checks GPS, builds the EvvaVel with
 * this activity as its listener and wires the views. Tapping the product image opens a connect
 * dialog, and that dialog calls evvaVel.start. When onStateChanged reports STATE_DEVICE_CONNECTED,
 * the activity posts an attendance record on a worker thread, reveals the clock controls and
 * starts a handler loop that runs every 100 ms. Play/pause and the pre/next buttons share
 * liveUtcTime, tStart, tUpdate and timerAdjustValue, and the loop combines these into
 * currentPlayTime and pushes it to the device.
 */
package kr.co.evvavel.babymonsterlightstick.BLE;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Random;

import kr.co.evvavel.babymonsterlightstick.BaseActivity;
import kr.co.evvavel.babymonsterlightstick.Global.GlobalApp;
import kr.co.evvavel.babymonsterlightstick.Global.GlobalData;
import kr.co.evvavel.babymonsterlightstick.LiveStream.EvvaVel;
import kr.co.evvavel.babymonsterlightstick.LiveStream.EvvaVelDeviceError;
import kr.co.evvavel.babymonsterlightstick.LiveStream.EvvaVelDeviceState;
import kr.co.evvavel.babymonsterlightstick.LiveStream.EvvaVelListener;
import kr.co.evvavel.babymonsterlightstick.R;
import kr.co.evvavel.babymonsterlightstick.Utils.ActivityManager;
import kr.co.evvavel.babymonsterlightstick.Utils.ObjectUtils;
import kr.co.evvavel.babymonsterlightstick.Utils.PreferenceManager;
import kr.co.evvavel.babymonsterlightstick.databinding.ActivityLiveStreamBinding;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Registered in onCreate as the EvvaVel event handler, so the library reports connection progress
 * through onStateChanged and failures through onError; the clock controls appear only after
 * onStateChanged receives STATE_DEVICE_CONNECTED.
 */
public class LiveStreamActivity extends BaseActivity implements EvvaVelListener {

    /**
     * Refreshed by CheckGpsStatus on every create and resume; a false value opens the GPS dialog,
     * which cannot be cancelled.
     */
    public boolean GpsStatus ;
    Context context;
    Handler handler;
    ImageView bg_timer_background, bg_background;
    ImageView img_top_gradation;
    ImageButton btn_back, btn_LightStick, btn_HeadBand;
    ImageButton bt_pre, bt_play, bt_next;
    Button bt_connect_cancel;
    TextView tv_description, tv_concert_name;
    TextView tv_time_hour, tv_time_minute, tv_time_second, tv_time_dot1, tv_time_dot2;
    /**
     * Each show method builds a new Dialog and overwrites its field, so only the most recently
     * shown instance can be dismissed through these fields.
     */
    Dialog dialog_gps_check,dialog_stream_player_ble_connect, common_title_two_bt_dialog;

    ActivityLiveStreamBinding binding;
    GlobalApp globalApp = GlobalApp.getInstance();
    GlobalData globalData = GlobalData.getInstance();
    LocationManager locationManager;

    /**
     * Copied from LIVE_SYNC_KEY in onCreate and passed as the last argument of evvaVel.start.
     */
    public String syncKey = "";
    public String LIVE_SYNC_KEY = "";
    public String stickName = "";
    public String product = "";
    public String statistics_url = "";
    public String seat_number;
    public String statistics_id;

    public String NODE_NAME_LIVE = "live";
    /**
     * running decides whether the loop advances tUpdate; wasRunning keeps its value from onPause
     * so onResume can restore it.
     */
    private boolean wasRunning, running;

    private int seconds = 0;

    /**
     * Grows by one for each denied entry in every result with request code 1; nothing in this
     * class resets it.
     */
    public int permission_count = 0;
    // selected clock field for adjustment: 1 = second, 2 = minute, 3 = hour
    public int timerTextStatus = 1;
    /**
     * Hour offset added before the modulo 24 in both clock formatters, so the digits show UTC+9
     * whatever the device's zone.
     */
    public int timezone = 9;
    /**
     * Read from the "position" preference for the HairBand product; 0, 1 and 2 each pick one of
     * three head band images, and any other value leaves the layout's image.
     */
    public int hairband_position = 0;

    /**
     * SystemClock.uptimeMillis() captured when playback last started; the loop subtracts it from
     * uptime, so elapsed time is not affected by changes to the wall clock.
     */
    public long tStart;
    public long tMilliSec;
    /**
     * Elapsed time carried over from before tStart; pause sets it to 0 because pausing moves the
     * elapsed time into liveUtcTime.
     */
    public long tBuff = 0L;
    public long tUpdate = 0L;
    /**
     * User offset in ms from pre/next: ±1000, ±60000 or ±3600000 per tap, depending on
     * timerTextStatus.
     */
    public long timerAdjustValue = 0L;
    /**
     * Epoch-millisecond anchor of the timeline: the wall clock at connection, then replaced by
     * currentPlayTime on each pause.
     */
    public long liveUtcTime = 0L;
    /**
     * Equals liveUtcTime + tUpdate + timerAdjustValue while playing; it is always multiplied by
     * 1000 before being passed to EvvaVel.
     */
    public long currentPlayTime = 0L;
    /**
     * A new Random long for each attendance post, sent as seatNo; it can be negative.
     */
    public long randomNumber = 0L;

    public boolean isLive = true;
    /**
     * Set on STATE_DEVICE_CONNECTED or when evvaVel.isConnected() is true at tap time, and cleared
     * by ERROR_DEVICE_DISCONNECTED; while it is false, a product tap opens the connect dialog.
     */
    public boolean bleConnected = false;
    /**
     * Selects the play or pause icon, and decides whether pre/next redraw the clock themselves or
     * leave the redraw to the loop.
     */
    public boolean onPlay = false;

    EvvaVel evvaVel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityLiveStreamBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        View rootLayout = findViewById(R.id.live);
        applyInsetsToView(rootLayout);

        // Added to ActivityManager here and removed in onDestroy; the GPS dialog's confirm button
        // calls ActivityManager.finishAll().
        ActivityManager.addActivity(this);

        // Keeps the display awake while the handler loop streams positions to the device.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Runs before the views are bound; its dialog is a separate window and does not need them.
        CheckGpsStatus();

        stickName = globalApp.get_App_selected_product_name();
        context = this;
        LIVE_SYNC_KEY = globalApp.get_App_liveStream_concert_id();
        Log.d("Dev_test","livestream_control:"+globalApp.get_App_liveStream_control()+" / "+"livestream_concertid:"+globalApp.get_App_liveStream_concert_id());

        // Built before init and bt_func, because the product listeners call isConnected and the
        // connect dialog calls start on this instance; the scan time is 20000 ms.
        evvaVel = new EvvaVel();
        evvaVel.setScanTime(20000L);
        evvaVel.setEventHandler(this);
        EvvaVel.Companion.setLogEnabled(true);
        EvvaVel.Companion.setVerboseLogEnabled(true);

        syncKey = LIVE_SYNC_KEY;

        // The permission request is asynchronous: onCreate continues without waiting, and the
        // results are only counted in onRequestPermissionsResult.
        check_permission();

        network_check();

        // init must come before bt_func, because the listeners attach to views that init looks up;
        // in the reverse order the setOnClickListener calls would hit null fields.
        init();
        bt_func();
    }

    /**
     * Lets the layout extend under the system bars while keeping stable insets, then asks for a
     * fresh layout pass.
     */
    private void fullScreen() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        decorView.requestLayout();
    }

    /**
     * The two branches are split at API level 31 (S), so exactly one runs. Each asks for its whole
     * set when any single permission is missing, using request code 1, which
     * onRequestPermissionsResult checks.
     */
    private void check_permission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if( ContextCompat.checkSelfPermission( this, Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission( this, Manifest.permission.BLUETOOTH_SCAN ) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission( this, Manifest.permission.BLUETOOTH_CONNECT ) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission( this, Manifest.permission.POST_NOTIFICATIONS ) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions( new String[] { Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS}, 1);
            }
        }
        // Below S the legacy BLUETOOTH permission is requested together with location and external
        // storage.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            if( checkSelfPermission( Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED||
                    checkSelfPermission( Manifest.permission.READ_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission( Manifest.permission.BLUETOOTH ) != PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission( Manifest.permission.WRITE_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED){
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }
    }

    /**
     * Counts denials only; grants are not recorded. A cancelled request delivers an empty
     * grantResults array, so nothing is counted.
     */
    @Override
    public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult( requestCode, permissions, grantResults );
        if( requestCode == 1 && grantResults.length > 0 ) {
            for( int i = 0; i < grantResults.length; i++ ) {
                if( grantResults[i] == PackageManager.PERMISSION_DENIED){
                    permission_count++;
                }
            }
        }
    }

    public void network_check() {
        getNetworkInfo();
    }

    /**
     * Returns the active network, or null when the device has no connection.
     */
    private NetworkInfo getNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    /**
     * Only the GPS provider is checked, so network-based location being on does not avoid the
     * dialog.
     */
    public void CheckGpsStatus(){
        locationManager = (LocationManager)getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        GpsStatus = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (GpsStatus == false) {
            showAlertDialog_gps_check(R.layout.dialog_gps_check);
        }
    }

    /**
     * Hides everything except the back button, the description and the product image; the clock,
     * transport buttons and background are revealed by onStateChanged on connection.
     */
    private void init(){
        tv_description = findViewById(R.id.tv_description);
        tv_concert_name = findViewById(R.id.tv_concert_name);
        tv_time_hour = findViewById(R.id.tv_time_hour);
        tv_time_minute = findViewById(R.id.tv_time_minute);
        tv_time_second = findViewById(R.id.tv_time_second);
        tv_time_dot1 = findViewById(R.id.tv_time_dot1);
        tv_time_dot2 = findViewById(R.id.tv_time_dot2);
        btn_back = findViewById(R.id.btn_back);
        btn_LightStick = findViewById(R.id.btn_LightStick);
        btn_HeadBand = findViewById(R.id.btn_HeadBand);
        bg_timer_background = findViewById(R.id.bg_timer_background);
        bt_pre = findViewById(R.id.btn_pre);
        bt_play = findViewById(R.id.btn_play);
        bt_next = findViewById(R.id.btn_next);
        bt_connect_cancel = findViewById(R.id.bt_connect_cancel);
        bg_background = findViewById(R.id.bg_background);
        img_top_gradation = findViewById(R.id.img_top_gradation);

        btn_back.setVisibility(View.VISIBLE);
        tv_concert_name.setVisibility(View.GONE);
        tv_time_hour.setVisibility(View.GONE);
        tv_time_minute.setVisibility(View.GONE);
        tv_time_second.setVisibility(View.GONE);
        tv_time_dot1.setVisibility(View.GONE);
        tv_time_dot2.setVisibility(View.GONE);
        bt_pre.setVisibility(View.GONE);
        bt_play.setVisibility(View.GONE);
        bt_next.setVisibility(View.GONE);
        bt_connect_cancel.setVisibility(View.GONE);
        bg_background.setVisibility(View.GONE);
        bg_timer_background.setVisibility(View.GONE);
        img_top_gradation.setVisibility(View.GONE);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // On displays at least 1536 px wide, the product images scale to fit their bounds;
        // narrower screens keep the layout's scale type.
        if(dm.widthPixels >= 1536) {
            btn_LightStick.setScaleType(ImageView.ScaleType.FIT_CENTER);
            btn_HeadBand.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        // The stored product string picks the description text and which product button is shown;
        // any value other than "LightStick" or "HairBand" leaves both buttons as the layout
        // defines them.
        product = PreferenceManager.getString(this, "product");

        if(product.equals("LightStick")){
            tv_description.setText(R.string.livestream_description_text);
            btn_LightStick.setImageResource(R.drawable.ols_bluetooth_1);
            btn_LightStick.setVisibility(View.VISIBLE);
            btn_HeadBand.setVisibility(View.GONE);
        }else if(product.equals("HairBand")){
            tv_description.setText(R.string.livestream_description_text2);
            btn_LightStick.setVisibility(View.GONE);
            btn_HeadBand.setVisibility(View.VISIBLE);
            hairband_position = PreferenceManager.getInt(this,"position");
            if(hairband_position== 0){
                btn_HeadBand.setImageResource(R.drawable.hb_b_bluetooth_1);
            }else if(hairband_position== 1){
                btn_HeadBand.setImageResource(R.drawable.hb_r_bluetooth_1);
            }else if(hairband_position== 2){
                btn_HeadBand.setImageResource(R.drawable.hb_w_bluetooth_1);
            }
        }
    }

    private void bt_func(){
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btn_LightStick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The connection is checked again at tap time, so an existing link skips the
                // dialog; this listener only ever sets bleConnected, never clears it.
                if(evvaVel.isConnected())
                    bleConnected = true;
                if(!bleConnected) {
                    // FLAG_NOT_TOUCHABLE makes the activity window ignore touches while the
                    // connect dialog is up. The dialog's close button or STATE_DEVICE_CONNECTED
                    // must clear it, or the screen stays unresponsive.
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    showAlertDialog_ble_connect(R.layout.dialog_streamplayer_bleconnect);
                }
            }
        });

        btn_HeadBand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(evvaVel.isConnected())
                    bleConnected = true;
                if(!bleConnected) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    showAlertDialog_ble_connect(R.layout.dialog_streamplayer_bleconnect);
                }
            }
        });

        // Moves the selected field back one step. While playing, only the offset changes and the
        // loop applies it within 100 ms. While paused, the time is recomputed from liveUtcTime and
        // redrawn at once. Example: paused at 55,805,000 ms (shown 00:30:05) with the minute
        // selected; one tap gives an offset of -60000 and currentPlayTime 55,745,000, shown
        // 00:29:05.
        bt_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (timerTextStatus){
                    case 1:
                        if(onPlay)
                            timerAdjustValue -= 1000L;
                        else {
                            timerAdjustValue -= 1000L;
                            currentPlayTime = liveUtcTime + timerAdjustValue;
                            setTimeToClock();
                        }
                        Log.d("Test_dev","timer:"+timerAdjustValue);
                        break;
                    case 2:
                        if(onPlay)
                            timerAdjustValue -= 60000L;
                        else {
                            timerAdjustValue -= 60000L;
                            currentPlayTime = liveUtcTime + timerAdjustValue;
                            setTimeToClock();
                        }
                        Log.d("Test_dev","timer:"+timerAdjustValue);
                        break;
                    case 3:
                        if(onPlay)
                            timerAdjustValue -= 3600000L;
                        else {
                            timerAdjustValue -= 3600000L;
                            currentPlayTime = liveUtcTime + timerAdjustValue;
                            setTimeToClock();
                        }
                        Log.d("Test_dev","timer:"+timerAdjustValue);
                        break;
                }
            }
        });

        // Toggles playback. Pausing moves elapsed time and offset into liveUtcTime, so resuming
        // restarts tUpdate from zero without a jump. Example: anchor L, 5000 ms played, offset
        // +1000 → paused at L+6000, offset 0; after resuming, the time is L+6000 plus the new
        // elapsed time.
        bt_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onPlay){
                    bt_play.setImageResource(R.drawable.ic_play);
                    evvaVel.setPlayerPaused(currentPlayTime*1000L);
                    liveUtcTime = currentPlayTime;
                    timerAdjustValue = 0L;
                    tBuff = 0L;
                    onPlay = false;
                    running = false;
                    // Stops the loop so the clock and device position stay frozen at
                    // currentPlayTime.
                    handler.removeCallbacks(myRunnable);
                }else{
                    // runTimer posts rather than runs, so the first tick executes after this
                    // handler has set onPlay and running; that tick computes tUpdate from the new
                    // tStart as about 0.
                    tStart = SystemClock.uptimeMillis();
                    evvaVel.setPlayerPlaying(currentPlayTime*1000L);
                    runTimer();
                    onPlay = true;
                    running = true;
                    bt_play.setImageResource(R.drawable.ic_pause);
                }
            }
        });

        // Mirror of bt_pre, adding the step instead of subtracting it.
        bt_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (timerTextStatus){
                    case 1:
                        if(onPlay)
                            timerAdjustValue += 1000L;
                        else {
                            timerAdjustValue += 1000L;
                            currentPlayTime = liveUtcTime + timerAdjustValue;
                            setTimeToClock();
                        }
                        Log.d("Test_dev","timer:"+timerAdjustValue);
                        break;
                    case 2:
                        if(onPlay)
                            timerAdjustValue += 60000L;
                        else {
                            timerAdjustValue += 60000L;
                            currentPlayTime = liveUtcTime + timerAdjustValue;
                            setTimeToClock();
                        }
                        Log.d("Test_dev","timer:"+timerAdjustValue);
                        break;
                    case 3:
                        if(onPlay)
                            timerAdjustValue += 3600000L;
                        else {
                            timerAdjustValue += 3600000L;
                            currentPlayTime = liveUtcTime + timerAdjustValue;
                            setTimeToClock();
                        }
                        Log.d("Test_dev","timer:"+timerAdjustValue);
                        break;
                }
            }
        });

        // Selecting a digit field only highlights it and sets the step size that pre/next use; it
        // does not change the time.
        tv_time_hour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_time_hour.setBackgroundResource(R.drawable.bg_stream_selected);
                tv_time_minute.setBackgroundResource(R.drawable.bg_stream_timer_gray);
                tv_time_second.setBackgroundResource(R.drawable.bg_stream_timer_gray);
                timerTextStatus = 3;
            }
        });

        tv_time_minute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_time_hour.setBackgroundResource(R.drawable.bg_stream_timer_gray);
                tv_time_minute.setBackgroundResource(R.drawable.bg_stream_selected);
                tv_time_second.setBackgroundResource(R.drawable.bg_stream_timer_gray);
                timerTextStatus = 2;
            }
        });

        tv_time_second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_time_hour.setBackgroundResource(R.drawable.bg_stream_timer_gray);
                tv_time_minute.setBackgroundResource(R.drawable.bg_stream_timer_gray);
                tv_time_second.setBackgroundResource(R.drawable.bg_stream_selected);
                timerTextStatus = 1;
            }
        });

        // Leaves the screen; onDestroy then destroys the EvvaVel and stops the loop.
        bt_connect_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Example: 55,805,000 ms gives 55805000/3600000 = 15 hours, (15+9)%24 = 0; 930 minutes %60 =
     * 30; 55805 seconds %60 = 5, so the clock shows 00:30:05.
     */
    public void setTimeToClock(){
        long hours = (currentPlayTime / 3600000L + timezone) % 24L;
        long minutes = (currentPlayTime / 60000L) % 60L;
        long seconds = (currentPlayTime / 1000L) % 60L;
        tv_time_hour.setText(String.format("%02d", hours));
        tv_time_minute.setText(String.format("%02d", minutes));
        tv_time_second.setText(String.format("%02d", seconds));
    }

    /**
     * Handler() binds to the calling thread's Looper, which here is the main thread. Each call
     * replaces the field, and removeCallbacks only reaches the handler held in the field.
     */
    private void runTimer() {
        handler = new Handler();
        handler.post(myRunnable);
    }

    /**
     * Recomputes the play time each tick from the uptime elapsed since tStart plus the anchor and
     * offset, redraws the clock while playing, and sends the position to the device.
     */
    Runnable myRunnable = new Runnable() {
        @SuppressLint("SetTextI18n")
        @Override
        public void run() {
            tMilliSec = SystemClock.uptimeMillis() - tStart;

            // When running is false, tUpdate keeps its last value, so only offset changes move
            // currentPlayTime.
            if(running)
                tUpdate = tBuff + tMilliSec;
            else
                Log.d("Dev_Test","not running");

            currentPlayTime = liveUtcTime + tUpdate + timerAdjustValue;
            // Rescheduled before rendering, so the loop repeats every 100 ms until removeCallbacks
            // is called on this handler.
            handler.postDelayed(this, 100L);

            SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            // Same arithmetic as setTimeToClock, including the fixed timezone offset.
            long hour = ((currentPlayTime / 3600000L) + timezone) % 24L;
            long minute = (currentPlayTime / 60000L) % 60L;
            long sec = (currentPlayTime / 1000L) % 60L;
            String now = sdfNow.format(System.currentTimeMillis());
            String currentPlayTimeStr = sdfNow.format(liveUtcTime);
            String timeStr = sdfNow.format(currentPlayTime);

            if(onPlay){
                bt_play.setImageResource(R.drawable.ic_pause);
                tv_time_hour.setText(String.format("%02d", hour));
                tv_time_minute.setText(String.format("%02d", minute));
                tv_time_second.setText(String.format("%02d", sec));
            }else
                bt_play.setImageResource(R.drawable.ic_play);

            // Sent on every tick, with the same ×1000 scaling used for setPlayerPlaying and
            // setPlayerPaused.
            evvaVel.setPlayerPosition(currentPlayTime*1000L);
        }
    };

    //********************** http 통신
    private void HttpPostData() {
        // Posts an attendance form to url_attendance with the concert number, a random seat
        // number, "android" and the stored device uuid. OkHttp's execute() blocks, and Android
        // forbids network calls on the main thread, so this runs only on the worker thread started
        // in onStateChanged.
        try {
            Random random = new Random();
            randomNumber = random.nextLong();
            String uuid = PreferenceManager.getString(this, "uuid");
            statistics_id = globalApp.get_App_liveStream_no();

            URL url = new URL(globalApp.url_attendance);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setDoOutput(true);

            // A new OkHttpClient is created for each post.
            final OkHttpClient client = new OkHttpClient();
            final RequestBody body = new FormBody.Builder()
                    .add("concertNo", statistics_id)
                    .add("seatNo", Long.toString(randomNumber))
                    .add("osType", "android")
                    .add("deviceId", uuid)
                    .build();
            final Request request = new Request.Builder()
                    .url(globalApp.url_attendance)
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            // A non-2xx reply closes the response and throws an IOException; the catch below only
            // prints it, so a failed post leaves the UI unaffected.
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("Unexpected code" + response);
            }
            // string() reads the whole body and closes it, which releases the connection.
            String resTest = response.body().string();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only STATE_DEVICE_CONNECTED changes anything; all other states are logged.
     */
    @Override
    public void onStateChanged(@NotNull EvvaVelDeviceState state) {
        switch (state) {
            case STATE_BLUETOOTH_CHECK:
                Log.d("Dev_ble", "BT checking");
                break;
            case STATE_BLUETOOTH_DISCOVERY:
                Log.d("Dev_ble", "BT discovery");
                break;
            case STATE_DEVICE_CONNECTING:
                Log.d("Dev_ble", "Device connecting");
                break;
            case STATE_DEVICE_CONNECTED:
                Log.d("Dev_ble", "Device connected");

                // The attendance post runs on its own thread because it does blocking network I/O.
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        HttpPostData();
                    }
                });
                t.start();

                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int width = dm.widthPixels;
                bleConnected = true;
                // dialog_stream_player_ble_connect is assigned in showAlertDialog_ble_connect
                // before evvaVel.start, so on that path it is set before a connection can be
                // reported.
                dialog_stream_player_ble_connect.dismiss();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                // Glide loads the live background image from the URL in globalApp into
                // bg_background, using a half-size thumbnail first.
                Glide.with(context).load(globalApp.get_App_image_live_url()).thumbnail(0.5f).into(bg_background);
                bg_background.setVisibility(View.VISIBLE);
                tv_concert_name.setVisibility(View.VISIBLE);
                tv_concert_name.setText(globalApp.get_App_liveStream_concert_name());
                tv_time_hour.setVisibility(View.VISIBLE);
                tv_time_minute.setVisibility(View.VISIBLE);
                tv_time_second.setVisibility(View.VISIBLE);
                tv_time_dot1.setVisibility(View.VISIBLE);
                tv_time_dot2.setVisibility(View.VISIBLE);
                bt_pre.setVisibility(View.VISIBLE);
                bt_play.setVisibility(View.VISIBLE);
                bt_next.setVisibility(View.VISIBLE);
                bt_connect_cancel.setVisibility(View.VISIBLE);
                bg_timer_background.setVisibility(View.VISIBLE);
                img_top_gradation.setVisibility(View.VISIBLE);

                btn_back.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE, so these views keep their space in the layout and
                // the revealed controls do not shift.
                tv_description.setVisibility(View.INVISIBLE);
                btn_LightStick.setVisibility(View.INVISIBLE);
                btn_HeadBand.setVisibility(View.INVISIBLE);

                // Starts the timeline at the current wall clock: tStart anchors elapsed uptime and
                // liveUtcTime anchors epoch time, and the device is told to play from that moment.
                tStart = SystemClock.uptimeMillis();
                liveUtcTime = System.currentTimeMillis();
                evvaVel.setPlayerPlaying(liveUtcTime*1000L);
                onPlay = true;
                running = true;
                // runTimer comes after onPlay and running are set, so the first tick already
                // advances and draws the clock.
                runTimer();
                break;
            case STATE_SYNC_DATA_LOADING:
                Log.d("Dev_ble", "Sync data loading");
                break;
            case STATE_SYNC_DATA_LOADED:
                Log.d("Dev_ble", "Sync data loaded");
                break;
            case STATE_LIVE_DATA_LOADING:
                Log.d("Dev_ble", "Live data loading");
                break;
            case STATE_LIVE_DATA_LOADED:
                Log.d("Dev_ble", "Live data loaded");
                break;
            default:
                // Unknown state
        }
    }

    /**
     * Only ERROR_DEVICE_DISCONNECTED changes state; the other errors are logged, with code
     * included for ERROR_INTERNAL.
     */
    @Override
    public void onError(@NotNull EvvaVelDeviceError error, int code) {
        switch (error) {
            case ERROR_BLUETOOTH_DISABLED:
                Log.d("Dev_ble", "BT disabled");
                break;
            case ERROR_LOCATION_DISABLED:
                Log.d("Dev_ble", "Location disabled");
                break;
            case ERROR_DEVICE_NOT_FOUND:
                Log.d("Dev_ble", "Device not found");
                break;
            case ERROR_DEVICE_DISCONNECTED:
                // Clearing the flag makes the next product tap open the connect dialog again,
                // unless evvaVel.isConnected() reports a link.
                bleConnected = false;
                Log.d("Dev_ble", "BT disconnected");
                break;
            case ERROR_SYNC_DATA_LOAD_FAILED:
                Log.d("Dev_ble", "Sync data load failed");
                break;
            case ERROR_LIVE_DATA_LOAD_FAILED:
                Log.d("Dev_ble", "Live data load failed");
                break;
            case ERROR_INTERNAL:
                Log.d("Dev_ble", "Internal error:" + code);
                break;
            default:
                // Unknown error
        }
    }

    /**
     * Shows a full-screen, transparent, non-cancelable dialog from the given layout; no button
     * listeners are attached here.
     */
    private void showAlertDialog_common_title_two_bt(int layoutResID) {
        common_title_two_bt_dialog = new Dialog(this, R.style.transparent_status_dialog);
        common_title_two_bt_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        common_title_two_bt_dialog.setContentView(layoutResID);
        common_title_two_bt_dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation2;
        common_title_two_bt_dialog.setCanceledOnTouchOutside(false);
        common_title_two_bt_dialog.setCancelable(false);
        common_title_two_bt_dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        common_title_two_bt_dialog.getWindow().setGravity(Gravity.CENTER);
        common_title_two_bt_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        common_title_two_bt_dialog.show();
    }

    /**
     * Back presses and outside taps are disabled, so the confirm button is the only way out.
     */
    public void showAlertDialog_gps_check(int layoutResID) {
        dialog_gps_check = new Dialog(this, R.style.transparent_status_dialog);
        dialog_gps_check.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_gps_check.setContentView(layoutResID);
        dialog_gps_check.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation2;
        dialog_gps_check.setCanceledOnTouchOutside(false);
        dialog_gps_check.setCancelable(false);
        dialog_gps_check.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        dialog_gps_check.getWindow().setGravity(Gravity.CENTER);
        dialog_gps_check.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_gps_check.show();

        final Button bt_confirm = dialog_gps_check.findViewById(R.id.bt_confirm);
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_gps_check.dismiss();
                // Dismisses the dialog and calls ActivityManager.finishAll(), leaving the app
                // rather than this screen alone.
                ActivityManager.finishAll();
            }
        });
    }

    /**
     * Each call shows a new dialog and then calls evvaVel.start with the live flag, product name
     * and sync key; the scan runs with the 20000 ms scan time set in onCreate.
     */
    public void showAlertDialog_ble_connect(int layoutResID) {
        dialog_stream_player_ble_connect = new Dialog(this, R.style.transparent_status_dialog);
        dialog_stream_player_ble_connect.setContentView(layoutResID);
        dialog_stream_player_ble_connect.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation2;
        dialog_stream_player_ble_connect.setCanceledOnTouchOutside(false);
        dialog_stream_player_ble_connect.setCancelable(false);
        dialog_stream_player_ble_connect.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        dialog_stream_player_ble_connect.getWindow().setGravity(Gravity.CENTER);
        dialog_stream_player_ble_connect.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_stream_player_ble_connect.show();

        TextView tv_dialog_description = dialog_stream_player_ble_connect.findViewById(R.id.tv_description);

        // The dialog text matches the stored product; for any other product value the layout's
        // text stays.
        if(product.equals("LightStick")){
            tv_dialog_description.setText(R.string.livestram_dialog_description_text);
        }else if(product.equals("HairBand")){
            tv_dialog_description.setText(R.string.livestram_dialog_description_text2);
        }
        final Button bt_close = dialog_stream_player_ble_connect.findViewById(R.id.bt_close);
        bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before dismissing, so the activity accepts touches again
                // after the user closes the dialog.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                dialog_stream_player_ble_connect.dismiss();
            }
        });
        evvaVel.start(LiveStreamActivity.this, isLive, stickName, syncKey);
    }

    /**
     * Stops the device session, leaves the ActivityManager registry and, if the loop was ever
     * started, removes its pending tick.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        evvaVel.destroy();
        ActivityManager.removeActivity(this);
        // handler stays null until runTimer first runs, so the guard covers a screen closed before
        // any connection.
        if(!ObjectUtils.isEmpty(handler))
            handler.removeCallbacks(myRunnable);
    }

    /**
     * Saves running so onResume can restore it; transition animations are disabled with
     * overridePendingTransition(0, 0).
     */
    @Override
    protected void onPause() {
        super.onPause();
        wasRunning = running;
        overridePendingTransition(0, 0);
    }

    /**
     * GPS is checked again on every resume, so turning it off while away reopens the dialog.
     */
    @Override
    protected void onResume() {
        super.onResume();
        CheckGpsStatus();

        if(wasRunning)
            running = true;
    }
}
