/*
 * Links Android configuration locales to a LocaleProvider. The constructor registers a resolver
 * that looks up app string resources by name, optionally in a given locale. updateLocales pushes
 * the device's ordered locale list to the same provider. resolveLocale picks the best of a
 * supplied list against the device's preferences, and parseLocale turns hyphen- or
 * underscore-separated tags into Locale objects.
 */
package locale;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import localization.LocaleProvider;

public class LocaleHelper {
    public final Context context;
    public final LocaleProvider localeSetter;
    /**
     * Looks up a string resource by its name. Given a locale, the lookup runs in a context built
     * for that locale; otherwise it uses the current configuration. Returns null when no resource
     * has that name, because getIdentifier yields 0 then.
     */
    public final LocaleProvider.Resolver stringLookup = new LocaleProvider.Resolver() {
        @Override
        public String resolve(String stringRef, String libLocale) {
            Context currentContext = context;
            if (libLocale != null) {
                Locale appLocale = parseLocale(libLocale);
                Configuration conf = new Configuration(context.getResources().getConfiguration());
                conf.setLocale(appLocale);
                currentContext = context.createConfigurationContext(conf);
            }

            String packageName = context.getPackageName();
            int resid = currentContext.getResources().getIdentifier(stringRef, "string", packageName);
            if (resid != 0) {
                return currentContext.getResources().getString(resid);
            } else {
                return null;
            }
        }
    };

    public LocaleHelper(Context context, LocaleProvider localeSetter) {
        this.context = context;
        this.localeSetter = localeSetter;

        localeSetter.registerResolver(stringLookup);
    }

    public static Locale parseLocale(String languageTag) {
        // The -1 limit keeps empty trailing parts. A 4-character second part is the script, and
        // the next part of 2 or 3 characters is the region. So "zh_Hant_TW" gives zh, Hant, TW and
        // "es-419" gives es with region 419. Any further parts are ignored.
        String[] components = languageTag.replace('_', '-').split("-", -1);
        String language = components[0];
        String script   = "";
        String country  = "";
        int index = 1;
        if (components.length > index && components[index].length() == 4) {
            script = components[index];
            index += 1;
        }
        if (components.length > index && components[index].length() >= 2 && components[index].length() <= 3) {
            country = components[index];
        }
        return new Locale.Builder().setLanguage(language).setScript(script).setRegion(country).build();
    }

    /**
     * Copies the configuration's locales into a plain list for the provider, in preference order.
     */
    public void updateLocales(Configuration config) {
        List<Locale> systemLocales = new ArrayList<>();
        LocaleList configLocales = config.getLocales();
        for (int i = 0; i < configLocales.size(); ++i) {
            systemLocales.add(configLocales.get(i));
        }

        localeSetter.updateLocales(systemLocales);
    }

    public Locale resolveLocale(List<Locale> availableLocales) {
        // Null or empty input returns null. Any other input always yields a locale, falling back
        // to the first entry.
        if (availableLocales == null || availableLocales.isEmpty()) return null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Each device locale adds three ranges in order: its full tag, its bare language, and
            // the language with a wildcard. For zh-Hant-TW these are "zh-Hant-TW", "zh" and
            // "zh-*". Earlier device locales come first.
            List<Locale.LanguageRange> ranges = new ArrayList<>();
            LocaleList langs = context.getResources().getConfiguration().getLocales();
            for (int i = 0; i < langs.size(); ++i) {
                Locale l = langs.get(i);
                String lang = l.getLanguage();
                if (!l.getScript().isEmpty()) lang += "-" + l.getScript();
                if (!l.getCountry().isEmpty()) lang += "-" + l.getCountry();
                ranges.add(LanguageRangeFactory.toLanguageRange(lang));
                LocaleCompat.check();
                ranges.add(LanguageRangeFactory.toLanguageRange(l.getLanguage()));
                LocaleCompat.check();
                ranges.add(LanguageRangeFactory.toLanguageRange(l.getLanguage() + "-*"));
            }

            Locale bestLocale = Locale.lookup(ranges, availableLocales);
            if (bestLocale != null) {
                return bestLocale;
            }

            return availableLocales.get(0);
        } else {
            // For each device locale in preference order, this tries an exact match first. Next it
            // tries a candidate whose whole tag equals the device language, then any candidate
            // with the same language.
            LocaleList configLocales = context.getResources().getConfiguration().getLocales();
            for (int i = 0; i < configLocales.size(); ++i) {
                Locale systemLocale = configLocales.get(i);
                for (Locale l: availableLocales) {
                    if (systemLocale.equals(l)) {
                        return l;
                    }
                }

                for (Locale l: availableLocales) {
                    if (systemLocale.getLanguage().equals(l.toLanguageTag())) {
                        return l;
                    }
                }

                for (Locale l: availableLocales) {
                    if (systemLocale.getLanguage().equals(l.getLanguage())) {
                        return l;
                    }
                }
            }
            return availableLocales.get(0);
        }
    }
}
