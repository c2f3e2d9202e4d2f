/*
 * Holds a seat record: an error code, a node name and a data string with accessors, plus
 * concert_no and a block of public string fields that have no accessors and are read or written by
 * name.
 */
package kr.co.evvavel.babymonsterlightstick.Network;

// DATA MODEL
public class AppNetworkSeatDataModel {
    public int error_code;

    public String node_name;
    public String app_data;
    public String concert_no;

    /**
     * All of these start as null; with no setters, whatever fills them must assign each field
     * directly.
     */
    public String id,x1,x1e,x2,x2e,y1,y1e,y2,y2e,gx,gy,
            g1,g2,g3,g4,g5,g6,g7,g8,g9,g10,
            g11,g12,g13,g14,g15,g16,g17,g18,g19,g20,
            g21,g22,g23,g24,g25,g26,g27,g28,g29,g30,
            g31,g32,g33,g34,g35,g36,g37,g38,g39,g40,
            textx,texty,textxe,textx2,texty2,textxe2,textx3,texty3,textxe3;

    public void set_Error_code(int error_code) {
        this.error_code = error_code;
    }

    public int get_Error_code() {
        return this.error_code;
    }

    public void set_Node_name (String nodename){this.node_name = nodename;}

    public String get_Node_name(){ return this.node_name; }


    public void set_App_data(String data){this.app_data=data;}

    public String get_App_data(){ return this.app_data; }

}
