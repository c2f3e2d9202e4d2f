// The Android build would normally generate this class from res/layout/activity_navigation.xml (view binding).
// Written by hand here with only the members the code calls: inflate and getRoot.
package kr.co.evvavel.babymonsterlightstick.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import kr.co.evvavel.babymonsterlightstick.R;

public final class ActivityNavigationBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    private ActivityNavigationBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityNavigationBinding inflate(@NonNull LayoutInflater inflater) {
        return new ActivityNavigationBinding(inflater.inflate(R.layout.activity_navigation, null, false));
    }
}
