/*
 * Robolectric tests of NutritionCalculator. forType builds one calculator per type code and caches
 * it in the static instance field. readTypeCode turns a number stored in shared preferences into
 * such a code. calculate runs a chain of input checks, each with its own error code (4004, 4006,
 * 4007, 4008, 4013), before it fills a BodyEnums. Because the cached instance would carry over
 * between tests, the @Before step clears it. The tests also fix which result fields stay at the
 * -10000 sentinel for young children and month-age profiles, and what calculateSimple and
 * calculateWithoutFat fill for one adult profile.
 */
package app.meltato;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import bodydata.BodyEnums;
import bodydata.ScaleDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NutritionCalculatorTest {

    /**
     * Sentinel that the calculator leaves in double result fields it did not compute; the int
     * fields use -10000 in the same way.
     */
    private static final double INVALID = -10000;

    /**
     * Chains the ScaleDevice setters. Age is a double so that month ages such as 0.15 can be
     * passed, and the gender field also selects which age rule applies.
     */
    private static ScaleDevice profile(double age, int gender, int height) {
        return new ScaleDevice().setAge(age).setGender(gender).setHeight(height);
    }

    /** A fresh base calculator, as forType gives for an unknown code. */
    private static NutritionCalculator base() {
        // -10000 matches no row of forType's table, so this gives the plain NutritionCalculator;
        // repeated calls within one test return the same shared object, as the first test checks.
        return NutritionCalculator.forType(-10000);
    }

    /**
     * Passes 0 as the fourth calculate argument and keeps only the error code, where 0 means every
     * input check passed.
     */
    private static int code(NutritionCalculator calc, ScaleDevice device, double weight, double impedance, String method) {
        return calc.calculate(device, weight, impedance, 0, method).getErrorCode();
    }

    @Before
    public void freshBase() {
        // forType caches its result in the static NutritionCalculator.instance, so without this a
        // calculator chosen in one test would be what the next test gets.
        NutritionCalculator.clearInstance();
    }

    @Test
    public void forTypeGivesEachCodesCalculatorAndTheSharedBaseOtherwise() {
        // Each type code paired with the exact class forType must build; 1010 and 1017 are not
        // listed, and 1010 is checked below to fall back to the base class.
        Object[][] table = {
                {1000, InfantCalculator.class}, {1001, DefaultCalculator.class}, {1002, ChildCalculator.class},
                {1003, AdultCalculator.class}, {1004, PregnancyCalculator.class}, {1005, ElderCalculator.class},
                {1006, ObeseCalculator.class}, {1007, MeltaTo.class}, {1008, AthleteCalculator.class},
                {1009, SeniorCalculator.class}, {1011, BodyCompositionCalculator2.class},
                {1012, MeltaToCalculator2.class}, {1013, BabyCalculator.class}, {1014, ToddlerCalculator.class},
                {1015, BoneCalculator.class}, {1016, WaistCalculator.class}, {1018, HipCalculator.class},
                {1019, FatCalculator.class}, {1020, BodyIndexCalculator.class}, {1021, MeltaToCalculator.class}};
        // For each row the class must match exactly, a second call must return the same object,
        // and the static instance must now hold it, so asking for a new code replaces the cached
        // calculator.
        for (Object[] row : table) {
            NutritionCalculator calc = NutritionCalculator.forType((Integer) row[0]);
            assertEquals(row[1], calc.getClass());
            assertSame(calc, NutritionCalculator.forType((Integer) row[0]));
            assertSame(calc, NutritionCalculator.instance);
        }
        // An unlisted code gives the plain base class, and the unknown code -10000 then returns
        // that very object, not a new one.
        NutritionCalculator unknown = NutritionCalculator.forType(1010);
        assertEquals(NutritionCalculator.class, unknown.getClass());
        assertSame(unknown, NutritionCalculator.forType(-10000));
    }

    @Test
    public void readTypeCodeMapsTheStoredNumber() {
        // Robolectric's application context has working SharedPreferences, so the values written
        // here are the ones readTypeCode reads.
        Context context = RuntimeEnvironment.getApplication();
        // Seeds three mapped numbers, an empty string and a number with no mapping; the key
        // "missing" is never written. commit writes synchronously, so the reads below already see
        // these values.
        context.getSharedPreferences("vtblesp", 0).edit()
                .putString("a", "5").putString("b", "13").putString("c", "26")
                .putString("empty", "").putString("unlisted", "15").commit();
        assertEquals(1007, NutritionCalculator.readTypeCode(context, "a"));
        assertEquals(1015, NutritionCalculator.readTypeCode(context, "b"));
        assertEquals(1004, NutritionCalculator.readTypeCode(context, "c"));
        // An empty value, an unmapped number and an absent key all give -10000, the same code that
        // forType treats as unknown.
        assertEquals(-10000, NutritionCalculator.readTypeCode(context, "empty"));
        assertEquals(-10000, NutritionCalculator.readTypeCode(context, "unlisted"));
        assertEquals(-10000, NutritionCalculator.readTypeCode(context, "missing"));
    }

    @Test
    public void profileAndAgeRulesGive4004And4006() {
        // A null profile is rejected with 4004 before any other check runs.
        assertEquals(4004, base().calculate(null, 60, 500, 0, "").getErrorCode());
        // age against type: types 4 and 5 need a month age, the others a year age
        assertEquals(4006, code(base(), profile(30, 4, 165), 60, 500, ""));
        assertEquals(4006, code(base(), profile(0.3, 1, 165), 60, 500, ""));
        // Heights 9 and 227 are out of range, as are age 151 and gender -1. Each case differs from
        // the valid profile on the last line by that one value alone.
        assertEquals(4006, code(base(), profile(30, 1, 9), 60, 500, ""));
        assertEquals(4006, code(base(), profile(30, 1, 227), 60, 500, ""));
        assertEquals(4006, code(base(), profile(151, 1, 165), 60, 500, ""));
        assertEquals(4006, code(base(), profile(30, -1, 165), 60, 500, ""));
        assertEquals(0, code(base(), profile(30, 1, 165), 60, 500, ""));
    }

    @Test
    public void weightOutside25To180Gives4013Or250WithXhtjhw() {
        // 24.9 kg at 200 cm is also a BMI of about 6.2. Getting 4013 and not 4007 shows that the
        // weight check runs before the BMI check.
        assertEquals(4013, code(base(), profile(30, 0, 200), 24.9, 500, ""));
        assertEquals(4013, code(base(), profile(30, 0, 200), 180.5, 500, ""));
        // With method "xhtjhw" the upper weight limit rises to 250. 200 kg at 200 cm (BMI 50)
        // passes, while 250.5 kg at 230 cm fails on weight alone, since its BMI of about 47.4 is
        // in range.
        assertEquals(0, code(base(), profile(30, 0, 200), 200, 500, "xhtjhw"));
        assertEquals(4013, code(base(), profile(30, 0, 230), 250.5, 500, "xhtjhw"));
    }

    @Test
    public void zeroOr65535ImpedanceGives4008ButNotInAdultModeUnder18() {
        // In the default method, impedance 0 and 65535 count as missing; 0xFFFFFF counts as
        // missing only under method "fat12".
        assertEquals(4008, code(base(), profile(30, 0, 175), 70, 0, ""));
        assertEquals(4008, code(base(), profile(30, 0, 175), 70, 65535, ""));
        assertEquals(4008, code(base(), profile(30, 0, 175), 70, 0xFFFFFF, "fat12"));
        assertEquals(0, code(base(), profile(30, 0, 175), 70, 0xFFFFFF, ""));
        // A calculator returned by markAdult for a 15-year-old accepts impedance 0, while one
        // marked for a 30-year-old still gives 4008, so only under-18 ages are exempt.
        NutritionCalculator adult = new NutritionCalculator().markAdult(profile(15, 0, 175), 70, 0);
        assertEquals(0, code(adult, profile(15, 0, 175), 70, 0, ""));
        adult = new NutritionCalculator().markAdult(profile(30, 0, 175), 70, 0);
        assertEquals(4008, code(adult, profile(30, 0, 175), 70, 0, ""));
    }

    @Test
    public void bmiOutside10To60Gives4007() {
        // 30 kg at 175 cm is a BMI of about 9.8 and 160 kg at 160 cm is 62.5, both outside 10 to
        // 60; 150 kg at 160 cm is about 58.6 and passes.
        assertEquals(4007, code(base(), profile(30, 0, 175), 30, 500, ""));
        assertEquals(4007, code(base(), profile(30, 0, 160), 160, 500, ""));
        assertEquals(0, code(base(), profile(30, 0, 160), 150, 500, ""));
    }

    @Test
    public void youngChildGetsBmiAndNutritionStateOnly() {
        // For a six-year-old, type 1002 computes BMI as weight × 10000 / height² (25 × 10000 /
        // 13225 ≈ 18.9) and a nutrition state, and nothing else.
        BodyEnums result = NutritionCalculator.forType(1002).calculate(profile(6, 1, 115), 25, 600, 0, "");
        assertEquals(0, result.getErrorCode());
        assertEquals(25 * 10000.0 / (115 * 115), result.getBmi(), 1e-9);
        assertEquals(BodyEnums.NutritionState.VT_NUTRITRUE_STATE_NORMAL.value, result.getNutritionState());
        assertEquals(INVALID, result.getBodyFatRate(), 0);
        assertEquals(INVALID, result.getStandardWeight(), 0);
        assertEquals(-10000, result.getBodyScore());
        // 5 kg at 115 cm is a BMI of about 3.8, so this child path still applies the 4007 range
        // check.
        assertEquals(4007, NutritionCalculator.forType(1002).calculate(profile(6, 1, 115), 5, 600, 0, "").getErrorCode());
    }

    @Test
    public void types4And5GetBmi15AndTheirMonthTableOnly() {
        for (int type = 4; type <= 5; type++) {
            // Age 0.15 is a month age, which gender values 4 and 5 require. The BMI comes back as
            // a flat 15.0 even though 6 kg at 60 cm works out to about 16.7.
            BodyEnums first = base().calculate(profile(0.15, type, 60), 6, 500, 0, "");
            // A second identical call catches any change the first call made to the shared month
            // table.
            BodyEnums again = base().calculate(profile(0.15, type, 60), 6, 500, 0, "");
            assertEquals(0, first.getErrorCode());
            assertEquals(15.0, first.getBmi(), 0);
            assertEquals(-10000, first.getNutritionState());
            assertEquals(INVALID, first.getBodyFatRate(), 0);
            assertEquals(INVALID, first.getStandardWeight(), 0);
            // Expected range: 0, three bounds from the type's month row, then that row's last
            // bound × 1.5 (21.2 becomes 31.8 for value 4).
            double[] expected = type == 4 ? new double[]{0, 14.1, 17.8, 19.4, 21.2 * 1.5}
                    : new double[]{0, 13.5, 17.5, 19.2, 21.1 * 1.5};
            assertArrayEquals(expected, first.getStandardRange(), 1e-9);
            // the month table itself stays as it is
            assertArrayEquals(expected, again.getStandardRange(), 1e-9);
        }
    }

    @Test
    public void calculateSimpleAsTheScaleDevicesCallIt() {
        ScaleDevice device = profile(30, 0, 170);
        NutritionCalculator calc = NutritionCalculator.forType(1002);
        // calculateSimple takes no impedance and sets category 1. Its standard weight is 22.8,
        // taken as a float, × height² / 10000: 22.8 × 28900 / 10000 ≈ 65.89 kg at 170 cm, which is
        // also the target weight.
        BodyEnums simple = calc.calculateSimple(device, 70, "adv lenovo");
        assertEquals(1, simple.getCategory());
        assertEquals(70 * 10000.0 / (170 * 170), simple.getBmi(), 1e-9);
        double ideal = (double) 22.8f * 170 * 170 / 10000f;
        assertEquals(ideal, simple.getStandardWeight(), 1e-9);
        assertEquals(ideal, simple.getTargetWeight(), 1e-9);
        assertArrayEquals(new double[]{0, 18.5, 24, 28, 42}, simple.getStandardRange(), 1e-6);
        // BMI 70 × 10000 / 28900 ≈ 24.2 lies just above the 24 bound of this range, and the state
        // reported for it is over-nutrition.
        assertEquals(BodyEnums.NutritionState.VT_NUTRITRUE_STATE_OVERNUTRITION.value, simple.getNutritionState());
        assertEquals(INVALID, simple.getBodyFatRate(), 0);
        assertNotEquals(-10000, simple.getBodyScore());
        // Method "senhe" on the base calculator uses another BMI range. Each weight-range entry is
        // the BMI bound × height² / 10000, so entry 3 is 34.9 × 2.89 ≈ 100.86 kg.
        BodyEnums senhe = base().calculateSimple(device, 70, "senhe");
        assertArrayEquals(new double[]{0, 18.4, 24.9, 34.9, 90}, senhe.getStandardRange(), 1e-9);
        assertEquals(34.9 * 170 * 170 / 10000, senhe.getWeightRange()[3], 1e-9);
    }

    @Test
    public void calculateWithoutFatIsCalculateWithoutTheAuxValue() {
        ScaleDevice device = profile(30, 0, 170);
        // With impedance 500, calculateWithoutFat sets category 0 and a real fat rate, and the
        // test pins muscle mass to fat rate × weight / 100.
        BodyEnums full = NutritionCalculator.forType(1002).calculateWithoutFat(device, 70, 500, "adv lenovo");
        assertEquals(0, full.getErrorCode());
        assertEquals(0, full.getCategory());
        double fat = full.getBodyFatRate();
        assertNotEquals(INVALID, fat, 0);
        assertEquals(fat * 70 / 100, full.getMuscleMass(), 1e-9);
        // The impedance check still applies on this path: 65535 gives 4008.
        assertEquals(4008, NutritionCalculator.forType(1002).calculateWithoutFat(device, 70, 65535, "").getErrorCode());
    }
}
