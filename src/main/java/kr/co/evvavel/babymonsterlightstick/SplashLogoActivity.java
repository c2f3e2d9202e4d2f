/*
 * Runs the launch screen. It applies the saved language, reads the installed version name, checks
 * for an active network, and starts a GetNetworkDataTask with the intro address from GlobalApp and
 * the node name intro. callBackData takes a list of response models and copies the first one into
 * GlobalData, GlobalApp and preferences. It then compares the installed version with the server's,
 * either opening MainActivity after a short delay or demanding an update. Lack of network and
 * server errors each show a dialog whose button restarts this screen from scratch.
 */
package kr.co.evvavel.babymonsterlightstick;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import java.util.ArrayList;

import kr.co.evvavel.babymonsterlightstick.Global.GlobalApp;
import kr.co.evvavel.babymonsterlightstick.Global.GlobalData;
import kr.co.evvavel.babymonsterlightstick.Network.AppNetworkSplashLogoDataModel;
import kr.co.evvavel.babymonsterlightstick.Network.GetNetworkDataTask;
import kr.co.evvavel.babymonsterlightstick.Utils.LanguageManager;
import kr.co.evvavel.babymonsterlightstick.Utils.PreferenceManager;
import kr.co.evvavel.babymonsterlightstick.Utils.Version;
import kr.co.evvavel.babymonsterlightstick.databinding.ActivitySplashLogoBinding;

public class SplashLogoActivity extends BaseActivity {

    GlobalData globalData = GlobalData.getInstance();
    /**
     * Shared singleton. Values written into it in callBackData, including the stick and band
     * firmware flags, are what later screens such as the navigation menu read.
     */
    GlobalApp globalApp = GlobalApp.getInstance();
    Context mContext;
    Dialog dialog_update_application, dialog_check_network, dialog_server_error;

    public String language_code = "";
    /**
     * url is filled from GlobalApp just before the request. node_name stays intro and is passed to
     * the task along with it.
     */
    public String url = "", node_name = "intro";
    /**
     * app_android_version comes from the server reply and app_current_android_version from the
     * installed package, and callBackData compares the two.
     */
    public String app_concert_control = "", app_android_version ="", app_current_android_version ="";
    /**
     * Delay in milliseconds between a passed version check and opening MainActivity.
     */
    public int splashLogoTime = 800;

    ActivitySplashLogoBinding binding;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set by resource id. Its root, with id splash, is then handed to
        // applyInsetsToView from BaseActivity.
        setContentView(R.layout.activity_splash_logo);
        View mainLayout = findViewById(R.id.splash);
        applyInsetsToView(mainLayout);

        mContext=getApplicationContext();

        // Language is applied first. check_network_state then reads the installed version before
        // it starts the request.
        set_language();
        check_network_state();
        Log.d("DEV","SPLASH_ACTIVITY_CREATED");
    }

    private void fullScreen(){
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        decorView.requestLayout();
    }

    /**
     * The stored code goes to LanguageManager whether or not it is empty, so an unset preference
     * is passed on as is.
     */
    private void set_language(){
        language_code = PreferenceManager.getString(SplashLogoActivity.this, "language");
        if(!language_code.equals("") && !language_code.isEmpty()){
            LanguageManager.set_language(language_code, mContext);
        }else {
            LanguageManager.set_language(language_code, mContext);
        }
    }

    private void check_network_state(){

        // Runs first so that app_current_android_version is filled before any server reply is
        // compared with it.
        checkApplicationCurrentVersion();

        NetworkInfo info=getNetworkInfo();
        url = globalApp.get_app_intro_version();
        // With no active network, the retry dialog is shown. A connected active network of any
        // type (Wi-Fi, mobile, ethernet, VPN...) starts the request; one that is not connected
        // yet triggers neither the request nor the dialog, and the screen stays as is.
        if(info!=null)
        {
            if(info.isConnected()){
                GetNetworkDataTask getNetworkDataTask = new GetNetworkDataTask(SplashLogoActivity.this, url, node_name);
                getNetworkDataTask.execute();
            }
        }
        else{
            showAlertDialog_network_check(R.layout.dialog_check_network);
        }
    }
    /**
     * getActiveNetworkInfo gives null when there is no active default network, which
     * check_network_state treats as offline.
     */
    private NetworkInfo getNetworkInfo(){
        ConnectivityManager cm=(ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    /**
     * Reads the versionName of the installed package and keeps it as a string for Version to parse
     * in callBackData.
     */
    public void checkApplicationCurrentVersion() { //현재 설치된 앱 버전을 확인합니다.
        PackageManager packageManager = mContext.getPackageManager();
        PackageInfo packageInfo = null;
        try { packageInfo=packageManager.getPackageInfo (mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        app_current_android_version = packageInfo.versionName;
        Log.d("currentVersion", app_current_android_version);
    }

    /**
     * The posted runnable runs on the main thread after splashLogoTime. It forwards the launching
     * intent's notification_data extra to MainActivity, null when absent, and finishes this screen
     * so back does not return here.
     */
    public void splashLogoToMain() {

        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent getTapIntent = getIntent();
                String notificationData = getTapIntent.getStringExtra("notification_data");
                Intent intent = new Intent(SplashLogoActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("notification_data",notificationData);
                startActivity(intent);
                finish();
            }
        }, splashLogoTime);
    }

    ///////////////DATA_LIST//////////////
    ArrayList<AppNetworkSplashLogoDataModel> appNetworkSplashLogoDataModelArrayList;
    /**
     * Three outcomes. Error code 0 with data goes on to the version check. An empty list shows the
     * no-data toast and stays here. A first element with any other error code shows the server
     * error dialog.
     */
    public void callBackData(ArrayList<AppNetworkSplashLogoDataModel> list) {
        appNetworkSplashLogoDataModelArrayList = list;

        //error.code==0 정상처리
        // An empty list has no element to read and goes on to the no-data toast below.
        if(list.isEmpty() || appNetworkSplashLogoDataModelArrayList.get(0).getError_code() ==0){
            //data list 값이 존재
            if(list.size() != 0 && !list.equals("null")){
                // Only the first element is used. The whole model is kept in GlobalData, and its
                // fields are copied one by one into GlobalApp below.
                globalData.set_SplashLogoDataModel(appNetworkSplashLogoDataModelArrayList.get(0));

                app_concert_control = appNetworkSplashLogoDataModelArrayList.get(0).get_App_concert_control();
                app_android_version = appNetworkSplashLogoDataModelArrayList.get(0).get_App_android_version();
                globalApp.set_App_concert_control(app_concert_control);

                globalApp.set_App_liveStream_concert_name(appNetworkSplashLogoDataModelArrayList.get(0).get_App_liveStream_concert_name());
                globalApp.set_App_liveStream_control(appNetworkSplashLogoDataModelArrayList.get(0).get_App_liveStream_control());
                globalApp.set_App_liveStream_concert_id(appNetworkSplashLogoDataModelArrayList.get(0).get_App_liveStream_concertId());
                globalApp.set_App_image_live_url(appNetworkSplashLogoDataModelArrayList.get(0).get_App_image_live_url());
                globalApp.set_App_skin_url(appNetworkSplashLogoDataModelArrayList.get(0).get_App_skin_url());
                globalApp.set_App_firmware_control(appNetworkSplashLogoDataModelArrayList.get(0).get_App_firmware_control());
                globalApp.set_App_main_skin_url(appNetworkSplashLogoDataModelArrayList.get(0).get_App_main_skin_url());

                globalApp.set_App_main_notice(appNetworkSplashLogoDataModelArrayList.get(0).get_App_main_notice());
                globalApp.set_App_firmware_version_stick(appNetworkSplashLogoDataModelArrayList.get(0).get_App_firmware_version_stick());
                globalApp.set_App_firmware_version_head(appNetworkSplashLogoDataModelArrayList.get(0).get_App_firmware_version_head());
                globalApp.set_App_firmware_id_stick(appNetworkSplashLogoDataModelArrayList.get(0).get_App_firmware_id_stick());
                globalApp.set_App_firmware_id_head(appNetworkSplashLogoDataModelArrayList.get(0).get_App_firmware_id_head());

                // These two flags decide what the navigation menu's firmware card does: "1" opens
                // the firmware check and "0" shows the latest-version dialog.
                globalApp.set_App_stick_firmware_control(appNetworkSplashLogoDataModelArrayList.get(0).get_App_stick_firmware_control());
                globalApp.set_App_band_firmware_control(appNetworkSplashLogoDataModelArrayList.get(0).get_App_band_firmware_control());

                globalApp.set_App_liveStream_no(appNetworkSplashLogoDataModelArrayList.get(0).get_App_liveStream_no());
                globalApp.set_app_image_main_url(appNetworkSplashLogoDataModelArrayList.get(0).get_app_image_main_url());


                    // These four values are also saved to preferences under liveStream,
                    // livePoster, liveConcertName and Notice, read back from GlobalApp right after
                    // being set there.
                    PreferenceManager.setString(mContext, "liveStream", globalApp.get_App_liveStream_control());
                    PreferenceManager.setString(mContext, "livePoster", globalApp.get_App_image_live_url());
                    PreferenceManager.setString(mContext, "liveConcertName", globalApp.get_App_liveStream_concert_name());
                    PreferenceManager.setString(mContext, "Notice", globalApp.get_App_main_notice());

                String current_ver = app_current_android_version;
                String new_ver = app_android_version;
                // Both version strings are wrapped in Version, and only compareTo decides the
                // branch below. The log line prints both versions with the comparison results.
                Version version = new Version(current_ver);
                Version newVersion = new Version(new_ver);
                boolean bIsOlder = version.compareTo(newVersion) < 0;

                boolean bIsSame = version.equals(newVersion);

                Log.d("Version", "current_ver : " + version + "/ new_ver : " + newVersion+ ":::::compare : "+version.compareTo(newVersion)+ "/ equals : "+version.equals(newVersion));

                // A result of zero or more means the installed version is not behind the server's,
                // so the app moves on to MainActivity. A negative result stops it at the update
                // dialog.
                if( version.compareTo(newVersion) >= 0 ){ //same or newer
                    Log.d("version update", "NO version update current : " + version + "/new : " + newVersion);
                    splashLogoToMain();
                }else{ //older
                    //version update
                    showAlertDialog_update_application(R.layout.dialog_uadate_application);
                }
            }else{//data가 없음 //에러토스트
                // Nothing else is started here, so the splash screen stays until the user leaves
                // it.
                Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.splash_toast_no_data), Toast.LENGTH_SHORT);
                toast.show();
            }
        }else{  //기타 error 처리
            // Reached for a non-empty list whose first element carries a non-zero error code.
            showAlertDialog_server_error(R.layout.dialog_server_error);
        }
    }

    /**
     * Fills the window, is transparent and ignores back and outside taps, so retry is the only way
     * on.
     */
    public void showAlertDialog_network_check(final int layoutResId){
        dialog_check_network = new Dialog(SplashLogoActivity.this, R.style.transparent_status_dialog);
        dialog_check_network.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_check_network.setContentView(layoutResId);
        dialog_check_network.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation2;
        dialog_check_network.setCanceledOnTouchOutside(false);
        dialog_check_network.setCancelable(false);
        dialog_check_network.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog_check_network.getWindow().setGravity(Gravity.CENTER);
        dialog_check_network.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_check_network.show();

        Button bt_retry = dialog_check_network.findViewById(R.id.bt_retry);

        bt_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry starts a fresh SplashLogoActivity with CLEAR_TOP and finishes this one.
                // Language, version read and network check then all run again from onCreate.
                dialog_check_network.dismiss();
                Intent intent = new Intent(getApplicationContext(),SplashLogoActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Same non-cancelable full-window style, so an install older than the server version cannot
     * get past this dialog.
     */
    public void showAlertDialog_update_application(final int layoutResId) {
        dialog_update_application = new Dialog(SplashLogoActivity.this, R.style.transparent_status_dialog);
        dialog_update_application.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_update_application.setContentView(layoutResId);
        dialog_update_application.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation2;
        dialog_update_application.setCanceledOnTouchOutside(false);
        dialog_update_application.setCancelable(false);
        dialog_update_application.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog_update_application.getWindow().setGravity(Gravity.CENTER);
        dialog_update_application.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_update_application.show();

        Button bt_confirm;
        bt_confirm = dialog_update_application.findViewById(R.id.bt_confirm);
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store listing for this package through a market: URI built from
                // getPackageName. It then finishes the splash screen so returning does not resume
                // it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                finish();
            }
        });
    }

    /**
     * Same dialog style as the others. Its confirm button restarts this screen the same way the
     * network retry does.
     */
    public void showAlertDialog_server_error(final int layoutResId) {

        dialog_server_error = new Dialog(SplashLogoActivity.this, R.style.transparent_status_dialog);
        dialog_server_error.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_server_error.setContentView(layoutResId);
        dialog_server_error.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation2;
        dialog_server_error.setCanceledOnTouchOutside(false);
        dialog_server_error.setCancelable(false);
        dialog_server_error.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog_server_error.getWindow().setGravity(Gravity.CENTER);
        dialog_server_error.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_server_error.show();

        Button bt_confirm = dialog_server_error.findViewById(R.id.bt_confirm);

        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SplashLogoActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

}
