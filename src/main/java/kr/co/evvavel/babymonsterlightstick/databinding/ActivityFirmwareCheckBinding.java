// The Android build would normally generate this class from res/layout/activity_firmware_check.xml (view binding).
// Written by hand here with only the members the code calls: inflate and getRoot.
package kr.co.evvavel.babymonsterlightstick.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import kr.co.evvavel.babymonsterlightstick.R;

public final class ActivityFirmwareCheckBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    private ActivityFirmwareCheckBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFirmwareCheckBinding inflate(@NonNull LayoutInflater inflater) {
        return new ActivityFirmwareCheckBinding(inflater.inflate(R.layout.activity_firmware_check, null, false));
    }
}
