/*
 * Shows the result of a concert seat entry: the chosen concert's name, location, date and time,
 * with one row per seat field, then starts a GetPv39DataTask that writes into a folder under the
 * public Downloads directory. Rows come from the picker list in GlobalData for manual input, or
 * from the ':' and '|' separated description of the received PV39 packet for barcode input. Any
 * other input type adds no rows. onCreate runs init before bt_func, and init reads GlobalData and
 * GlobalApp, so both must already hold the concert item and input type. The folder is deleted when
 * either button is pressed, on pause, on destroy, and in PV39callBackData.
 */
package kr.co.evvavel.babymonsterlightstick.Concert;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import kr.co.evvavel.babymonsterlightstick.BLE.BleSeatConnectionActivity;
import kr.co.evvavel.babymonsterlightstick.BaseActivity;
import kr.co.evvavel.babymonsterlightstick.Global.GlobalApp;
import kr.co.evvavel.babymonsterlightstick.Global.GlobalData;
import kr.co.evvavel.babymonsterlightstick.Network.GetPv39DataTask;
import kr.co.evvavel.babymonsterlightstick.R;
import kr.co.evvavel.babymonsterlightstick.databinding.ActivityConcertResultBinding;

public class ConcertResultActivity extends BaseActivity {

    ActivityConcertResultBinding binding;
    ImageButton btn_back;
    Button bt_confirm;
    TextView tv_concert_name,tv_concert_location,tv_concert_date,tv_concert_time;

    LinearLayout layout_concertResult_Info;

    /**
     * Static, so it points at the most recently created instance until another one replaces it.
     */
    public static Context context;

    /**
     * Filled only in PV39callBackData, from the chosen concert's statistics id.
     */
    public String statistics_id;

    /**
     * Filled only in PV39callBackData, from the PV39 packet's id.
     */
    public String seat_number;

    GlobalData globalData = GlobalData.getInstance();

    GlobalApp globalApp = GlobalApp.getInstance();

    /**
     * Resolves to Downloads/evvavel_babymonster/downloadFile.json. That is inside the folder
     * delete_data("/evvavel_babymonster") removes, so the file does not outlive this screen.
     */
    private String outputFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS+"/evvavel_babymonster")+"/downloadFile.json";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityConcertResultBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        applyInsetsToView(findViewById(R.id.concertResult));

        context = this;

        init();

        bt_func();
    }

    private void fullScreen(){
        //레이아웃을 상태 바 영역까지 확장하기 위한 소스
        final View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        decorView.requestLayout();
    }

    public void init(){

        tv_concert_name = findViewById(R.id.tv_concert_name);
        tv_concert_location = findViewById(R.id.tv_concert_location);
        tv_concert_date = findViewById(R.id.tv_concert_date);
        tv_concert_time = findViewById(R.id.tv_concert_time);

        tv_concert_name.setText(globalData.get_ConcertItemDataModel().get_Concert_name());
        tv_concert_location.setText(globalData.get_ConcertItemDataModel().get_Concert_location());

        // The stored date must be at least 27 characters long: characters 0 to 15 become the date
        // text and 22 to 26 the time text. A 20-character string throws
        // StringIndexOutOfBoundsException here.
        String dateStr = globalData.get_ConcertItemDataModel().get_Concert_date().substring(0,16);
        String timeStr = globalData.get_ConcertItemDataModel().get_Concert_date().substring(22,27);

        tv_concert_date.setText(dateStr);
        tv_concert_time.setText(timeStr);

        // In manual mode each picker entry is a String[] whose element 0 is shown as the label and
        // element 1 as the number.
        if(globalApp.get_SelectedInputType() == globalApp.MANUAL_INPUT_TYPE){
            for(int i = 0; i< globalData.getSelectedTicketPickerDataArrayList().size(); i++){
                layout_concertResult_Info = findViewById(R.id.layout_picker_box);
                // The weight sum equals the row count and each row has weight 1, so with 4 entries
                // every row takes a quarter of layout_picker_box.
                layout_concertResult_Info.setWeightSum(globalData.getSelectedTicketPickerDataArrayList().size());
                ConstraintLayout constraintLayout = (ConstraintLayout) View.inflate(this, R.layout.layout_picker_result, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.weight = 1.0f;

                String[] item = globalData.getSelectedTicketPickerDataArrayList().get(i);
                TextView label = constraintLayout.findViewById(R.id.label);
                TextView number = constraintLayout.findViewById(R.id.number);

                label.setText(item[0]);
                number.setText(item[1]);

                layout_concertResult_Info.addView(constraintLayout, layoutParams);
            }
        }else if(globalApp.get_SelectedInputType()== globalApp.BARCODE_INPUT_TYPE){
            String desc = globalData.pv39PacketReceiver.get_Desc();
            // The part before the ':' holds '|'-separated labels and the part after it holds the
            // matching values by position, so "A|B:1|2" gives the rows A=1 and B=2. Without a ':'
            // the whole description is the labels and the values are empty. A null description
            // gives a null array.
            String[] inputList = toSplitString(desc);

            String result1 = inputList[0];
            String result2 = inputList[1];

            // String.split drops trailing empty parts, so "A|B:1|" gives labels [A, B] but values
            // [1] only, which is why the loop checks the values' length. Only the first two parts
            // of inputList are read, so for "A:1:2" the "2" is ignored.
            String[] label = result1.split("\\|");
            String[] pickerResult = result2.split("\\|");

            Log.d("ConcertResultActivity","result1:"+label[0]+"/"+"result2:"+pickerResult[0]);
            Log.d("ConcertResultActivity","label : "+Arrays.toString(label)+"/"+"picker : "+Arrays.toString(pickerResult));

            // label and pickerResult are both indexed by i; a label without a value shows an empty
            // number.
            for(int i = 0; i<label.length; i++){
                layout_concertResult_Info = findViewById(R.id.layout_picker_box);
                layout_concertResult_Info.setWeightSum(label.length);
                ConstraintLayout constraintLayout = (ConstraintLayout) View.inflate(this, R.layout.layout_picker_result, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.weight = 1.0f;

                TextView labelText = constraintLayout.findViewById(R.id.label);
                TextView numberText = constraintLayout.findViewById(R.id.number);

                labelText.setText(label[i]);
                numberText.setText(i < pickerResult.length ? pickerResult[i] : "");

                layout_concertResult_Info.addView(constraintLayout, layoutParams);
            }
        }

        context = this;

        // Runs after the rows are built and passes this activity to the task, together with
        // outputFilePath and the "picture" argument.
        GetPv39DataTask task = new GetPv39DataTask(ConcertResultActivity.this, outputFilePath,"picture");
        task.execute();
    }

    /**
     * Both buttons clear the download folder before leaving this screen.
     */
    public void bt_func(){
        btn_back = findViewById(R.id.btn_back);
        bt_confirm = findViewById(R.id.bt_confirm);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete_data("/evvavel_babymonster");
                finish();
            }
        });

        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete_data("/evvavel_babymonster");
                // REORDER_TO_FRONT brings an existing BleSeatConnectionActivity forward instead of
                // creating another. This screen is not finished here, but onPause finishes it once
                // the next screen covers it.
                Intent intent = new Intent(getApplicationContext(), BleSeatConnectionActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            }
        });
    }

    /**
     * path is appended as is to the Downloads directory, so it needs its leading '/':
     * "/evvavel_babymonster" resolves to Downloads/evvavel_babymonster. When the folder is already
     * gone, a call only logs an error.
     */
    private void delete_data(String path) {
        // 먼저 Environment.getExternalStoragePublicDirectory를 사용하여 DIRECTORY_DOWNLOADS 디렉토리의 경로를 얻습니다.
        String folderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()+path;
        File folder = new File(folderPath);
        // 폴더가 존재하는지 확인하고 폴더인지 확인합니다.
        if (folder.exists() && folder.isDirectory()) {
            // 폴더가 존재하고 폴더인 경우, 삭제를 수행합니다.
            delete_recursive(folder);
        } else {
            // 폴더가 존재하지 않거나 폴더가 아닌 경우, 로그를 남깁니다.
            Log.e("DeleteData", "Folder does not exist or is not a directory: " + folderPath);
        }
    }

    // 재귀적으로 파일 또는 디렉토리를 삭제하는 메소드입니다.
    private void delete_recursive(File fileOrDirectory) {
        // 만약 파일 또는 개체가 디렉토리인 경우, 하위 파일 및 디렉토리에 대해 재귀적으로 호출합니다.
        if (fileOrDirectory.isDirectory()) {
            // Children are deleted before their parent because File.delete removes only empty
            // directories. listFiles returns null on an I/O error, and then the parent's delete
            // below fails and is logged.
            File[] children = fileOrDirectory.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete_recursive(child);
                }
            }
        }
        // 파일 또는 디렉토리를 삭제합니다.
        Log.d("DeleteData", "Deleting file or directory: " + fileOrDirectory.getAbsolutePath());
        // An entry that cannot be written is skipped with a log instead of being deleted. A failed
        // delete does not stop its siblings from being tried.
        if (fileOrDirectory.exists() && fileOrDirectory.canWrite()) {
            if (!fileOrDirectory.delete()) {
                // 파일 또는 디렉토리 삭제에 실패했을 경우, 로그를 남깁니다.
                Log.e("DeleteData", "Failed to delete file or directory: " + fileOrDirectory.getAbsolutePath());
            }
        } else {
            // 파일이 존재하지 않거나 삭제 권한이 없을 경우, 로그를 남깁니다.
            Log.e("DeleteData", "File does not exist or cannot be written: " + fileOrDirectory.getAbsolutePath());
        }
    }


    /**
     * Copies the concert's statistics id and the PV39 packet id into fields, then removes the
     * download folder. The list argument is not read.
     */
    public void PV39callBackData(ArrayList pv39PacketReceiverArrayList){
        statistics_id = globalData.get_ConcertItemDataModel().get_Statistics_id();
        seat_number = globalData.pv39PacketReceiver.get_Id();
        delete_data("/evvavel_babymonster");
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

    /**
     * Leaving this screen for any reason, whether another activity, the home button or screen off,
     * deletes the folder and finishes the screen with no exit animation, so returning never
     * resumes it.
     */
    @Override
    protected void onPause(){
        super.onPause();
        delete_data("/evvavel_babymonster");
        this.finish();
        overridePendingTransition(0,0);
    }


    @Override
    protected void onDestroy(){
        super.onDestroy();
        delete_data("/evvavel_babymonster");
    }


}
