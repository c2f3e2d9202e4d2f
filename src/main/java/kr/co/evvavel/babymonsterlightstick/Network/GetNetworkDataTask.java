/*
 * Fetches JSON with an HTTP GET on a background thread and turns it into a list of data models for
 * the activity that created the task. A constructor records the calling activity, the URL and a
 * node name. doInBackground downloads the body and picks a json_* parser by node name; the parser
 * appends models to its own list field, and that list is returned. onPostExecute passes a
 * non-empty list to the callBackData method of the activity chosen by activity_who. Most failures
 * arrive as models carrying an error code: 1 for a non-200 status, 2 for an unknown host, 3 for a
 * socket timeout, 4 for any other exception and 5 for JSON that cannot be parsed. The picture node
 * instead marks its model unsuccessful, and the picture and firmware parsers also store a
 * successfully parsed model in the GlobalData singleton.
 */
package kr.co.evvavel.babymonsterlightstick.Network;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;

import kr.co.evvavel.babymonsterlightstick.BLE.BleSeatConnectionActivity;
import kr.co.evvavel.babymonsterlightstick.BLE.LiveStreamActivity;
import kr.co.evvavel.babymonsterlightstick.Concert.ConcertItemListActivity;
import kr.co.evvavel.babymonsterlightstick.Global.GlobalApp;
import kr.co.evvavel.babymonsterlightstick.Global.GlobalData;
import kr.co.evvavel.babymonsterlightstick.InputType.InputManualActivity;
import kr.co.evvavel.babymonsterlightstick.SplashLogoActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The result type is a raw ArrayList because its element type depends on node_name: intro,
 * concert, PickerInfo, picture and firmware each return a list of a different model class. Each
 * instance holds its result lists as fields and so carries the state of a single request, and
 * AsyncTask lets an instance execute only once.
 */
public class GetNetworkDataTask extends AsyncTask<String, String, ArrayList> {

    /**
     * Each constructor sets exactly one of these activity references, and activity_who records
     * which one it set so that onPostExecute knows whom to call back.
     */
    private  SplashLogoActivity                 splashLogoActivity;
    private ConcertItemListActivity             concertItemListActivity;
    private InputManualActivity                 inputManualActivity;
    private BleSeatConnectionActivity           bleSeatConnectionActivity;
    private LiveStreamActivity                  liveStreamActivity;

    /**
     * Shared singletons: GlobalData receives the network switch and the parsed picture and
     * firmware models, and GlobalApp supplies the selected input type that json_picture uses to
     * decide which query fields to read.
     */
    GlobalData globalData = GlobalData.getInstance();
    GlobalApp globalApp     = GlobalApp.getInstance();


    /**
     * The connection is kept as a field so that the finally block in doInBackground can disconnect
     * the same connection opened in the first try block.
     */
    HttpURLConnection conn;
    URL url = null;
    /**
     * Timeouts in milliseconds: 30000 ms (30 s) to establish the connection and 25000 ms (25 s)
     * for each blocking read from the response stream.
     */
    public static final int CONNECTION_TIMEOUT = 30000;
    public static final int READ_TIMEOUT       = 25000;
    /**
     * node_name selects the parser in doInBackground. For concert and PickerInfo it is also the
     * key of the JSON array that the parser reads, and it is copied into each parsed model.
     */
    public String url_link = "";
    public String node_name = "";
    public int activity_who = 0;
    private String TAG = "GetNetworkDataTask";

    AppNetworkPickerDataModel appNetworkPickerDataModel = new AppNetworkPickerDataModel();

    /**
     * There is one result list per node type. Only the list that matches node_name is filled and
     * returned, and the others stay empty.
     */
    ArrayList<AppNetworkSplashLogoDataModel> appNetworkSplashLogoDataModelArrayList = new ArrayList<AppNetworkSplashLogoDataModel>();
    ArrayList<AppNetworkConcertItemDataModel> appNetworkConcertItemDataModelArrayList = new ArrayList<AppNetworkConcertItemDataModel>();
    ArrayList<AppNetworkPickerDataModel> appNetworkPickerDataModelArrayList = new ArrayList<AppNetworkPickerDataModel>();
    ArrayList<AppNetworkResponseDataModel> appNetworkResponseDataModelArrayList = new ArrayList<AppNetworkResponseDataModel>();
    ArrayList<AppNetworkFirmwareDataModel> appNetworkFirmwareDataModelArrayList = new ArrayList<AppNetworkFirmwareDataModel>();

    /**
     * Each constructor differs only in the activity type it stores and the activity_who code it
     * sets: 1 splash, 2 concert list, 3 manual input, 4 seat connection, 5 concert list through
     * the four-argument overload, 6 live stream. url_link must not be null here because toString()
     * is called on it for logging.
     */
    public GetNetworkDataTask(SplashLogoActivity splashLogoActivity, String  url_link, String  node){
        Log.d("url_link",url_link.toString());
        this.splashLogoActivity = splashLogoActivity;
        this.url_link           = url_link;
        this.node_name          = node;
        this.activity_who       = 1;
    }

    /**
     * Code 2 sends the parsed list to ConcertItemListActivity.callBackData together with
     * node_name, so that activity can tell which request the list answers.
     */
    public GetNetworkDataTask(ConcertItemListActivity concertItemListActivity, String  url_link, String  node){
        Log.d("url_link",url_link.toString());
        this.concertItemListActivity    = concertItemListActivity;
        this.url_link                   = url_link;
        this.node_name                  = node;
        this.activity_who               = 2;
    }

    public GetNetworkDataTask(InputManualActivity inputManualActivity, String  url_link, String  node){
        Log.d("url_link",url_link.toString());
        this.inputManualActivity    = inputManualActivity;
        this.url_link               = url_link;
        this.node_name              = node;
        this.activity_who           = 3;
    }

    public GetNetworkDataTask(BleSeatConnectionActivity bleSeatConnectionActivity, String  url_link, String  node){
        Log.d("url_link",url_link.toString());
        this.bleSeatConnectionActivity  = bleSeatConnectionActivity;
        this.url_link                   = url_link;
        this.node_name                  = node;
        this.activity_who               = 4;
    }

    /**
     * The extra String parameter is what separates this overload from the three-argument
     * concert-list constructor. It sets code 5, which onPostExecute sends to the same
     * concertItemListActivity callback as code 2, and unlike the other constructors it does not
     * log url_link.
     */
    public GetNetworkDataTask(ConcertItemListActivity concertItemListActivity, String picture, String  url_link, String  node){
        this.concertItemListActivity    = concertItemListActivity;
        this.url_link                   = url_link;
        this.node_name                  = node;
        this.activity_who               = 5;
    }

    /**
     * Code 6 stores a LiveStreamActivity reference along with the URL and node name.
     */
    public GetNetworkDataTask(LiveStreamActivity liveStreamActivity, String  url_link, String  node){
        Log.d("url_link",url_link.toString());
        this.liveStreamActivity = liveStreamActivity;
        this.url_link           = url_link;
        this.node_name          = node;
        this.activity_who       = 6;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Runs on the AsyncTask worker thread, and the URL comes from url_link rather than from the
     * varargs params. A setup failure (a bad URL, a rejected method or an I/O error from
     * openConnection) returns null at once, and onPostExecute ignores null, so the caller gets no
     * callback. Otherwise the body is read and the finally block returns a list for each of the
     * five known node names. Any other name falls through and returns null.
     */
    @Override
    protected ArrayList doInBackground(String... params) {
        try {
            url = new URL(url_link);
            // openConnection does not contact the server yet. The request is sent when
            // getResponseCode is called below, so network errors such as an unknown host or a
            // timeout surface in the second try block, not here.
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setConnectTimeout(CONNECTION_TIMEOUT);
            conn.setRequestMethod("GET");
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        } catch (ProtocolException e1) {
            e1.printStackTrace();
            return null;
        } catch (IOException e1) {
            e1.printStackTrace();
            return null;
        }

        // These fresh models only carry an error code when the request itself fails. A successful
        // parse builds its own models inside the json_* methods.
        AppNetworkSplashLogoDataModel       splashLogoDataModel             = new AppNetworkSplashLogoDataModel();
        AppNetworkConcertItemDataModel      concertItemDataModel            = new AppNetworkConcertItemDataModel();
        AppNetworkPickerDataModel           appNetworkPickerDataModel       = new AppNetworkPickerDataModel();
        AppNetworkFirmwareDataModel         appNetworkFirmwareDataModel     = new AppNetworkFirmwareDataModel();

        // response_code starts at 0 and is 0 at the end only when the status was 200 and the whole
        // body was read. result stays empty on every failure path.
        int response_code = 0;
        String result = "";
        // The catch order matters. UnknownHostException and SocketTimeoutException are both
        // IOExceptions, so they must come before the general Exception handler to receive their
        // own codes 2 and 3.
        try {
            // Check if response is successful
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // Any status other than 200, such as 404 or 500, becomes code 1, and the body is
                // not read.
                response_code = 1;
            } else {
                InputStream input = conn.getInputStream();
                // The reader uses the default charset, and readLine drops line terminators, so a
                // multi-line body is joined into one string before parsing.
                BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                StringBuilder result_builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    result_builder.append(line);
                }

                result = result_builder.toString();
                response_code = 0;
            }
        } catch (UnknownHostException e) {
            Log.d("http_okHttpError","2 : "+e);
            response_code = 2;
        } catch (SocketTimeoutException e){
            Log.d("http_okHttpError","3 : "+e);
            response_code = 3;
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("http_okHttpError","4 : "+e);
            response_code = 4;
        } finally {
            // A non-zero response_code is reported as an error model for the requested node
            conn.disconnect();
            // Because this switch returns from inside finally, it decides the method's result even
            // when a catch block ran. For the five known node names, every handled network failure
            // therefore still yields a one-element error list. Example: a timeout for node concert
            // gives response_code 3 and a list holding one AppNetworkConcertItemDataModel with
            // error code 3.
            switch (node_name) {
                case "intro":
                    if (response_code == 0) {
                        json_intro(result);
                        return appNetworkSplashLogoDataModelArrayList;
                    } else {
                        splashLogoDataModel.setError_code(response_code);
                        appNetworkSplashLogoDataModelArrayList.add(splashLogoDataModel);
                        return appNetworkSplashLogoDataModelArrayList;
                    }

                case "concert":
                    if (response_code == 0) {
                        json_concert(result);
                        return appNetworkConcertItemDataModelArrayList;
                    } else {
                        concertItemDataModel.set_Error_code(response_code);
                        appNetworkConcertItemDataModelArrayList.add(concertItemDataModel);
                        return appNetworkConcertItemDataModelArrayList;
                    }

                case "PickerInfo":
                    if (response_code == 0) {
                        // The network switch is set to picker mode before parsing, so it stays set
                        // even if json_picker_info then records a parse error.
                        globalData.set_NetworkSwitch(globalData.NETWORK_SWITCH_PICKER_DATA);
                        json_picker_info(result);
                        return appNetworkPickerDataModelArrayList;
                    } else {
                        appNetworkPickerDataModel.set_Error_code(response_code);
                        appNetworkPickerDataModelArrayList.add(appNetworkPickerDataModel);
                        return appNetworkPickerDataModelArrayList;
                    }

                case "picture":
                    if (response_code == 0) {
                        json_picture(result);
                        return appNetworkResponseDataModelArrayList;
                    } else {
                        // This node signals failure only through a model whose success flag is
                        // false. The numeric response_code is not stored on the model.
                        AppNetworkResponseDataModel failedResponseDataModel = new AppNetworkResponseDataModel();
                        failedResponseDataModel.set_App_success(false);
                        appNetworkResponseDataModelArrayList.add(failedResponseDataModel);
                        return appNetworkResponseDataModelArrayList;
                    }

                case "firmware":
                    if (response_code == 0) {
                        json_firmware(result);
                        return appNetworkFirmwareDataModelArrayList;
                    } else {
                        appNetworkFirmwareDataModel.set_Error_code(response_code);
                        appNetworkFirmwareDataModelArrayList.add(appNetworkFirmwareDataModel);
                        return appNetworkFirmwareDataModelArrayList;
                    }
            }
        }

        // Reached only when node_name matches none of the five cases.
        return null;
    }

    /**
     * Runs on the main thread after doInBackground. A null or empty list gives no callback;
     * examples are a setup failure, or a concert array with no entries. Otherwise activity_who
     * picks the activity, and the splash screen callback is the only one called without node_name.
     */
    @Override
    protected void onPostExecute(ArrayList result) {
        super.onPostExecute(result);

        if (result != null && !result.isEmpty()) {
            if (activity_who == 1) {
                splashLogoActivity.callBackData(result);
            } else if (activity_who == 2) {
                concertItemListActivity.callBackData(result,node_name);
            } else if (activity_who == 3) {
                inputManualActivity.callBackData(result,node_name);
            } else if (activity_who == 4) {

                bleSeatConnectionActivity.callBackData(result, node_name);

            } else if (activity_who == 5) {
                concertItemListActivity.callBackData(result,node_name);
            }
        }
    }

    /**
     * Expects a body of the form {"intro": {...}} and reads 21 fields with getString, so a missing
     * key or a missing intro object throws JSONException. Every read happens before any setter is
     * called and before the model is added. Exactly one model is added either way: with every
     * field set, or with error code 5 and nothing else set.
     */
    public void json_intro(String response){

        AppNetworkSplashLogoDataModel appNetworkSplashLogoDataModel = new AppNetworkSplashLogoDataModel();

        String App_main_url                     = "";
        String App_artist_url                   = "";
        String App_sub1_url                     = "";
        String App_sub2_url                     = "";
        String App_concert_list_url             = "";
        String App_intro_ver_url                = "";
        String App_concert_control              = "";
        String App_android_version              = "";
        String App_image_live_url               = "";
        String App_liveStream_concert_name      = "";
        String App_liveStream_control           = "";
        String App_liveStream_concertId         = "";
        String App_firmware_version_stick       = "";
        String App_firmware_version_head        = "";
        String App_firmware_id_stick            = "";
        String App_firmware_id_head             = "";
        String App_stick_firmware_control       = "";
        String App_band_firmware_control        = "";
        String App_main_notice                  = "";
        String App_liveStream_no                = "";
        String app_image_main_url               = "";

        if (response != null) {
            try {
                JSONObject json = new JSONObject(response);
                json = json.getJSONObject("intro");

                App_main_url                    = json.getString("app_main_url");
                App_artist_url                  = json.getString("app_artist_url");
                App_sub1_url                    = json.getString("app_sub1_url");
                App_sub2_url                    = json.getString("app_sub2_url");
                App_intro_ver_url               = json.getString("app_intro_ver_url");
                App_concert_list_url            = json.getString("app_concert_list_url");
                App_concert_control             = json.getString("app_concert_control");
                App_android_version             = json.getString("app_android_version");
                App_image_live_url              = json.getString("app_image_live_url");
                App_liveStream_concert_name     = json.getString("app_liveStream_concert_name");
                App_liveStream_control          = json.getString("app_liveStream_control");
                // The JSON key app_liveStream_id is stored through set_App_liveStream_concertId.
                App_liveStream_concertId        = json.getString("app_liveStream_id");
                App_firmware_id_stick           = json.getString("app_firmware_id_stick");
                App_firmware_id_head            = json.getString("app_firmware_id_head");
                App_firmware_version_head       = json.getString("app_firmware_version_head");
                App_firmware_version_stick      = json.getString("app_firmware_version_stick");
                App_stick_firmware_control      = json.getString("app_stick_firmware_control");
                App_band_firmware_control       = json.getString("app_band_firmware_control");
                App_main_notice                 = json.getString("app_main_notice");

                App_liveStream_no               = json.getString("app_liveStream_no");
                app_image_main_url              = json.getString("app_image_main_url");

                appNetworkSplashLogoDataModel.set_App_main_url(App_main_url);
                appNetworkSplashLogoDataModel.set_App_artist_url(App_artist_url);
                appNetworkSplashLogoDataModel.set_App_sub1_url(App_sub1_url);
                appNetworkSplashLogoDataModel.set_App_sub2_url(App_sub2_url);
                appNetworkSplashLogoDataModel.set_App_concert_list_url(App_concert_list_url);
                appNetworkSplashLogoDataModel.set_App_intro_ver_url(App_intro_ver_url);
                appNetworkSplashLogoDataModel.set_App_concert_control(App_concert_control);
                appNetworkSplashLogoDataModel.set_App_android_version(App_android_version);
                appNetworkSplashLogoDataModel.set_App_image_live_url(App_image_live_url);
                appNetworkSplashLogoDataModel.set_App_liveStream_concert_name(App_liveStream_concert_name);
                appNetworkSplashLogoDataModel.set_App_liveStream_control(App_liveStream_control);
                appNetworkSplashLogoDataModel.set_App_liveStream_concertId(App_liveStream_concertId);
                appNetworkSplashLogoDataModel.set_App_firmware_version_stick(App_firmware_version_stick);
                appNetworkSplashLogoDataModel.set_App_firmware_version_head(App_firmware_version_head);
                appNetworkSplashLogoDataModel.set_App_firmware_id_stick(App_firmware_id_stick);
                appNetworkSplashLogoDataModel.set_App_firmware_id_head(App_firmware_id_head);
                appNetworkSplashLogoDataModel.set_App_stick_firmware_control(App_stick_firmware_control);
                appNetworkSplashLogoDataModel.set_App_band_firmware_control(App_band_firmware_control);
                appNetworkSplashLogoDataModel.set_App_main_notice(App_main_notice);
                appNetworkSplashLogoDataModel.set_App_liveStream_no(App_liveStream_no);
                appNetworkSplashLogoDataModel.set_app_image_main_url(app_image_main_url);

                appNetworkSplashLogoDataModelArrayList.add(appNetworkSplashLogoDataModel);

            } catch (JSONException e) {
                appNetworkSplashLogoDataModel.setError_code(5);
                appNetworkSplashLogoDataModelArrayList.add(appNetworkSplashLogoDataModel);
                Log.e(TAG, "Json parsing error: " + e.getMessage());
            }

        } else {
            appNetworkSplashLogoDataModel.setError_code(5);
            appNetworkSplashLogoDataModelArrayList.add(appNetworkSplashLogoDataModel);
        }
    }

    /**
     * Reads the array stored under node_name (the key concert when called from doInBackground) and
     * adds one model per element, each tagged with node_name. Every element needs all 13 keys. The
     * first element that lacks one throws, and the catch appends that element's still-empty model
     * with error code 5 after the elements already added. Example: three elements where the second
     * lacks concert_time give a list of the first concert followed by one error model. An empty
     * array adds nothing. A missing array key throws and adds the model created above with code 5.
     */
    public void json_concert(String response){
        String Concert_id           = "";
        String Concert_artist       = "";
        String Concert_device       = "";
        String Concert_name         = "";
        String Concert_date         = "";
        String Concert_time         = "";
        String Concert_location     = "";
        String Concert_country_code = "";
        String Input_type_qr        = "";
        String Picker_url           = "";
        String App_image_poster_url = "";
        String Picture_count        = "";
        String Statistics_id        = "";

        AppNetworkConcertItemDataModel appNetworkConcertItemDataModel = new AppNetworkConcertItemDataModel();

        if (response != null){
            try {
                JSONObject json         = new JSONObject(response);
                JSONArray jsonArray     = json.getJSONArray(node_name);

                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {

                        // A new model is needed for each element. Reusing one object would make
                        // every list entry refer to the last concert's data.
                        appNetworkConcertItemDataModel = new AppNetworkConcertItemDataModel();

                        JSONObject obj = jsonArray.getJSONObject(i);

                        Concert_id              = obj.getString("concert_id");
                        Concert_artist          = obj.getString("concert_artist");
                        Concert_device          = obj.getString("concert_device");
                        Concert_name            = obj.getString("concert_name");
                        Concert_date            = obj.getString("concert_date");
                        Concert_time            = obj.getString("concert_time");
                        Concert_location        = obj.getString("concert_location");
                        Concert_country_code    = obj.getString("concert_country_code");
                        Input_type_qr           = obj.getString("input_type_qr");
                        Picker_url              = obj.getString("picker_url");
                        App_image_poster_url    = obj.getString("app_image_poster_url");
                        Picture_count           = obj.getString("picture_count");
                        Statistics_id           = obj.getString("statistics_id");

                        appNetworkConcertItemDataModel.set_Concert_id(Concert_id);
                        appNetworkConcertItemDataModel.set_Concert_artist(Concert_artist);
                        appNetworkConcertItemDataModel.set_Concert_device(Concert_device);
                        appNetworkConcertItemDataModel.set_Concert_name(Concert_name);
                        appNetworkConcertItemDataModel.set_Concert_date(Concert_date);
                        appNetworkConcertItemDataModel.set_Concert_time(Concert_time);
                        appNetworkConcertItemDataModel.set_Concert_location(Concert_location);
                        appNetworkConcertItemDataModel.set_Concert_country_code(Concert_country_code);
                        appNetworkConcertItemDataModel.set_Input_type_qr(Input_type_qr);
                        appNetworkConcertItemDataModel.set_Picker_url(Picker_url);
                        appNetworkConcertItemDataModel.set_App_image_poster_url(App_image_poster_url);
                        appNetworkConcertItemDataModel.set_Picture_count(Picture_count);
                        appNetworkConcertItemDataModel.set_Statistics_id(Statistics_id);
                        appNetworkConcertItemDataModel.set_Node_name(node_name);

                        appNetworkConcertItemDataModelArrayList.add(appNetworkConcertItemDataModel);
                    }
                }
            } catch (JSONException e) {
                appNetworkConcertItemDataModel.set_Error_code(5);
                appNetworkConcertItemDataModelArrayList.add(appNetworkConcertItemDataModel);
                Log.e(TAG, "Json parsing error: " + e.getMessage());
            }

        } else {
            appNetworkConcertItemDataModel.set_Error_code(5);
            appNetworkConcertItemDataModelArrayList.add(appNetworkConcertItemDataModel);
            Log.e(TAG, "Couldn't get json from server no data");
        }
    }

    /**
     * Reads the array under node_name (PickerInfo from doInBackground) as json_concert does, but
     * each element always yields ten labels and ten matrices, in order 1 to 10. Absent fields do
     * not throw: optString returns an empty string for a missing label, and optJSONArray returns
     * null for a missing array, which toMatrixArray passes through as a null matrix. A
     * JSONException can therefore come only from an unparseable body, a missing or non-array node,
     * or an element that is not an object.
     */
    public void json_picker_info(String response){

        AppNetworkPickerDataModel appNetworkPickerInfoDataModel = new AppNetworkPickerDataModel();
        if (response != null){
            try {
                JSONObject json         = new JSONObject(response);
                JSONArray jsonArray     = json.getJSONArray(node_name);

                ArrayList<String>           pickerLabel;
                ArrayList<String[][]>       pickerArray;

                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        appNetworkPickerInfoDataModel = new AppNetworkPickerDataModel ();
                        pickerLabel     = new ArrayList<String>();
                        pickerArray     = new ArrayList<String[][]>();

                        JSONObject obj = jsonArray.getJSONObject(i);

                        //region 파틀 라벨
                        String PickerLabel_1          = obj.optString("PickerLabel1");
                        pickerLabel.add(PickerLabel_1);

                        String PickerLabel_2          = obj.optString("PickerLabel2");
                        pickerLabel.add(PickerLabel_2);

                        String PickerLabel_3          = obj.optString("PickerLabel3");
                        pickerLabel.add(PickerLabel_3);

                        String PickerLabel_4          = obj.optString("PickerLabel4");
                        pickerLabel.add(PickerLabel_4);

                        String PickerLabel_5          = obj.optString("PickerLabel5");
                        pickerLabel.add(PickerLabel_5);

                        String PickerLabel_6          = obj.optString("PickerLabel6");
                        pickerLabel.add(PickerLabel_6);

                        String PickerLabel_7          = obj.optString("PickerLabel7");
                        pickerLabel.add(PickerLabel_7);

                        String PickerLabel_8          = obj.optString("PickerLabel8");
                        pickerLabel.add(PickerLabel_8);

                        String PickerLabel_9          = obj.optString("PickerLabel9");
                        pickerLabel.add(PickerLabel_9);

                        String PickerLabel_10         = obj.optString("PickerLabel10");
                        pickerLabel.add(PickerLabel_10);
                        //endregion

                        //region 파틀 어레이
                        JSONArray PickerArray_1       = obj.optJSONArray("PickerArray1");
                        // The matrices are added in the same order as the labels, so index k of
                        // pickerArray comes from PickerArrayk+1, just as index k of pickerLabel
                        // comes from PickerLabelk+1. For example, index 0 holds PickerArray1 and
                        // PickerLabel1.
                        pickerArray.add(toMatrixArray(PickerArray_1));

                        JSONArray PickerArray_2       = obj.optJSONArray("PickerArray2");
                        pickerArray.add(toMatrixArray(PickerArray_2));

                        JSONArray PickerArray_3       = obj.optJSONArray("PickerArray3");
                        pickerArray.add(toMatrixArray(PickerArray_3));

                        JSONArray PickerArray_4       = obj.optJSONArray("PickerArray4");
                        pickerArray.add(toMatrixArray(PickerArray_4));

                        JSONArray PickerArray_5       = obj.optJSONArray("PickerArray5");
                        pickerArray.add(toMatrixArray(PickerArray_5));

                        JSONArray PickerArray_6       = obj.optJSONArray("PickerArray6");
                        pickerArray.add(toMatrixArray(PickerArray_6));

                        JSONArray PickerArray_7       = obj.optJSONArray("PickerArray7");
                        pickerArray.add(toMatrixArray(PickerArray_7));

                        JSONArray PickerArray_8       = obj.optJSONArray("PickerArray8");
                        pickerArray.add(toMatrixArray(PickerArray_8));

                        JSONArray PickerArray_9       = obj.optJSONArray("PickerArray9");
                        pickerArray.add(toMatrixArray(PickerArray_9));

                        JSONArray PickerArray_10      = obj.optJSONArray("PickerArray10");
                        pickerArray.add(toMatrixArray(PickerArray_10));
                        //endregion

                        appNetworkPickerInfoDataModel.set_Picker_label(pickerLabel);
                        appNetworkPickerInfoDataModel.setPicker_matrix(pickerArray);
                        appNetworkPickerInfoDataModel.set_Node_name(node_name);

                        appNetworkPickerDataModelArrayList.add(appNetworkPickerInfoDataModel);

                        Log.d("network", "ContactsLength:" + jsonArray.length() + "/DATA2:" + obj.toString());
                    }

                }
            } catch (JSONException e) {
                appNetworkPickerInfoDataModel.set_Error_code(5);
                appNetworkPickerDataModelArrayList.add(appNetworkPickerInfoDataModel);
                Log.e(TAG, "Json parsing error: " + e.getMessage());
            }

        } else {
            appNetworkPickerInfoDataModel.set_Error_code(5);
            appNetworkPickerDataModelArrayList.add(appNetworkPickerInfoDataModel);
            Log.e(TAG, "Couldn't get json from server no data");
        }
    }

    /**
     * Parses a reply that holds a boolean success and a msg. When success is true, only data is
     * read. When it is false, the reply must contain a query object, whose fields are read
     * according to GlobalApp.selectedInputType: barcode input reads concert_no, artist_name,
     * application_name and barcode_id, and manual input reads the first three only. With any other
     * input type, the model is stored with none of its fields set. A null response adds nothing to
     * the list.
     */
    public void json_picture(String response) {

        AppNetworkResponseDataModel appNetworkResponseDataModel = new AppNetworkResponseDataModel();

        Boolean success = false;
        String concert_no = "";
        String barcode_id = "";
        String message = "";
        String data = "";
        String artist_name = "";
        String application_name = "";

        if (response != null){
            try {
                JSONObject json = new JSONObject(response);

                // success is taken from json.get and cast, so the reply must carry it as a JSON
                // boolean. A missing success or msg key throws JSONException and goes to the
                // catch.
                success = (Boolean) json.get("success");
                message = json.getString("msg");

                if (success) {
                    data = json.getString("data");
                    appNetworkResponseDataModel.set_App_success(success);
                    appNetworkResponseDataModel.set_App_message(message);
                    appNetworkResponseDataModel.set_App_data(data);
                }
                else if (success == false && globalApp.selectedInputType == globalApp.BARCODE_INPUT_TYPE) {
                    appNetworkResponseDataModel.set_App_success(success);
                    appNetworkResponseDataModel.set_App_message(message);

                    // json is rebound here to the nested query object, so success and msg must be
                    // read from the outer object before this point.
                    json = json.getJSONObject("query");
                    concert_no = json.getString("concert_no");
                    artist_name = json.getString("artist_name");
                    application_name = json.getString("application_name");
                    barcode_id = json.getString("barcode_id");

                    appNetworkResponseDataModel.set_App_artist_name(artist_name);
                    appNetworkResponseDataModel.set_App_application_name(application_name);
                    appNetworkResponseDataModel.set_App_concert_no(concert_no);
                    appNetworkResponseDataModel.set_App_barcode_id(barcode_id);
                }
                else if (success == false && globalApp.selectedInputType == globalApp.MANUAL_INPUT_TYPE) {
                    appNetworkResponseDataModel.set_App_success(success);
                    appNetworkResponseDataModel.set_App_message(message);

                    json = json.getJSONObject("query");
                    concert_no = json.getString("concert_no");
                    artist_name = json.getString("artist_name");
                    application_name = json.getString("application_name");


                    appNetworkResponseDataModel.set_App_artist_name(artist_name);
                    appNetworkResponseDataModel.set_App_application_name(application_name);
                    appNetworkResponseDataModel.set_App_concert_no(concert_no);}
                // The model is stored globally before being added to the list. On a JSONException
                // a failed model is added instead, so the caller still gets its callback.
                globalData.set_ResponseDataModel(appNetworkResponseDataModel);
                appNetworkResponseDataModelArrayList.add(appNetworkResponseDataModel);

            } catch (JSONException e) {
                appNetworkResponseDataModel.set_App_success(false);
                appNetworkResponseDataModelArrayList.add(appNetworkResponseDataModel);
                e.printStackTrace();
            }
        }

    }

    /**
     * Parses success, msg and an optional data array whose entries each hold a url.
     * set_Firmware_url is called once per entry in order, so for entries [{url: a}, {url: b}] the
     * last call passes b. A missing url inside an entry throws, and the catch adds the model with
     * error code 5 without storing it in GlobalData. A null response adds nothing to the list.
     */
    public void json_firmware(String response) {

        AppNetworkFirmwareDataModel appNetworkFirmwareDataModel = new AppNetworkFirmwareDataModel();

        Boolean success = false;
        String msg = "";
        // data starts as an empty array rather than null, so data.length() below returns 0 and the
        // loop does not run when the reply has no data key.
        JSONArray data = new JSONArray();

        String url = "";

        if (response != null){
            try {
                JSONObject json = new JSONObject(response);

                success = (Boolean) json.get("success");
                msg = json.getString("msg");
                // has("data") is checked twice, here and before set_App_data. A reply without data
                // therefore still produces a model with success and message, and with no data set.
                if(json.has("data"))
                data = json.getJSONArray("data");


                for(int i = 0; i < data.length(); i++) {
                    JSONObject temp = data.getJSONObject(i);
                    url = temp.getString("url");
                    appNetworkFirmwareDataModel.set_Firmware_url(url);
                    Log.d("Alex_JSON_URL",url);
                }



                appNetworkFirmwareDataModel.set_App_success(success);
                appNetworkFirmwareDataModel.set_App_message(msg);
                if(json.has("data"))
                appNetworkFirmwareDataModel.set_App_data(data);
                // Stored globally first, then added to the list. A JSONException skips both and
                // adds an error model with code 5 instead.
                globalData.set_FirmwareDataModel(appNetworkFirmwareDataModel);
                appNetworkFirmwareDataModelArrayList.add(appNetworkFirmwareDataModel);

            } catch (JSONException e) {
                appNetworkFirmwareDataModel.set_Error_code(5);
                appNetworkFirmwareDataModelArrayList.add(appNetworkFirmwareDataModel);
                e.printStackTrace();
            }
        }

    }

    /**
     * Converts a JSON array of values into rows of strings. An entry containing a colon is split
     * at its colons, so "A:1" becomes {"A", "1"}, while "B" becomes {"B", "B"}. Entries are read
     * with optString, so a number such as 7 becomes "7". A null array returns null, and an empty
     * array returns a matrix with zero rows.
     */
    public static String[][] toMatrixArray(JSONArray jsonArray) {
        if (jsonArray == null) return null;

        String matrix[][];
        int len = jsonArray.length();
        String temp[] = new String[len];

        for (int i = 0; i < len; i++) {
            temp[i] = jsonArray.optString(i);
        }

        matrix = new String[len][2];
        int i = 0;
        for (String t: temp) {
            // Entries containing ':' are split into their parts; others fill both columns
            if (t.matches(".*[:].*")) {
                // The array returned by split replaces the preallocated two-column row, so the
                // row's length equals the number of parts split returns.
                matrix[i] = t.split(":");
            } else {
                matrix[i][0] = t;
                matrix[i][1] = t;
            }
            i++;
        }

        Log.d("Matrix", "matrix : " + Arrays.deepToString(matrix));
        return matrix;
    }
}
