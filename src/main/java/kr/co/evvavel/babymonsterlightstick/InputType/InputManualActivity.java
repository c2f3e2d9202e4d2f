/*
 * Lets the user pick seat details for the concert held in GlobalData, then fetches a result file
 * for that choice. On creation it clears the download folder, fills the concert text and, if a
 * network is connected, requests picker data whose response arrives in callBackData under
 * "PickerInfo". That response builds a stack of NumberPicker rows and records each row's current
 * choice as {label, displayed value, server value} in GlobalData's selected-ticket list, which the
 * value listeners keep in step, with the first picker choosing through the shared indexOfPicker
 * field which response element feeds the lower rows. Confirm sends the server values as a
 * "picture" request; a successful reply gives a URL that DownloadManager saves to outputFilePath,
 * and messageReceiver opens ConcertResultActivity when that download succeeds.
 */
package kr.co.evvavel.babymonsterlightstick.InputType;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.evvavel.babymonsterlightstick.BaseActivity;
import kr.co.evvavel.babymonsterlightstick.Concert.ConcertResultActivity;
import kr.co.evvavel.babymonsterlightstick.Global.GlobalApp;
import kr.co.evvavel.babymonsterlightstick.Global.GlobalData;
import kr.co.evvavel.babymonsterlightstick.Network.AppNetworkPickerDataModel;
import kr.co.evvavel.babymonsterlightstick.Network.AppNetworkResponseDataModel;
import kr.co.evvavel.babymonsterlightstick.Network.GetNetworkDataTask;
import kr.co.evvavel.babymonsterlightstick.R;
import kr.co.evvavel.babymonsterlightstick.SplashLogoActivity;
import kr.co.evvavel.babymonsterlightstick.databinding.ActivityInputManualBinding;

public class InputManualActivity extends BaseActivity {

    Button bt_confirm;
    ImageButton btn_back;
    LinearLayout layout_pickerBox;
    ConstraintLayout layout_picker;
    TextView tv_concert_name, tv_concert_location, tv_concert_date, tv_concert_time;

    /**
     * Created anew for each successful "picture" response and dismissed only when the download
     * finishes, so it must exist before messageReceiver or downloadFile runs.
     */
    Dialog dialog_progress;
    /**
     * The binding's root becomes the content view, but the views are still looked up with
     * findViewById.
     */
    ActivityInputManualBinding binding;

    Dialog dialog_wrong_seat_data;

    /**
     * Shared singletons: globalData carries the selected concert, the network switch and the
     * selected-ticket list; globalApp carries the request base URL and the app identifiers used in
     * the query.
     */
    GlobalData globalData = GlobalData.getInstance();
    GlobalApp globalApp = GlobalApp.getInstance();

    /**
     * Replaced wholesale by the PickerInfo response. Element 0 holds the first picker's options at
     * picker_matrix index 0, and element n+1 holds the lower rows for first-picker value n; the
     * initial build therefore reads element 1.
     */
    ArrayList<AppNetworkPickerDataModel> appNetworkPickerDataModelArrayList = new ArrayList<>();
    /**
     * Replaced by each "picture" response; only element 0 is read.
     */
    ArrayList<AppNetworkResponseDataModel> appNetworkResponseDataModelArrayList = new ArrayList<>();


    /**
     * Filled in step with numberPickerLayoutArrayList, so index i in both lists is row i, and row
     * i's picker writes slot i of the selected-ticket list.
     */
    ArrayList<NumberPicker> numberPickerArrayList = new ArrayList<>();
    ArrayList<ConstraintLayout> numberPickerLayoutArrayList = new ArrayList<>();

    private DownloadManager downloadManager;
    /**
     * Scratch reference reused while the value listeners are attached.
     */
    public NumberPicker numberPicker;

    /**
     * Download address taken from the "picture" response and handed to DownloadManager.
     */
    public String url = "";
    /**
     * Read from the selected concert in onCreate before the picker request is started.
     */
    public String picker_url;
    /**
     * Passed to GetNetworkDataTask and matched in callBackData's "PickerInfo" case, so the two
     * strings must stay equal.
     */
    public String node_name_pickerInfo = "PickerInfo";
    public String picture_data_url = "";

    /**
     * Response element that the lower pickers read; 1 matches the initial build, and the first
     * picker's listener sets it to its value plus one.
     */
    public int indexOfPicker = 1;

    /**
     * Id returned by enqueue; messageReceiver compares each completion broadcast against it so
     * other downloads are ignored.
     */
    public Long downloadQueueId;
    /**
     * Keeps messageReceiver from being registered again when confirm produces a second "picture"
     * response.
     */
    boolean receiver_registered = false;
    /**
     * Resolves to Downloads/evvavel_babymonster/downloadFile.json; this is the file the picture
     * download overwrites.
     */
    public String outputFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/evvavel_babymonster") + "/downloadFile.json";

    Dialog dialog_check_network;

    /**
     * Set in onCreate; URLDownloading obtains DownloadManager through it.
     */
    Context mContext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityInputManualBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        applyInsetsToView(findViewById(R.id.numberPicker));

        // Must be set before any download, because URLDownloading reads it.
        mContext = this;

        // Clears Downloads/evvavel_babymonster, the seat file's folder, every time the screen is
        // created.
        delete_data("/evvavel_babymonster");
        // init fills the concert text first; bt_function then attaches the click handlers.
        init();
        bt_function();

        // init data
        picker_url = globalData.get_ConcertItemDataModel().get_Picker_url();

        // 네트워크 확인
        check_network_state();


    }

    /**
     * Not called in the code shown here.
     */
    private void fullScreen() {
        View decorView = getWindow().getDecorView();
        // Lay out the content behind the system bars
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // Re-runs layout so the new system UI flags take effect.
        decorView.requestLayout();
    }

    /**
     * Fills the concert header from GlobalData and enables confirm; it runs again from
     * onActivityResult, which re-enables the button after returning from a launched screen.
     */
    private void init() {

        tv_concert_name = findViewById(R.id.tv_concert_name);
        tv_concert_location = findViewById(R.id.tv_concert_location);
        tv_concert_date = findViewById(R.id.tv_concert_date);
        tv_concert_time = findViewById(R.id.tv_concert_time);

        bt_confirm = findViewById(R.id.bt_confirm);
        bt_confirm.setEnabled(true);

        // tv set
        tv_concert_name.setText(globalData.get_ConcertItemDataModel().get_Concert_name());
        tv_concert_location.setText(globalData.get_ConcertItemDataModel().get_Concert_location());

        // The date is the first 16 characters (indices 0 to 15) and the time characters 22 to 26,
        // so the concert date string needs at least 27 characters or substring throws.
        String date = globalData.get_ConcertItemDataModel().get_Concert_date().substring(0, 16);
        String time = globalData.get_ConcertItemDataModel().get_Concert_date().substring(22, 27);

        tv_concert_date.setText(date);
        tv_concert_time.setText(time);

    }

    private void bt_function() {

        // Looks up the same button init already stored.
        bt_confirm = findViewById(R.id.bt_confirm);
        btn_back = findViewById(R.id.btn_back);

        bt_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The button stays disabled until the download ends or the wrong-seat dialog is
                // dismissed, so a second tap cannot send a second request.
                bt_confirm.setEnabled(false);

                // Records manual entry as the input type in GlobalApp before the request goes out.
                globalApp.set_SelectedInputType(globalApp.MANUAL_INPUT_TYPE);

                // network 사전 작업
                picture_data_url = globalApp.url_app_picture_data;

                // Always produces exactly 10 entries: element 2 (the server value) of each
                // selected row, padded with "". For example, 4 picker rows give four values and
                // six empty strings; rows past the tenth are not sent.
                List<String> selectedInfo = new ArrayList<>();
                for (int i = 0; i < 10; i++) {
                    if (i < globalData.getSelectedTicketPickerDataArrayList().size()) {
                        selectedInfo.add(globalData.getSelectedTicketPickerDataArrayList().get(i)[2]);
                    } else {
                        selectedInfo.add("");
                    }
                }

                Log.d("server", Arrays.toString(selectedInfo.toArray()));

                // The parameters follow url_app_picture_data directly with no '?' added here, so
                // the base string supplies whatever precedes concert_no.
                StringBuilder orderData = new StringBuilder();
                orderData.append(globalApp.url_app_picture_data)
                        .append("concert_no=").append(globalApp.get_App_concert_id())
                        .append("&artist_name=").append(globalApp.get_App_artist_name())
                        .append("&application_name=").append(globalApp.get_App_application_name())
                        .append("&");
                // Appends info1 to info10, joined by '&' with none after the last, e.g.
                // "...&info1=A&info2=B&...&info10=".
                for (int i = 0; i < 10; i++) {
                    orderData.append("info").append(i + 1).append("=").append(selectedInfo.get(i));
                    if (i < 9) {
                        orderData.append("&");  // 마지막 요소가 아닐 경우에만 & 추가
                    }
                }

                String result = orderData.toString();


                // Goes out as a "picture" request; the reply comes back through callBackData's
                // "picture" case.
                networkSender(result, "picture");


            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * getActiveNetworkInfo returns null when no network is active; both callers treat null as
     * offline.
     */
    private NetworkInfo getNetworkInfo() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }

    /**
     * Null network info shows the retry dialog; a network that is present but not connected starts
     * no request and shows no dialog.
     */
    private void check_network_state() {

        NetworkInfo networkInfo = getNetworkInfo();

        if (networkInfo != null) {

            // Any connected network (Wi-Fi, mobile, ethernet, VPN...) fetches picker data.
            if (networkInfo.isConnected()) {

                // 피커 데이터 요청
                new GetNetworkDataTask(InputManualActivity.this, picker_url, node_name_pickerInfo).execute();

            }

        } else {

            showAlertDialog_network_check(R.layout.dialog_check_network);

        }

    }

    /**
     * Starts the task with node name "picture", which routes its reply to callBackData's "picture"
     * case; with no active network it shows the retry dialog.
     */
    private void networkSender(String sendData, String DataType) {

        NetworkInfo networkInfo = getNetworkInfo();

        if (networkInfo != null) {

            if (networkInfo.isConnected()) {

                new GetNetworkDataTask(InputManualActivity.this, sendData, "picture").execute();

            }

        } else {

            showAlertDialog_network_check(R.layout.dialog_check_network);

        }

    }

    /**
     * Receives a parsed response list and the node name it was requested under. The raw list is
     * assigned unchecked to the typed field for that node.
     */
    public void callBackData(ArrayList appNetworkResponseModels, String nodeName) {

        switch (nodeName) {

            case "PickerInfo":

                // Picker data is used only while the global network switch is set to picker data;
                // any other switch value leaves the screen unchanged.
                if (globalData.get_NetworkSwitch() == globalData.NETWORK_SWITCH_PICKER_DATA) {

                    appNetworkPickerDataModelArrayList = appNetworkResponseModels;
                    Log.d("network", "DATA:" + Arrays.asList(appNetworkPickerDataModelArrayList));

                    // Built row by row as {label, displayed value, server value}; it is stored in
                    // GlobalData after every add, so the global list always matches the rows built
                    // so far.
                    ArrayList<String[]> selectedTicketPickerDataArrayList = new ArrayList<>(); // 객체 생성

                    // 존재하는 행의 개수
                    int numOfRows = 0;

                    // 빈 행을 제외하고 개수 세기
                    for (int i = 0; i < appNetworkPickerDataModelArrayList.get(1).picker_matrix.size(); i++) {
                        // Counts the non-null entries of element 1's picker_matrix.
                        if (appNetworkPickerDataModelArrayList.get(1).picker_matrix.get(i) != null) {
                            numOfRows++;
                        }
                    }
                    // Adds one for the first picker row. For example, three non-null entries give
                    // four rows: row 0 from element 0, and rows 1 to 3 reading element 1 at
                    // indices 1 to 3.
                    numOfRows += 1;

                    for (int i = 0; i < numOfRows; i++) {

                        // layout Init
                        layout_pickerBox = findViewById(R.id.layout_picker_box);
                        // Inflated without a parent; it is attached further down with the weighted
                        // params.
                        layout_picker = (ConstraintLayout) View.inflate(this, R.layout.layout_picker, null);

                        // Every row gets weight 1 out of a weight sum of numOfRows, so the rows
                        // share the box's height equally.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        params.weight = 1;

                        // Row 0 reads element 0: label index 0 and matrix index 0, where each
                        // matrix row is {displayed value, server value}.
                        if (i == 0) {

                            ((TextView) layout_picker.findViewById(R.id.tv_data)).setText(appNetworkPickerDataModelArrayList.get(i).get_Picker_label().get(i));
                            ((NumberPicker) layout_picker.findViewById(R.id.number_picker)).setMinValue(0);
                            ((NumberPicker) layout_picker.findViewById(R.id.number_picker)).setMaxValue(appNetworkPickerDataModelArrayList.get(i).picker_matrix.get(i).length - 1);
                            setNumberPickerTextColor(layout_picker.findViewById(R.id.number_picker), Color.WHITE);

                            // Splits the matrix into a display column (index 0) shown on the wheel
                            // and a server column (index 1).
                            String[][] pickerMatrix = appNetworkPickerDataModelArrayList.get(i).getPicker_matrix().get(i);
                            String[] pickerServer1 = new String[pickerMatrix.length];
                            String[] pickerServer2 = new String[pickerMatrix.length];

                            for (int j = 0; j < pickerServer1.length; j++) {
                                for (int k = 0; k < 2; k++) {
                                    pickerServer1[j] = pickerMatrix[j][0];
                                    pickerServer2[j] = pickerMatrix[j][1];
                                }
                            }

                            ((NumberPicker) layout_picker.findViewById(R.id.number_picker)).setDisplayedValues(pickerServer1);
                            ((NumberPicker) layout_picker.findViewById(R.id.number_picker)).setWrapSelectorWheel(true);


                            Log.d("selectedPicker", "pickerServer2:" + Arrays.toString(pickerServer2));


                            // The first option is the initial choice, e.g. a matrix
                            // {{"A","a1"},{"B","b1"}} stores {label, "A", "a1"}.
                            selectedTicketPickerDataArrayList.add(new String[]{appNetworkPickerDataModelArrayList.get(i).get_Picker_label().get(i), pickerServer1[0], pickerServer2[0]});
                            globalData.setSelectedTicketPickerDataArrayList(selectedTicketPickerDataArrayList);

                        } else {

                            ((TextView) layout_picker.findViewById(R.id.tv_data)).setText(appNetworkPickerDataModelArrayList.get(1).get_Picker_label().get(i));
                            // Lower rows read element 1, the data for first-picker value 0, at the
                            // same index as the row.
                            setNumberPickerTextColor(layout_picker.findViewById(R.id.number_picker), Color.WHITE);

                            // An empty row shows a single "-" entry. The matching selection below
                            // stores empty strings for it.
                            if (appNetworkPickerDataModelArrayList.get(1).picker_matrix.get(i).length == 0) {
                                ((NumberPicker) layout_picker.findViewById(R.id.number_picker)).setMinValue(0);
                                String[] pickerServer = {"-"};

                                ((NumberPicker) layout_picker.findViewById(R.id.number_picker)).setDisplayedValues(pickerServer);
                                ((NumberPicker) layout_picker.findViewById(R.id.number_picker)).setWrapSelectorWheel(true);

                            } else {

                                ((NumberPicker) layout_picker.findViewById(R.id.number_picker)).setMinValue(0);
                                ((NumberPicker) layout_picker.findViewById(R.id.number_picker)).setMaxValue(appNetworkPickerDataModelArrayList.get(1).picker_matrix.get(i).length - 1);

                                // Rows with options show column 0; an empty display or server
                                // string becomes a single space.
                                String[][] pickerMatrix = appNetworkPickerDataModelArrayList.get(1).getPicker_matrix().get(i);
                                int rows = pickerMatrix.length;

                                String[] pickerServer1 = new String[rows];

                                if (rows == 0) {

                                } else {

                                    String[] pickerServer2 = new String[pickerMatrix.length];

                                    for (int j = 0; j < pickerServer1.length; j++) {
                                        for (int k = 0; k < 2; k++) {

                                            if (pickerMatrix[j][0].equals("")) {
                                                pickerServer1[j] = " ";
                                            } else {
                                                pickerServer1[j] = pickerMatrix[j][0];
                                            }
                                            if (pickerMatrix[j][1].equals("")) {
                                                pickerServer2[j] = " ";
                                            } else {
                                                pickerServer2[j] = pickerMatrix[j][1];
                                            }

                                        }
                                    }

                                    ((NumberPicker) layout_picker.findViewById(R.id.number_picker)).setDisplayedValues(pickerServer1);
                                    ((NumberPicker) layout_picker.findViewById(R.id.number_picker)).setWrapSelectorWheel(true);

                                }

                            }


                            // The stored choice comes from the raw matrix, so a "" value stays ""
                            // here even though the wheel shows " ".
                            String[][] pickerMatrix_when_ser2_null = appNetworkPickerDataModelArrayList.get(1).getPicker_matrix().get(i);
                            if (pickerMatrix_when_ser2_null.length == 0) {

                                // Empty rows store "" for both values, which confirm then sends as
                                // an empty info parameter.
                                selectedTicketPickerDataArrayList.add(new String[]{appNetworkPickerDataModelArrayList.get(1).get_Picker_label().get(i), "", ""});
                                globalData.setSelectedTicketPickerDataArrayList(selectedTicketPickerDataArrayList);

                            } else {
                                selectedTicketPickerDataArrayList.add(new String[]{appNetworkPickerDataModelArrayList.get(1).get_Picker_label().get(i), pickerMatrix_when_ser2_null[0][0], pickerMatrix_when_ser2_null[0][1]});
                                globalData.setSelectedTicketPickerDataArrayList(selectedTicketPickerDataArrayList);
                            }


                        }

                        // add data
                        numberPickerArrayList.add(layout_picker.findViewById(R.id.number_picker));
                        // Added together with the picker above, keeping both lists index-aligned
                        // with the rows.
                        numberPickerLayoutArrayList.add(layout_picker);

                        // GUI 업데이트
                        layout_pickerBox.setWeightSum(numOfRows);
                        // The weight sum is the full row count even on the first pass, so every
                        // row takes its final share of the height as it is added.
                        layout_pickerBox.addView(layout_picker, params);

                    }

                    for (String[] selectedTicketPickerData : globalData.getSelectedTicketPickerDataArrayList()) {
                        Log.d("selectedPicker", "" + Arrays.toString(selectedTicketPickerData));
                    }

                    // for value change listeners
                    for (int i = 0; i < numberPickerLayoutArrayList.size(); i++) {

                        // Row 0 gets a listener that rebuilds every lower row; each other row gets
                        // a listener that updates only its own slot.
                        if (i == 0) { // when i = 0

                            numberPicker = numberPickerLayoutArrayList.get(i).findViewById(R.id.number_picker);

                            // When the first picker moves to newVal, the lower rows switch to
                            // element newVal + 1, e.g. value 2 loads element 3.
                            numberPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
                                // 빈 행을 제외하고 개수 세기
                                int rowCount = 1;
                                // The count always comes from element 1, the same count used to
                                // build the rows, so the number of lower rows stays as built
                                // whatever first value is chosen.
                                for (int j = 0; j < appNetworkPickerDataModelArrayList.get(1).picker_matrix.size(); j++) {
                                    if (appNetworkPickerDataModelArrayList.get(1).picker_matrix.get(j) != null) {
                                        rowCount++;
                                    }
                                }

                                for (int j = 1; j < rowCount; j++) { // Start from j = 1 to avoid modifying numberPickerLayoutArrayList.get(0)
                                    NumberPicker numberPicker2 = numberPickerLayoutArrayList.get(j).findViewById(R.id.number_picker);

                                    ((TextView) numberPickerLayoutArrayList.get(j).findViewById(R.id.tv_data)).setText(appNetworkPickerDataModelArrayList.get(newVal + 1).get_Picker_label().get(j));

                                    // Reset the displayed values
                                    numberPicker2.setDisplayedValues(null);

                                    // An empty row becomes a fixed one-entry wheel showing "-".
                                    if (appNetworkPickerDataModelArrayList.get(newVal + 1).picker_matrix.get(j).length == 0) {

                                        numberPicker2.setMinValue(0);
                                        numberPicker2.setMaxValue(0);
                                        String[] emptyRow = {"-"};
                                        numberPicker2.setDisplayedValues(emptyRow);
                                        numberPicker2.setWrapSelectorWheel(true);

                                    } else {

                                        numberPicker2.setMinValue(0);
                                        // The old displayed values were cleared above, so the new
                                        // maximum is not checked against a shorter old array.
                                        numberPicker2.setMaxValue(appNetworkPickerDataModelArrayList.get(newVal + 1).getPicker_matrix().get(j).length - 1);

                                        String[][] pickerMatrix2 = appNetworkPickerDataModelArrayList.get(newVal + 1).getPicker_matrix().get(j);
                                        // Only the display column is needed for the wheel; the
                                        // server values are read again when the selection is
                                        // stored.
                                        int rows2 = pickerMatrix2.length;
                                        String[] pickerServer1_2 = new String[rows2];

                                        for (int k = 0; k < rows2; k++) {
                                            if ("".equals(pickerMatrix2[k][0])) {
                                                pickerServer1_2[k] = " ";
                                            } else {
                                                pickerServer1_2[k] = pickerMatrix2[k][0];
                                            }
                                        }

                                        numberPicker2.setDisplayedValues(pickerServer1_2);

                                    }
                                    // Each lower wheel returns to its first option, matching the
                                    // first-option choice stored for it below.
                                    numberPicker2.setValue(0);
                                }

                                // Slot 0 takes row newVal of element 0's first matrix, e.g. newVal
                                // 2 stores {label, pickerMatrix3[2][0], pickerMatrix3[2][1]}.
                                String[][] pickerMatrix3 = appNetworkPickerDataModelArrayList.get(0).getPicker_matrix().get(0);
                                String[] selectedInfo = {appNetworkPickerDataModelArrayList.get(0).get_Picker_label().get(0), pickerMatrix3[newVal][0], pickerMatrix3[newVal][1]};

                                globalData.getSelectedTicketPickerDataArrayList().set(0, selectedInfo);

                                // Slots 1 to rowCount - 1 already exist because the build added
                                // one entry per row, so set() replaces them rather than extending
                                // the list.
                                for (int j = 1; j < rowCount; j++) {
                                    int indexOfPicker = numberPickerLayoutArrayList.indexOf(picker);
                                    String[][] pickerMatrix4 = appNetworkPickerDataModelArrayList.get(newVal + 1).getPicker_matrix().get(j);

                                    // Runs inside the loop, so a 50 ms buzz at amplitude 100 is
                                    // requested once for each lower row.
                                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                    vibrator.vibrate(VibrationEffect.createOneShot(50, 100));

                                    // Same rule as the build: an empty row stores "" pairs,
                                    // otherwise the first option of element newVal + 1's row j.
                                    if (pickerMatrix4.length == 0) {
                                        // Handle the case where the row is empty
                                        String[] selectedInfo2 = {appNetworkPickerDataModelArrayList.get(newVal + 1).get_Picker_label().get(j), "", ""};

                                        globalData.getSelectedTicketPickerDataArrayList().set(j, selectedInfo2);

                                    } else {
                                        String[] selectedInfo2 = {appNetworkPickerDataModelArrayList.get(newVal + 1).get_Picker_label().get(j), pickerMatrix4[0][0], pickerMatrix4[0][1]};

                                        globalData.getSelectedTicketPickerDataArrayList().set(j, selectedInfo2);

                                    }
                                }

                                for (String[] selectedTicketPickerData : globalData.getSelectedTicketPickerDataArrayList()) {
                                    Log.d("selectedPicker", "" + Arrays.toString(selectedTicketPickerData));
                                }

                                // This writes the field, not the local indexOfPicker in the loop above, which shadows it
                                // only inside that loop. Lower pickers read response element
                                // indexOfPicker, so this keeps them on the same element as the
                                // first picker, e.g. first value 2 gives element 3.
                                indexOfPicker = newVal + 1; // for other picker index

                            });

                        } else {

                            // Calling findViewById on a view returns the view itself when its id
                            // matches, so this yields row i's picker.
                            numberPicker = numberPickerArrayList.get(i).findViewById(R.id.number_picker);

                            numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

                                @Override
                                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                                    // The picker's position in the list is its row index and its
                                    // slot in the selected-ticket list.
                                    int indexOf = numberPickerArrayList.indexOf(picker);

                                    // Reads the element the first picker last chose (1 until it
                                    // moves) and the row with this picker's index, e.g. with the
                                    // first picker at 2 this reads element 3.
                                    String[][] pickerMatrix3 = appNetworkPickerDataModelArrayList.get(indexOfPicker).getPicker_matrix().get(indexOf);
                                    // Stores the raw strings, so a blank shown as " " is kept as
                                    // "".
                                    String[] selectedInfo = {appNetworkPickerDataModelArrayList.get(indexOfPicker).get_Picker_label().get(indexOf), pickerMatrix3[newVal][0], pickerMatrix3[newVal][1]};
                                    String pickerServer2 = pickerMatrix3[newVal][1];

                                    globalData.getSelectedTicketPickerDataArrayList().set(indexOf, selectedInfo);

                                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                    vibrator.vibrate(VibrationEffect.createOneShot(50, 100));

                                    Log.d("selectedPicker", "pickerServer:" + pickerServer2);

                                    for (String[] selectedTicketPickerData : globalData.getSelectedTicketPickerDataArrayList()) {
                                        Log.d("selectedPicker", "" + Arrays.toString(selectedTicketPickerData));
                                    }


                                }
                            });


                        }


                    }

                }

                break;

            case "picture":

                appNetworkResponseDataModelArrayList = appNetworkResponseModels;
                // DownloadManager announces every finished download with this action;
                // messageReceiver filters by id.
                IntentFilter intentFilter_1 = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                // Exported so the DownloadManager completion broadcast can reach the receiver. It
                // is registered on the first picture response only and unregistered in onDestroy.
                if (!receiver_registered) ContextCompat.registerReceiver(this, messageReceiver, intentFilter_1, ContextCompat.RECEIVER_EXPORTED);
                receiver_registered = true;
                String khsPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/khs";


                // A successful reply starts the download; any other reply shows the wrong-seat
                // dialog, whose button re-enables confirm.
                if (appNetworkResponseDataModelArrayList.get(0).app_success) {  // view 이미지 url이면 true로 간주

                    // Shown before the download is queued, so messageReceiver always has a dialog
                    // to dismiss.
                    show_alertDialog_progress(R.layout.dialog_progress);

                    // 기존 파일이 있으면 /evvavel_babymonster 폴더를 지우고 다시 다운로드 받기
                    File file = new File(outputFilePath);
                    // Element 0's data is taken as the file address passed to DownloadManager.
                    url = appNetworkResponseDataModelArrayList.get(0).get_App_data();


                    // An existing result file is cleared with its folder,
                    // Downloads/evvavel_babymonster, so the download, which always targets
                    // outputFilePath, does not land beside it.
                    if (file.exists()) {
                        // 파일이 이미 존재하는 경우
                        delete_data("/evvavel_babymonster");
                        URLDownloading(Uri.parse(url), "picture");

                    } else {
                        // 파일이 존재하지 않는 경우
                        URLDownloading(Uri.parse(url), "picture");
                    }

                } else { // view 이미지 url이 없으면 false로 간주

                    // Confirm stays disabled until this dialog's button is pressed.
                    showAlertDialog_wrong_seat_data(R.layout.dialog_wrong_seat_data);

                }

                break;
        }

    }

    // 넘버피커 텍스트 색상 변경
    public static boolean setNumberPickerTextColor(NumberPicker numberPicker, int color) {

        // Reads NumberPicker's private mSelectorWheelPaint by reflection, which colors the wheel
        // entries above and below the current one. getDeclaredField looks only at the runtime
        // class itself, so a subclass instance would not find the field.
        try {
            Field selectorWheelPaintField = numberPicker.getClass()
                    .getDeclaredField("mSelectorWheelPaint");

            selectorWheelPaintField.setAccessible(true);

            ((Paint) selectorWheelPaintField.get(numberPicker)).setColor(color);

            // The current value is drawn by an EditText child, so its text color is set as well as
            // the paint.
            final int count = numberPicker.getChildCount();

            for (int i = 0; i < count; i++) {
                View child = numberPicker.getChildAt(i);

                if (child instanceof EditText) {
                    try {
                        ((EditText) child).setTextColor(color);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Redraws the wheel so the new paint color shows at once.
            numberPicker.invalidate();

            return true;

        } catch (NoSuchFieldException | IllegalAccessException e) {
            // If the field is missing or not accessible, nothing is recolored, not even the
            // EditText, and the method returns false.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Queues the file at url for DownloadManager; completion is reported through messageReceiver,
     * matched against downloadQueueId.
     */
    private void URLDownloading(Uri url, String urlType) {


        // Fetched once and then reused; messageReceiver queries the same instance.
        if (downloadManager == null) {
            downloadManager = (DownloadManager) mContext.getSystemService(DOWNLOAD_SERVICE);
        }

        File outputFile = null;
        // Only "picture" sets a destination, and "picture" is the only type passed in by the code
        // here.
        if (urlType == "picture") {
            outputFile = new File(outputFilePath);
        }

        DownloadManager.Request request = new DownloadManager.Request(url);
        request.setTitle("Download List");

        // Saves to outputFilePath, the file whose folder onCreate and the "picture" case clear.
        request.setDestinationUri(Uri.fromFile(outputFile));
        request.setAllowedOverMetered(true);

        // enqueue this request
        downloadQueueId = downloadManager.enqueue(request);

    }

    /**
     * Copies fileUrl into Downloads/directoryName/fileName over a direct HttpURLConnection, then
     * ends the same way a successful download does: it dismisses the progress dialog, re-enables
     * confirm and opens the result screen.
     */
    public void downloadFile(String fileUrl, String directoryName, String fileName) {
        try {
            File rootFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File downloadDirectory = new File(rootFile, directoryName);
            if (!downloadDirectory.exists())
                downloadDirectory.mkdirs();
            File downloadFile = new File(downloadDirectory, fileName);
            URL url = new URL(fileUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            int fileLength = urlConnection.getContentLength();
            InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
            OutputStream outputStream = new FileOutputStream(downloadFile);
            // The buffer is sized to the reported content length; each read writes only the count
            // of bytes it returned.
            byte[] data = new byte[fileLength];
            int count;
            while ((count = inputStream.read(data)) != -1) {
                outputStream.write(data, 0, count);
            }
            outputStream.flush();
            outputStream.close();
            inputStream.close();

            // Requires dialog_progress to have been created by show_alertDialog_progress.
            dialog_progress.dismiss();
            bt_confirm.setEnabled(true);

            Intent intent_Activity = new Intent(InputManualActivity.this, ConcertResultActivity.class);
            intent_Activity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent_Activity);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * keyword is appended to the Downloads path as it stands, so it must begin with "/", e.g.
     * "/evvavel_babymonster" gives Downloads/evvavel_babymonster. Only an existing directory is
     * removed; a plain file with that name is left alone.
     */
    private void delete_data(String keyword) {

        String directoryPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + keyword;
        File directory = new File(directoryPath);

        if (directory.exists() && directory.isDirectory()) {
            delete_recursive(directory);
        }
    }

    /**
     * Deletes children before their parent because File.delete removes only empty directories;
     * listFiles returns null for an unreadable directory, and delete results are ignored.
     */
    private void delete_recursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            File[] files = fileOrDirectory.listFiles();
            if (files != null) {
                for (File child : files) {
                    delete_recursive(child);
                }
            }
        }
        fileOrDirectory.delete();
    }

    /**
     * Overrides Context.deleteFile but resolves the name under the public Downloads folder, not
     * the app's private files, and removes only a single file or an empty directory.
     */
    @Override
    public boolean deleteFile(String keyword) {
        String directoryPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + keyword;
        File fileOrDirectory = new File(directoryPath);

        if (fileOrDirectory.exists()) {
            return fileOrDirectory.delete();
        }

        return false; // 파일 또는 디렉토리가 존재하지 않음
    }

    /**
     * messageReceiver is assigned when the field is declared, so the check always passes;
     * unregistering a receiver that was never registered throws, which onDestroy catches.
     */
    public void unregisterReceiver() {
        if (messageReceiver != null) {
            unregisterReceiver(messageReceiver);
        }
    }

    /**
     * Same walk as delete_recursive but returns the outcome of the final delete: false when the
     * directory is missing or could not be removed because something inside remained.
     */
    public boolean deleteDirectory(File directory) {
        if (directory.exists()) {
            File[] files = directory.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        deleteDirectory(file); // 하위 폴더 재귀적으로 호출
                    } else {
                        file.delete(); // 파일 삭제
                    }
                }
            }
            return directory.delete(); // 빈 폴더 삭제
        }
        return false; // 폴더가 존재하지 않음.
    }

    /**
     * Refreshes the concert header and re-enables confirm when a launched activity returns a
     * result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        init();

    }

    /**
     * overridePendingTransition(0, 0) turns off the transition animation as this screen is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering throws when no picture response ever registered the receiver; the empty
        // catch absorbs that case.
        try {

            unregisterReceiver();

        } catch (Exception e) {

        }
    }

    private void show_alertDialog_progress(int layout) {

        // The progress dialog cannot be cancelled. Only the end of the download dismisses it.
        dialog_progress = new Dialog(InputManualActivity.this, R.style.transparent_status_dialog);
        dialog_progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_progress.setContentView(layout);
        dialog_progress.setCanceledOnTouchOutside(false);
        dialog_progress.setCancelable(false);
        // The dialog fills the screen on a transparent background, covering the controls while the
        // download runs.
        dialog_progress.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog_progress.getWindow().setGravity(Gravity.CENTER);
        dialog_progress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_progress.show();

    }

    /**
     * The dialog cannot be cancelled, so retry is its only exit: it restarts from
     * SplashLogoActivity with FLAG_ACTIVITY_CLEAR_TOP and closes this screen.
     */
    public void showAlertDialog_network_check(int layout) {

        dialog_check_network = new Dialog(this, R.style.transparent_status_dialog);
        dialog_check_network.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_check_network.setContentView(layout);
        dialog_check_network.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation2;
        dialog_check_network.setCanceledOnTouchOutside(false);
        dialog_check_network.setCancelable(false);
        dialog_check_network.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog_check_network.getWindow().setGravity(Gravity.CENTER);
        dialog_check_network.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_check_network.show();

        Button bt_retry = dialog_check_network.findViewById(R.id.bt_retry);

        bt_retry.setOnClickListener(v -> {
            Intent intent_Splash = new Intent(getApplicationContext(), SplashLogoActivity.class);
            intent_Splash.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent_Splash);
            finish();
        });


    }

    /**
     * Not cancellable; only its confirm button closes it.
     */
    public void showAlertDialog_wrong_seat_data(int layout) {

        dialog_wrong_seat_data = new Dialog(this, R.style.transparent_status_dialog);
        dialog_wrong_seat_data.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_wrong_seat_data.setContentView(layout);
        dialog_wrong_seat_data.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation2;
        dialog_wrong_seat_data.setCanceledOnTouchOutside(false);
        dialog_wrong_seat_data.setCancelable(false);
        dialog_wrong_seat_data.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog_wrong_seat_data.getWindow().setGravity(Gravity.CENTER);
        dialog_wrong_seat_data.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_wrong_seat_data.show();

        // This local button belongs to the dialog and hides the field of the same name, which is
        // why the handler names the screen's button through InputManualActivity.this.
        Button bt_confirm = dialog_wrong_seat_data.findViewById(R.id.bt_confirm);

        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_wrong_seat_data.dismiss();
                InputManualActivity.this.bt_confirm.setEnabled(true);



            }
        });




    }

    /**
     * Registered on the first "picture" response, so it hears completions for every download on
     * the device and acts only on the id in downloadQueueId.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                long downloadId = intent.getLongExtra(
                        DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // downloadQueueId is unboxed for the comparison; the -1 default stands for a
                // broadcast with no id extra.
                if (downloadQueueId == downloadId) {
                    //Do actions on download complete

                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadId);
                    // Looks up only this download's row to read its final status and reason.
                    Cursor c = downloadManager.query(query);

                    // A removed download has no row: it counts as failed.
                    boolean found = c.moveToFirst();
                    int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int columnReason = c.getColumnIndex(DownloadManager.COLUMN_REASON);

                    int status = found ? c.getInt(columnIndex) : DownloadManager.STATUS_FAILED;
                    int reason = found ? c.getInt(columnReason) : 0;

                    // Closed before any navigation, since only the two ints are needed afterwards.
                    c.close();

                    // On success the result screen opens. Any other outcome closes the progress
                    // dialog and enables the confirm button again, so the user can retry.
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {

                        // Do actions on success
                        Log.d("Ethan_download", "Go Concert Result Activity");

                        dialog_progress.dismiss();
                        bt_confirm.setEnabled(true);
                        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing ConcertResultActivity
                        // to the front instead of stacking another, and FLAG_ACTIVITY_NO_ANIMATION
                        // skips the transition.
                        Intent intent_Activity = new Intent(InputManualActivity.this, ConcertResultActivity.class);
                        intent_Activity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent_Activity);

                    } else {
                        dialog_progress.dismiss();
                        bt_confirm.setEnabled(true);
                    }

                }
            }
        }
    };

}
