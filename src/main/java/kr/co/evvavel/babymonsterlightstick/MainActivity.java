/*
 * Hosts the home screen: it loads a remote background image, bolds part of the greeting text for
 * the current language, gives the install a random identifier on first run, and sends taps either
 * to a product screen or to an external web page. onCreate wires everything once, in the order
 * init, tv_font_bold, create_uuid, selected_sns, selected_product. onResume calls selected_product
 * again so the product cards can be tapped after the user comes back. Before the product activity
 * starts, the chosen product is written both to preferences under "product" and to the shared
 * GlobalApp singleton. Link buttons check the active network first; with no network they show a
 * blocking retry dialog that restarts from the splash screen.
 */
package kr.co.evvavel.babymonsterlightstick;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;

import java.util.Locale;
import java.util.UUID;

import kr.co.evvavel.babymonsterlightstick.Global.GlobalApp;
import kr.co.evvavel.babymonsterlightstick.Utils.ActivityManager;
import kr.co.evvavel.babymonsterlightstick.Utils.PreferenceManager;
import kr.co.evvavel.babymonsterlightstick.databinding.ActivityMainBinding;

public class MainActivity extends BaseActivity {
    /**
     * Rebuilt on every call to showAlertDialog_network_check; the retry listener dismisses
     * whichever dialog this field holds at that moment.
     */
    Dialog dialog_check_network;
    GlobalApp globalApp = GlobalApp.getInstance();
    ImageButton btn_instagram, btn_twitter, btn_yg_select, btn_youtube, btn_yg_select2;
    /**
     * Holds the result of the most recent link-button network check; it is overwritten on each
     * tap.
     */
    public NetworkInfo networkInfo;
    ImageView iv_bt_ls;
    ImageView iv_background;
    /**
     * Application context rather than this activity, so the Glide load in init is not tied to this
     * activity's lifecycle.
     */
    public Context mContext;
    public final long FINISH_INTERVAL_TIME = 2000;
    /**
     * Starts at 0, so the first back press measures against the epoch, gets an interval far above
     * 2000 ms, and only shows the toast.
     */
    public long BACK_PRESSED_TIME = 0;
    TextView tv_main;
    public String head_band_status = "";

    ActivityMainBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        applyInsetsToView(findViewById(R.id.main));
        // Paired with removeActivity in onDestroy so the ActivityManager registry only holds live
        // instances.
        ActivityManager.addActivity(this);
        mContext = getApplicationContext();
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                long tempTime = System.currentTimeMillis();
                long intervalTime = tempTime - BACK_PRESSED_TIME;

                // A second press within 2000 ms, inclusive, closes the screen: a press at 10,000
                // then one at 11,500 gives 1,500 and finishes, while 12,500 gives 2,500 and
                // re-arms the timer. A negative interval, from a clock set backwards, counts as a
                // first press.
                if (0 <= intervalTime && FINISH_INTERVAL_TIME >= intervalTime) { // 종료할 때 호출되는 소스.
                    finish();
                } else {
                    BACK_PRESSED_TIME = tempTime;
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.main_onBackPressed_Toast), Toast.LENGTH_SHORT).show(); // '한번 더 누를 시 종료'라는 안내 메세지 출력
                }
            }
        });
        // init must run before anything that uses mContext, which is set just above, because it
        // passes mContext to Glide.
        init();
        tv_font_bold();
        create_uuid();
        selected_sns();

        // onResume runs right after onCreate, so on first launch this setup happens twice; it is
        // harmless because the enable calls and listener assignments just replace earlier ones.
        selected_product();
    }


    private void fullScreen() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        decorView.requestLayout();
    }

    private void init() {
        iv_bt_ls = findViewById(R.id.iv_bt_ls);

        iv_background = findViewById(R.id.iv_background);
        // thumbnail(0.5f) shows a half-resolution version of the same image first, then swaps in
        // the full one once it has loaded.
        Glide.with(mContext).load(globalApp.get_app_image_main_url()).thumbnail(0.5f).into(iv_background);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        // The width is in physical pixels, not dp. At 1536 px or more the image is fitted whole
        // inside its bounds; narrower screens keep the scale type set in the layout.
        if (width >= 1536) {
            iv_bt_ls.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    private void create_uuid() {
        // The preference file and the key are both named "isFirst". A missing key reads as false,
        // so a fresh install, or one whose app data was cleared, takes the first-run branch.
        SharedPreferences pref = getSharedPreferences("isFirst", MODE_PRIVATE);
        boolean first = pref.getBoolean("isFirst", false);
        if (first == false) {
            //최초 실행시 false값을 가져온다. 최초 실행이 아닐시 true를 가져온다.
            Log.d("Is first Time", "First");
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("isFirst", true);
            // commit writes synchronously, so the flag is on disk before the identifier is
            // generated, unlike apply, which writes later.
            editor.commit();//완료한다.
            // A new random UUID is stored under "uuid" only on first run; later launches only read
            // it back.
            PreferenceManager.setString(MainActivity.this,"uuid", UUID.randomUUID().toString());
        } else {
            Log.d("Is first Time", "not first");
            String device_uuid = PreferenceManager.getString(MainActivity.this,"uuid");
        }
    }

    private void tv_font_bold() {
        tv_main = findViewById(R.id.tv_main);
        String main_text = tv_main.getText().toString();
        String deviceLanguage = Locale.getDefault().getLanguage();
        String languageCode = globalApp.get_current_language();
        // Each span marks a character range [start, end) in the text tv_main already holds. For
        // "en", 18 to 25 bolds seven characters, indexes 18 through 24. If the layout text gets
        // shorter than an end offset, setSpan throws IndexOutOfBoundsException, so these offsets
        // must change whenever the string resources change.
        Typeface typeface = getResources().getFont(R.font.pretendard_bold_font);

        SpannableString spannableString = new SpannableString(main_text);

        // 앱 언어 설정이 없으면 기기 언어 기준으로 굵게 표시할 구간을 정함
        if (languageCode.isEmpty() || languageCode.equals("")) {
            switch (deviceLanguage) {
                case "ja":
                    spannableString.setSpan(new TypefaceSpan(typeface), 4, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_main.setText(spannableString);
                    break;
                case "ko":
                    spannableString.setSpan(new TypefaceSpan(typeface), 7, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_main.setText(spannableString);
                    break;
                case "en":
                    spannableString.setSpan(new TypefaceSpan(typeface), 18, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_main.setText(spannableString);
                    break;
                case "zh":
                    spannableString.setSpan(new TypefaceSpan(typeface), 7, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_main.setText(spannableString);
                    break;
            }
        } else {
            // An app-level language setting takes precedence over the device language. Only this
            // branch accepts the two Traditional Chinese codes; any language not listed leaves the
            // text without bold.
            switch (languageCode) {
                case "ko":
                    spannableString.setSpan(new TypefaceSpan(typeface), 7, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_main.setText(spannableString);
                    break;
                case "en":
                    spannableString.setSpan(new TypefaceSpan(typeface), 18, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_main.setText(spannableString);
                    break;
                case "ja":
                    spannableString.setSpan(new TypefaceSpan(typeface), 4, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_main.setText(spannableString);
                    break;
                case "zh":
                case "zh_rtw":
                case "zh-Hant-TW":
                    spannableString.setSpan(new TypefaceSpan(typeface), 7, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_main.setText(spannableString);
                    break;
            }
        }
    }

    private NetworkInfo getNetworkInfo(){
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when the device has no active network. The link buttons treat that case as
        // offline and show the retry dialog.
        return cm.getActiveNetworkInfo();
    }

    private void selected_product(){
        // Tapping a card disables it at once, so a quick second tap cannot start the product
        // screen twice. The enable calls here undo that each time the screen resumes.
        CardView selected_light_stick = findViewById(R.id.selected_light_stick);
        CardView selected_hair_band = findViewById(R.id.selected_hair_band);
        CardView selected_light_stick_2 = findViewById(R.id.selected_light_stick2);
        selected_light_stick.setEnabled(true);
        selected_hair_band.setEnabled(true);
        selected_light_stick_2.setEnabled(true);
        selected_light_stick_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selected_light_stick_2.setEnabled(false);
                // The stored string and the GlobalApp device name are set together; the second
                // light-stick card records exactly the same choice as the first.
                PreferenceManager.setString(MainActivity.this,"product", "LightStick");
                globalApp.set_App_selected_product_name(globalApp.deviceNameStick);
                Intent intent = new Intent(getApplicationContext(), LightStickMainActivity.class);
                // REORDER_TO_FRONT brings an existing instance of the product activity forward
                // instead of stacking a new one, and NO_ANIMATION suppresses the transition.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            }
        });
        selected_light_stick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
// Intent 이동
                selected_light_stick.setEnabled(false);
                PreferenceManager.setString(MainActivity.this,"product", "LightStick");
                globalApp.set_App_selected_product_name(globalApp.deviceNameStick);
                Intent intent = new Intent(getApplicationContext(), LightStickMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);

            }
        });
        selected_hair_band.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
// Intent 이동
                selected_hair_band.setEnabled(false);
                // The hair band records "HairBand" and the head-band device name, then opens its
                // own activity with the same flags as the light-stick cards.
                PreferenceManager.setString(MainActivity.this,"product", "HairBand");
                globalApp.set_App_selected_product_name(globalApp.deviceNameHeadBand);
                Intent intent = new Intent(getApplicationContext(), HairBandMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);

            }
        });
    }

    /**
     * Each of the five buttons opens one external page through ACTION_VIEW, which lets the system
     * pick a browser or app. All five repeat the same null-then-connected network check.
     */
    private void selected_sns(){
        btn_instagram = findViewById(R.id.btn_instagram);
        btn_yg_select = findViewById(R.id.btn_yg_select);
        btn_youtube = findViewById(R.id.btn_youtube);
        btn_twitter = findViewById(R.id.btn_twitter);
        btn_yg_select2 = findViewById(R.id.btn_yg_select2);
        btn_yg_select2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null active network shows the retry dialog. A connected network of any type
                // opens the link; one that is not connected yet does nothing at all.
                networkInfo = getNetworkInfo();
                // network 상태 체크
                if (networkInfo != null) {
                    if (networkInfo.isConnected()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://ygselect.com/?srsltid=AfmBOorV7dL1f35FMWAs61k4csvo406-CtC1989akcShBfDnq110OJhy"));
                        startActivity(intent);
                    }
                }else{
                    showAlertDialog_network_check(R.layout.dialog_check_network);
                }
            }
        });
        btn_instagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                networkInfo = getNetworkInfo();
                // network 상태 체크
                if (networkInfo != null) {
                    if (networkInfo.isConnected()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/ygselect/"));
                        startActivity(intent);
                    }
                }else{
                    showAlertDialog_network_check(R.layout.dialog_check_network);
                }
            }
        });
        btn_yg_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                networkInfo = getNetworkInfo();
                // network 상태 체크
                if (networkInfo != null) {
                    if (networkInfo.isConnected()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://litt.ly/ygselect"));
                        startActivity(intent);
                    }
                }else{
                    showAlertDialog_network_check(R.layout.dialog_check_network);
                }
            }
        });
        btn_youtube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                networkInfo = getNetworkInfo();
                // network 상태 체크
                if (networkInfo != null) {
                    if (networkInfo.isConnected()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/c/YGSELECT"));
                        startActivity(intent);
                    }
                }else{
                    showAlertDialog_network_check(R.layout.dialog_check_network);
                }
            }
        });
        btn_twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                networkInfo = getNetworkInfo();
                // network 상태 체크
                if (networkInfo != null) {
                    if (networkInfo.isConnected()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/ygselect"));
                        startActivity(intent);
                    }
                }else{
                    showAlertDialog_network_check(R.layout.dialog_check_network);
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        ActivityManager.removeActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the product cards that were disabled when one was tapped before leaving this
        // screen.
        selected_product();
    }

    /**
     * The layout passed in must contain a button with id bt_retry; otherwise findViewById returns
     * null and setting the listener fails.
     */
    public void showAlertDialog_network_check(int layoutResID){
        dialog_check_network = new Dialog(this, R.style.transparent_status_dialog);
        dialog_check_network.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_check_network.setContentView(layoutResID);
        WindowManager.LayoutParams wlp = dialog_check_network.getWindow().getAttributes();
        // The animation style is set on the window's attributes object before show, so it applies
        // when the dialog opens.
        wlp.windowAnimations = R.style.DialogAnimation2;
        dialog_check_network.setCanceledOnTouchOutside(false);
        // Back presses and taps outside the dialog are both ignored, so the retry button is the
        // only way out.
        dialog_check_network.setCancelable(false);
        dialog_check_network.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog_check_network.getWindow().setGravity(Gravity.CENTER); // 가운데 정렬
        dialog_check_network.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 배경색 투명

        // The dialog is shown before its button is looked up. findViewById searches the content
        // view that setContentView has already set.
        dialog_check_network.show();

        Button retry = dialog_check_network.findViewById(R.id.bt_retry);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Intent 이동
                dialog_check_network.dismiss();
                Intent intent = new Intent(getApplicationContext(), SplashLogoActivity.class);
                // CLEAR_TOP removes any activities above an existing splash instance, and finish
                // removes this screen as well, so the app restarts from the splash screen and
                // checks the network again.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

}
