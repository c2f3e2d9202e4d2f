/*
 * Loads a concert list from the network, shows it as a swipeable poster carousel, and lets the
 * user enter a ticket by hand or by barcode scan for the concert on screen. onCreate wires the
 * buttons and starts a GetNetworkDataTask tagged "concert". callBackData receives that list, and
 * init then builds the carousel. A scan result in onActivityResult builds a picture-data query and
 * sends it through networkSender as a "picture" request. The returned file address is downloaded
 * with DownloadManager to a fixed Downloads path, and the completion broadcast hands that file to
 * GetPv39DataTask before ConcertResultActivity opens. Selections travel between these steps in
 * fields and in the GlobalApp and GlobalData singletons.
 */
package kr.co.evvavel.babymonsterlightstick.Concert;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.zhpan.indicator.IndicatorView;

import java.io.File;
import java.util.ArrayList;

import kr.co.evvavel.babymonsterlightstick.Adapter.ConcertItemListAdapter;
import kr.co.evvavel.babymonsterlightstick.BaseActivity;
import kr.co.evvavel.babymonsterlightstick.Global.GlobalApp;
import kr.co.evvavel.babymonsterlightstick.Global.GlobalData;
import kr.co.evvavel.babymonsterlightstick.InputType.BarcodeScannerActivity;
import kr.co.evvavel.babymonsterlightstick.InputType.InputManualActivity;
import kr.co.evvavel.babymonsterlightstick.Network.AppNetworkConcertItemDataModel;
import kr.co.evvavel.babymonsterlightstick.Network.AppNetworkResponseDataModel;
import kr.co.evvavel.babymonsterlightstick.Network.AppNetworkSeatDataModel;
import kr.co.evvavel.babymonsterlightstick.Network.GetNetworkDataTask;
import kr.co.evvavel.babymonsterlightstick.Network.GetPv39DataTask;
import kr.co.evvavel.babymonsterlightstick.R;
import kr.co.evvavel.babymonsterlightstick.SplashLogoActivity;
import kr.co.evvavel.babymonsterlightstick.Utils.PreferenceManager;
import kr.co.evvavel.babymonsterlightstick.databinding.ActivityConcertItemListBinding;

/**
 * The listener and adapter-style overrides near the end of the class have empty bodies or return
 * null or 0, so page changes rather than item clicks drive the selection.
 */
public class ConcertItemListActivity extends BaseActivity  implements ConcertItemListAdapter.OnItemClickListener  {

    /**
     * Inflated in onCreate, and its root becomes the content view before any findViewById lookup.
     */
    ActivityConcertItemListBinding binding;
    // View
    ViewPager2 poster_ViewPager;
    IndicatorView indicator_view;
    /**
     * Not assigned anywhere in this class.
     */
    ImageView iv_bg_background;

    /**
     * Filled from the selected concert each time onPageSelected runs.
     */
    TextView tv_concert_name;
    TextView tv_concert_location;
    TextView tv_concert_date;
    TextView tv_concert_time;
    /**
     * Separator between the two input buttons, visible only when both buttons are shown.
     */
    View short_line;
    // Button
    Button bt_barcode;
    /**
     * Looked up both in bt_func and in init, so the two methods work on the same views.
     */
    Button bt_input_manual;
    ImageButton btn_back;
    // Adapter
    private ConcertItemListAdapter concertItemListAdapter;
    // Network
    private Context mContext;

    /**
     * Fetched on first use in URLDownloading; downloadQueueId keeps the id of the latest enqueue
     * so the receiver can ignore other downloads.
     */
    private DownloadManager downloadManager;
    private long downloadQueueId;

    // InnerFile
    File my_dir; // 내부 메모리 파일 폴더 참조변수
    // Dialog
    Dialog dialog_check_network;
    /**
     * Each show method builds a new Dialog and stores it here, replacing the previous one.
     */
    Dialog dialog_wrong_seat_data;
    // Data
    GlobalApp globalApp = GlobalApp.getInstance();
    /**
     * Both singletons carry the chosen concert, ticket id and input type on to the input and
     * result activities.
     */
    GlobalData globalData = GlobalData.getInstance();
    /**
     * Replaced by the list from the "concert" response; init must run after that replacement so
     * the adapter gets the fetched list.
     */
    ArrayList<AppNetworkConcertItemDataModel> appNetworkConcertItemDataModelList = new ArrayList<>();
    ArrayList<AppNetworkSeatDataModel> appNetworkSeatDataModelArrayList = new ArrayList<>();
    ArrayList<AppNetworkResponseDataModel> appNetworkResponseDataModelArrayList = new ArrayList<>();
    /**
     * Starts from the app-wide address; only_filming can overwrite it by language.
     */
    public String concert_list_url = globalApp.url_app_concert_list;
    public String node_name = "concert";
    /**
     * Holds the selected concert's input-type flag; only the exact string "false" hides the
     * barcode button.
     */
    public String input_type_qr = "";
    /**
     * Remembers the file address of the most recent download request.
     */
    public String url = "";
    public String picture_data_url = "";
    // Download
    public String outputFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/evvavel_babymonster") + "/downloadFile.json";
    /**
     * Set to true on the first non-empty scan and never reset here; from then on a "concert"
     * response is read as seat data.
     */
    boolean barcode_state = false;
    /**
     * Guards against registering the download receiver twice and tells onDestroy whether to
     * unregister it.
     */
    boolean receiver_registered = false;
    //====================================================================================================================================================================
    // Method
    //====================================================================================================================================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityConcertItemListBinding.inflate(getLayoutInflater());
        // setContentView must come before the findViewById calls below, or they find no views.
        setContentView(binding.getRoot());

        final View scrollableContent = findViewById(R.id.concertList);
        applyInsetsToView(scrollableContent);

        // 네트워크 데이터 수신
        mContext = getApplicationContext();
        // Buttons are wired before the list arrives, so the click handlers check poster_ViewPager
        // for null until init has run.
        bt_func();
        // The tag "concert" selects the matching branch in callBackData when the list comes back.
        new GetNetworkDataTask(this, concert_list_url, node_name).execute();
    }
    //============================================================
    private void only_filming(){
        // Picks the list address from the saved language: ko, en and ja each map to their own
        // file, and any other value falls back to the same file as ko.
        String str_language = PreferenceManager.getString(mContext, "language");
        if(str_language.equals("ko")) concert_list_url = "http://test.concert-data.example/babymonster/babymonsterois/appinfo/concertlist/kr/app_concert_list.json";
        else if(str_language.equals("en")) concert_list_url = "http://test.concert-data.example/babymonster/babymonsterois/appinfo/concertlist/kr/app_concert_list2.json";
        else if(str_language.equals("ja")) concert_list_url = "http://test.concert-data.example/babymonster/babymonsterois/appinfo/concertlist/kr/app_concert_list3.json";
        else concert_list_url = "http://test.concert-data.example/babymonster/babymonsterois/appinfo/concertlist/kr/app_concert_list.json";
    }
    /**
     * Lets the content draw behind the status bar while keeping the layout stable when system bars
     * change.
     */
    private void fullScreen(){
        // 전체 화면 사용
        View decorView = getWindow().getDecorView();
        // Lay out the content behind the status bar.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
        decorView.requestLayout();
    }
    /**
     * Called only from callBackData after a list without an error code, so every carousel setup
     * step here runs on fetched data.
     */
    private void init(){

        // Layout 초기화
        short_line = findViewById(R.id.short_line);
        // Button 초기화
        bt_barcode = findViewById(R.id.bt_barcode);
        bt_input_manual = findViewById(R.id.bt_input_manual);
        // TextView 초기화
        tv_concert_name = findViewById(R.id.tv_concert_name);
        tv_concert_location = findViewById(R.id.tv_concert_location);
        tv_concert_date = findViewById(R.id.tv_concert_date);
        tv_concert_time = findViewById(R.id.tv_concert_time);
        // ViewPager2 초기화
        poster_ViewPager = findViewById(R.id.poster_ViewPager);
        // The adapter is handed the list object itself, so it must be the list the callback just
        // assigned.
        concertItemListAdapter = new ConcertItemListAdapter(mContext, appNetworkConcertItemDataModelList);
        concertItemListAdapter.setOnItemClickListener(this);
        poster_ViewPager.setAdapter(concertItemListAdapter);
        // Both clip settings are off so the neighbouring posters stay visible beside the centred
        // one.
        poster_ViewPager.setClipChildren(false);// 자식 뷰가 영역 밖에도 그려지도록 함
        poster_ViewPager.setClipToPadding(false);// 스크롤시 가장자리 여백에 짤라서 그려지는 것을 방지함
        poster_ViewPager.setClipToOutline(true);
        // Keeps three pages on each side built, so the side posters are already drawn when they
        // peek in.
        poster_ViewPager.setOffscreenPageLimit(3);// 최대 보존 페이지 수
        // Child 0 of a ViewPager2 is its internal RecyclerView; the overscroll setting has to go
        // there, since the pager itself does not scroll.
        View ViewAtPager = poster_ViewPager.getChildAt(0);
        ViewAtPager.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER); // 뷰페이저를 튕기지 않게 하기 위함
        // ViewPager2 Indicator
        indicator_view = findViewById(R.id.indicator_view);
        indicator_view
                .setSliderColor(getColor(R.color.indicator_color2), getColor(R.color.indicator_color1)) // 원에 대한 색
                .setSliderWidth(20f,60f) // 원에 대한 넓이 and 선택된 길이 px width
                .setSliderHeight(20f) // 원에 대한 높이 px width
                .setSlideMode(4) // 슬라이드 모드
                .setIndicatorStyle(4) // 원의 모양
                .setupWithViewPager(poster_ViewPager);// 뷰 페이저
        // ViewPager2 PageTransformCompositePageTransformer
        CompositePageTransformer compositePageTransformer=new CompositePageTransformer();// 두개이상의 페이지 변환 전략을 쌓을 수 있음
        // ViewPager2 Page width 정의
        DisplayMetrics metrics = new DisplayMetrics();
        // ViewPager2가 보여줄 양 옆페이지 손질
        getWindowManager().getDefaultDisplay().getMetrics(metrics); // 해상도 구하기
        // Screens 1536 px wide or more get no page margin and a 0.8 horizontal scale, while
        // narrower screens get a 100 px margin and 0.9. For example, on a 1080 px screen a 1000 px
        // page is drawn 900 px wide.
        if(metrics.widthPixels >= 1536 ) compositePageTransformer.addTransformer(new MarginPageTransformer(0)); // 항상 좌우 페이지가 보이는 상태
        else compositePageTransformer.addTransformer(new MarginPageTransformer(100));  // 항상 좌우 페이지가 보이는 상태
        // ViewPager2 PageTransformer implement
        compositePageTransformer.addTransformer(new ViewPager2.PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                // Reads the same metrics captured when init ran, so a later width change is not
                // picked up.
                if(metrics.widthPixels >= 1536 ) {
                    page.setScaleY(1.0f);
                    page.setScaleX(0.8f);
                }
                else {
                    page.setScaleY(1.0f);
                    page.setScaleX(0.9f);
                }
                // Only the page at exactly position 0 is fully opaque. Every other offset,
                // including mid-swipe values such as 0.3, gives 0.5, so the centred poster dims
                // while it is being dragged.
                if(position <= -1 || position >= 1) page.setAlpha(0.5f);
                else if(position == 0) page.setAlpha(1f);
                else{page.setAlpha(0.5f);}
            }
        });
        poster_ViewPager.setPageTransformer(compositePageTransformer);
        // 슬라이딩 체크
        poster_ViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
            @Override
            public void onPageSelected(int position) {

                super.onPageSelected(position);

                // The date string must be at least 27 characters long: characters 0 to 15 become
                // the date and characters 22 to 26 the time. A shorter string throws
                // StringIndexOutOfBoundsException.
                String current_date = appNetworkConcertItemDataModelList.get(position).get_Concert_date().substring(0,16);
                String current_time = appNetworkConcertItemDataModelList.get(position).get_Concert_date().substring(22,27);

                tv_concert_date.setText(current_date);
                tv_concert_time.setText(current_time);
                tv_concert_location.setText(appNetworkConcertItemDataModelList.get(position).get_Concert_location());
                tv_concert_name.setText(appNetworkConcertItemDataModelList.get(position).get_Concert_name());
                // The flag is read fresh for every page, so the button layout follows the concert
                // on screen.
                input_type_qr = appNetworkConcertItemDataModelList.get(position).get_Input_type_qr();
                // These three values are read back in onActivityResult to build the barcode query.
                globalApp.set_App_concert_id(appNetworkConcertItemDataModelList.get(position).get_Concert_id());
                globalApp.set_App_artist_name(appNetworkConcertItemDataModelList.get(position).get_Concert_artist());
                globalApp.set_App_application_name(appNetworkConcertItemDataModelList.get(position).get_Concert_device());
                // 공연 마다 다른 입력 타입 대응
                if (input_type_qr.equals("false")) {
                    // 수동 입력만
                    bt_barcode.setVisibility(View.GONE);
                    bt_input_manual.setVisibility(View.VISIBLE);
                    short_line.setVisibility(View.INVISIBLE);
                    // With a single button, a fully rounded background replaces the right-rounded
                    // one used in the paired layout.
                    bt_input_manual.setBackgroundResource(R.drawable.bg_bt_one_round_black);
                } else {
                    // 바코드 and 수동 입력
                    bt_barcode.setVisibility(View.VISIBLE);
                    bt_input_manual.setVisibility(View.VISIBLE);
                    short_line.setVisibility(View.VISIBLE);
                    bt_input_manual.setBackgroundResource(R.drawable.bg_bt_right_round_black);
                }
                // Keeps the shown concert (with its statistics_id), so it is set before any button is pressed.
                globalData.set_ConcertItemDataModel(appNetworkConcertItemDataModelList.get(position));
            }
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
    }
    /**
     * Runs in onCreate and again on every onResume. That re-enables both buttons, because each
     * click disables the other button for the rest of that visit.
     */
    private void bt_func(){
        // 선언부
        bt_input_manual = findViewById(R.id.bt_input_manual);
        bt_barcode = findViewById(R.id.bt_barcode);
        btn_back = findViewById(R.id.btn_back);
        // 버튼 활성화
        bt_input_manual.setEnabled(true);
        bt_barcode.setEnabled(true);
        // input_manual
        bt_input_manual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (poster_ViewPager == null) return; // the concert list has not loaded yet
                // Disabling the other button keeps a second tap from starting the barcode flow on
                // top of manual entry.
                bt_barcode.setEnabled(false);
                // ViewPager 특정 페이지 현재 위치 취득
                globalData.set_ConcertItemDataModel(appNetworkConcertItemDataModelList.get(poster_ViewPager.getCurrentItem()));
                // Select Input Type Set
                globalApp.set_SelectedInputType(globalApp.MANUAL_INPUT_TYPE);
                Intent intent = new Intent(getApplicationContext(), InputManualActivity.class);
                // REORDER_TO_FRONT reuses an existing InputManualActivity instead of stacking a
                // new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });
        // barcode
        bt_barcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (poster_ViewPager == null) return; // the concert list has not loaded yet
                bt_input_manual.setEnabled(false);
                // ViewPager 특정 페이지 현재 위치 취득
                globalData.set_ConcertItemDataModel(appNetworkConcertItemDataModelList.get(poster_ViewPager.getCurrentItem()));
                // Select Input Type Set
                globalApp.set_SelectedInputType(globalApp.BARCODE_INPUT_TYPE);
                // Opens BarcodeScannerActivity as the scanner screen; its result comes back
                // through onActivityResult.
                IntentIntegrator integrator = new IntentIntegrator(ConcertItemListActivity.this);
                integrator.setCaptureActivity(BarcodeScannerActivity.class);
                integrator.setOrientationLocked(false);
                integrator.initiateScan();
            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    //============================================================Barcode Scanner
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null content, for example from a cancelled scan, leaves everything unchanged.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        if (result.getContents() == null) {
        } else {
            barcode_state = true;
            // The ticket id is stored globally first and then read back, so later screens see the
            // same value used in the query.
            globalData.set_TicketId(result.getContents()); // 스캔된 티켓 번호 저장
            String ticketid = globalData.get_TicketId();
            // Joins the base address and four query parameters. For concert 12, artist A,
            // application B and ticket T1, it appends
            // "concert_no=12&artist_name=A&application_name=B&barcodeid=T1".
            StringBuilder url_sb = new StringBuilder();
            url_sb.append(globalApp.url_app_picture_data);
            url_sb.append("concert_no=").append(globalApp.get_App_concert_id()).append("&");
            url_sb.append("artist_name=").append(globalApp.get_App_artist_name()).append("&");
            url_sb.append("application_name=").append(globalApp.get_App_application_name()).append("&");
            url_sb.append("barcodeid=").append(ticketid);
            String url_app = url_sb.toString();
            // The "picture" response is handled in callBackData, under the barcode branch set by
            // the click handler.
            networkSender(url_app, "picture");
        }
    }
    /**
     * With an active and connected network, it starts a task tagged "picture". With no active
     * network, it shows the retry dialog. An active network that is not connected does nothing.
     */
    public void networkSender(String url, String  app_data_type) {
        NetworkInfo activeNetwork = getNetworkInfo();
        // 네트워크 연결 체크 (any connected type: Wi-Fi, cellular, ethernet, VPN...)
        if(activeNetwork != null) {
            if(activeNetwork.isConnected()) {
                new GetNetworkDataTask(this, url, "picture").execute();
            }
        } else {
            showAlertDialog_network_check(R.layout.dialog_check_network);
        }
    }
    /**
     * getActiveNetworkInfo returns null when there is no default network, and networkSender treats
     * that as offline.
     */
    private NetworkInfo getNetworkInfo() {
        ConnectivityManager connectivityManager = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }
    //=================================================================================
    public void callBackData(ArrayList dataModelArrayList, String dataType) {
        // Dispatches on the tag given to the network task, so each response type needs a matching
        // case label.
        switch (dataType) {
            case "concert": // 1차 콘서트 리스트 데이터
                if(!barcode_state) {
                    appNetworkConcertItemDataModelList = dataModelArrayList;
                    // A failed load or parse ends the list with an error model: there is nothing to
                    // show, so the network dialog offers a retry.
                    if(appNetworkConcertItemDataModelList.get(appNetworkConcertItemDataModelList.size() - 1).get_Error_code() != 0) {
                        showAlertDialog_network_check(R.layout.dialog_check_network);
                        break;
                    }
                    // The first concert's background address is stored app-wide.
                    globalApp.set_App_background_url(appNetworkConcertItemDataModelList.get(0).app_image_background_url);
                    init(); // 콘서트 데이터셋 결과를 보고 2차로 구현
                } else {
                    // 콘서트 입장 구매권 수신 2차 데이터
                    appNetworkSeatDataModelArrayList = dataModelArrayList;
                    // Only the first element's error code is checked. A zero opens the result
                    // screen, and any other value goes to show_error_code.
                    if(appNetworkSeatDataModelArrayList.get(0).get_Error_code() == 0) {
                        Intent intent = new Intent(getApplicationContext(), ConcertResultActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                    }
                    else {
                        show_error_code(appNetworkSeatDataModelArrayList.get(0).get_Error_code());
                    }
                }
                break;

            case "picture" : // picture 데이터 파일 URL
                // The input type set by whichever button was pressed decides how the response is
                // read.
                if (globalApp.get_SelectedInputType() == globalApp.MANUAL_INPUT_TYPE) {
                    appNetworkSeatDataModelArrayList = dataModelArrayList;
                    IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                    // Registered once and kept until onDestroy. It is exported because the
                    // completion broadcast comes from the system download service, not from this
                    // app.
                    if (!receiver_registered) ContextCompat.registerReceiver(ConcertItemListActivity.this, downloadReceiver, filter, ContextCompat.RECEIVER_EXPORTED);
                    receiver_registered = true;
                    // 다운로드
                    if (dataModelArrayList.size() != 0 && !dataModelArrayList.equals("null")) {
                        final String outputFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/evvavel_babymonster") + "/downloadFile.json";
                        final File outputFile = new File(outputFilePath);
                        url = appNetworkSeatDataModelArrayList.get(0).get_App_data();
                        // An existing copy is removed, folder and all, before the same fixed path
                        // is downloaded again. Both branches then download the same way.
                        if (outputFile.exists()) {
                            delete_data("/evvavel_babymonster");
                            URLDownloading(Uri.parse(url), "picture");
                        } else {
                            URLDownloading(Uri.parse(url), "picture");
                        }
                    }
                } else if (globalApp.get_SelectedInputType() == globalApp.BARCODE_INPUT_TYPE) {
                    appNetworkResponseDataModelArrayList = dataModelArrayList;
                    // 다운로드 세팅
                    IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                    if (!receiver_registered) ContextCompat.registerReceiver(ConcertItemListActivity.this, downloadReceiver, filter, ContextCompat.RECEIVER_EXPORTED);
                    receiver_registered = true;
                    // 다운로드
                    if (dataModelArrayList.size() != 0 && !dataModelArrayList.equals("null")) {
                        final String outputFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/evvavel_babymonster") + "/downloadFile.json";
                        final File outputFile = new File(outputFilePath);
                        // A false success flag skips the download and shows the wrong-seat dialog
                        // instead.
                        Boolean success = appNetworkResponseDataModelArrayList.get(0).get_App_success();
                        if (success) {
                            // URL
                            url = appNetworkResponseDataModelArrayList.get(0).get_App_data();
                            if (outputFile.exists()) {
                                delete_data("/evvavel_babymonster");
                                URLDownloading(Uri.parse(url), "picture");
                            } else {
                                URLDownloading(Uri.parse(url), "picture");
                            }
                        } else {showAlertDialog_wrong_seat_data(R.layout.dialog_wrong_seat_data);}
                    }
                }
                break;
        }
    }
    //============================================================ File Download
    private void URLDownloading(Uri url, String type) {
        // get download service and enqueue file
        if(downloadManager == null) downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);

        File outputFile = null;
        if(type == "picture") outputFile = new File(outputFilePath);

        DownloadManager.Request request = new DownloadManager.Request(url);
        request.setTitle("Download List");
        request.setDestinationUri(Uri.fromFile(outputFile));
        // Allows the download over metered mobile data as well as Wi-Fi.
        request.setAllowedOverMetered(true); // 모바일 데이터에서도 다운로드 허용
        // begin download
        downloadQueueId = downloadManager.enqueue(request);
    }
    /**
     * Overrides Context.deleteFile but resolves the name against the public Downloads folder, not
     * app storage. The name must start with "/", because it is joined with no separator. Returns
     * true only if the file existed and was deleted.
     */
    @Override
    public boolean deleteFile(String inputFileName) {
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
        File file = new File(path + inputFileName);

        if(file.exists()){
            return file.delete();
        }
        return false;
    }
    /**
     * Deletes a folder under Downloads recursively, removing children before the folder itself. A
     * missing folder is skipped by the exists check before the null child list is used.
     */
    private void delete_data(String inputFileName) {
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
        File file = new File(path+inputFileName);
        File[] childFileList = file.listFiles();

        if(file.exists()) {
            for (File childFile : childFileList) {
                if (childFile.isDirectory()) {
                    delete_data(inputFileName + "/" + childFile.getName());     //하위 디렉토리 루프
                } else {
                    childFile.delete();    //하위 파일삭제
                }
            }
            file.delete();    //root 삭제
        }
    }
    // BroadCast
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                // -1 is used when the extra is absent, which never matches an id returned by
                // enqueue.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                //PictureData 수신 및 다운로드 완료
                if (downloadQueueId == downloadId) {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadId);
                    Cursor c = downloadManager.query(query);
                    // A removed download has no row: it counts as failed.
                    boolean found = c.moveToFirst();
                    int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int columnReason = c.getColumnIndex(DownloadManager.COLUMN_REASON);
                    // With no row, the status falls back to failed and the reason to 0.
                    int status = found ? c.getInt(columnIndex) : DownloadManager.STATUS_FAILED;
                    int reasonCode = found ? c.getInt(columnReason) : 0;
                    c.close();
                    // Paused, pending, running and failed downloads all end here without further
                    // action, leaving the user on this screen.
                    switch (status) {
                        case DownloadManager.STATUS_PAUSED:
                        case DownloadManager.STATUS_PENDING:
                        case DownloadManager.STATUS_RUNNING:
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            // Hands the path of the downloaded file to GetPv39DataTask, tagged
                            // "picture".
                            new GetPv39DataTask(ConcertItemListActivity.this, outputFilePath, "picture").execute();
                            Log.d("TEST_ROBIN","Go Concert Result Activity");
                            break;
                        case DownloadManager.STATUS_FAILED:
                            break;
                    }
                }
            }
        }
    };
    /**
     * The received list is not read. The download folder is cleared before the result screen
     * opens, so the next download finds no old file.
     */
    public void PV39callBackData(ArrayList data) {
        delete_data("/evvavel_babymonster");
        // 다운로드 받은 중복 파일 삭제 및 다음 activity 실행
        Intent intent = new Intent(getApplicationContext(), ConcertResultActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }
    //Implement abstract method
    @Override

    public void onItemClick(View view, AppNetworkConcertItemDataModel dataModel, int position) {

    }

    @Override
    public ConcertItemListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull ConcertItemListAdapter.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }
    /**
     * Re-running bt_func re-enables whichever button the previous click disabled.
     */
    @Override
    protected void onResume() {
        super.onResume();
        bt_func();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Passing zero for both animations removes the transition when this screen is left.
        overridePendingTransition(0,0);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The download receiver is registered once, on the first picture response.
        if (receiver_registered) unregisterReceiver(downloadReceiver);
    }

    private void show_error_code(int error_code) {
    }
    //============================================================ Dialog
    public void showAlertDialog_wrong_seat_data(int id) {
        dialog_wrong_seat_data = new Dialog(this, R.style.transparent_status_dialog);
        dialog_wrong_seat_data.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_wrong_seat_data.setContentView(id);

        WindowManager.LayoutParams params = dialog_wrong_seat_data.getWindow().getAttributes();
        // The animation style is set on the window's live attributes object before show.
        params.windowAnimations = R.style.DialogAnimation2;

        dialog_wrong_seat_data.setCanceledOnTouchOutside(false);
        dialog_wrong_seat_data.setCancelable(false);
        dialog_wrong_seat_data.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog_wrong_seat_data.getWindow().setGravity(Gravity.CENTER);
        dialog_wrong_seat_data.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_wrong_seat_data.show();

        Button bt = dialog_wrong_seat_data.findViewById(R.id.bt_confirm);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_wrong_seat_data.dismiss();
            }
        });
    }
    /**
     * Built the same way as the wrong-seat dialog, but its retry button restarts the app flow at
     * SplashLogoActivity with CLEAR_TOP and finishes this activity.
     */
    public void showAlertDialog_network_check(int id) {
        dialog_check_network = new Dialog(this, R.style.transparent_status_dialog);
        dialog_check_network.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_check_network.setContentView(id);

        WindowManager.LayoutParams params = dialog_check_network.getWindow().getAttributes();
        params.windowAnimations = R.style.DialogAnimation2;

        dialog_check_network.setCanceledOnTouchOutside(false);
        dialog_check_network.setCancelable(false);
        dialog_check_network.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog_check_network.getWindow().setGravity(Gravity.CENTER);
        dialog_check_network.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_check_network.show();

        Button bt = dialog_check_network.findViewById(R.id.bt_retry);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), SplashLogoActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }
}
