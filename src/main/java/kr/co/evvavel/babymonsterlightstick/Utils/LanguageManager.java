package kr.co.evvavel.babymonsterlightstick.Utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import java.util.Locale;

/**
 * Applies the app's language code (R.array.languages / the "language" preference) to the default
 * Locale and to the Resources of the given context and of the application, so that screens, dialogs
 * and toasts created afterwards use that language's strings. "" keeps the device language.
 */
public class LanguageManager {

    public static void set_language(String code, Context context) {
        Log.d("LanguageManager", "set_language : " + code);
        Locale locale;
        switch (code) {
            case "":
                // 최초 실행: 언어 선택이 없으면 기기 언어를 그대로 사용
                return;
            case "zh_rtw":
            case "zh-Hant-TW":
                locale = Locale.TAIWAN;      // 중국어 번체 (대만)
                break;
            case "zh_yue":
                locale = new Locale("zh", "HK"); // 중국어 (홍콩)
                break;
            default:
                locale = new Locale(code);
                break;
        }
        Locale.setDefault(locale);
        updateResources(context.getResources(), locale);
        updateResources(context.getApplicationContext().getResources(), locale);
    }

    private static void updateResources(Resources resources, Locale locale) {
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
