/*
 * Second Application subclass, holding parsed network response models and the ticket-selection
 * state shared between screens. getInstance creates the object lazily on first call and returns it
 * on later calls. network_switch is compared against the two constants to tell which kind of data
 * a request is fetching. All model fields stay null until their setters run.
 */
package kr.co.evvavel.babymonsterlightstick.Global;

import android.app.Application;

import java.util.ArrayList;

import kr.co.evvavel.babymonsterlightstick.Network.AppNetworkConcertItemDataModel;
import kr.co.evvavel.babymonsterlightstick.Network.AppNetworkFirmwareDataModel;
import kr.co.evvavel.babymonsterlightstick.Network.AppNetworkResponseDataModel;
import kr.co.evvavel.babymonsterlightstick.Network.AppNetworkSplashLogoDataModel;
import kr.co.evvavel.babymonsterlightstick.Network.Pv39PacketReceiver;

public class GlobalData extends Application {
    private static GlobalData instance;
    public AppNetworkSplashLogoDataModel splashLogoDataModel;
    public AppNetworkConcertItemDataModel concertItemDataModel;
    /**
     * Set through setPv39PacketReceiver and read back through pv4PacketReceiver.
     */
    public Pv39PacketReceiver pv39PacketReceiver;
    public AppNetworkResponseDataModel responseDataModel;
    public AppNetworkFirmwareDataModel appNetworkFirmwareDataModel;
    /**
     * Defaults to 0, matching neither constant below, until set_NetworkSwitch runs.
     */
    public int network_switch;
    /**
     * Each String[] holds one picked row; the list is the caller's own, not a copy.
     */
    public ArrayList<String[]> selectedTicketPickerDataArrayList;
    public int NETWORK_SWITCH_PICKER_DATA = 1;
    public int NETWORK_SWITCH_SEAT_DATA = 2;
    public String ticket_id;

    /**
     * Synchronized so concurrent first calls still create only one object.
     */
    public static synchronized GlobalData getInstance(){
        if(instance == null){
            instance = new GlobalData();
        }
        return instance;
    }
    public void set_SplashLogoDataModel(AppNetworkSplashLogoDataModel SplashLogoDataModel){
        this.splashLogoDataModel = SplashLogoDataModel;
    }
    public AppNetworkSplashLogoDataModel get_SplashLogoDataModel(){
        return splashLogoDataModel;
    }

    public void set_ConcertItemDataModel(AppNetworkConcertItemDataModel concertItem){
        this.concertItemDataModel = concertItem;
    }
    public AppNetworkConcertItemDataModel get_ConcertItemDataModel(){
        return concertItemDataModel;
    }

    public void setPv39PacketReceiver(Pv39PacketReceiver packetReceiver){
        this.pv39PacketReceiver = packetReceiver;
    }
    /**
     * Returns the same field setPv39PacketReceiver assigns.
     */
    public Pv39PacketReceiver pv4PacketReceiver(){
        return pv39PacketReceiver;
    }

    public void set_NetworkSwitch(int network_switch){ this.network_switch = network_switch; }
    public int get_NetworkSwitch(){ return network_switch; }

    /**
     * Keeps the caller's list reference, so later changes to that list show through the getter.
     */
    public void setSelectedTicketPickerDataArrayList(ArrayList<String[]> selectedData){ this.selectedTicketPickerDataArrayList = selectedData; }
    public ArrayList<String[]> getSelectedTicketPickerDataArrayList(){ return selectedTicketPickerDataArrayList; }

    public void set_ResponseDataModel(AppNetworkResponseDataModel ResponseDataModel){ this.responseDataModel = ResponseDataModel; }
    public AppNetworkResponseDataModel get_ResponseDataModel(){ return responseDataModel; }

    public void set_FirmwareDataModel(AppNetworkFirmwareDataModel netWorkFirmwareDataModel){ this.appNetworkFirmwareDataModel = netWorkFirmwareDataModel; }
    public AppNetworkFirmwareDataModel get_FirmwareDataModel(){ return appNetworkFirmwareDataModel; }

    /**
     * Null until set_TicketId is called.
     */
    public String get_TicketId(){
        return ticket_id;
    }
    public void set_TicketId(String id){
         this.ticket_id = id;
    }
}
