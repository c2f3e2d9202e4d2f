/*
 * Shows a firmware screen for the product saved in preferences, either the light stick or the hair
 * band, and hands off to the BLE connection screen in firmware-check mode. onCreate first clears a
 * folder under the public Downloads directory. init then picks texts, images and visibility from
 * stored preference values, display_metrics sets the version label by screen width, and bt_func
 * wires the two buttons. init runs again on every resume and activity result, so the screen
 * reflects preference changes made while it was away. When a stored version string exists,
 * tv_font_bold bolds a fixed character range of the description, chosen by product and language.
 */
package kr.co.evvavel.babymonsterlightstick.BLE;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.Locale;

import kr.co.evvavel.babymonsterlightstick.BaseActivity;
import kr.co.evvavel.babymonsterlightstick.Global.GlobalApp;
import kr.co.evvavel.babymonsterlightstick.R;
import kr.co.evvavel.babymonsterlightstick.Utils.PreferenceManager;
import kr.co.evvavel.babymonsterlightstick.databinding.ActivityFirmwareCheckBinding;

public class FirmwareCheckActivity extends BaseActivity {

    ActivityFirmwareCheckBinding binding;
    Button bt_confirm;
    TextView tv_firmware_version_label;
    TextView tv_firmware_version;
    TextView tv_description;
    View short_line;
    ImageView iv_LightStick, iv_HeadBand,iv_gradation;
    ImageButton btn_back;
    /**
     * Shared application singleton. The confirm handler writes the selected mode into it, and
     * tv_font_bold reads the app-chosen language from it.
     */
    GlobalApp globalApp = GlobalApp.getInstance();
    /**
     * Read from the "product" preference in init. Only "LightStick" and "HairBand" change the
     * layout, and tv_font_bold branches on the same value, so it must be set before that method
     * runs.
     */
    public String product = "";
    /**
     * Image variant for the hair band, read from the "position" preference. The values 0, 1 and 2
     * each pick a drawable; any other value leaves the current image in place.
     */
    public int hairband_position = 0;
    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_firmware_check);

        binding = ActivityFirmwareCheckBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        applyInsetsToView(findViewById(R.id.firmwareCheck));
        context = this;
        // Runs on every creation, so anything left in Downloads/evvavel_babymonster is removed
        // each time this screen opens.
        delete_data("/evvavel_babymonster");
        // init must run before display_metrics, which writes to the label view that init looks up.
        // bt_func looks up its own buttons again, so its place in the order does not depend on
        // init.
        init();
        display_metrics();
        bt_func();

    }

    private void fullScreen() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Builds the path by plain string concatenation, so folderName must start with a separator.
     * For "/evvavel_babymonster" the target is the Downloads directory plus that subfolder. A
     * missing folder, or a plain file with that name, only logs an error and deletes nothing.
     */
    private void delete_data(String folderName) {
        // 내부 공용 저장소의 Download 디렉토리 경로를 얻습니다.
        String downloadFolderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + folderName;

        File downloadFolder = new File(downloadFolderPath);

        // 폴더가 존재하는지 확인
        if (downloadFolder.exists() && downloadFolder.isDirectory()) {
            // 폴더가 존재하면 폴더와 그 안의 모든 내용을 삭제
            deleteRecursive(downloadFolder);
        } else {
            Log.e("DeleteData", "Folder does not exist or is not a directory: " + downloadFolderPath);
        }
    }
    /**
     * Deletes depth-first, removing every child before its parent, because File.delete returns
     * false for a directory that still has entries. Failures are only logged. A file that cannot
     * be removed therefore leaves its parent directories in place, and no exception reaches the
     * caller.
     */
    private void deleteRecursive(File file) {
        if (file.isDirectory()) {
            // listFiles returns null when the directory cannot be read. The null check then skips
            // the children, and the directory's own delete fails if it is not empty.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursive(child);
                }
            }
        }
        Log.d("DeleteData", "Deleting file or directory: " + file.getAbsolutePath());
        // Deletion is attempted only when the entry still exists and is writable; otherwise the
        // entry is logged and skipped.
        if (file.exists() && file.canWrite()) {
            boolean deleted = file.delete();
            if (!deleted) {
                Log.e("DeleteData", "Failed to delete file or directory: " + file.getAbsolutePath());
            }
        } else {
            Log.e("DeleteData", "File does not exist or cannot be written: " + file.getAbsolutePath());
        }
    }

    /**
     * Looks up the views, then sets visibility, texts and images for the stored product. onResume
     * and onActivityResult call it again, and each of the four product/version branches sets the
     * visibility of all six views, so no state from an earlier pass carries over.
     */
    private void init() {
        tv_firmware_version_label = findViewById(R.id.tv_firmware_version_label);
        tv_firmware_version = findViewById(R.id.tv_firmware_version);
        tv_description = findViewById(R.id.tv_description);
        iv_gradation = findViewById(R.id.iv_gradation);
        iv_LightStick = findViewById(R.id.iv_LightStick);
        iv_HeadBand = findViewById(R.id.iv_HeadBand);
        btn_back = findViewById(R.id.btn_back);
        bt_confirm = findViewById(R.id.bt_confirm);
        short_line = findViewById(R.id.short_line);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;

        // On displays at least 1536 pixels wide, both product images switch to FIT_CENTER.
        // Narrower displays keep the scale type from the layout.
        if(width >=1536) {
            iv_LightStick.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iv_HeadBand.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        // If product matches neither name below, all views keep their layout defaults, apart from
        // the image scale type set above.
        product = PreferenceManager.getString(this, "product");
        hairband_position = PreferenceManager.getInt(this, "position");

        if(product.equals("LightStick")){
            // An empty stored version gives the first layout: the version row is hidden and the
            // description has no bold text. A non-empty version is shown in the row, and the
            // description is then partly bolded.
            if(PreferenceManager.getString(context,"firmware_new_version_lightstick").equals("")){
                tv_firmware_version_label.setVisibility(View.INVISIBLE);
                tv_firmware_version.setVisibility(View.INVISIBLE);
                short_line.setVisibility(View.INVISIBLE);
                tv_description.setText(R.string.firmware_description1_text);
                bt_confirm.setText(R.string.firmware_bt_text);
                iv_LightStick.setVisibility(View.VISIBLE);
                iv_HeadBand.setVisibility(View.INVISIBLE);
                iv_gradation.setVisibility(View.VISIBLE);
                iv_LightStick.setImageResource(R.drawable.ols_bluetooth_1);

            }else{
                tv_firmware_version_label.setVisibility(View.VISIBLE);
                tv_firmware_version.setVisibility(View.VISIBLE);
                short_line.setVisibility(View.VISIBLE);
                tv_firmware_version.setText(PreferenceManager.getString(context,"firmware_new_version_lightstick"));
                tv_description.setText(R.string.firmware_description2_text);
                bt_confirm.setText(R.string.firmware_bt_text2);
                // Must come after the description text is set, because tv_font_bold wraps the
                // current text of tv_description in a span.
                tv_font_bold();
                iv_LightStick.setVisibility(View.VISIBLE);
                iv_HeadBand.setVisibility(View.INVISIBLE);
                iv_gradation.setVisibility(View.VISIBLE);
                iv_LightStick.setImageResource(R.drawable.ols_bluetooth_1);
            }

        } else if (product.equals("HairBand")) {
            if(PreferenceManager.getString(context,"firmware_new_version_headband").equals("")){
                tv_firmware_version_label.setVisibility(View.INVISIBLE);
                tv_firmware_version.setVisibility(View.INVISIBLE);
                short_line.setVisibility(View.INVISIBLE);
                tv_description.setText(R.string.firmware_description1_text2);
                bt_confirm.setText(R.string.firmware_bt_text4);
                iv_LightStick.setVisibility(View.INVISIBLE);
                iv_HeadBand.setVisibility(View.VISIBLE);
                iv_gradation.setVisibility(View.INVISIBLE);
                if(hairband_position == 0){
                    iv_HeadBand.setImageResource(R.drawable.hb_b_bluetooth_1);
                }else if(hairband_position ==1){
                    iv_HeadBand.setImageResource(R.drawable.hb_r_bluetooth_1);
                }else if(hairband_position==2){
                    iv_HeadBand.setImageResource(R.drawable.hb_w_bluetooth_1);
                }

            }else {
                tv_firmware_version_label.setVisibility(View.VISIBLE);
                tv_firmware_version.setVisibility(View.VISIBLE);
                short_line.setVisibility(View.VISIBLE);
                tv_firmware_version.setText(PreferenceManager.getString(context,"firmware_new_version_headband"));
                tv_description.setText(R.string.firmware_description4_text);
                bt_confirm.setText(R.string.firmware_bt_text3);
                iv_LightStick.setVisibility(View.INVISIBLE);
                iv_HeadBand.setVisibility(View.VISIBLE);
                iv_gradation.setVisibility(View.INVISIBLE);

                // As in the light stick branch, bolding runs after setText so that it applies to
                // the hair band description rather than the previous text.
                tv_font_bold();
                if(hairband_position == 0){
                    iv_HeadBand.setImageResource(R.drawable.hb_b_bluetooth_1);
                }else if(hairband_position ==1){
                    iv_HeadBand.setImageResource(R.drawable.hb_r_bluetooth_1);
                }else if(hairband_position==2){
                    iv_HeadBand.setImageResource(R.drawable.hb_w_bluetooth_1);
                }
            }
        }
    }

    /**
     * Chooses between two label strings by pixel width. For example, a width of 1079 gives
     * firmware_sub_text2, and 1080 or more gives firmware_sub_text. It is called only from
     * onCreate, but init never sets the label text, so the label keeps this value across resumes.
     */
    private void display_metrics(){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;

        if(width < 1080) {
            tv_firmware_version_label.setText(R.string.firmware_sub_text2);
        }else{
            tv_firmware_version_label.setText(R.string.firmware_sub_text);
        }
    }

    /**
     * Applies the bold font to one character range of the description's current text. The range is
     * fixed per product and language, so each offset pair must fit the localized string: setSpan
     * throws IndexOutOfBoundsException when the end passes the text length. A language with no
     * matching case leaves the plain text unchanged.
     */
    private void tv_font_bold(){
        //TextView 선언
        tv_description = findViewById(R.id.tv_description);

        //text
        String text = tv_description.getText().toString();


        // The device locale language is only a fallback, used when no app language is stored in
        // GlobalApp.
        String language = Locale.getDefault().getLanguage();
        String get_language = globalApp.get_current_language();

        //Bold 폰트 설정
        Typeface boldFont = getResources().getFont(R.font.pretendard_bold_font);
        // The span goes on a new copy of the text, and each case sets that copy back onto the
        // view, replacing the plain text that init set.
        SpannableString spannableString = new SpannableString(text);

        if(product.equals("LightStick")){
            // With no app language set, only the four plain locale codes are matched. The
            // Traditional Chinese codes further down are reachable only through the stored app
            // language.
            if (get_language.isEmpty() || get_language.equals("")){
                //언어 설정(ko, ja, en, zh)
                switch (language) {
                    // Example: "ko" bolds characters 12 through 16, because the end index 17 is
                    // exclusive.
                    case "ko":
                        //지정한 문자 볼드 처리
                        spannableString.setSpan(new TypefaceSpan(boldFont), 12, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // TextView에 SpannableString 설정
                        tv_description.setText(spannableString);
                        break;
                    case "ja":
                        //지정한 문자 볼드 처리
                        spannableString.setSpan(new TypefaceSpan(boldFont), 17, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // TextView에 SpannableString 설정
                        tv_description.setText(spannableString);
                        break;
                    case "en":
                        //지정한 문자 볼드 처리
                        spannableString.setSpan(new TypefaceSpan(boldFont), 33, 54, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // TextView에 SpannableString 설정
                        tv_description.setText(spannableString);
                        break;
                    case "zh":
                        //지정한 문자 볼드 처리
                        spannableString.setSpan(new TypefaceSpan(boldFont), 8, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // TextView에 SpannableString 설정
                        tv_description.setText(spannableString);
                        break;
                }
            }else{
                switch (get_language) {
                    case "ko":
                        //지정한 문자 볼드 처리
                        spannableString.setSpan(new TypefaceSpan(boldFont), 12, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // TextView에 SpannableString 설정
                        tv_description.setText(spannableString);
                        break;
                    case "ja":
                        //지정한 문자 볼드 처리
                        spannableString.setSpan(new TypefaceSpan(boldFont), 17, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // TextView에 SpannableString 설정
                        tv_description.setText(spannableString);
                        break;
                    case "en":
                        //지정한 문자 볼드 처리
                        spannableString.setSpan(new TypefaceSpan(boldFont), 33, 54, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // TextView에 SpannableString 설정
                        tv_description.setText(spannableString);
                        break;
                    case "zh":
                        //지정한 문자 볼드 처리
                        spannableString.setSpan(new TypefaceSpan(boldFont), 8, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // TextView에 SpannableString 설정
                        tv_description.setText(spannableString);
                        break;
                    // Both Traditional Chinese codes reuse the zh offsets 8 to 13, so the bold
                    // range falls at the same positions in the text of those translations.
                    case "zh-Hant-TW":
                        //지정한 문자 볼드 처리
                        spannableString.setSpan(new TypefaceSpan(boldFont), 8, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // TextView에 SpannableString 설정
                        tv_description.setText(spannableString);
                        break;
                    case "zh_rtw":
                        //지정한 문자 볼드 처리
                        spannableString.setSpan(new TypefaceSpan(boldFont), 8, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // TextView에 SpannableString 설정
                        tv_description.setText(spannableString);
                        break;
                }
            }

        } else if (product.equals("HairBand")) {
            if (get_language.isEmpty() || get_language.equals("")){
                //언어 설정(ko, ja, en, zh)
                switch (language) {
                    case "ko":
                        //지정한 문자 볼드 처리
                        spannableString.setSpan(new TypefaceSpan(boldFont), 12, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // TextView에 SpannableString 설정
                        tv_description.setText(spannableString);
                        break;
                    case "ja":
                        //지정한 문자 볼드 처리
                        spannableString.setSpan(new TypefaceSpan(boldFont), 17, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // TextView에 SpannableString 설정
                        tv_description.setText(spannableString);
                        break;
                    case "en":
                        //지정한 문자 볼드 처리
                        spannableString.setSpan(new TypefaceSpan(boldFont), 32, 51, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // TextView에 SpannableString 설정
                        tv_description.setText(spannableString);
                        break;
                    case "zh":
                        //지정한 문자 볼드 처리
                        spannableString.setSpan(new TypefaceSpan(boldFont), 8, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // TextView에 SpannableString 설정
                        tv_description.setText(spannableString);
                        break;
                }
            }else{
                switch (get_language) {
                    case "ko":
                        //지정한 문자 볼드 처리
                        spannableString.setSpan(new TypefaceSpan(boldFont), 12, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // TextView에 SpannableString 설정
                        tv_description.setText(spannableString);
                        break;
                    case "ja":
                        //지정한 문자 볼드 처리
                        spannableString.setSpan(new TypefaceSpan(boldFont), 17, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // TextView에 SpannableString 설정
                        tv_description.setText(spannableString);
                        break;
                    case "en":
                        //지정한 문자 볼드 처리
                        spannableString.setSpan(new TypefaceSpan(boldFont), 32, 51, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // TextView에 SpannableString 설정
                        tv_description.setText(spannableString);
                        break;
                    case "zh":
                        //지정한 문자 볼드 처리
                        spannableString.setSpan(new TypefaceSpan(boldFont), 8, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // TextView에 SpannableString 설정
                        tv_description.setText(spannableString);
                        break;
                    case "zh-Hant-TW":
                        //지정한 문자 볼드 처리
                        spannableString.setSpan(new TypefaceSpan(boldFont), 8, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // TextView에 SpannableString 설정
                        tv_description.setText(spannableString);
                        break;
                    case "zh_rtw":
                        //지정한 문자 볼드 처리
                        spannableString.setSpan(new TypefaceSpan(boldFont), 8, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // TextView에 SpannableString 설정
                        tv_description.setText(spannableString);
                        break;
                }
            }
        }
    }

    /**
     * Both buttons are looked up again here rather than reusing the fields filled by init.
     */
    private void bt_func(){
        bt_confirm = findViewById(R.id.bt_confirm);
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mode is stored in the shared GlobalApp before the next screen starts, so it
                // is already set when BleSeatConnectionActivity runs.
                globalApp.set_Selected_Mode(globalApp.FIRMWARE_CHECK_MODE);
                Intent intent = new Intent(getApplicationContext(), BleSeatConnectionActivity.class);
                // REORDER_TO_FRONT brings an existing BleSeatConnectionActivity in this task to
                // the front instead of creating another instance.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so leaving the connection
                // screen does not return here.
                finish();
            }
        });

        btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Back closes the screen without changing the selected mode in GlobalApp.
                finish();
            }
        });
    }

    /**
     * Rebuilds the layout from preferences, picking up values that the returning screen may have
     * changed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        init();
    }

    /**
     * Also runs right after onCreate on first start, so init executes twice then. The second pass
     * gives the same result unless the preferences changed in between.
     */
    @Override
    protected void onResume() {
        super.onResume();
        init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Zero for both animation resources turns off the transition animation as this screen
        // leaves the foreground.
        overridePendingTransition(0,0);
    }
}
