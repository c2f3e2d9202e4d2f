package kr.co.evvavel.babymonsterlightstick.Utils;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Registry of the main screens (Main, LightStickMain, HairBandMain, LiveStream). They add
 * themselves in onCreate and remove themselves in onDestroy; finishAll closes every one still
 * registered, which ends the app flow.
 */
public class ActivityManager {

    private static final ArrayList<Activity> activityList = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    public static void finishAll() {
        // A copy, since an activity may remove itself while this runs.
        for (Activity activity : new ArrayList<>(activityList)) {
            activity.finish();
        }
        activityList.clear();
    }
}
