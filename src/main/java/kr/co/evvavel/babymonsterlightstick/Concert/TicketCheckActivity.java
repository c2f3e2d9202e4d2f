/*
 * Shows the concert ticket saved for the current product ("LightStick" or "HairBand"), read from
 * stored preferences, and lets the user either enter it again or go on to
 * BleSeatConnectionActivity in ticket-check mode. onCreate reads the product first. init then
 * finds the views and calls selectedTicketPref, which both decides whether a ticket exists and
 * fills in the concert text and one row per seat field. With a ticket, bt_func wires the buttons.
 * Without one, every content view is hidden and a dialog that cannot be cancelled sends the user
 * to the product's main screen. Entering the ticket again removes only the product's seat id key,
 * the one key selectedTicketPref tests.
 */
package kr.co.evvavel.babymonsterlightstick.Concert;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;

import kr.co.evvavel.babymonsterlightstick.BLE.BleSeatConnectionActivity;
import kr.co.evvavel.babymonsterlightstick.BaseActivity;
import kr.co.evvavel.babymonsterlightstick.Global.GlobalApp;
import kr.co.evvavel.babymonsterlightstick.Global.GlobalData;
import kr.co.evvavel.babymonsterlightstick.HairBandMainActivity;
import kr.co.evvavel.babymonsterlightstick.LightStickMainActivity;
import kr.co.evvavel.babymonsterlightstick.R;
import kr.co.evvavel.babymonsterlightstick.Utils.ObjectUtils;
import kr.co.evvavel.babymonsterlightstick.Utils.PreferenceManager;
import kr.co.evvavel.babymonsterlightstick.databinding.ActivityTicketCheckBinding;

public class TicketCheckActivity extends BaseActivity {
    /**
     * Used inside the re-entry dialog's listener to remove the preference key.
     */
    Context context;

    ActivityTicketCheckBinding binding;

    ImageButton btn_back;

    TextView tv_concert_name,tv_concert_location,tv_concert_date,tv_concert_time;
    Button bt_re_input_data,bt_check_data;
    LinearLayout layout_ticket_box;
    View short_line;
    ImageView iv_background;

    /**
     * Kept in fields so the listeners created inside each show method can dismiss their dialog.
     */
    Dialog dialog_re_input_seat_data;

    Dialog dialog_no_ticket_data;

    /**
     * These are filled from preferences only when a ticket exists.
     */
    public String concert_name;
    public String concert_date;
    public String concert_time;

    public String concert_location;

    /**
     * Only "LightStick" and "HairBand" match any branch in this class. For any other value no
     * ticket is found and no navigation happens.
     */
    public String product ="";

    public int position = 0;

    public String desc;

    GlobalData globalData = GlobalData.getInstance();

    GlobalApp globalApp = GlobalApp.getInstance();

    /**
     * Set by selectedTicketPref and returned from it. It is true only when the product's seat id
     * preference is non-empty.
     */
    public boolean ticketExists = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityTicketCheckBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());

        applyInsetsToView(findViewById(R.id.ticketCheck));

        context = this;

        // Must be read before init, because selectedTicketPref picks its branch from it.
        product= PreferenceManager.getString(this,"product");

        init();

    }

    private void fullScreen(){
        //레이아웃을 상태 바 영역까지 확장하기 위한 소스
        final View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    private void init(){
        btn_back = findViewById(R.id.btn_back);
        tv_concert_name = findViewById(R.id.tv_concert_name);
        tv_concert_location = findViewById(R.id.tv_concert_location);
        tv_concert_date = findViewById(R.id.tv_concert_date);
        tv_concert_time = findViewById(R.id.tv_concert_time);

        bt_re_input_data = findViewById(R.id.bt_re_input_data);
        bt_check_data = findViewById(R.id.bt_check_data);

        // All views are looked up before selectedTicketPref runs, because it writes into
        // bt_check_data, the text views and layout_ticket_box.
        layout_ticket_box = findViewById(R.id.layout_picker_box);

        short_line = findViewById(R.id.short_line);
        iv_background = findViewById(R.id.iv_background);

        // The buttons are wired only when a ticket exists. Otherwise nothing on the screen is
        // wired and the no-ticket dialog takes over.
        if(selectedTicketPref() == true){
            bt_func();
        }else{
            // Hides the concert details, buttons, rows and background so that only the dialog is
            // visible.
            tv_concert_name.setVisibility(View.INVISIBLE);
            tv_concert_location.setVisibility(View.INVISIBLE);
            tv_concert_date.setVisibility(View.INVISIBLE);
            tv_concert_time.setVisibility(View.INVISIBLE);

            bt_re_input_data.setVisibility(View.INVISIBLE);
            bt_check_data.setVisibility(View.INVISIBLE);

            layout_ticket_box.setVisibility(View.INVISIBLE);
            short_line.setVisibility(View.INVISIBLE);

            iv_background.setVisibility(View.INVISIBLE);

            showAlertDialog_no_ticket_data(R.layout.dialog_no_ticket_info);
        }
    }

    private void bt_func(){
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        bt_re_input_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertDialog_re_input_seat_data(R.layout.dialog_re_input_seat_data);
            }
        });

        bt_check_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the shared mode to TICKET_CHECK_MODE before starting the next screen.
                // REORDER_TO_FRONT reuses an existing BleSeatConnectionActivity instead of
                // stacking a new one, and this screen stays in the back stack.
                globalApp.set_Selected_Mode(globalApp.TICKET_CHECK_MODE);
                Intent intent = new Intent(getApplicationContext(), BleSeatConnectionActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });
    }
    
    /**
     * Besides returning whether a ticket is stored, this fills the screen: it sets the check
     * button's text and the concert fields and adds the seat rows. A ticket is judged only by the
     * product's seat id key ("seat_data_id_light_stick" or "seat_data_id_headband"). The concert
     * name, date, location and desc keys are shared by both products. Calling it twice adds the
     * rows a second time.
     */
    public boolean selectedTicketPref(){

        if(product.equals("LightStick")){
            if(ObjectUtils.isEmpty(PreferenceManager.getString(this,"seat_data_id_light_stick"))){
                ticketExists = false;
            }else{
                ticketExists =true;

                bt_check_data.setText(R.string.ticket_check_light_stick_data_check_bt_text);

                concert_name = PreferenceManager.getString(this,"concert_name");

                concert_date = PreferenceManager.getString(this,"concert_date");

                concert_location = PreferenceManager.getString(this,"concert_location");

                desc = PreferenceManager.getString(this,"desc");

                // Light-stick rows come from the stored desc ("A|B:1|2"), as for the hair band: the
                // picker list in memory is gone after a restart and is not this ticket's after a scan.
                String[] result = toSplitString(desc);
                // desc must be stored whenever the seat id is, because result[0] needs a non-null
                // array. split drops trailing empty parts, so for "A|B:1|" numbers is [1] and B
                // shows an empty number.
                String[] labels = result[0].split("\\|");
                String[] numbers = result[1].split("\\|");
                for(int i = 0; i < labels.length; i++){
                    layout_ticket_box = findViewById(R.id.layout_picker_box);
                    // The weight sum is the label count and each row has weight 1, so the rows
                    // split the box equally: three labels give each row a third.
                    layout_ticket_box.setWeightSum(labels.length);
                    ConstraintLayout constraintLayout = (ConstraintLayout) View.inflate(this, R.layout.layout_picker_result, null);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams.weight = 1.0f;

                    TextView label = constraintLayout.findViewById(R.id.label);
                    TextView number = constraintLayout.findViewById(R.id.number);

                    label.setText(labels[i]);
                    number.setText(i < numbers.length ? numbers[i] : "");

                    layout_ticket_box.addView(constraintLayout, layoutParams);
                }

                tv_concert_name.setText(concert_name);
                tv_concert_location.setText(concert_location);

                // concert_date must hold at least 27 characters: characters 0 to 15 become the
                // date text and 22 to 26 the time text.
                String dateStr = concert_date.substring(0,16);
                String timeStr = concert_date.substring(22,27);

                tv_concert_date.setText(dateStr);
                tv_concert_time.setText(timeStr);
            }

        }else if(product.equals("HairBand")){
            if(ObjectUtils.isEmpty(PreferenceManager.getString(this,"seat_data_id_headband"))){
                ticketExists = false;
            }else{
                ticketExists =true;
                bt_check_data.setText(R.string.ticket_check_light_stick_data_check_bt_text2);

                concert_name = PreferenceManager.getString(this,"concert_name");

                concert_date = PreferenceManager.getString(this,"concert_date");

                concert_location = PreferenceManager.getString(this,"concert_location");

                desc = PreferenceManager.getString(this,"desc");

                // Only the size of this list is used, as the weight sum of the rows below.
                ArrayList<String> seat_data = PreferenceManager.getStringArray(this,"seat_data");

                // The stored desc holds labels before its ':' and values after it, both
                // '|'-separated and matched by position: "A|B:1|2" gives A=1 and B=2. A null desc
                // gives a null array; a desc without ':' is all labels, with empty values.
                String[] result = toSplitString(desc);
                String result1 = result[0];
                String result2 = result[1];

                String[] label = result1.split("\\|");
                String[] pickerResult = result2.split("\\|");

                for(int i = 0; i<label.length; i++){
                    layout_ticket_box = findViewById(R.id.layout_picker_box);
                    // Unlike the light-stick branch, the weight sum is the size of seat_data
                    // rather than the label count. With 2 labels and 3 seat_data entries, each row
                    // gets a third of the box and the last third stays unused.
                    layout_ticket_box.setWeightSum(seat_data.size());
                    ConstraintLayout constraintLayout = (ConstraintLayout) View.inflate(this, R.layout.layout_picker_result, null);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams.weight = 1.0f;

                    TextView labelText = constraintLayout.findViewById(R.id.label);
                    TextView numberText = constraintLayout.findViewById(R.id.number);

                    labelText.setText(label[i]);
                    numberText.setText(i < pickerResult.length ? pickerResult[i] : "");

                    layout_ticket_box.addView(constraintLayout, layoutParams);
                }

                tv_concert_name.setText(concert_name);
                tv_concert_location.setText(concert_location);

                String dateStr = concert_date.substring(0,16);
                String timeStr = concert_date.substring(22,27);

                tv_concert_date.setText(dateStr);
                tv_concert_time.setText(timeStr);
            }
        }
        return ticketExists;
    }

    /**
     * The dialog is full-screen, transparent, and cannot be cancelled by an outside touch or back,
     * so only its yes or no button closes it. The window attributes are set before show.
     */
    private void showAlertDialog_re_input_seat_data(int resId) {
        dialog_re_input_seat_data = new Dialog(this, R.style.transparent_status_dialog);

        Button btn_yes, btn_no;

        dialog_re_input_seat_data.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_re_input_seat_data.setContentView(resId);
        dialog_re_input_seat_data.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation2;
        dialog_re_input_seat_data.setCanceledOnTouchOutside(false);
        dialog_re_input_seat_data.setCancelable(false);

        WindowManager.LayoutParams params = dialog_re_input_seat_data.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        dialog_re_input_seat_data.getWindow().setLayout(params.width, params.height);
        dialog_re_input_seat_data.getWindow().setGravity(Gravity.CENTER);
        dialog_re_input_seat_data.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_re_input_seat_data.show();

        btn_yes = dialog_re_input_seat_data.findViewById(R.id.bt_yes);
        btn_no = dialog_re_input_seat_data.findViewById(R.id.bt_no);

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_re_input_seat_data.dismiss();

                // Removing the product's seat id key is what makes the next selectedTicketPref
                // report no ticket; the other ticket keys stay. CLEAR_TOP closes any activities
                // above an existing main screen of that product, and finish removes this one in
                // any case.
                if(product.equals("LightStick")){
                    PreferenceManager.removeKey(context,"seat_data_id_light_stick");
                    Intent intent = new Intent(TicketCheckActivity.this, LightStickMainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    finish();
                    startActivity(intent);
                }else if(product.equals("HairBand")){
                    PreferenceManager.removeKey(context,"seat_data_id_headband");
                    Intent intent = new Intent(TicketCheckActivity.this, HairBandMainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    finish();
                    startActivity(intent);
                }
            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_re_input_seat_data.dismiss();
            }
        });
    }

    /**
     * Uses the same window setup as the re-entry dialog. Its only button leads to the product's
     * main screen.
     */
    private void showAlertDialog_no_ticket_data(int resId){
        dialog_no_ticket_data = new Dialog(this, R.style.transparent_status_dialog);

        Button bt_confirm;

        dialog_no_ticket_data.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_no_ticket_data.setContentView(resId);
        dialog_no_ticket_data.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation2;
        dialog_no_ticket_data.setCanceledOnTouchOutside(false);
        dialog_no_ticket_data.setCancelable(false);

        WindowManager.LayoutParams params = dialog_no_ticket_data.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        dialog_no_ticket_data.getWindow().setLayout(params.width, params.height);
        dialog_no_ticket_data.getWindow().setGravity(Gravity.CENTER);
        dialog_no_ticket_data.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_no_ticket_data.show();

        bt_confirm = dialog_no_ticket_data.findViewById(R.id.bt_confirm);

        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the two known products navigate. For any other product the button does
                // nothing and the dialog stays open. This screen is not finished directly:
                // CLEAR_TOP removes it only when the main screen is already beneath it in the
                // task.
                if(product.equals("LightStick")){
                    dialog_no_ticket_data.dismiss();
                    Intent intent = new Intent(getApplicationContext(), LightStickMainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }else if(product.equals("HairBand")){
                    dialog_no_ticket_data.dismiss();
                    Intent intent = new Intent(getApplicationContext(), HairBandMainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Suppresses the transition animation when leaving. Unlike ConcertResultActivity, this screen
     * is not finished on pause.
     */
    @Override
    protected void onPause(){
        super.onPause();
        overridePendingTransition(0,0);
    }

    //String형 데이터를 구분자를 기준(":")으로 분할하는 메소드
    public static String[] toSplitString(String data){
        String[] arr = null;

        if(data == null){
            return null;
        }

        if(data.matches(".*[:].*")){
            arr = data.split(":", -1);
        }else{
            arr = new String[]{data, ""};
        }
        return arr;
    }
}
