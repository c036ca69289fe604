package localization;

import java.util.List;
import java.util.Locale;

/**
 * The locale side that LocaleHelper's caller hands in: it takes the string resolver that
 * LocaleHelper registers and hears the system locales, in configuration order.
 */
public interface LocaleProvider {
    void registerResolver(Resolver resolver);

    void updateLocales(List<Locale> locales);

    interface Resolver {
        /** Returns the string resource named stringRef, in locale libLocale (null: the configured one). */
        String resolve(String stringRef, String libLocale);
    }
}
