/*
 * Holds one record of string fields, filled through logging setters and read through plain
 * getters, plus a lazily created shared instance. Every setter writes a debug log line, whose tag
 * joins a fixed prefix with the field name and whose message is the field name, a colon and the
 * value, and then assigns the field. GetPv39DataTask builds a separate instance per JSON element
 * with new, so those records are independent of the instance getInstance returns. All fields are
 * public, so code can also bypass the setters and their logging.
 */
package kr.co.evvavel.babymonsterlightstick.Network;

import android.util.Log;

public class Pv39PacketReceiver {
    // Singleton
    private static Pv39PacketReceiver instance;
    /**
     * synchronized makes the null check and the creation one step, so concurrent first calls still
     * create a single instance and later calls return that same object. The class keeps Java's
     * default public constructor, which is why other instances can still be made alongside it.
     */
    public synchronized static Pv39PacketReceiver getInstance() {
        if(instance == null)
            instance = new Pv39PacketReceiver();
        return instance;
    }

    /* PV39 */
    public String id;
    /**
     * Every field starts as null and becomes non-null only through a setter or a direct
     * assignment; a getter called before its setter returns null.
     */
    public String concert_id;
    public String barcode_id;
    /**
     * These six fields have no setter or getter in this class, and GetPv39DataTask never assigns
     * them, so on the records it builds they stay null.
     */
    public String zone_group;
    public String desc;
    public String region_num;
    public String zone_group1;
    public String zone_group2;
    public String zone_group3;
    public String bitmap16c;

    /**
     * GetPv39DataTask fills basic_data from the JSON key "basicdata" and picture1 to picture32
     * from "picture1" to "picture32". Values are stored exactly as given, with no decoding here.
     */
    public String basic_data;
    public String picture1;
    public String picture2;
    public String picture3;
    public String picture4;
    public String picture5;
    public String picture6;
    public String picture7;
    public String picture8;
    public String picture9;
    public String picture10;
    public String picture11;
    public String picture12;
    public String picture13;
    public String picture14;
    public String picture15;
    public String picture16;
    public String picture17;
    public String picture18;
    public String picture19;
    public String picture20;
    public String picture21;
    public String picture22;
    public String picture23;
    public String picture24;
    public String picture25;
    public String picture26;
    public String picture27;
    public String picture28;
    public String picture29;
    public String picture30;
    public String picture31;
    public String picture32;
    /**
     * GetPv39DataTask fills info1 to info10 from the keys "info1" to "info10" of the same JSON
     * element.
     */
    public String info1;
    public String info2;
    public String info3;
    public String info4;
    public String info5;
    public String info6;
    public String info7;
    public String info8;
    public String info9;
    public String info10;

    /* SET */
    public void set_Id(String id) {
        // String concatenation turns a null argument into the text "null" in the log, while the
        // field itself is set to null.
        Log.d("Robin_pv39_id", "pv39_id:" + id);
        this.id = id;
    }

    /* GET */
    public String get_Id() {
        // On records built by GetPv39DataTask this returns the value of the JSON key "pv4_id".
        return this.id;
    }

    /* SET */
    public void set_Concert_id(String concert_id) {
        // The log tag differs per field, so filtering logcat by one tag shows only that field's
        // updates.
        Log.d("Robin_pv39_concert_id", "concert_id:" + concert_id);
        this.concert_id = concert_id;
    }

    /* GET */
    public String get_Concert_id() {
        return this.concert_id;
    }

    /* SET */
    public void set_Barcode_id(String barcode_id) {
        // Filled from the JSON key "barcodeid"; GetPv39DataTask calls this after all 32 picture
        // setters.
        Log.d("Robin_pv39_barcode_id", "barcode_id:" + barcode_id);
        this.barcode_id = barcode_id;
    }

    /* GET */
    public String get_Barcode_id() {
        return this.barcode_id;
    }


    /* SET */
    public void set_Desc(String desc) {
        Log.d("Robin_pv39_desc", "desc:" + desc);
        this.desc = desc;
    }

    /* GET */
    public String get_Desc() {
        return this.desc;
    }

    /* SET */
    public void set_Basic_data(String basic_data) {
        // The whole value goes into the log message, so a long basic_data string produces an
        // equally long log message.
        Log.d("Robin_pv39_basic_data", "basic_data:" + basic_data);
        this.basic_data = basic_data;
    }

    /* GET */
    public String get_Basic_data() {
        return this.basic_data;
    }

    /* SET */
    public void set_Picture1(String picture1) {
        // Each picture setter follows the same log-then-assign pattern; GetPv39DataTask calls them
        // in order 1 to 32, right after set_Basic_data.
        Log.d("Robin_pv39_picture1", "picture1:" + picture1);
        this.picture1 = picture1;
    }

    /* GET */
    public String get_Picture1() {
        // Returns the stored reference itself; since Java Strings are immutable, callers cannot
        // change the record through it.
        return this.picture1;
    }

    /* SET */
    public void set_Picture2(String picture2) {
        Log.d("Robin_pv39_picture2", "picture2:" + picture2);
        this.picture2 = picture2;
    }

    /* GET */
    public String get_Picture2() {
        return this.picture2;
    }

    /* SET */
    public void set_Picture3(String picture3) {
        Log.d("Robin_pv39_picture3", "picture3:" + picture3);
        this.picture3 = picture3;
    }

    /* GET */
    public String get_Picture3() {
        return this.picture3;
    }

    /* SET */
    public void set_Picture4(String picture4) {
        Log.d("Robin_pv39_picture4", "picture4:" + picture4);
        this.picture4 = picture4;
    }

    /* GET */
    public String get_Picture4() {
        return this.picture4;
    }

    /* SET */
    public void set_Picture5(String picture5) {
        Log.d("Robin_pv39_picture5", "picture5:" + picture5);
        this.picture5 = picture5;
    }

    /* GET */
    public String get_Picture5() {
        return this.picture5;
    }

    /* SET */
    public void set_Picture6(String picture6) {
        Log.d("Robin_pv39_picture6", "picture6:" + picture6);
        this.picture6 = picture6;
    }

    /* GET */
    public String get_Picture6() {
        return this.picture6;
    }

    /* SET */
    public void set_Picture7(String picture7) {
        Log.d("Robin_pv39_picture7", "picture7:" + picture7);
        this.picture7 = picture7;
    }

    /* GET */
    public String get_Picture7() {
        return this.picture7;
    }

    /* SET */
    public void set_Picture8(String picture8) {
        Log.d("Robin_pv39_picture8", "picture8:" + picture8);
        this.picture8 = picture8;
    }

    /* GET */
    public String get_Picture8() {
        return this.picture8;
    }

    /* SET */
    public void set_Picture9(String picture9) {
        Log.d("Robin_pv39_picture9", "picture9:" + picture9);
        this.picture9 = picture9;
    }

    /* GET */
    public String get_Picture9() {
        return this.picture9;
    }

    /* SET */
    public void set_Picture10(String picture10) {
        Log.d("Robin_pv39_picture10", "picture10:" + picture10);
        this.picture10 = picture10;
    }

    /* GET */
    public String get_Picture10() {
        return this.picture10;
    }

    /* SET */
    public void set_Picture11(String picture11) {
        Log.d("Robin_pv39_picture11", "picture11:" + picture11);
        this.picture11 = picture11;
    }

    /* GET */
    public String get_Picture11() {
        return this.picture11;
    }

    /* SET */
    public void set_Picture12(String picture12) {
        Log.d("Robin_pv39_picture12", "picture12:" + picture12);
        this.picture12 = picture12;
    }

    /* GET */
    public String get_Picture12() {
        return this.picture12;
    }

    /* SET */
    public void set_Picture13(String picture13) {
        Log.d("Robin_pv39_picture13", "picture13:" + picture13);
        this.picture13 = picture13;
    }

    /* GET */
    public String get_Picture13() {
        return this.picture13;
    }

    /* SET */
    public void set_Picture14(String picture14) {
        Log.d("Robin_pv39_picture14", "picture14:" + picture14);
        this.picture14 = picture14;
    }

    /* GET */
    public String get_Picture14() {
        return this.picture14;
    }

    /* SET */
    public void set_Picture15(String picture15) {
        Log.d("Robin_pv39_picture15", "picture15:" + picture15);
        this.picture15 = picture15;
    }

    /* GET */
    public String get_Picture15() {
        return this.picture15;
    }

    /* SET */
    public void set_Picture16(String picture16) {
        // The numbering is fixed, with no array behind it, so adding a picture needs a new field,
        // setter and getter plus a matching getString and setter call in GetPv39DataTask.
        Log.d("Robin_pv39_picture16", "picture16:" + picture16);
        this.picture16 = picture16;
    }

    /* GET */
    public String get_Picture16() {
        return this.picture16;
    }

    /* SET */
    public void set_Picture17(String picture17) {
        Log.d("Robin_pv39_picture17", "picture17:" + picture17);
        this.picture17 = picture17;
    }

    /* GET */
    public String get_Picture17() {
        return this.picture17;
    }

    /* SET */
    public void set_Picture18(String picture18) {
        Log.d("Robin_pv39_picture18", "picture18:" + picture18);
        this.picture18 = picture18;
    }

    /* GET */
    public String get_Picture18() {
        return this.picture18;
    }

    /* SET */
    public void set_Picture19(String picture19) {
        Log.d("Robin_pv39_picture19", "picture19:" + picture19);
        this.picture19 = picture19;
    }

    /* GET */
    public String get_Picture19() {
        return this.picture19;
    }

    /* SET */
    public void set_Picture20(String picture20) {
        Log.d("Robin_pv39_picture20", "picture20:" + picture20);
        this.picture20 = picture20;
    }

    /* GET */
    public String get_Picture20() {
        return this.picture20;
    }

    /* SET */
    public void set_Picture21(String picture21) {
        Log.d("Robin_pv39_picture21", "picture21:" + picture21);
        this.picture21 = picture21;
    }

    /* GET */
    public String get_Picture21() {
        return this.picture21;
    }

    /* SET */
    public void set_Picture22(String picture22) {
        Log.d("Robin_pv39_picture22", "picture22:" + picture22);
        this.picture22 = picture22;
    }

    /* GET */
    public String get_Picture22() {
        return this.picture22;
    }

    /* SET */
    public void set_Picture23(String picture23) {
        Log.d("Robin_pv39_picture23", "picture23:" + picture23);
        this.picture23 = picture23;
    }

    /* GET */
    public String get_Picture23() {
        return this.picture23;
    }

    /* SET */
    public void set_Picture24(String picture24) {
        Log.d("Robin_pv39_picture24", "picture24:" + picture24);
        this.picture24 = picture24;
    }

    /* GET */
    public String get_Picture24() {
        return this.picture24;
    }

    /* SET */
    public void set_Picture25(String picture25) {
        Log.d("Robin_pv39_picture25", "picture25:" + picture25);
        this.picture25 = picture25;
    }

    /* GET */
    public String get_Picture25() {
        return this.picture25;
    }

    /* SET */
    public void set_Picture26(String picture26) {
        Log.d("Robin_pv39_picture26", "picture26:" + picture26);
        this.picture26 = picture26;
    }

    /* GET */
    public String get_Picture26() {
        return this.picture26;
    }

    /* SET */
    public void set_Picture27(String picture27) {
        Log.d("Robin_pv39_picture27", "picture27:" + picture27);
        this.picture27 = picture27;
    }

    /* GET */
    public String get_Picture27() {
        return this.picture27;
    }

    /* SET */
    public void set_Picture28(String picture28) {
        Log.d("Robin_pv39_picture28", "picture28:" + picture28);
        this.picture28 = picture28;
    }

    /* GET */
    public String get_Picture28() {
        return this.picture28;
    }

    /* SET */
    public void set_Picture29(String picture29) {
        Log.d("Robin_pv39_picture29", "picture29:" + picture29);
        this.picture29 = picture29;
    }

    /* GET */
    public String get_Picture29() {
        return this.picture29;
    }

    /* SET */
    public void set_Picture30(String picture30) {
        Log.d("Robin_pv39_picture30", "picture30:" + picture30);
        this.picture30 = picture30;
    }

    /* GET */
    public String get_Picture30() {
        return this.picture30;
    }

    /* SET */
    public void set_Picture31(String picture31) {
        Log.d("Robin_pv39_picture31", "picture31:" + picture31);
        this.picture31 = picture31;
    }

    /* GET */
    public String get_Picture31() {
        return this.picture31;
    }

    /* SET */
    public void set_Picture32(String picture32) {
        // This is the last picture setter; GetPv39DataTask then calls set_Barcode_id, set_Desc and
        // the info setters.
        Log.d("Robin_pv39_picture32", "picture32:" + picture32);
        this.picture32 = picture32;
    }

    /* GET */
    public String get_Picture32() {
        return this.picture32;
    }

    /* SET */
    public void set_Info1(String info1) {
        // GetPv39DataTask calls the info setters after set_Desc, in order 1 to 10.
        Log.d("Robin_pv39_info1", "info1:" + info1);
        this.info1 = info1;
    }

    /* GET */
    public String get_Info1() {
        return this.info1;
    }

    /* SET */
    public void set_Info2(String info2) {
        Log.d("Robin_pv39_info2", "info2:" + info2);
        this.info2 = info2;
    }

    /* GET */
    public String get_Info2() {
        return this.info2;
    }

    /* SET */
    public void set_Info3(String info3) {
        Log.d("Robin_pv39_info3", "info3:" + info3);
        this.info3 = info3;
    }

    /* GET */
    public String get_Info3() {
        return this.info3;
    }

    /* SET */
    public void set_Info4(String info4) {
        Log.d("Robin_pv39_info4", "info4:" + info4);
        this.info4 = info4;
    }

    /* GET */
    public String get_Info4() {
        return this.info4;
    }

    /* SET */
    public void set_Info5(String info5) {
        Log.d("Robin_pv39_info5", "info5:" + info5);
        this.info5 = info5;
    }

    /* GET */
    public String get_Info5() {
        return this.info5;
    }

    /* SET */
    public void set_Info6(String info6) {
        Log.d("Robin_pv39_info6", "info6:" + info6);
        this.info6 = info6;
    }

    /* GET */
    public String get_Info6() {
        return this.info6;
    }

    /* SET */
    public void set_Info7(String info7) {
        Log.d("Robin_pv39_info7", "info7:" + info7);
        this.info7 = info7;
    }

    /* GET */
    public String get_Info7() {
        return this.info7;
    }

    /* SET */
    public void set_Info8(String info8) {
        Log.d("Robin_pv39_info8", "info8:" + info8);
        this.info8 = info8;
    }

    /* GET */
    public String get_Info8() {
        return this.info8;
    }

    /* SET */
    public void set_Info9(String info9) {
        Log.d("Robin_pv39_info9", "info9:" + info9);
        this.info9 = info9;
    }

    /* GET */
    public String get_Info9() {
        return this.info9;
    }

    /* SET */
    public void set_Info10(String info10) {
        // This is the last setter GetPv39DataTask calls per element; once it returns, the record
        // is complete and goes to GlobalData and into the task's list.
        Log.d("Robin_pv39_info10", "info10:" + info10);
        this.info10 = info10;
    }

    /* GET */
    public String get_Info10() {
        // Like every getter here, this is a plain read with no logging, so only writes appear in
        // the log.
        return this.info10;
    }
}
