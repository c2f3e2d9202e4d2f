/*
 * Runs the main menu screen, from which the user enters concert mode or self mode, opens the side
 * menu, the live stream or the notice page, or leaves. onCreate binds the layout, styles the title
 * and image, checks permissions and GPS, then wires the buttons. onResume wires the mode cards and
 * top buttons again and registers a local receiver that onPause removes. Remote switches read from
 * GlobalApp decide whether concert mode opens and whether the live and notice buttons show. State
 * shared with other screens is GlobalApp's selected mode and the "onMessageReceived" preference,
 * which the receiver sets to 1 and a notice tap clears to 0.
 */
package kr.co.evvavel.babymonsterlightstick;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TypefaceSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Locale;

import kr.co.evvavel.babymonsterlightstick.BLE.BleSeatConnectionActivity;
import kr.co.evvavel.babymonsterlightstick.BLE.LiveStreamActivity;
import kr.co.evvavel.babymonsterlightstick.Concert.ConcertItemListActivity;
import kr.co.evvavel.babymonsterlightstick.Global.GlobalApp;
import kr.co.evvavel.babymonsterlightstick.SideViews.EvvavelWebViewActivity;
import kr.co.evvavel.babymonsterlightstick.Utils.ActivityManager;
import kr.co.evvavel.babymonsterlightstick.Utils.PreferenceManager;
import kr.co.evvavel.babymonsterlightstick.databinding.ActivityLightStickMainBinding;

public class LightStickMainActivity extends BaseActivity {
    LocationManager locationManager;
    /**
     * True when the GPS location provider was enabled at the last CheckGpsStatus call.
     */
    public boolean GpsStatus;
    /**
     * Shared instance that supplies the remote switches and language, and stores the selected
     * mode.
     */
    GlobalApp globalApp = GlobalApp.getInstance();
    ImageButton btn_menu;
    ImageButton btn_live;
    ImageButton btn_back;
    ImageButton btn_notice_bell;
    ImageView light_stick_main;
    Dialog dialog_gps_check, dialog_check_network, dialog_permission_check, dialog_concert_ready;

    ActivityLightStickMainBinding binding;
    TextView tv_main;
    /**
     * Counts denied results across every permission callback of this instance and is never reset
     * here, so the permission dialog appears only on the first denial.
     */
    public int permission_count = 0;
    /**
     * Application context, set in onCreate and used by the notice tap for preference access.
     */
    Context context;
    /**
     * Mirrors the "onMessageReceived" preference: loaded in fireBaseMessage, then set to 1 by the
     * broadcast receiver.
     */
    public int fcm_onMessageReceived = 0;
    /**
     * Copy of the remote main-notice switch; only "1" shows the bell.
     */
    public String notice_bell_status = "";
    public String app_language = "";
    public NetworkInfo networkInfo;
    /**
     * Stays "0" until onCreate copies the remote concert switch; only "0" lets the concert card
     * open the concert list.
     */
    public String app_concert_control = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding root replaces the placeholder layout that BaseActivity set, so view lookups
        // from here on search this layout.
        binding = ActivityLightStickMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        View main = findViewById(R.id.lsMain);
        // Must follow setContentView, since lsMain exists only in the bound layout.
        applyInsetsToView(main);

        // Pairs with removeActivity in onDestroy; the dialogs' exit buttons call
        // ActivityManager.finishAll.
        ActivityManager.addActivity(this);
        animation_effect();
        tv_font_bold();
        // Read once per creation, so a changed switch takes effect only when this screen is
        // created again.
        app_concert_control = globalApp.get_App_concert_control();

        context = getApplicationContext();

        // Permissions and GPS are checked before the buttons are wired. If the GPS provider is
        // off, a dialog opens whose only button calls ActivityManager.finishAll.
        check_permission();
        CheckGpsStatus();
        selected_mode();
        img_btn_function();
        fireBaseMessage();
    }

    /**
     * Lays the content out behind the status bar and keeps the insets stable while the system bars
     * change.
     */
    private void fullScreen() {
        View decorView = getWindow().getDecorView();
        int uiOption = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        decorView.setSystemUiVisibility(uiOption);
        decorView.requestLayout();
    }
    // 메인 이미지 애니메이션 적용
    private void animation_effect() {
        light_stick_main = findViewById(R.id.light_stick_main);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Displays 1536 pixels wide or more switch the image to FIT_CENTER so it scales whole
        // inside the view; narrower ones keep the scale type from the layout.
        if(dm.widthPixels >= 1536){
            light_stick_main.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha_light_stick);
        light_stick_main.startAnimation(animation);
    }

    // main title 일부 구간에 굵은 글꼴 적용 (언어별 구간)
    private void tv_font_bold() {
        tv_main = findViewById(R.id.tv_main);
        // The span indices below count characters in this translated title. Each translation must
        // be at least as long as its end index, or setSpan throws IndexOutOfBoundsException.
        String tv_str = tv_main.getText().toString();
        Locale systemLocale = Locale.getDefault();
        String systemLanguage = systemLocale.getLanguage();
        String currentLanguage = globalApp.get_current_language();

        // Resources.getFont needs API 26 or later.
        Typeface bold_font = getResources().getFont(R.font.pretendard_bold_font);

        Spannable changeText = new SpannableString(tv_str);

        // An empty saved language falls back to the device language, so a language chosen in the
        // app always wins over the system locale.
        if(currentLanguage.isEmpty() || currentLanguage.equals("")) {
            // Languages not listed, such as "th", leave the title with no bold span, because the
            // text is set only inside a matching case.
            switch (systemLanguage) {
                case "ko":
                    // Korean and Japanese bold the first five characters, indices 0 to 4.
                    changeText.setSpan(new TypefaceSpan(bold_font), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_main.setText(changeText);
                    break;
                case "en":
                    // English bolds characters 18 to 27, since the end index 28 is exclusive.
                    changeText.setSpan(new TypefaceSpan(bold_font), 18, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_main.setText(changeText);
                    break;
                case "zh":
                    // Chinese bolds indices 3 to 7.
                    changeText.setSpan(new TypefaceSpan(bold_font), 3, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_main.setText(changeText);
                    break;
                case "ja":
                    changeText.setSpan(new TypefaceSpan(bold_font), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_main.setText(changeText);
                    break;
            }
        } else{
            // The app language list also takes the two Traditional Chinese codes, which reuse the
            // 3 to 8 range of "zh".
            switch (currentLanguage){
                case "ko":
                    changeText.setSpan(new TypefaceSpan(bold_font), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_main.setText(changeText);
                    break;
                case "en":
                    changeText.setSpan(new TypefaceSpan(bold_font), 18, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_main.setText(changeText);
                    break;
                case "zh":
                case "zh_rtw":
                    changeText.setSpan(new TypefaceSpan(bold_font), 3, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_main.setText(changeText);
                    break;
                case "zh-Hant-TW":
                    changeText.setSpan(new TypefaceSpan(bold_font), 3, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_main.setText(changeText);
                    break;
                case "ja":
                    changeText.setSpan(new TypefaceSpan(bold_font), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_main.setText(changeText);
                    break;
            }
        }
    }

    // 권한 확인
    private void check_permission() {
        // From Android 12, Bluetooth scanning and connecting are runtime permissions, so both are
        // requested along with location and notifications.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                // Request code 1 is the one onRequestPermissionsResult matches. If any one of the
                // four is missing, all four are requested again.
                requestPermissions(new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS}, 1);
            }
        } if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Older versions ask for location, storage and the legacy Bluetooth permission
                // instead.
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }
    }

    // 현재 활성 네트워크 정보
    private NetworkInfo getNetworkInfo() {
        // Returns null when no network is active; callers treat null as offline and open the
        // network dialog.
        ConnectivityManager cm = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    public void CheckGpsStatus(){
        // Keeps the manager in a field; the check runs only from onCreate.
        locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, so network-based location on its own still counts as
        // off.
        GpsStatus = locationManager .isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!GpsStatus) {
            showAlertDialog_gps_check(R.layout.dialog_gps_check);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request made by check_permission is handled.
        if (requestCode == 1) {
            if (grantResults.length > 0) {  // 권한 요청이 중단된 경우 grantResults의 사이즈는 0이라서 해당 코드 필요
                for (int i = 0; i < grantResults.length; i++) {
                    // Example: results [granted, denied, denied] raise the count to 2, but the
                    // dialog shows only when the count first reaches 1.
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        permission_count += 1;
                        // 권한이 처음 거절되었을 때 다이얼로그 호출
                        if (permission_count == 1) showAlertDialog_permission_check(R.layout.dialog_permission_check);
                    }
                }
            }
        }

    }

    // 상단 아이콘 버튼 기능 부여
    private void img_btn_function(){
        btn_menu = findViewById(R.id.btn_menu);
        btn_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LightStickMainActivity.this, NavigationActivity.class);
                // REORDER_TO_FRONT brings an existing NavigationActivity forward instead of
                // stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.horizon_enter, R.anim.none);
            }
        });

        btn_live = findViewById(R.id.btn_live);

        // 앱 설정에 따라 실시간스트리밍 버튼 표시 여부 결정
        if(globalApp.get_App_liveStream_control().equals("1")){
            btn_live.setVisibility(View.VISIBLE);
        } else{
            btn_live.setVisibility(View.INVISIBLE);
        }

        btn_live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked at tap time, so a connection lost after launch is caught
                // here.
                NetworkInfo  networkInfo = getNetworkInfo();

                if (networkInfo != null) {
                    // Any active connection type (mobile, Wi-Fi, ethernet, VPN...) starts the
                    // stream.
                    switch (networkInfo.getType()) {
                        case ConnectivityManager.TYPE_MOBILE:   // 3G/4G 연결
                        case ConnectivityManager.TYPE_WIFI:
                        default:
                            Intent intent = new Intent(LightStickMainActivity.this, LiveStreamActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(intent);
                    }
                } else {
                    showAlertDialog_network_check(R.layout.dialog_check_network);
                }
            }
        });

        btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing only this screen returns to whatever activity is below it in the task.
                finish();
            }
        });
    }

    // 메인 버튼 기능 부여
    private void selected_mode() {
        CardView selected_concert_mode = findViewById(R.id.selected_concert_mode);
        CardView selected_self_mode = findViewById(R.id.selected_self_mode);

        // Both cards are enabled on every call, which undoes a previous tap's disabling when
        // onResume calls this again.
        selected_concert_mode.setEnabled(true);
        selected_self_mode.setEnabled(true);

        selected_concert_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Concert mode needs the remote switch to be "0"; any other value shows the
                // concert-ready dialog.
                if(app_concert_control.equals("0")){
                    NetworkInfo  networkInfo = getNetworkInfo();
                    if (networkInfo != null) {
                        switch (networkInfo.getType()) {
                            case ConnectivityManager.TYPE_MOBILE:   // 3G/4G 연결
                            case ConnectivityManager.TYPE_WIFI:
                            default:
                                // Disabling the self card stops a quick second tap from launching
                                // both modes before this screen pauses.
                                selected_self_mode.setEnabled(false);
                                // The chosen mode is kept in GlobalApp, where other screens can
                                // read it.
                                globalApp.set_Selected_Mode(globalApp.CONCERT_MODE);
                                Intent intent = new Intent(getApplicationContext(), ConcertItemListActivity.class);
                                intent.addFlags( Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivity(intent);
                        }
                    } else {
                        showAlertDialog_network_check(R.layout.dialog_check_network);
                        // Kept enabled because no screen was launched.
                        selected_self_mode.setEnabled(true);
                    }
                } else{
                    showAlertDialog_concert_ready(R.layout.dialog_concert_ready);
                    selected_self_mode.setEnabled(true);
                }
            }
        });

        selected_self_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disables the concert card for the same reason, so only one mode screen starts.
                selected_concert_mode.setEnabled(false);
                globalApp.set_Selected_Mode(globalApp.SELF_MODE);
                Intent intent = new Intent(getApplicationContext(), BleSeatConnectionActivity.class);
                intent.addFlags( Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });
    }

    // FCM 토큰 확인 및 공지 알림 버튼 설정
    public void fireBaseMessage(){
        // The token itself is not kept; only a failed fetch is logged.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.d("FCM_LOG", "getInstenceId failed", task.getException());
                        }
                    }
                });

        // 저장된 메시지 수신 상태 불러오기 (언어 설정은 탭할 때 불러옴)
        fcm_onMessageReceived = PreferenceManager.getInt(this,"onMessageReceived");
        // The bell's visibility is decided only here, and this method runs only from onCreate, so
        // a later change to the switch needs a new screen.
        notice_bell_status = globalApp.get_App_main_notice();
        btn_notice_bell = findViewById(R.id.btn_notice_bell);
        if(notice_bell_status.equals("1")) {
            btn_notice_bell.setVisibility(View.VISIBLE);
            btn_notice_bell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the saved language at each tap and normalises it into the notice page
                    // suffix, for example "en" becomes "notice-en". "zh_rtw" maps to "zh-Hant-TW",
                    // and anything unknown, including empty, falls back to "ko".
                    app_language = PreferenceManager.getString(context, "language");
                    switch (app_language) {
                        case "ko":
                            app_language = "ko";
                            break;
                        case "en":
                            app_language = "en";
                            break;
                        case "zh_rtw":
                        case "zh-Hant-TW":
                            app_language = "zh-Hant-TW";
                            break;
                        case "th":
                            app_language = "th";
                            break;
                        case "ja":
                            app_language = "ja";
                            break;
                        case "zh":
                            app_language = "zh";
                            break;
                        default:
                            app_language = "ko";
                            break;
                    }
                    Intent intent = new Intent(getApplicationContext(), EvvavelWebViewActivity.class);
                    // The page address is built from the normalised code, so each supported
                    // language has its own notice page.
                    Uri uri = Uri.parse("https://notice.lightstick.example/notice-"+app_language);
                    intent.putExtra("web_uri_identifier", uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    // Clearing the flag marks the notice as read before the page opens.
                    PreferenceManager.setInt(context, "onMessageReceived", 0);
                    startActivity(intent);
                }
            });
        } else{
            btn_notice_bell.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running these again when the screen returns enables both mode cards and rereads the
        // live-stream switch for the live button.
        selected_mode();
        img_btn_function();
        // Registering here and removing in onPause means broadcasts arrive only while this screen
        // is in the foreground.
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
        // Balances addActivity in onCreate.
        ActivityManager.removeActivity(this);
    }

    // 메시지 수신 시 onMessageReceived 상태 저장
    private BroadcastReceiver mFireBaseMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String fcmMessage = intent.getStringExtra("Message");

            // Saving 1 lets the flag outlive this screen; the write uses the receiver's own
            // context.
            PreferenceManager.setInt(context, "onMessageReceived", 1);
            // Reads the stored value back, so the field matches the preference.
            fcm_onMessageReceived = PreferenceManager.getInt(getApplicationContext(),"onMessageReceived");
        }
    };

    // 권한 거절 시 권한체크 다이얼로그
    public void showAlertDialog_permission_check(int key) {
        // Each dialog builder below takes the same steps: transparent style, no title, the given
        // layout, full-screen size and a transparent background. Back presses and outside taps are
        // disabled, so only the dialog's buttons close it.
        dialog_permission_check = new Dialog(this, R.style.transparent_status_dialog);

        // Request no title bar
        dialog_permission_check.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Set our custom layout contents onto the dialog box.
        dialog_permission_check.setContentView(key);
        dialog_permission_check.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation2;

        dialog_permission_check.setCanceledOnTouchOutside(false);
        dialog_permission_check.setCancelable(false);

        dialog_permission_check.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        dialog_permission_check.getWindow().setGravity(Gravity.CENTER);
        dialog_permission_check.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The buttons are looked up in the dialog's own view tree, after show.
        dialog_permission_check.show();

        // Retrieve the settings and end buttons from the custom dialog.
        Button bt_go_permission = dialog_permission_check.findViewById(R.id.bt_go_permission);
        Button bt_end = dialog_permission_check.findViewById(R.id.bt_end);
        bt_go_permission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close the dialog and open the app's settings screen
                dialog_permission_check.dismiss();
                // The package: URI opens this app's details page in system settings, where denied
                // permissions can be granted.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                startActivity(intent);
            }
        });
        bt_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_permission_check.dismiss();
                // Leaving without the permissions calls finishAll instead of going back to the
                // main screen.
                ActivityManager.finishAll();

            }
        });
    }

    // GPS 상태 체크 다이얼로그
    public void showAlertDialog_gps_check(int key) {
        // The key argument is a layout resource; CheckGpsStatus passes dialog_gps_check.
        dialog_gps_check = new Dialog(this, R.style.transparent_status_dialog);

        // Request no title bar
        dialog_gps_check.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Set our custom layout contents onto the dialog box.
        dialog_gps_check.setContentView(key);
        dialog_gps_check.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation2;

        dialog_gps_check.setCanceledOnTouchOutside(false);
        dialog_gps_check.setCancelable(false);

        dialog_gps_check.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        dialog_gps_check.getWindow().setGravity(Gravity.CENTER);
        dialog_gps_check.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog_gps_check.show();

        // Retrieve the Confirm button from the custom dialog.
        Button bt_confirm = dialog_gps_check.findViewById(R.id.bt_confirm);

        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close the dialog and finish all activities
                dialog_gps_check.dismiss();
                // No path keeps the app open with GPS off; the user has to turn it on and start
                // again.
                ActivityManager.finishAll();
            }
        });
    }

    /**
     * Shown when getNetworkInfo returns null on a live-stream or concert tap.
     */
    public void showAlertDialog_network_check(int key) {
        dialog_check_network = new Dialog(this, R.style.transparent_status_dialog);

        // Request no title bar
        dialog_check_network.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Set our custom layout contents onto the dialog box.
        dialog_check_network.setContentView(key);
        dialog_check_network.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation2;

        dialog_check_network.setCanceledOnTouchOutside(false);
        dialog_check_network.setCancelable(false);

        dialog_check_network.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        dialog_check_network.getWindow().setGravity(Gravity.CENTER);
        dialog_check_network.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog_check_network.show();

        // Retrieve the Retry button from the custom dialog.
        Button btn_retry = dialog_check_network.findViewById(R.id.bt_retry);
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restart from the splash screen
                dialog_check_network.dismiss();
                Intent intent = new Intent(getApplicationContext(), SplashLogoActivity.class);
                // CLEAR_TOP drops any activities above an existing splash instance, and finish
                // removes this screen, so startup runs again from the splash.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Shown when the remote switch turns concert mode off; its button only dismisses it and leaves
     * this screen as it was.
     */
    public void showAlertDialog_concert_ready(int key) {
        dialog_concert_ready = new Dialog(this, R.style.transparent_status_dialog);

        // Request no title bar
        dialog_concert_ready.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Set our custom layout contents onto the dialog box.
        dialog_concert_ready.setContentView(key);
        dialog_concert_ready.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation2;

        dialog_concert_ready.setCanceledOnTouchOutside(false);
        dialog_concert_ready.setCancelable(false);

        dialog_concert_ready.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        dialog_concert_ready.getWindow().setGravity(Gravity.CENTER);
        dialog_concert_ready.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog_concert_ready.show();

        // Retrieve the Confirm button from the custom dialog.
        Button bt_confirm = dialog_concert_ready.findViewById(R.id.bt_confirm);
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close the dialog and return back to the main activity
                dialog_concert_ready.dismiss();
            }
        });
    }

}
