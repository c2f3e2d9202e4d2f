/*
 * Seven failure kinds, each handed with an int detail code to EvvaVelListener.onError; the
 * listener receives only these values.
 */
package kr.co.evvavel.babymonsterlightstick.LiveStream;

/**
 * Failures EvvaVel reports through EvvaVelListener.onError.
 */
public enum EvvaVelDeviceError {
    ERROR_BLUETOOTH_DISABLED,
    ERROR_LOCATION_DISABLED,
    ERROR_DEVICE_NOT_FOUND,
    ERROR_DEVICE_DISCONNECTED,
    ERROR_SYNC_DATA_LOAD_FAILED,
    ERROR_LIVE_DATA_LOAD_FAILED,
    ERROR_INTERNAL
}
