package locale;

import android.os.Build;

/**
 * Guards the Locale.LanguageRange calls in LocaleHelper: Android has that class from API 26 (O).
 */
public final class LocaleCompat {
    public static void check() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            throw new UnsupportedOperationException("Locale.LanguageRange needs API 26, found " + Build.VERSION.SDK_INT);
        }
    }
}
