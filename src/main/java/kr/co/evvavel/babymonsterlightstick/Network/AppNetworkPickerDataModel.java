/*
 * Holds picker data as a list of labels and a list of two-dimensional string tables, along with an
 * error code and a node name. toString renders it for logging.
 */
package kr.co.evvavel.babymonsterlightstick.Network;

import androidx.annotation.NonNull;

import java.util.ArrayList;

// DATA MODEL
public class AppNetworkPickerDataModel {
    public int error_code;

    public String node_name;

    public ArrayList<String> picker_label;
    /**
     * Each element is a whole String[][] table; setPicker_matrix keeps the caller's list
     * reference.
     */
    public ArrayList<String[][]> picker_matrix;


    public void set_Error_code(int error_code) {
        this.error_code = error_code;
    }

    public int get_Error_code() {
        return this.error_code;
    }

    public void set_Node_name (String nodename){this.node_name = nodename;}

    public String get_Node_name (){return this.node_name;}

    public void set_Picker_label (ArrayList<String> p_label){
        this.picker_label = p_label;
    }
    public ArrayList<String> get_Picker_label (){
        return this.picker_label;
    }

    public void setPicker_matrix (ArrayList<String[][]> p_matrix){
        this.picker_matrix = p_matrix;
    }
    public ArrayList<String[][]> getPicker_matrix (){
        return this.picker_matrix;
    }



    @NonNull
    @Override
    // DISPLAY IN THE LOG
    public String toString() {
        // ArrayList.toString prints the labels as text, but each String[][] element prints as an
        // array identity such as [[Ljava.lang.String;@1b6d3586 rather than its contents.
        return "AppNetworkPickerDataModel{" +
                "error_code=" + error_code +
                ", nodename='" + node_name + '\'' +
                ", picker_label=" + picker_label +
                ", picker_matrix=" + picker_matrix +
                '}';
    }







}
