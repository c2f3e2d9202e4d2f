/*
 * Holds one concert entry as loose string fields plus a numeric error code. Values go in through
 * the set_ methods or by writing the public fields directly, and both paths reach the same
 * storage. Apart from node_name, every string field starts as null and error_code starts at 0, so
 * readers must handle unset values. toString builds a one-line summary for logging.
 */
package kr.co.evvavel.babymonsterlightstick.Network;

import androidx.annotation.NonNull;

// DATA MODEL
public class AppNetworkConcertItemDataModel {
    /**
     * Stays 0 until set_Error_code is called; nothing in this class attaches meaning to particular
     * values.
     */
    public int error_code;

    /**
     * Package-private and initialized to an empty string instead of null, so get_Node_name returns
     * null only if set_Node_name was given null.
     */
    String node_name = "";

    /**
     * Both set_Concert_id and set_concert_id write this field, and both matching getters read it,
     * so the two accessor pairs are interchangeable.
     */
    public String concert_id;

    public String concert_artist;
    public String concert_device;
    public String concert_name;
    public String concert_date;
    public String concert_time;
    public String concert_location;
    public String concert_country_code;

    public String input_type_qr;
    public String picker_url;    //  json data 상 picker url
    public String app_image_poster_url;
    public String app_image_background_url;
    /**
     * Kept as text, so a caller that needs a number must parse it. For example, Integer.parseInt
     * turns "12" into 12, while null or non-digit text throws NumberFormatException.
     */
    public String picture_count;
    public String statistics_id;
    public String artist_name;
    public String application_name;

    /**
     * Leaves every field at its default; values arrive only afterwards, through the setters or
     * direct field writes.
     */
    public AppNetworkConcertItemDataModel(){

    }

    public void set_Error_code(int error_code) {
        this.error_code = error_code;
    }

    public int get_Error_code() {
        return this.error_code;
    }

    public void set_Node_name (String nodename){this.node_name = nodename;}

    public String get_Node_name(){ return this.node_name; }

    public void set_Concert_id (String concertid){this.concert_id = concertid;}

    public String get_Concert_id(){ return this.concert_id; }

    public void set_Concert_artist (String artist){this.concert_artist = artist;}

    public String get_Concert_artist(){ return this.concert_artist; }

    public void set_Concert_device (String name){this.concert_device = name;}

    public String get_Concert_device(){ return this.concert_device; }

    public void set_Concert_name (String name){this.concert_name = name;}

    public String get_Concert_name(){ return this.concert_name; }

    public void set_Concert_date (String name){this.concert_date = name;}

    public String get_Concert_date(){ return this.concert_date; }

    public void set_Concert_time (String name){this.concert_time = name;}

    public String get_Concert_time(){ return this.concert_time; }

    public void set_Concert_location(String name){this.concert_location = name;}
    public String get_Concert_location(){return this.concert_location;}

    public void set_Concert_country_code(String code){this.concert_country_code = code;}
    public String get_Concert_country_code(){return this.concert_country_code;}

    public void set_Input_type_qr(String code){this.input_type_qr = code;}
    public String get_Input_type_qr(){return this.input_type_qr;}

    public void set_Picker_url(String url){this.picker_url = url;}
    public String get_Picker_url(){return this.picker_url;}

    public void set_App_image_poster_url(String url){this.app_image_poster_url = url;}
    public String get_App_image_poster_url(){return this.app_image_poster_url;}
    public void set_App_image_background_url(String url){this.app_image_background_url = url;}
    public String get_App_image_background_url(){return this.app_image_background_url;}
    public void set_Picture_count(String count){this.picture_count = count;}
    public String get_Picture_count(){return this.picture_count;}
    public void set_Statistics_id(String id){this.statistics_id = id;}
    public String get_Statistics_id(){return this.statistics_id;}
    /**
     * This lowercase pair touches the same concert_id field as the capitalized pair above.
     */
    public void set_concert_id(String id){this.concert_id = id;}
    public String get_concert_id(){return this.concert_id;}
    public void set_artist_name(String name){this.artist_name = name;}
    public String get_artist_name(){return this.artist_name;}
    public void set_application_name(String name){this.application_name = name;}
    public String get_application_name(){return this.application_name;}



    /**
     * Concatenates most fields into one string, printing unset ones as null. artist_name and
     * application_name are left out, so they never appear in a logged instance.
     */
    @NonNull
    @Override
    // DISPLAY IN THE LOG
    public String toString() {
        return "AppNetworkConcertItemDataModel{" +
                "error_code=" + error_code +
                ", nodename='" + node_name + '\'' +
                ", concert_artist='" + concert_artist + '\'' +
                ", concert_device='" + concert_device + '\'' +
                ", concert_name='" + concert_name + '\'' +
                ", concert_date='" + concert_date + '\'' +
                ", concert_time='" + concert_time + '\'' +
                ", concert_location='" + concert_location + '\'' +
                ", concert_countrycode='" + concert_country_code+ '\'' +
                ", inputtype_qr='" +  input_type_qr+ '\'' +
                ", picker_url='" + picker_url + '\'' +
                ", app_image_poster1_url='" + app_image_poster_url + '\'' +
                ", app_image_background_url='" + app_image_background_url + '\'' +
                ", picture_count='" + picture_count + '\'' +
                ", picture_count='" + statistics_id + '\'' +
                ", picture_count='" + concert_id + '\'' +
                '}';
    }


}
