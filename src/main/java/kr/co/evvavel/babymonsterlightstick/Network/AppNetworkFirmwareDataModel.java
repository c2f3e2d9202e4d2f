/*
 * Carries a firmware lookup result: an error code, a node name, a success flag, a message, a
 * firmware URL and a raw JSON array of data, each stored and returned by plain accessors.
 */
package kr.co.evvavel.babymonsterlightstick.Network;

import org.json.JSONArray;

public class AppNetworkFirmwareDataModel{
    public int error_code;
    public String node_name, app_firmware_url, app_message;
    /**
     * Boxed, so it stays null until set; unboxing get_App_success() in a condition before then
     * throws NullPointerException.
     */
    public Boolean app_success;
    public JSONArray app_data;

    public void set_Error_code(int error_code) {
        this.error_code = error_code;
    }
    public int get_Error_code() {
        return this.error_code;
    }

    public void set_node_name(String node_name) {
        this.node_name = node_name;
    }
    public String get_node_name() {
        return this.node_name;
    }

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

    /**
     * Stores the caller's JSONArray reference, so later changes made to that array show through
     * get_App_data.
     */
    public void set_App_data(JSONArray data) {
        this.app_data = data;
    }
    public JSONArray get_App_data() {
        return this.app_data;
    }

    public void set_Firmware_url(String url) {
        this.app_firmware_url = url;
    }
    public String get_Firmware_url() {
        return this.app_firmware_url;
    }




}
