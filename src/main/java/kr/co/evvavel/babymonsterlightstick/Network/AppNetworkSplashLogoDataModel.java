/*
 * Holds the startup configuration returned by the server: service URLs, control strings for the
 * concert and live-stream screens, skin image arrays, firmware versions, ids and controls, and
 * notice text. The setters from set_App_main_url down to set_App_main_skin_url write the incoming
 * value to the debug log before storing it; the later setters only store. Every field starts as
 * null except node_name, which starts as an empty string, and error_code, which starts at 0.
 * toString prints only a subset of the fields.
 */
package kr.co.evvavel.babymonsterlightstick.Network;

import android.util.Log;

import androidx.annotation.NonNull;

import org.json.JSONArray;

// DATA MODEL
public class AppNetworkSplashLogoDataModel {
    /**
     * Read and written through setError_code and getError_code, which drop the underscore after
     * set and get that the other accessors here and the error-code accessors of the sibling models
     * use.
     */
    public int error_code;
    /**
     * Package-private with no accessor in this class, so outside code sees it only through
     * toString.
     */
    String node_name="";
    public String app_main_url; //server url
    public String app_artist_url; //server url
    public String app_sub1_url; //server url
    public String app_sub2_url; //server url
    public String app_intro_ver_url; // intro video controll
    public String app_concert_list_url; // concert list url
    public String app_concert_control; // concert screen control
    /**
     * Kept as text, so any ordering by String.compareTo is lexical: "10" sorts before "9".
     */
    public String app_android_version;
    public String app_image_live_url; //livestream picture url
    public String app_liveStream_control; //live stream control
    public String app_liveStream_concertId;
    public String app_liveStream_concert_name;
    /**
     * The two skin arrays are package-private. Outside the package, they are reached only through
     * get_App_skin_url and get_App_main_skin_url, which return the stored reference itself.
     */
    JSONArray app_skin_url;
    JSONArray app_main_skin_url;
    public String app_firmware_control;
    public String app_main_notice;
    /**
     * The stick and head each have separate version and id strings with separate accessors;
     * nothing here ties a version to its id.
     */
    public String app_firmware_version_stick;
    public String app_firmware_version_head;
    public String app_firmware_id_stick;
    public String app_firmware_id_head;
    /**
     * The band and stick controls are independent of app_firmware_control; the three strings are
     * set and read separately.
     */
    public String app_band_firmware_control;
    public String app_stick_firmware_control;
    /**
     * Held separately from app_liveStream_concertId, and no code here keeps the two consistent.
     */
    public String app_liveStream_no;
    public String app_head_band_status;
    public String app_image_main_url;


    public void set_App_main_url (String appmainurl){
        // The value is logged before it is stored. String concatenation prints a null argument as
        // "null", so logging does not fail on a missing value, and the field is still assigned
        // afterwards.
        Log.d("Ethan_app_main_url", "AppNetworkSplashLogoDataModel_app_main_url:" + appmainurl);
        this.app_main_url = appmainurl;
    }

    public String get_App_main_url(){ return this.app_main_url; }

    public void set_App_artist_url (String appartisturl){
        Log.d("Ethan_app_artist_url", "AppNetworkSplashLogoDataModel_app_artist_url:" + appartisturl);
        this.app_artist_url = appartisturl;
    }

    public String get_App_artist_url(){ return this.app_artist_url; }

    public void set_App_sub1_url (String appsub1url){
        Log.d("Ethan_app_sub1_url", "AppNetworkSplashLogoDataModel_app_sub1_url:" + appsub1url);
        this.app_sub1_url = appsub1url;
    }

    public String get_App_sub1_url(){ return this.app_sub1_url; }

    public void set_App_sub2_url (String appsub2url){
        Log.d("Ethan_app_sub2_url", "AppNetworkSplashLogoDataModel_app_sub2_url:" + appsub2url);
        this.app_sub2_url = appsub2url;
    }

    public String get_App_sub2_url(){ return this.app_sub2_url; }

    public void set_App_intro_ver_url (String appintrourl){
        Log.d("Ethan_app_intro_ver_url", "AppNetworkSplashLogoDataModel_app_intro_ver_url:" + appintrourl);
        this.app_intro_ver_url = appintrourl;
    }

    public String get_App_intro_ver_url(){ return this.app_intro_ver_url; }

    public void set_App_concert_list_url (String appconertlisturl){
        Log.d("Ethan_app_concert_list_url", "AppNetworkSplashLogoDataModel_app_concert_list_url:" + appconertlisturl);
        this.app_concert_list_url = appconertlisturl;
    }

    public String get_App_concert_list_url(){ return this.app_concert_list_url;}

    public void set_App_concert_control (String appconertcontrol){
        Log.d("Ethan_app_concert_control", "AppNetworkSplashLogoDataModel_app_concert_control:" + appconertcontrol);
        this.app_concert_control = appconertcontrol;
    }

    public String get_App_concert_control(){ return this.app_concert_control; }

    public void set_App_android_version (String appandroidversion){
        Log.d("Ethan_app_android_version", "AppNetworkSplashLogoDataModel_app_android_version:" + appandroidversion);
        this.app_android_version = appandroidversion;
    }

    public String get_App_android_version(){ return this.app_android_version;}

    public void set_App_image_live_url (String appimagelive){
        Log.d("Ethan_app_image_live_url", "AppNetworkSplashLogoDataModel_app_image_live_url:" + appimagelive);
        this.app_image_live_url = appimagelive;
    }

    public String get_App_image_live_url(){ return this.app_image_live_url;}

    public void set_App_liveStream_concert_name (String liveStream_concert_name){
        Log.d("Ethan_app_liveStream_concert_name", "AppNetworkSplashLogoDataModel_app_liveStream_control:" + liveStream_concert_name);
        this.app_liveStream_concert_name = liveStream_concert_name;
    }

    public String get_App_liveStream_concert_name(){ return this.app_liveStream_concert_name; }

    public void set_App_liveStream_control (String liveStream_control){
        Log.d("Ethan_app_liveStream_control", "AppNetworkSplashLogoDataModel_app_liveStream_control:" + liveStream_control);
        this.app_liveStream_control = liveStream_control;
    }

    public String get_App_liveStream_control(){ return this.app_liveStream_control; }

    public void set_App_liveStream_concertId (String appLiveStreamConcertId){
        Log.d("Ethan_app_liveStream_concertId", "AppNetworkSplashLogoDataModel_app_liveStream_concertId:" + appLiveStreamConcertId);
        this.app_liveStream_concertId = appLiveStreamConcertId;
    }

    public String get_App_liveStream_concertId(){ return this.app_liveStream_concertId; }

    public void set_App_skin_url (JSONArray appskinurl){
        // Concatenating a JSONArray calls its toString, which renders the array as compact JSON
        // text, for example ["a","b"].
        Log.d("Ethan_app_skin_url", "AppNetworkSplashLogoDataModel_app_skin_url:" + appskinurl);
        this.app_skin_url = appskinurl;
    }

    public JSONArray get_App_skin_url(){ return this.app_skin_url; }

    public void set_App_main_skin_url (JSONArray appmainskinurl){
        Log.d("Ethan_app_main_skin_url", "AppNetworkSplashLogoDataModel_app_main_skin_url:" + appmainskinurl);
        this.app_main_skin_url = appmainskinurl;
    }

    /**
     * Returns the stored array reference, so changes a caller makes to it are visible to later
     * readers of this model.
     */
    public JSONArray get_App_main_skin_url(){
        return this.app_main_skin_url;
    }

    /**
     * From this setter onward, values are stored without logging.
     */
    public void set_App_firmware_control (String appfirmwarecontrol){
        this.app_firmware_control = appfirmwarecontrol;
    }

    public String get_App_firmware_control(){
        return this.app_firmware_control;
    }

    public void set_App_main_notice (String appmainnotice){
        this.app_main_notice = appmainnotice;
    }

    public void set_App_firmware_version_stick (String appfirmwareversionstick){
        this.app_firmware_version_stick = appfirmwareversionstick;
    }
    public String get_App_firmware_version_stick(){
        return this.app_firmware_version_stick;
    }
    public void set_App_firmware_version_head (String appfirmwareversionhead){
        this.app_firmware_version_head = appfirmwareversionhead;
    }
    public String get_App_firmware_version_head(){
        return this.app_firmware_version_head;
    }
    public void set_App_firmware_id_stick (String appfirmwareidstick){
        this.app_firmware_id_stick = appfirmwareidstick;
    }
    public String get_App_firmware_id_stick(){
        return this.app_firmware_id_stick;
    }
    public void set_App_firmware_id_head (String appfirmwareidhead){
        this.app_firmware_id_head = appfirmwareidhead;
    }
    public String get_App_firmware_id_head(){
        return this.app_firmware_id_head;
    }

    public String get_App_main_notice(){
        return this.app_main_notice;
    }

    public void set_App_band_firmware_control(String appbandfirmwarecontrol){
        this.app_band_firmware_control = appbandfirmwarecontrol;
    }
    public String get_App_band_firmware_control(){
        return this.app_band_firmware_control;
    }

    public void set_App_stick_firmware_control(String appstickfirmwarecontrol){
        this.app_stick_firmware_control = appstickfirmwarecontrol;
    }
    public String get_App_stick_firmware_control(){
        return this.app_stick_firmware_control;
    }

    public void set_App_liveStream_no (String liveStream_no){
        this.app_liveStream_no = liveStream_no;
    }
    public String get_App_liveStream_no(){
        return this.app_liveStream_no;
    }

    public void set_App_head_band_status (String head_band_status){
        this.app_head_band_status = head_band_status;
    }
    public String get_App_head_band_status(){
        return this.app_head_band_status;
    }

    /**
     * Uses the lowercase set_app_ and get_app_ prefix, unlike its neighbours, so callers must use
     * exactly this spelling.
     */
    public void set_app_image_main_url (String app_image_main_url){
        this.app_image_main_url = app_image_main_url;
    }
    public String get_app_image_main_url(){
        return this.app_image_main_url;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public int getError_code() {
        return this.error_code;
    }


    @NonNull
    @Override
    // DISPLAY IN THE LOG
    public String toString() {
        // Includes the error code, node name, URL and control fields through
        // app_liveStream_concertId, the skin array and firmware control. It leaves out the live
        // image URL, live-stream concert name, main skin array, notice, firmware versions and ids,
        // band and stick controls, live-stream number, head band status and main image URL. A
        // logged instance can therefore look complete while those fields are set or missing.
        return "AppNetworkSplashLogoDataModel{" +
                "error_code=" + error_code +
                ", node_name='" + node_name + '\'' +
                ", app_main_url='" + app_main_url + '\'' +
                ", app_artist_url='" + app_artist_url + '\'' +
                ", app_sub1_url='" + app_sub1_url + '\'' +
                ", app_sub2_url='" + app_sub2_url + '\'' +
                ", app_intro_ver_url='" + app_intro_ver_url + '\'' +
                ", app_concert_list_url='" + app_concert_list_url + '\'' +
                ", app_concert_control='" + app_concert_control + '\'' +
                ", app_android_version='" + app_android_version + '\'' +
                ", app_livestream_control='" + app_liveStream_control + '\'' +
                ", app_livestream_concertid='" + app_liveStream_concertId + '\'' +
                ", light_stick_firmware_id='" + app_skin_url + '\'' +
                ", light_stick_firmware_control='" + app_firmware_control + '\'' +
                '}';
    }
}
