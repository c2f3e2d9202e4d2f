/*
 * Holds a generic server reply: a success flag, a message, a data string, and identifying strings
 * for artist, concert number, application and barcode. All fields are public and start as null,
 * and the accessors only store and return them.
 */
package kr.co.evvavel.babymonsterlightstick.Network;

public class AppNetworkResponseDataModel {


    public String app_data, app_message, artist_name, concert_no, application_name, barcode_id;
    /**
     * Boxed, so get_App_success returns null when it was never set, and auto-unboxing that null in
     * an if throws NullPointerException. Boolean.TRUE.equals(value) treats null as false.
     */
    public Boolean app_success;


    public void set_App_success(Boolean App_success) {
        this.app_success = App_success;
    }
    public Boolean get_App_success() {
        return this.app_success;
    }

    public void set_App_message(String message) {
        this.app_message = message;
    }
    public String get_App_message() {
        return this.app_message;
    }

    public void set_App_data(String data) {
        this.app_data = data;
    }
    public String get_App_data() {
        return this.app_data;
    }

    public void set_App_artist_name(String artist_name) {
        this.artist_name = artist_name;
    }
    public String get_App_artist_name() {
        return this.artist_name;
    }

    public void set_App_concert_no(String concert_no) {
        this.concert_no = concert_no;
    }
    public String get_App_concert_no() {
        return this.concert_no;
    }

    public void set_App_application_name(String application_name) {
        this.application_name = application_name;
    }
    public String get_App_application_name() {
        return this.application_name;
    }

    public void set_App_barcode_id(String barcode_id) {
        this.barcode_id = barcode_id;
    }
    public String get_App_barcode_id() {
        return this.barcode_id;
    }




}
