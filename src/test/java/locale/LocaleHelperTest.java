/*
 * Tests LocaleHelper against a recording LocaleProvider. Constructing the helper registers a
 * Resolver with the provider, and the tests call that resolver directly. Other tests cover
 * parseLocale splitting underscore- or hyphen-separated tags, and resolveLocale choosing among
 * candidates against the device locale that @Config qualifiers set. The last test checks that
 * updateLocales passes on a Configuration's locale list.
 */
package locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.res.Configuration;
import android.os.LocaleList;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import localization.LocaleProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LocaleHelperTest {
    /** Records what LocaleHelper hands to the provider. */
    static class Provider implements LocaleProvider {
        /**
         * Hold the last values handed over; each stays null until the helper calls the matching
         * method.
         */
        Resolver resolver;
        List<Locale> locales;

        @Override public void registerResolver(Resolver resolver) { this.resolver = resolver; }
        @Override public void updateLocales(List<Locale> locales) { this.locales = locales; }
    }

    private final Provider provider = new Provider();
    /**
     * Field initializers run for every test instance, so each test gets a fresh provider and
     * helper.
     */
    private final LocaleHelper helper =
            new LocaleHelper(RuntimeEnvironment.getApplication(), provider);

    @Test
    public void parseLocaleSplitsLanguageScriptAndCountry() {
        // Underscores are accepted as separators just like hyphens.
        assertEquals(Locale.forLanguageTag("zh-Hans-CN"), LocaleHelper.parseLocale("zh_Hans_CN"));
        assertEquals(new Locale("en", "US"), LocaleHelper.parseLocale("en-US"));
        assertEquals("Latn", LocaleHelper.parseLocale("sr-Latn").getScript());
        // The three-digit region 419 is kept as the country, and the trailing x is dropped.
        assertEquals(new Locale("es", "419"), LocaleHelper.parseLocale("es-419-x"));
        // Bavaria1 fits neither the script nor the region form, so only the language is kept.
        assertEquals(new Locale("de"), LocaleHelper.parseLocale("de-Bavaria1")); // neither part
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void resolveLocalePicksBestForConfiguredLocale() {
        Locale fr = Locale.FRANCE;
        // Null and empty candidate lists both give null.
        assertNull(helper.resolveLocale(null));
        assertNull(helper.resolveLocale(Collections.<Locale>emptyList()));
        // Under en-US the exact match wins over UK, and a language-only match wins over France;
        // with no English candidate, the first entry is expected.
        assertEquals(Locale.US, helper.resolveLocale(Arrays.asList(fr, Locale.UK, Locale.US)));
        assertEquals(Locale.ENGLISH, helper.resolveLocale(Arrays.asList(fr, Locale.ENGLISH)));
        assertEquals(fr, helper.resolveLocale(Arrays.asList(fr, Locale.GERMAN)));
    }

    @Test
    public void resolverReturnsStringByNameInGivenLocale() {
        // A null locale means the configured one; zh_TW, zh-TW-style and zh-Hant-TW tags give the
        // same text, and zh-CN gives the default text.
        assertEquals("示例应用", provider.resolver.resolve("app_name", null));
        assertEquals("示例應用", provider.resolver.resolve("app_name", "zh_TW"));
        assertEquals("示例应用", provider.resolver.resolve("app_name", "zh-CN"));
        assertEquals("示例應用", provider.resolver.resolve("app_name", "zh-Hant-TW"));
        // An unknown name gives null rather than throwing, whatever the locale.
        assertNull(provider.resolver.resolve("no_such_string", null));
        assertNull(provider.resolver.resolve("no_such_string", "zh-TW"));
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void resolverUsesConfiguredLocale() {
        // Under zh-rTW a null locale resolves to the Taiwan text, and TAIWAN is chosen even though
        // CHINA comes first.
        assertEquals("示例應用", provider.resolver.resolve("app_name", null));
        assertEquals(Locale.TAIWAN, helper.resolveLocale(Arrays.asList(Locale.CHINA, Locale.TAIWAN)));
    }

    @Test
    public void updateLocalesHandsOnLocalesInOrder() {
        Configuration config = new Configuration();
        config.setLocales(new LocaleList(Locale.GERMANY, Locale.US, Locale.JAPAN));
        helper.updateLocales(config);
        // List equality compares order, so the locales must be passed on in configuration order.
        assertEquals(Arrays.asList(Locale.GERMANY, Locale.US, Locale.JAPAN), provider.locales);
    }
}
