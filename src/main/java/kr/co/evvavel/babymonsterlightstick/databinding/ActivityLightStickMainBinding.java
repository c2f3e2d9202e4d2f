// The Android build would normally generate this class from res/layout/activity_light_stick_main.xml (view binding).
// Written by hand here with only the members the code calls: inflate and getRoot.
package kr.co.evvavel.babymonsterlightstick.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import kr.co.evvavel.babymonsterlightstick.R;

public final class ActivityLightStickMainBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    private ActivityLightStickMainBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLightStickMainBinding inflate(@NonNull LayoutInflater inflater) {
        return new ActivityLightStickMainBinding(inflater.inflate(R.layout.activity_light_stick_main, null, false));
    }
}
