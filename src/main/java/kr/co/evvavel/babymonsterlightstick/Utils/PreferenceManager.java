package kr.co.evvavel.babymonsterlightstick.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * App-wide settings in one SharedPreferences file. The file is reached through the application
 * context, so an Activity, a Service or the application context all read and write the same
 * values. An absent key reads as "" (getString) or -1 (getInt).
 */
public class PreferenceManager {

    public static final String PREFERENCES_NAME = "babymonster_lightstick_pref";

    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void setString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    /** "" when the key is absent. */
    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static void setInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    /** -1 when the key is absent. */
    public static int getInt(Context context, String key) {
        return getPreferences(context).getInt(key, -1);
    }

    /** Stored as one JSON array string, e.g. ["[1,-2,30]","[4,5]"]. */
    public static void setStringArray(Context context, String key, ArrayList<String> values) {
        JSONArray jsonArray = new JSONArray();
        for (String value : values) {
            jsonArray.put(value);
        }
        setString(context, key, jsonArray.toString());
    }

    /** The list written by setStringArray; empty when the key is absent. */
    public static ArrayList<String> getStringArray(Context context, String key) {
        ArrayList<String> list = new ArrayList<>();
        String json = getString(context, key);
        if (json.isEmpty()) return list;
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.optString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static void removeKey(Context context, String key) {
        getPreferences(context).edit().remove(key).apply();
    }
}
