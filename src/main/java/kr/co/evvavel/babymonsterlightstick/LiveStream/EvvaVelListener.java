package kr.co.evvavel.babymonsterlightstick.LiveStream;

/**
 * Receives EvvaVel's progress and failures, always on the main thread.
 */
public interface EvvaVelListener {
    void onStateChanged(EvvaVelDeviceState state);

    // code: a detail for the error (the GATT status for ERROR_DEVICE_DISCONNECTED, else 0)
    void onError(EvvaVelDeviceError error, int code);
}
