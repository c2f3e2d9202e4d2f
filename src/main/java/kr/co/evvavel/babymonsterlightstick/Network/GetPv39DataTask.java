/*
 * Reads a JSON document from a local file path on a background thread and turns each element of
 * its "seatdata" array into a new Pv39PacketReceiver. It then hands the finished list back to
 * whichever of two concert screens started the task. The constructor that is chosen records the
 * caller and sets activity_who, which onPostExecute later reads to pick the callback.
 * doInBackground fills the list field al_pv39_packet_receiver and also passes each record, in
 * array order, to the GlobalData singleton. A read failure yields null, and a null or empty result
 * means no callback is made.
 */
package kr.co.evvavel.babymonsterlightstick.Network;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

import kr.co.evvavel.babymonsterlightstick.Concert.ConcertItemListActivity;
import kr.co.evvavel.babymonsterlightstick.Concert.ConcertResultActivity;
import kr.co.evvavel.babymonsterlightstick.Global.GlobalData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPv39DataTask extends AsyncTask<String[], Void, ArrayList<Pv39PacketReceiver>> {
    public String url_link;

    /**
     * Taken once when the task object is built; every parsed record is handed to it inside the
     * loop in doInBackground.
     */
    GlobalData globalData = GlobalData.getInstance();

    ConcertItemListActivity concertItemListActivity;
    ConcertResultActivity concertResultActivity;

    public String node_name;
    public String path;

    /**
     * Selects the callback target in onPostExecute: 1 for the list screen, 2 for the result
     * screen. The two constructors are the only ones, and each sets it, so the initial 0 is always
     * overwritten before the task runs.
     */
    public int activity_who = 0;

    /**
     * Collects records in the order they appear in the file; doInBackground returns this very list
     * rather than a copy.
     */
    ArrayList<Pv39PacketReceiver> al_pv39_packet_receiver = new ArrayList<>();
    ArrayList<AppNetworkSeatDataModel> appNetworkSeatDataModelArrayList = new ArrayList<>();

    /**
     * With activity_who set to 1, onPostExecute passes the result to ConcertItemListActivity.
     */
    public GetPv39DataTask(ConcertItemListActivity activity, String path, String node_name){
        // Only the list-screen reference is stored here; concertResultActivity stays null, and
        // onPostExecute never reaches it because activity_who is 1.
        this.concertItemListActivity = activity;
        this.path = path;
        this.node_name = node_name;
        activity_who = 1;
    }

    /**
     * With activity_who set to 2, onPostExecute passes the result to ConcertResultActivity.
     */
    public GetPv39DataTask(ConcertResultActivity activity, String path, String node_name){
        // Mirror of the other constructor: only concertResultActivity is set, and activity_who 2
        // keeps onPostExecute away from the null concertItemListActivity.
        this.concertResultActivity = activity;
        this.path = path;
        this.node_name = node_name;
        activity_who = 2;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected ArrayList<Pv39PacketReceiver> doInBackground(String[]... args) {

        // The input comes only from the constructor-supplied path, which is read as a local file.
        File file = new File(path);

        // A missing or unreadable file throws here and ends in the outer catch, which gives a
        // null result. The reader is closed however the block ends.
        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(file))) {

            final StringBuffer stringBuffer = new StringBuffer();

            // Lines are read until readLine returns null at end of file. An empty file leaves the
            // buffer empty, and the JSONObject constructor then throws a JSONException, so the
            // task returns an empty list rather than null.
            String line = bufferedReader.readLine();
            while (line != null) {

                // readLine drops line terminators, so one newline is put back per line; the JSON
                // parser treats these as whitespace.
                stringBuffer.append(line + "\n");
                line = bufferedReader.readLine();
            }

            String jsondata = stringBuffer.toString();

            if(jsondata != null){
                try {
                    // The whole file must be a single JSON object holding a "seatdata" array; a
                    // missing key or a non-array value throws JSONException, which the inner catch
                    // handles.
                    JSONObject json = new JSONObject(jsondata);
                    JSONArray arr = json.getJSONArray("seatdata");

                    // An empty "seatdata" array skips the loop and leaves the list empty, which
                    // onPostExecute treats like a failure by making no callback.
                    if(arr != null && arr.length() > 0){
                        for(int i=0; i<arr.length(); i++){
                            // A fresh object is built per element instead of using the
                            // Pv39PacketReceiver singleton, so each list entry keeps its own
                            // values.
                            Pv39PacketReceiver pv39PacketReceiver = new Pv39PacketReceiver();
                            JSONObject jsonObject = arr.getJSONObject(i);
                            // Every key read below must be present in the element, and the ID is
                            // taken from "pv4_id". getString throws JSONException for a missing
                            // key, which abandons this element and every later one.
                            String pv4_id = jsonObject.getString("pv4_id");
                            String concert_no = jsonObject.getString("concert_no");
                            String basicdata = jsonObject.getString("basicdata");
                            String picture1 = jsonObject.getString("picture1");
                            String picture2 = jsonObject.getString("picture2");
                            String picture3 = jsonObject.getString("picture3");
                            String picture4 = jsonObject.getString("picture4");
                            String picture5 = jsonObject.getString("picture5");
                            String picture6 = jsonObject.getString("picture6");
                            String picture7 = jsonObject.getString("picture7");
                            String picture8 = jsonObject.getString("picture8");
                            String picture9 = jsonObject.getString("picture9");
                            String picture10 = jsonObject.getString("picture10");
                            String picture11 = jsonObject.getString("picture11");
                            String picture12 = jsonObject.getString("picture12");
                            String picture13 = jsonObject.getString("picture13");
                            String picture14 = jsonObject.getString("picture14");
                            String picture15 = jsonObject.getString("picture15");
                            String picture16 = jsonObject.getString("picture16");
                            String picture17 = jsonObject.getString("picture17");
                            String picture18 = jsonObject.getString("picture18");
                            String picture19 = jsonObject.getString("picture19");
                            String picture20 = jsonObject.getString("picture20");
                            String picture21 = jsonObject.getString("picture21");
                            String picture22 = jsonObject.getString("picture22");
                            String picture23 = jsonObject.getString("picture23");
                            String picture24 = jsonObject.getString("picture24");
                            String picture25 = jsonObject.getString("picture25");
                            String picture26 = jsonObject.getString("picture26");
                            String picture27 = jsonObject.getString("picture27");
                            String picture28 = jsonObject.getString("picture28");
                            String picture29 = jsonObject.getString("picture29");
                            String picture30 = jsonObject.getString("picture30");
                            String picture31 = jsonObject.getString("picture31");
                            String picture32 = jsonObject.getString("picture32");
                            String barcodeid = jsonObject.getString("barcodeid");
                            String desc = jsonObject.getString("desc");
                            String info1 = jsonObject.getString("info1");
                            String info2 = jsonObject.getString("info2");
                            String info3 = jsonObject.getString("info3");
                            String info4 = jsonObject.getString("info4");
                            String info5 = jsonObject.getString("info5");
                            String info6 = jsonObject.getString("info6");
                            String info7 = jsonObject.getString("info7");
                            String info8 = jsonObject.getString("info8");
                            String info9 = jsonObject.getString("info9");
                            String info10 = jsonObject.getString("info10");

                            // Each of these 47 setters also writes a debug log line, so one
                            // element produces 47 debug lines plus the error-level line after the
                            // loop body.
                            pv39PacketReceiver.set_Id(pv4_id); /* PV39 ID */
                            pv39PacketReceiver.set_Concert_id(concert_no); /* Concert ID */
                            pv39PacketReceiver.set_Basic_data(basicdata); /* 기본정보 */
                            pv39PacketReceiver.set_Picture1(picture1);
                            pv39PacketReceiver.set_Picture2(picture2);
                            pv39PacketReceiver.set_Picture3(picture3);
                            pv39PacketReceiver.set_Picture4(picture4);
                            pv39PacketReceiver.set_Picture5(picture5);
                            pv39PacketReceiver.set_Picture6(picture6);
                            pv39PacketReceiver.set_Picture7(picture7);
                            pv39PacketReceiver.set_Picture8(picture8);
                            pv39PacketReceiver.set_Picture9(picture9);
                            pv39PacketReceiver.set_Picture10(picture10);
                            pv39PacketReceiver.set_Picture11(picture11);
                            pv39PacketReceiver.set_Picture12(picture12);
                            pv39PacketReceiver.set_Picture13(picture13);
                            pv39PacketReceiver.set_Picture14(picture14);
                            pv39PacketReceiver.set_Picture15(picture15);
                            pv39PacketReceiver.set_Picture16(picture16);
                            pv39PacketReceiver.set_Picture17(picture17);
                            pv39PacketReceiver.set_Picture18(picture18);
                            pv39PacketReceiver.set_Picture19(picture19);
                            pv39PacketReceiver.set_Picture20(picture20);
                            pv39PacketReceiver.set_Picture21(picture21);
                            pv39PacketReceiver.set_Picture22(picture22);
                            pv39PacketReceiver.set_Picture23(picture23);
                            pv39PacketReceiver.set_Picture24(picture24);
                            pv39PacketReceiver.set_Picture25(picture25);
                            pv39PacketReceiver.set_Picture26(picture26);
                            pv39PacketReceiver.set_Picture27(picture27);
                            pv39PacketReceiver.set_Picture28(picture28);
                            pv39PacketReceiver.set_Picture29(picture29);
                            pv39PacketReceiver.set_Picture30(picture30);
                            pv39PacketReceiver.set_Picture31(picture31);
                            pv39PacketReceiver.set_Picture32(picture32);
                            pv39PacketReceiver.set_Barcode_id(barcodeid);

                            pv39PacketReceiver.set_Desc(desc);
                            pv39PacketReceiver.set_Info1(info1);
                            pv39PacketReceiver.set_Info2(info2);
                            pv39PacketReceiver.set_Info3(info3);
                            pv39PacketReceiver.set_Info4(info4);
                            pv39PacketReceiver.set_Info5(info5);
                            pv39PacketReceiver.set_Info6(info6);
                            pv39PacketReceiver.set_Info7(info7);
                            pv39PacketReceiver.set_Info8(info8);
                            pv39PacketReceiver.set_Info9(info9);
                            pv39PacketReceiver.set_Info10(info10);

                            // Called once per element in array order, so the last call is made
                            // with the last successfully parsed element.
                            globalData.setPv39PacketReceiver(pv39PacketReceiver);
                            al_pv39_packet_receiver.add(pv39PacketReceiver);
                            // Logged at error level once per element even on success, so the
                            // number of these lines equals the number of records added.
                            Log.e("GET", "Json parsing");
                        }
                    }


                } catch (JSONException e){
                    // Elements parsed before the failure stay in the list. For example, a
                    // three-element array whose third element lacks "info10" returns two records,
                    // and those two are still delivered to the screen.
                    Log.e("GET", "Json parsing error: " + e.getMessage());
                }
            }


        } catch (Exception ex) {
            // Anything other than a JSONException ends here, for example an I/O error while
            // reading, and any records already collected are dropped in favour of null.
            ex.printStackTrace();
            return null;
        }
        return al_pv39_packet_receiver;
    }

    /**
     * Runs on the main thread after doInBackground. The callback fires only for a non-empty list;
     * both screens expose the same method name, and activity_who decides which field is
     * dereferenced.
     */
    @Override
    protected void onPostExecute(ArrayList<Pv39PacketReceiver> result) {
        super.onPostExecute(result);

        if( result != null && !result.isEmpty()){
            if(activity_who == 1) {
                concertItemListActivity.PV39callBackData(result);
            } else if(activity_who == 2) {
                concertResultActivity.PV39callBackData(result);
            }
        }
    }
}
