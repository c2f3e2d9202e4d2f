/*
 * Shows the side menu and sends each menu card to its screen or web page. onCreate builds the
 * layout and makes both back and the close button finish with the same exit animation. It then
 * runs init to pick the firmware icon from the stored product, bt_function to wire the close
 * button, and selected_menu_setup to wire the cards. Web cards build an address from a fixed base,
 * a page name and language_code, which onResume refreshes from preferences. The firmware card
 * re-reads the product and the per-product firmware flags that SplashLogoActivity stores in the
 * shared GlobalApp, then opens the firmware check or shows a dialog.
 */
package kr.co.evvavel.babymonsterlightstick;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.cardview.widget.CardView;

import kr.co.evvavel.babymonsterlightstick.BLE.FirmwareCheckActivity;
import kr.co.evvavel.babymonsterlightstick.Concert.TicketCheckActivity;
import kr.co.evvavel.babymonsterlightstick.Global.GlobalApp;
import kr.co.evvavel.babymonsterlightstick.SideViews.EvvavelWebViewActivity;
import kr.co.evvavel.babymonsterlightstick.SideViews.MultiLanguageSelectActivity;
import kr.co.evvavel.babymonsterlightstick.Utils.PreferenceManager;
import kr.co.evvavel.babymonsterlightstick.databinding.ActivityNavigationBinding;

public class NavigationActivity extends BaseActivity {

    /**
     * Process-wide singleton. The stick and band firmware control flags read by the firmware card
     * are the ones SplashLogoActivity writes here from its server reply.
     */
    GlobalApp globalApp = GlobalApp.getInstance();
    /**
     * Holds the latest dialog built by showAlertDialog_recent_firmware_version. Its confirm button
     * dismisses whatever this field holds at tap time.
     */
    Dialog dialog_recent_firmware_version;

    public String language_code = "";

    Context context;
    public String hairband_position = "";
    /**
     * Product name from preferences. init sets it and each firmware tap refreshes it. The
     * how-to-use card and the dialog text branch on "LightStick" or "HairBand", and any other
     * value matches neither.
     */
    public String product = "";
    public String hairband_color ="";

    ImageButton btn_close;
    ImageView iv_firmware;
    private static final int REQUEST_SELECT_DEVICE = 1;

    ActivityNavigationBinding binding;
    /**
     * The content view is set before init, bt_function and selected_menu_setup run, because each
     * of them looks its views up by id in that content.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityNavigationBinding.inflate(getLayoutInflater());
        View rootView = binding.getRoot();
        setContentView(rootView);

        // The layout root with id navigation is handed to applyInsetsToView, inherited from
        // BaseActivity.
        View mainLayout = findViewById(R.id.navigation);
        applyInsetsToView(mainLayout);

        // Application context, used later by the how-to-use card to read the hair band color.
        context=getApplicationContext();
        // The callback is enabled from the start, so system back runs this instead of the default.
        // It pairs finish with the same exit animation as the close button, so both ways out look
        // alike.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
                overridePendingTransition(R.anim.none, R.anim.horizon_exit);
            }
        });

        init();
        bt_function();
        selected_menu_setup();
    }

    // The language code is read on every resume. Every web page opened below appends it to its
    // address when tapped, so a language picked from this menu applies once the menu is back.
    @Override
    protected void onResume() {
        super.onResume();
        language_code = PreferenceManager.getString(NavigationActivity.this, "language");
    }

    private void fullScreen(){
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        decorView.requestLayout();
    }

    /**
     * Loads product once for the screen, and the how-to-use card relies on this value. A product
     * other than the two checked keeps whatever image the layout gives iv_firmware.
     */
    private void init(){

        iv_firmware = findViewById(R.id.iv_firmware);
        product = PreferenceManager.getString(NavigationActivity.this, "product");

        if (product.equals("LightStick"))
            iv_firmware.setImageResource(R.drawable.ic_menu_07_ols);
        else if (product.equals("HairBand")) iv_firmware.setImageResource(R.drawable.ic_menu_07_hb);

    }


    private void bt_function(){

        btn_close = findViewById(R.id.btn_close);

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.none, R.anim.horizon_exit);
            }
        });
    }


    private void selected_menu_setup(){

        //티켓인증
        CardView selected_ticket_information = findViewById(R.id.selected_ticket_information);

        //펌웨어
        CardView selected_firmware = findViewById(R.id.selected_firmware);

        //사용방법
        CardView selected_how_to_use = findViewById(R.id.selected_how_to_use);

        //QNA
        CardView selected_qna = findViewById(R.id.selected_qna);

        //NOTICE
        CardView selected_notice = findViewById(R.id.selected_notice);

        //이용약관
        CardView selected_policy = findViewById(R.id.selected_user_policy);

        //언어설정
        CardView selected_language = findViewById(R.id.selected_language);

        // Each navigation here adds REORDER_TO_FRONT, which brings an existing instance of the
        // target in this task forward instead of stacking a new one. It also adds NO_ANIMATION to
        // skip the transition.
        selected_language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MultiLanguageSelectActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            }
        });

        // language_code is read at tap time, not when the listener is made, so a language chosen
        // after setup is used. With a stored code X the path ends in group-userpolicy-X.
        selected_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), EvvavelWebViewActivity.class);
                Uri web_uri = Uri.parse("http://notice.lightstick.example/group-userpolicy-" +language_code);
                // The address travels as a Uri extra under web_uri_identifier, and the notice, QnA
                // and how-to-use cards use this same key.
                intent.putExtra("web_uri_identifier", web_uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            }
        });

        selected_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), EvvavelWebViewActivity.class);
                Uri web_uri = Uri.parse("http://notice.lightstick.example/group-notice-" +language_code);
                intent.putExtra("web_uri_identifier", web_uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            }
        });

        selected_qna.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), EvvavelWebViewActivity.class);
                Uri web_uri = Uri.parse("http://notice.lightstick.example/group-qna-" +language_code);
                intent.putExtra("web_uri_identifier", web_uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            }
        });

        // Branches on the product field loaded by init without re-reading preferences. With
        // neither product stored, the tap does nothing.
        selected_how_to_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(product.equals("LightStick")){
                    Intent intent = new Intent(getApplicationContext(), EvvavelWebViewActivity.class);
                    Uri web_uri = Uri.parse("http://notice.lightstick.example/group-howtouse-" +language_code);
                    intent.putExtra("web_uri_identifier", web_uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                }

                if(product.equals("HairBand")){
                    // The hair band color is read at tap time and placed between group- and
                    // -howtouse-, so a color C and code X give group-C-howtouse-X.
                    hairband_color = PreferenceManager.getString(context, "hairband_color");
                    Intent intent = new Intent(getApplicationContext(), EvvavelWebViewActivity.class);
                    Uri web_uri = Uri.parse("http://notice.lightstick.example/group-"
                            +hairband_color+"-howtouse-" +language_code);
                    intent.putExtra("web_uri_identifier", web_uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                }

            }
        });

        selected_ticket_information.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), TicketCheckActivity.class);
                // setFlags on a fresh intent has the same effect as the addFlags used by the other
                // cards.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            }
        });

        selected_firmware.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Product is re-read because preferences may have changed since init. The new
                // value is also what the dialog text picks from.
                product = PreferenceManager.getString(NavigationActivity.this, "product");

                // Flag "1" records FIRMWARE_CHECK_MODE in GlobalApp before FirmwareCheckActivity
                // starts, so the mode is set when that screen opens. Flag "0" shows the dialog
                // instead, and any other flag value does nothing.
                if(product.equals("LightStick")
                        && globalApp.get_App_stick_firmware_control().equals("1")){
                    globalApp.set_Selected_Mode(globalApp.FIRMWARE_CHECK_MODE);
                    startActivity(new Intent(NavigationActivity.this, FirmwareCheckActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION));
                }else if (product.equals("LightStick")
                        && globalApp.get_App_stick_firmware_control().equals("0")){
                    showAlertDialog_recent_firmware_version(R.layout.dialog_recent_firmware_version);
                }

                // Same rule for the hair band using the band flag. This block and the stick block
                // never both fire, since product equals at most one name.
                if(product.equals("HairBand")
                        && globalApp.get_App_band_firmware_control().equals("1")){
                    globalApp.set_Selected_Mode(globalApp.FIRMWARE_CHECK_MODE);
                    startActivity(new Intent(NavigationActivity.this, FirmwareCheckActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION));
                }else if (product.equals("HairBand")
                        && globalApp.get_App_band_firmware_control().equals("0")){
                    showAlertDialog_recent_firmware_version(R.layout.dialog_recent_firmware_version);
                }

            }
        });

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a full-window dialog with a transparent background that ignores back and outside
     * taps, so the confirm button is its only way out.
     */
    public void showAlertDialog_recent_firmware_version(final int layoutResId) {
        dialog_recent_firmware_version = new Dialog(NavigationActivity.this, R.style.transparent_status_dialog);
        dialog_recent_firmware_version.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_recent_firmware_version.setContentView(layoutResId);
        dialog_recent_firmware_version.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation2;
        dialog_recent_firmware_version.setCanceledOnTouchOutside(false);
        dialog_recent_firmware_version.setCancelable(false);
        dialog_recent_firmware_version.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog_recent_firmware_version.getWindow().setGravity(Gravity.CENTER);
        dialog_recent_firmware_version.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_recent_firmware_version.show();

        // The views come from the layout passed in, which must contain tv_description and
        // bt_confirm. The text follows the product just refreshed by the firmware tap, and an
        // unknown product keeps the layout's own text.
        TextView tv_description = dialog_recent_firmware_version.findViewById(R.id.tv_description);
        if(product.equals("LightStick")){
            tv_description.setText(R.string.dialog_firmware_description_text);
        }else if(product.equals("HairBand")){
            tv_description.setText(R.string.dialog_firmware_description_text2);
        }

        Button bt_confirm = dialog_recent_firmware_version.findViewById(R.id.bt_confirm);
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_recent_firmware_version.dismiss();

            }
        });
    }
}
