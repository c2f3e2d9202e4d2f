/*
 * Lets the user pick the app language from the codes in the languages string array, then applies
 * it. Each list row shows a readable name for its code and is highlighted when its index equals
 * the "language_position" preference, where -1 means unset. When nothing is saved yet, the row
 * that matches the device language is chosen and stored. A tap stores the new index and code in
 * preferences and in GlobalApp, passes the code to LanguageManager, and closes the screen.
 */
package kr.co.evvavel.babymonsterlightstick.SideViews;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Arrays;
import java.util.Locale;

import kr.co.evvavel.babymonsterlightstick.Global.GlobalApp;
import kr.co.evvavel.babymonsterlightstick.R;
import kr.co.evvavel.babymonsterlightstick.Utils.LanguageManager;
import kr.co.evvavel.babymonsterlightstick.Utils.PreferenceManager;

public class MultiLanguageSelectActivity extends AppCompatActivity {
    GlobalApp globalApp = GlobalApp.getInstance();
    private ImageButton btn_back;
    /**
     * Overwritten from the intent in initLanguageList and init, so "ko" holds only until then.
     */
    private String current_language = "ko";
    private TextView tv_header;
    private ListView listView;
    private String[] language;

    Locale locale;
    Context context;
    /**
     * Starts empty, so the first set_language call in an instance takes the code from globalApp
     * instead of preferences.
     */
    public String language_code = "";

    /**
     * Refreshed from preferences on every row bind; it holds the index of the highlighted row.
     */
    public int savedPosition = 0;

    private String currentLang;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_language_select);
        fullScreen();

        context = getApplicationContext();

        // Only the language part of the default locale is passed, e.g. "zh" for a Chinese locale;
        // the region is read separately in getSystemLanguageIndex.
        initLanguageList(Locale.getDefault().getLanguage());
        bt_function();


    }

    private void fullScreen() {
        View decorView = getWindow().getDecorView();
        // These flags let the layout extend under the status bar while keeping insets stable; the
        // system bars themselves stay visible.
        int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(option);
        decorView.requestLayout();

    }

    private void bt_function() {
        btn_back = findViewById(R.id.btn_back);


        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });
    }

    /**
     * Builds the same list as initLanguageList, but highlights row 0 when no choice is saved and does no
     * system-language matching.
     */
    private void init() {
        listView = findViewById(R.id.lv_multilanguage);
        current_language = getIntent().getStringExtra(currentLang);
        language = getResources().getStringArray(R.array.languages);

        ArrayAdapter<String> adapter = new ArrayAdapter<String> (this, android.R.layout.simple_list_item_1, language){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView textView = view.findViewById(android.R.id.text1);
                locale = new Locale(language[position]);

                textView.setTextColor(Color.WHITE);
                switch(language[position]) {
                    case "en" :
                        textView.setText("English");
                        break;
                    case "zh":
                        textView.setText("中文（简体）");
                        break;
                    case "zh_rtw":
                        textView.setText("中文（繁體）");
                        break;
                    case "zh_yue":
                        textView.setText("中文 (香港特別行政區)");
                        break;
                    default:
                        textView.setText(locale.getDisplayLanguage(Locale.forLanguageTag(language[position])));
                        break;
                }

                savedPosition = PreferenceManager.getInt(MultiLanguageSelectActivity.this,"language_position");

                if(position == savedPosition) {
                    textView.setBackgroundColor(Color.parseColor("#2b2b2b"));
                }
                else {

                    if(savedPosition== -1) //최초 시작시
                    {
                        if(position == 0) {
                            textView.setBackgroundColor(Color.parseColor("#2b2b2b"));
                        }
                        else
                        {
                            textView.setBackgroundColor(Color.TRANSPARENT);
                        }
                    }

                }

                return view;
            }
        };

        PreferenceManager.getInt(this, "language_position");

        listView.setAdapter(adapter);

        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                        //이전걸로 전에 언어 설정색을 바꿔줍니다.
                        if(PreferenceManager.getInt(MultiLanguageSelectActivity.this,"language_position") != -1) {
                            listView.getChildAt(PreferenceManager.getInt(MultiLanguageSelectActivity.this,"language_position"))
                                    .setBackgroundResource(R.color.zxing_transparent);
                        }

                        //그리고 listview를 리프레쉬 시킵니다.
                        adapter.notifyDataSetChanged();

                        //i는 현재 클릭한 언어 포지션이죠?
                        //저장합니다.
                        String selectedLanguage = language[i];

                        PreferenceManager.setInt(MultiLanguageSelectActivity.this,"language_position", i); //클릭한 포지션을 저장


                        globalApp.set_current_language(selectedLanguage);


                        PreferenceManager.setString(MultiLanguageSelectActivity.this,"language", globalApp.get_current_language());


                        set_language(); //여기서 언어설정 해줍니다.
                        finish(); //그리고 이 액티비티를 종료해줍니다.

                    }

                }
        );



    }


    private void set_language() {
        // language_code is assigned only here, so within one instance the first call takes the
        // global branch, which reads the code the click handler has just set; a later call reads
        // the "language" preference, which was written with the same value.
        if (language_code.equals("") ||language_code.isEmpty()) { //아무것도 않했을때, 최초동작
            language_code = globalApp.get_current_language();
        } else {
            language_code = PreferenceManager.getString(this, "language");
        }

        // LanguageManager receives the application context kept in onCreate, not the activity.
        LanguageManager.set_language(language_code, context);
    }


    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
    }

    /**
     * systemLanguage is the system language code, used only when no position is saved.
     */
    private void initLanguageList(String systemLanguage) {

        listView = findViewById(R.id.lv_multilanguage);
        current_language = getIntent().getStringExtra(currentLang);
        // Row positions index this array, so saved positions stay meaningful only while its order
        // is unchanged.
        language = getResources().getStringArray(R.array.languages);


        ArrayAdapter<String> adapter = new ArrayAdapter<String> (this, android.R.layout.simple_list_item_1, language){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView textView = view.findViewById(android.R.id.text1);
                locale = new Locale(language[position]);

                textView.setTextColor(Color.WHITE);
                // Four codes get fixed labels; every other code is named in its own language
                // through getDisplayLanguage, so a code such as "fr" would read "français".
                switch(language[position]) {
                    case "en" :
                        textView.setText("English");
                        break;
                    case "zh":
                        textView.setText("中文（简体）");
                        break;
                    case "zh_rtw":
                        textView.setText("中文（繁體）");
                        break;
                    case "zh_yue":
                        textView.setText("中文 (香港特別行政區)");
                        break;
                    default:
                        textView.setText(locale.getDisplayLanguage(Locale.forLanguageTag(language[position])));
                        break;
                }

                // The saved index is re-read on every bind, so the highlight follows the
                // preference even after it changes.
                savedPosition = PreferenceManager.getInt(MultiLanguageSelectActivity.this,"language_position");

                if(position == savedPosition) {
                    textView.setBackgroundColor(Color.parseColor("#2b2b2b"));
                }

                else {
                    // Clearing the background here also resets a recycled row that was highlighted
                    // for another position.
                    textView.setBackgroundColor(Color.TRANSPARENT);
                }




                return view;
            }
        };

        listView.setAdapter(adapter);

        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);


        // -1 means no saved choice. The preference is then filled from the device language, and
        // because getView reads it when rows are bound, that language's row is the one
        // highlighted.
        int selectionPosition = PreferenceManager.getInt(this, "language_position");

        if (selectionPosition != -1) {
            // setSelection only scrolls to the row; the highlight comes from getView.
            listView.setSelection(selectionPosition);

        } else {
            // 시스템 언어 설정에 따라 ListView를 초기화합니다.
            int languageIndex = getSystemLanguageIndex(systemLanguage);
            // When no code matches, nothing is stored, so the lookup repeats on the next visit.
            if (languageIndex != -1) {
                listView.setSelection(languageIndex);
                // 시스템 언어 설정으로 초기화하고 저장합니다.
                PreferenceManager.setInt(this, "language_position", languageIndex);
            }
        }



        listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                        //이전걸로 전에 언어 설정색을 바꿔줍니다.
                        // getChildAt counts the visible rows only, so the saved position is taken
                        // relative to the first visible one. A saved row scrolled off screen has no
                        // view; getView resets it when it is shown again.
                        View savedRow = listView.getChildAt(PreferenceManager.getInt(MultiLanguageSelectActivity.this,"language_position") - listView.getFirstVisiblePosition());
                        if(PreferenceManager.getInt(MultiLanguageSelectActivity.this,"language_position") != -1 && savedRow != null) {
                            savedRow.setBackgroundResource(R.color.zxing_transparent);
                        }

                        //그리고 listview를 리프레쉬 시킵니다.
                        adapter.notifyDataSetChanged();

                        //i는 현재 클릭한 언어 포지션이죠?
                        //저장합니다.
                        String selectedLanguage = language[i];

                        // The index is saved before the code, and globalApp is set before
                        // set_language, because set_language reads the code from globalApp on its
                        // first call in this instance.
                        PreferenceManager.setInt(MultiLanguageSelectActivity.this,"language_position", i); //클릭한 포지션을 저장


                        globalApp.set_current_language(selectedLanguage);


                        PreferenceManager.setString(MultiLanguageSelectActivity.this,"language", globalApp.get_current_language());


                        set_language(); //여기서 언어설정 해줍니다.
                        // Closing here returns to the previous screen; no result is sent back.
                        finish(); //그리고 이 액티비티를 종료해줍니다.

                    }

                }
        );



    }

    /**
     * Returns the index of the first code equal to systemLanguage, or -1 when none is equal.
     */
    private int getSystemLanguageIndex(String systemLanguage) {
        // Country comes from the same default locale as systemLanguage, so both describe one
        // device setting.
        String country = Locale.getDefault().getCountry();
        // 시스템 언어와 일치하는 언어를 찾습니다.
        for (int i = 0; i < language.length; i++) {
            // 중국어(간체와 번체)에 대한 예외 처리
            if (language[i].equals(systemLanguage)
                    && !(systemLanguage.equals("zh") && language[i].equals("zh_rtw"))
                    && !(systemLanguage.equals("zh_rtw") && language[i].equals("zh"))) {

                // 대만 지역이면 번체 중국어를 우선합니다.
                if (systemLanguage.equals("zh") && country.equals("TW")) {
                    // For a list such as {"en", "zh", "zh_rtw"} on a zh device with region TW, the
                    // match at 1 is replaced by the zh_rtw index 2; with any other region the
                    // result stays 1.
                    int index = Arrays.asList(language).indexOf("zh_rtw");
                    // If the list has no zh_rtw entry, the plain zh index is returned instead.
                    if (index != -1) {
                        return index;
                    }
                }

                return i;
            }
        }

        return -1; // 일치하는 언어가 없음을 나타내는 값
    }


}
