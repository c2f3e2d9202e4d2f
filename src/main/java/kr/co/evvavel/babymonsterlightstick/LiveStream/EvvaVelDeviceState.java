/*
 * Eight progress steps in declared order: checking Bluetooth, discovering, connecting, connected,
 * then sync data and live data each loading and loaded.
 */
package kr.co.evvavel.babymonsterlightstick.LiveStream;

/**
 * Steps EvvaVel reports through EvvaVelListener.onStateChanged.
 */
public enum EvvaVelDeviceState {
    STATE_BLUETOOTH_CHECK,
    STATE_BLUETOOTH_DISCOVERY,
    STATE_DEVICE_CONNECTING,
    STATE_DEVICE_CONNECTED,
    STATE_SYNC_DATA_LOADING,
    STATE_SYNC_DATA_LOADED,
    STATE_LIVE_DATA_LOADING,
    STATE_LIVE_DATA_LOADED
}
