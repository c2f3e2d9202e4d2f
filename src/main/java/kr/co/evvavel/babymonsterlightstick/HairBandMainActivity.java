/*
 * Shows the hairband home screen: a three-page pager of hairband colours, two mode cards (concert
 * and self), and buttons for the menu, the live stream, the notice bell and going back. onCreate
 * sets the layout first, then reads the concert flag and the application context, builds the
 * pager, requests permissions, checks GPS, and wires the cards, the buttons and the bell in that
 * order. Each page selection saves the page index and a colour name to PreferenceManager, and the
 * arrow buttons move the pager from that saved index. Every dialog is full-screen and can't be
 * cancelled. A local broadcast receiver, registered only between onResume and onPause, sets the
 * "onMessageReceived" preference flag, and tapping the bell clears it.
 */
package kr.co.evvavel.babymonsterlightstick;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Locale;

import kr.co.evvavel.babymonsterlightstick.Adapter.HairBandItemAdapter;
import kr.co.evvavel.babymonsterlightstick.BLE.BleSeatConnectionActivity;
import kr.co.evvavel.babymonsterlightstick.BLE.LiveStreamActivity;
import kr.co.evvavel.babymonsterlightstick.Concert.ConcertItemListActivity;
import kr.co.evvavel.babymonsterlightstick.Global.GlobalApp;
import kr.co.evvavel.babymonsterlightstick.SideViews.EvvavelWebViewActivity;
import kr.co.evvavel.babymonsterlightstick.Utils.ActivityManager;
import kr.co.evvavel.babymonsterlightstick.Utils.ObjectUtils;
import kr.co.evvavel.babymonsterlightstick.Utils.PreferenceManager;
import kr.co.evvavel.babymonsterlightstick.databinding.ActivityHairBandMainBinding;

/**
 * The activity is registered with ActivityManager for its whole life, so the finishAll calls in
 * the permission and GPS dialogs also close it. Its state is mostly views found after
 * setContentView, plus flags copied from GlobalApp and PreferenceManager.
 */
@SuppressLint("MissingPermission")
public class HairBandMainActivity extends BaseActivity  {
    /**
     * Shared singleton that supplies the concert, live-stream and notice flags and the current
     * language, and stores the mode chosen on this screen.
     */
    GlobalApp globalApp = GlobalApp.getInstance();
    ActivityHairBandMainBinding binding;
    HairBandItemAdapter adapter;
    Handler hairband_handler;
    /**
     * Each dialog field holds only the most recent instance, since every show call creates a new
     * Dialog. The button listeners dismiss through the field.
     */
    Dialog dialog_permission_check;
    Dialog dialog_gps_check;
    Dialog dialog_check_network;
    Dialog dialog_concert_ready;
    public boolean GpsStatus;

    public String notice_bell_status = "";
    public String app_language = "";

    /**
     * "0" lets the concert card go on to its network check, and any other value opens the
     * concert-ready dialog. onCreate overwrites this default from GlobalApp before selected_mode
     * attaches the listener.
     */
    public String app_concert_control = "0";

    /**
     * Counts denied permissions over every result callback and is never reset, so the explanation
     * dialog can open at most once per activity instance.
     */
    public int permission_count = 0;
    /**
     * Mirrors the "onMessageReceived" preference. It is loaded in fireBaseMessage and set to 1 by
     * the broadcast receiver. Tapping the bell sets the preference back to 0 but leaves this field
     * as it was.
     */
    public int fcm_onMessageReceived = 0;
    TextView tv_main,tv_color;
    ImageButton btn_menu,btn_live,btn_back,btn_left,btn_right, btn_notice_bell;
    /**
     * Application context, assigned in onCreate before setting_viewPager passes it to the adapter
     * and to the page callback's preference writes.
     */
    Context context;
    public NetworkInfo networkInfo;
    ViewPager2 viewPager2;
    /**
     * Kept so a later setting_viewPager call can unregister the previous callback before it
     * registers a new one.
     */
    ViewPager2.OnPageChangeCallback pageChangeCallback;
    LocationManager locationManager;
    /**
     * Page order matters: the switch in onPageSelected maps index 0, 1 and 2 to the stored colours
     * "black", "red" and "white", and to the matching label strings.
     */
    int[] hairBand_list = {
            R.drawable.hb_b_bluetooth_1
            , R.drawable.hb_r_bluetooth_1
            , R.drawable.hb_w_bluetooth_1
    };

    @SuppressLint("UnsafeIntentLaunch")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setContentView must run before the helper methods below, because each of them looks up
        // its views with findViewById on this layout.
        binding = ActivityHairBandMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        applyInsetsToView(findViewById(R.id.hbMain));

        // Paired with removeActivity in onDestroy, so ActivityManager.finishAll can reach this
        // screen.
        ActivityManager.addActivity(this);

        tv_font_bold();

        // Read once per creation. A later change to the global flag only reaches the concert card
        // after the activity is created again.
        app_concert_control = globalApp.get_App_concert_control();
        // Must come before setting_viewPager, which hands this context to HairBandItemAdapter and
        // uses it in the page callback.
        context = getApplicationContext();

        setting_viewPager();
        // The permission request is asynchronous, so the GPS check below runs at once, without
        // waiting for the user's answer.
        check_permission();
        CheckGpsStatus();
        selected_mode();
        img_btn_function();

        // Also decides whether the notice bell is shown, so it must run after setContentView.
        fireBaseMessage();
    }

    /**
     * Sets the layout-stable and layout-fullscreen flags, so the content is laid out behind the
     * status bar while the system bars stay visible. requestLayout then applies the new layout.
     */
    private void fullScreen() { /* 전면 전환 기능 */
        View decorView = getWindow().getDecorView();
        int uiOption = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOption);
        decorView.requestLayout();
    }


    /**
     * Bolds a fixed character range of the main text with a span, for example the 10 characters
     * from index 18 up to 28 for "en". The saved app language chooses the range, and the device
     * locale is used only when no language is saved. A language with no case leaves the text
     * without a span. Each localized string must be at least as long as its end offset, because
     * setSpan rejects a range past the end of the text.
     */
    private void tv_font_bold(){
        tv_main = findViewById(R.id.tv_main);
        String main_text = tv_main.getText().toString();
        String deviceLanguage = Locale.getDefault().getLanguage();
        String languageCode = globalApp.get_current_language();

        Typeface font = getResources().getFont(R.font.pretendard_bold_font);
        SpannableString spannableString = new SpannableString(main_text);

        // Locale.getLanguage returns only the bare language code, so both Chinese variants arrive
        // here as "zh". The Traditional Chinese codes therefore only appear in the saved-language
        // branch below.
        if (languageCode.isEmpty() || (languageCode.equals(""))) {
            switch (deviceLanguage) {
                case "ko":
                    spannableString.setSpan(new TypefaceSpan(font), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_main.setText(spannableString);
                    break;

                case "en":
                    spannableString.setSpan(new TypefaceSpan(font), 18, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_main.setText(spannableString);
                    break;

                case "zh":
                    spannableString.setSpan(new TypefaceSpan(font), 3, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_main.setText(spannableString);
                    break;

                case "ja":
                    spannableString.setSpan(new TypefaceSpan(font), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_main.setText(spannableString);
                    break;
            }
        }else{
            switch (languageCode) {
                // Both Traditional Chinese codes use the same range as "zh", characters 3 to 7.
                case "zh-Hant-TW":
                case "zh_rtw":
                case "zh":
                    spannableString.setSpan(new TypefaceSpan(font), 3, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_main.setText(spannableString);
                    break;
                case "ko":
                    spannableString.setSpan(new TypefaceSpan(font), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_main.setText(spannableString);
                    break;

                case "en":
                    spannableString.setSpan(new TypefaceSpan(font), 18, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_main.setText(spannableString);
                    break;

                case "ja":
                    spannableString.setSpan(new TypefaceSpan(font), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_main.setText(spannableString);
                    break;
            }
        }
    }

    /* 권한 체크 함수 */
    private void check_permission() {
        // From Android 12 (S) on, Bluetooth access needs the separate scan and connect
        // permissions. If any one of the four checked permissions is missing, all four are
        // requested together under request code 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
           if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                   || ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED
                   || ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED
                   || ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
               requestPermissions(new String[]{
                               Manifest.permission.BLUETOOTH_SCAN,
                               Manifest.permission.BLUETOOTH_CONNECT,
                               Manifest.permission.ACCESS_FINE_LOCATION,
                               Manifest.permission.POST_NOTIFICATIONS},
                       1);
           }
        }

        // Runs only below S, so exactly one of the two blocks runs. It asks for the older
        // BLUETOOTH permission and the storage permissions instead of the Android 12 set.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.BLUETOOTH,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            }
        }

    }

    /**
     * Returns null when no network is active. Callers treat null as offline and open the network
     * dialog.
     */
    private NetworkInfo getNetworkInfo() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }

    /**
     * Checks only the GPS provider. If it is off, the dialog that opens has just one button, and
     * that button closes every registered activity.
     */
    public void CheckGpsStatus() {
        locationManager = (LocationManager) getApplicationContext().getSystemService(LOCATION_SERVICE);
        GpsStatus = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!GpsStatus) {
            showAlertDialog_gps_check(R.layout.dialog_gps_check);
        }
    }


    /**
     * A request answered with an empty result array (for example an interrupted request) is
     * ignored. Example: two denials in the first callback raise the count to 1, which opens the
     * dialog, and then to 2. A later callback that also has denials can never bring the count back
     * to 1.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED){
                        permission_count++;
                        if(permission_count == 1) {
                            // 거부한 권한이 있으면 권한 안내 다이얼로그를 한 번만 표시
                            showAlertDialog_permission_check(R.layout.dialog_permission_check);
                        }
                    }
                }
            }
        }
    }

    /* viewPager2를 설정 하는 메소드  */
    private void setting_viewPager() {
        btn_left = findViewById(R.id.btn_left);
        btn_right = findViewById(R.id.btn_right);
        tv_color = findViewById(R.id.tv_color);
        /* 디스플레이 크기 가져오기 */
        /* adapter 호출 */

        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);

        adapter = new HairBandItemAdapter(context, hairBand_list, point);
        viewPager2 = findViewById(R.id.hairband_view_pager);

        viewPager2.setAdapter(adapter);

        // Turning off clipping and keeping up to 3 offscreen pages lets neighbouring pages draw
        // past the padding. With only three pages, all of them stay created.
        viewPager2.setClipToPadding(false);
        viewPager2.setClipChildren(false);
        viewPager2.setOffscreenPageLimit(3);
        // ViewPager2 hosts its pages in an internal RecyclerView at child index 0. This turns off
        // that view's overscroll glow.
        viewPager2.getChildAt(0).setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);

        // Registered before the saved position is restored below, so restoring a non-zero page
        // also updates the arrows, the label and the stored colour. The callback of an earlier
        // setup is removed first, so only one is ever registered.
        if (pageChangeCallback != null) viewPager2.unregisterOnPageChangeCallback(pageChangeCallback);
        viewPager2.registerOnPageChangeCallback(pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The arrow buttons read the page back from this preference, not from the pager,
                // so it must be written on every selection for the arrows to step correctly.
                PreferenceManager.setInt(HairBandMainActivity.this, "position",position);



                // The arrow visibility hides whichever arrow would move past the first or the last
                // of the three pages.
                switch (position){
                    case 0:
                        btn_left.setVisibility(View.INVISIBLE);
                        btn_right.setVisibility(View.VISIBLE);

                        tv_color.setText(R.string.main_head_band_color_text1);

                        PreferenceManager.setString(context, "hairband_color", "black");
                        break;

                    case 1:
                        btn_left.setVisibility(View.VISIBLE);
                        btn_right.setVisibility(View.VISIBLE);

                        tv_color.setText(R.string.main_head_band_color_text2);
                        PreferenceManager.setString(context, "hairband_color", "red");
                        break;

                    case 2:
                        btn_left.setVisibility(View.VISIBLE);
                        btn_right.setVisibility(View.INVISIBLE);
                        tv_color.setText(R.string.main_head_band_color_text3);
                        PreferenceManager.setString(context, "hairband_color", "white");
                        break;
                }
            }
        });
        /* 좌우버튼 눌렀을때 */
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: on page 1 the saved position is 1, so tapping the right arrow selects
                // page 2. onPageSelected then saves 2 and hides the right arrow.
                viewPager2.setCurrentItem(PreferenceManager.getInt(HairBandMainActivity.this,"position")+1);
            }
        });
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager2.setCurrentItem(PreferenceManager.getInt(HairBandMainActivity.this,"position")-1);
            }
        });

        if(ObjectUtils.isEmpty(PreferenceManager.getInt(HairBandMainActivity.this, "position"))){
            viewPager2.setCurrentItem(0);
        }else {
            int position = PreferenceManager.getInt(HairBandMainActivity.this, "position");
            viewPager2.setCurrentItem(position);
        }


        /* 뷰 페이저 애니메이션 함수 */
        hairband_handler = new Handler(Looper.getMainLooper());
        // Runs once, 300 ms after each setup. Every rebuild of the pager posts the fade again.
        hairband_handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation alphaAnimation = AnimationUtils.loadAnimation(HairBandMainActivity.this, R.anim.ols_hb_alpha_appeaer);
                viewPager2.startAnimation(alphaAnimation);
            }
        }, 300);
    }
    /* 메뉴, 라이브, 뒤로가기 버튼 등록하는 함수  */
    private void img_btn_function() {
        btn_menu = findViewById(R.id.btn_menu);
        btn_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HairBandMainActivity.this, NavigationActivity.class);
                // REORDER_TO_FRONT brings an existing NavigationActivity to the front of the task
                // instead of creating a second one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(intent,1);
                overridePendingTransition(R.anim.horizon_enter, R.anim.none);
            }
        });

        btn_live = findViewById(R.id.btn_live);

        // The live button is shown only when the global live-stream flag is "1". The click
        // listener is attached either way.
        if(globalApp.get_App_liveStream_control().equals("1")){
            btn_live.setVisibility(View.VISIBLE);
        }else{
            btn_live.setVisibility(View.INVISIBLE);
        }
        btn_live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getActiveNetworkInfo gives null when there is no active network, and only then
                // does the retry dialog open. A connected network of any type (Wi-Fi, mobile,
                // ethernet, VPN...) starts the stream; one that is not connected yet does nothing
                // and shows no dialog.
                NetworkInfo networkinfo = getNetworkInfo();

                if(networkinfo != null){
                    if (networkinfo.isConnected()) {
                        Intent intent = new Intent(HairBandMainActivity.this, LiveStreamActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                    }
                }else{
                    showAlertDialog_network_check(R.layout.dialog_check_network);
                }
            }
        });

        btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes only this activity. It does not use ActivityManager.finishAll.
                finish();
            }
        });
    }

    /**
     * Runs from onCreate and again on every onResume. That re-enables both cards, which matters
     * because launching one mode disables the other card, and then attaches fresh listeners. The
     * concert path needs the concert flag at "0" and a connected network. The self path opens the
     * seat connection screen without any network check.
     */
    private void selected_mode() {
        CardView selected_concert_mode = findViewById(R.id.selected_concert_mode);
        CardView selected_self_mode = findViewById(R.id.selected_self_mode);

        selected_concert_mode.setEnabled(true);
        selected_self_mode.setEnabled(true);

        selected_concert_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* 콘서트 중일때 */
                if (app_concert_control.equals("0")) {
                    // Like the live button, a network that is present but not yet connected does
                    // nothing here, and the self card stays as it was.
                    NetworkInfo networkinfo = getNetworkInfo();
                    if (networkinfo != null) {
                        if (networkinfo.isConnected()) {
                            // Disabling the other card prevents a second mode from starting before
                            // this screen resumes, and onResume then enables it again.
                            selected_self_mode.setEnabled(false);
                            globalApp.set_Selected_Mode(globalApp.CONCERT_MODE);
                            Intent intent = new Intent(getApplicationContext(), ConcertItemListActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(intent);
                        }

                    } else {
                        showAlertDialog_network_check(R.layout.dialog_check_network);
                        selected_self_mode.setEnabled(true);
                    }

                } else {
                    // Any concert flag other than "0" ends here. No network check is made, and the
                    // self card stays usable.
                    showAlertDialog_concert_ready(R.layout.dialog_concert_ready);
                    selected_self_mode.setEnabled(true);
                }
            }
        });

        selected_self_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GlobalApp records SELF_MODE before the seat connection screen starts, so that
                // screen can read the chosen mode.
                selected_concert_mode.setEnabled(false);
                globalApp.set_Selected_Mode(globalApp.SELF_MODE);
                Intent intent = new Intent(getApplicationContext(),BleSeatConnectionActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returning result, including one from NavigationActivity, rebuilds the pager from the
        // saved position. Each rebuild makes a new adapter, replaces the page callback and replays
        // the fade.
        setting_viewPager();
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * The token request only logs a failure, and a successful result is not read here. The method
     * then loads the message flag and the notice status, and shows the bell and attaches its tap
     * listener only when the notice status is "1".
     */
    public void fireBaseMessage(){
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.d("FCM_LOG", "getInstenceId failed", task.getException());
                            return;
                        }

                    }
                });

        // A key that was never written is read through PreferenceManager.getInt. Its default value
        // comes from that class.
        fcm_onMessageReceived = PreferenceManager.getInt(this, "onMessageReceived");
        notice_bell_status = globalApp.get_App_main_notice();


        btn_notice_bell = findViewById(R.id.btn_notice_bell);

        if(notice_bell_status.equals("1")) {
            btn_notice_bell.setVisibility(View.VISIBLE);
            btn_notice_bell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Normalizes the saved language for the notice address. Both Traditional
                    // Chinese codes become "zh-Hant-TW", and an empty or unlisted value falls back
                    // to "ko"; for example, "fr" opens notice-ko. It is read at each tap.
                    app_language = PreferenceManager.getString(context, "language");
                    switch (app_language) {
                        case "ko":
                            app_language = "ko";
                            break;
                        case "en":
                            app_language = "en";
                            break;
                        case "ja":
                            app_language = "ja";
                            break;
                        case "zh":
                            app_language = "zh";
                            break;
                        case "zh-Hant-TW":
                        case "zh_rtw":
                            app_language = "zh-Hant-TW";
                            break;
                        case "th":
                            app_language = "th";
                            break;
                        default:
                            app_language = "ko";
                    }

                    Intent intent = new Intent(getApplicationContext(), EvvavelWebViewActivity.class);
                    // The page address ends in the normalized language code, so each language
                    // needs its own notice page on the server, for example notice-ja.
                    intent.putExtra("web_uri_identifier", Uri.parse("https://appnotice.example/notice-" + app_language));
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                    // Clears the stored new-message flag before the notice page opens, so the
                    // message counts as read.
                    PreferenceManager.setInt(context, "onMessageReceived",0);
                    startActivity(intent);
                }
            });
        }else{
            btn_notice_bell.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onResume() {
        // Calling selected_mode here re-enables both mode cards each time the user comes back to
        // this screen.
        super.onResume();
        selected_mode();

        // The action string must match the one the sender broadcasts. Registering here and
        // unregistering in onPause means messages arrive only while this screen is in the
        // foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(mFireBaseMessageReceiver, new IntentFilter("firebaseMessaging"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mFireBaseMessageReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the entry added in onCreate, so finishAll does not act on a destroyed activity.
        ActivityManager.removeActivity(this);
    }

    /* 권한 사용 dialog */
    public void showAlertDialog_permission_check(int id) {
        dialog_permission_check = new Dialog(HairBandMainActivity.this, R.style.transparent_status_dialog);

        //팝업창의 제목을없애는 부분
        dialog_permission_check.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_permission_check.setContentView(id);//다이얼로그에서 사용할 레이아웃을 설정해줌
        dialog_permission_check.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation2; // 다이얼로그 애니메이션 설정

        //다이얼로그 기능 설정
        dialog_permission_check.setCanceledOnTouchOutside(false);    //다이얼로그창 바깥 화면 눌렀을 때 무반응으로 고정
        dialog_permission_check.setCancelable(false);                //다이얼로그 창 내에서만 기능할 수 있게 고정
        dialog_permission_check.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);//다이얼로그화면 크기를 화면 크기와 같게함
        dialog_permission_check.getWindow().setGravity(Gravity.CENTER); //화면상 다이얼로그의 위치 지정
        dialog_permission_check.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));    //다이얼로그 상단 테두리 부분을 투명으로 제거

        dialog_permission_check.show();

        Button go_permission = dialog_permission_check.findViewById(R.id.bt_go_permission);
        Button end = dialog_permission_check.findViewById(R.id.bt_end);

        go_permission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_permission_check.dismiss();
                // ACTION_APPLICATION_DETAILS_SETTINGS needs a "package:" URI naming the app whose
                // settings page to open.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                startActivity(intent);
            }
        });

        end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_permission_check.dismiss();
                ActivityManager.finishAll();
            }
        });
    }

    /* GPS 사용 dialog */
    public void showAlertDialog_gps_check(int id) {
        dialog_gps_check = new Dialog(HairBandMainActivity.this, R.style.transparent_status_dialog);

        //팝업창의 제목을없애는 부분
        dialog_gps_check.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_gps_check.setContentView(id);//다이얼로그에서 사용할 레이아웃을 설정해줌
        dialog_gps_check.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation2; // 다이얼로그 애니메이션 설정

        //다이얼로그 기능 설정
        dialog_gps_check.setCanceledOnTouchOutside(false);    //다이얼로그창 바깥 화면 눌렀을 때 무반응으로 고정
        dialog_gps_check.setCancelable(false);                //다이얼로그 창 내에서만 기능할 수 있게 고정
        dialog_gps_check.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);//다이얼로그화면 크기를 화면 크기와 같게함
        dialog_gps_check.getWindow().setGravity(Gravity.CENTER); //화면상 다이얼로그의 위치 지정
        dialog_gps_check.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));    //다이얼로그 상단 테두리 부분을 투명으로 제거
        dialog_gps_check.show();

        Button confirm = dialog_gps_check.findViewById(R.id.bt_confirm);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_gps_check.dismiss();
                ActivityManager.finishAll();
            }
        });
    }

    /* 네트워크 확인 dialog */
    public void showAlertDialog_network_check(int id) {
        dialog_check_network = new Dialog(HairBandMainActivity.this, R.style.transparent_status_dialog);

        //팝업창의 제목을없애는 부분
        dialog_check_network.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_check_network.setContentView(id);//다이얼로그에서 사용할 레이아웃을 설정해줌
        dialog_check_network.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation2; // 다이얼로그 애니메이션 설정

        //다이얼로그 기능 설정
        dialog_check_network.setCanceledOnTouchOutside(false);    //다이얼로그창 바깥 화면 눌렀을 때 무반응으로 고정
        dialog_check_network.setCancelable(false);                //다이얼로그 창 내에서만 기능할 수 있게 고정
        dialog_check_network.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);//다이얼로그화면 크기를 화면 크기와 같게함
        dialog_check_network.getWindow().setGravity(Gravity.CENTER); //화면상 다이얼로그의 위치 지정
        dialog_check_network.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));    //다이얼로그 상단 테두리 부분을 투명으로 제거
        dialog_check_network.show();

        Button retry_button = dialog_check_network.findViewById(R.id.bt_retry);

        retry_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_check_network.dismiss();
                Intent intent = new Intent(getApplicationContext(), SplashLogoActivity.class);
                // With CLEAR_TOP, if SplashLogoActivity is already in the task, the activities
                // above it are finished and that instance is brought forward.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Shown when the concert flag is not "0". Confirming only dismisses the dialog, and the screen
     * stays as it was.
     */
    public void showAlertDialog_concert_ready(int id) {
        dialog_concert_ready = new Dialog(HairBandMainActivity.this, R.style.transparent_status_dialog);

        //팝업창의 제목을없애는 부분
        dialog_concert_ready.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_concert_ready.setContentView(id);//다이얼로그에서 사용할 레이아웃을 설정해줌
        dialog_concert_ready.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation2; // 다이얼로그 애니메이션 설정

        //다이얼로그 기능 설정
        dialog_concert_ready.setCanceledOnTouchOutside(false);    //다이얼로그창 바깥 화면 눌렀을 때 무반응으로 고정
        dialog_concert_ready.setCancelable(false);                //다이얼로그 창 내에서만 기능할 수 있게 고정
        dialog_concert_ready.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);//다이얼로그화면 크기를 화면 크기와 같게함
        dialog_concert_ready.getWindow().setGravity(Gravity.CENTER); //화면상 다이얼로그의 위치 지정
        dialog_concert_ready.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));    //다이얼로그 상단 테두리 부분을 투명으로 제거
        dialog_concert_ready.show();

        Button confirm_button = dialog_concert_ready.findViewById(R.id.bt_confirm);

        confirm_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_concert_ready.dismiss();
            }
        });
    }


    /**
     * Registered in onResume and unregistered in onPause. Each message sets the persistent flag to
     * 1, and that value is read back into fcm_onMessageReceived.
     */
    private BroadcastReceiver mFireBaseMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //반드시 intent의 key값이 같아야 값을 전달 받을 수 있습니다.
            intent.getStringExtra("Message");
            // This context is the parameter passed to onReceive, which hides the activity's
            // context field inside this method.
            PreferenceManager.setInt(context, "onMessageReceived",1);
            fcm_onMessageReceived = PreferenceManager.getInt(getApplicationContext(), "onMessageReceived");
        }
    };

}
