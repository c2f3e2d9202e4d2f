// The Android build would normally generate this class from res/layout/activity_input_manual.xml (view binding).
// Written by hand here with only the members the code calls: inflate and getRoot.
package kr.co.evvavel.babymonsterlightstick.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import kr.co.evvavel.babymonsterlightstick.R;

public final class ActivityInputManualBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    private ActivityInputManualBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityInputManualBinding inflate(@NonNull LayoutInflater inflater) {
        return new ActivityInputManualBinding(inflater.inflate(R.layout.activity_input_manual, null, false));
    }
}
