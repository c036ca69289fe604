/*
 * Wraps a language name or tag in a Locale.LanguageRange for lookup matching.
 */
package locale;

import java.util.Locale;

public abstract class LanguageRangeFactory {
    public static Locale.LanguageRange toLanguageRange(String languageName) {
        return new Locale.LanguageRange(languageName);
    }
}
