/*
 * Robolectric tests that run the NutritionCalculator chosen by type code through forType on fixed
 * people and readings, then check the BodyEnums it returns. The first walks a table of codes,
 * applying whichever mark step a calculator needs before calculateWithoutFat. It checks the error
 * code, the BMI, each named slot of the JSON and each range array. The other two check female
 * age-band thresholds, and that error codes from impedance, height and packet checks reach the
 * result while its figures stay at -10000.
 */
package app.meltato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import bodydata.BodyEnums;
import bodydata.ScaleDevice;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each calculator's formulas reach the result: every slot it defines holds its own figure, and
 * only the slots it does not define keep -10000.
 */
@RunWith(RobolectricTestRunner.class)
public class CalculatorSlotsTest {

    /**
     * The 25 result slots read from toJson; each must be a number, and -10000 marks a slot that a
     * calculator leaves unset.
     */
    private static final List<String> SLOTS = Arrays.asList("bodyFatRate", "skeletalMuscleRate",
            "subcutaneousFatRate", "waterRate", "boneMass", "proteinMass", "skeletalMuscleMass", "waterMass",
            "weightControl", "targetWeight", "leanBodyMass", "fatControl", "muscleControl", "muscleRate",
            "proteinRate", "bodyAge", "basalMetabolicRate", "visceralFatLevel", "bodyScore", "muscleMass", "fatMass",
            "standardWeight", "obesityLevel", "bodyShape", "nutritionState");

    /**
     * Every slot in SLOTS except obesityLevel, for calculators expected to fill only that one.
     */
    private static final String BASE_ONLY = "bodyFatRate skeletalMuscleRate subcutaneousFatRate waterRate boneMass"
            + " proteinMass skeletalMuscleMass waterMass weightControl targetWeight leanBodyMass fatControl"
            + " muscleControl muscleRate proteinRate bodyAge basalMetabolicRate visceralFatLevel bodyScore muscleMass"
            + " fatMass standardWeight bodyShape nutritionState";

    // code, age, gender, height, weight, impedance, the slots the calculator does not define
    private static final Object[][] CASES = {
            {1001, 30, 0, 175, 70, 500, "skeletalMuscleRate proteinMass"},
            {1002, 12, 1, 150, 40, 600, ""},
            {1003, 30, 1, 165, 60, 550, "skeletalMuscleRate"},
            {1007, 30, 0, 175, 70, 500, "boneMass proteinMass"},
            {1011, 40, 1, 160, 58, 560, ""},
            {1012, 30, 0, 180, 80, 480, ""},
            {1013, 12, 0, 150, 40, 600, "proteinMass"},
            {1014, 12, 1, 150, 40, 600, ""},
            {1015, 50, 0, 170, 75, 520, ""},
            {1019, 30, 0, 175, 70, 500, "nutritionState"},
            {1020, 30, 1, 165, 60, 550, "nutritionState proteinMass weightControl fatControl muscleControl"},
            {1021, 30, 0, 175, 70, 500, "obesityLevel"},
            {1000, 30, 0, 175, 70, 500, BASE_ONLY}, {1004, 30, 1, 165, 60, 500, BASE_ONLY},
            {1005, 70, 0, 170, 70, 500, BASE_ONLY}, {1006, 30, 0, 175, 110, 500, BASE_ONLY},
            {1008, 30, 0, 180, 80, 500, BASE_ONLY}, {1009, 70, 1, 160, 55, 500, BASE_ONLY},
            {1016, 30, 1, 165, 60, 500, BASE_ONLY}, {1018, 30, 1, 165, 60, 500, BASE_ONLY},
    };

    @Test
    public void eachCalculatorFillsTheSlotsItDefines() throws Exception {
        for (Object[] c : CASES) {
            int code = (Integer) c[0];
            double weight = ((Integer) c[4]).doubleValue();
            double impedance = ((Integer) c[5]).doubleValue();
            ScaleDevice device = new ScaleDevice().setAge((Integer) c[1]).setGender((Integer) c[2]).setHeight((Integer) c[3]);
            NutritionCalculator calc = NutritionCalculator.forType(code);
            // the mark step each of these calculators is called with
            if (code == 1007) {
                // Only code 1007 reads an 18-byte packet. markBabyData, like markAdult and
                // markSpecial, returns the calculator that the later call uses, so calc is
                // reassigned.
                byte[] packet = {0, 0, 0, 0, 0, 0, 0, (byte) 250, 2, 30, 0, (byte) 180, 1, (byte) 200, 5, 8, 3, 0};
                calc = calc.markBabyData(device, packet);
            } else if (code == 1019) {
                calc = calc.markAdult(device, weight, impedance);
            } else if (code == 1020) {
                calc = calc.markSpecial(device, weight, impedance);
            }
            BodyEnums result = calc.calculateWithoutFat(device, weight, impedance, "");
            JSONObject json = result.toJson();
            String tag = code + ": " + json;
            assertEquals(tag, 0, result.getErrorCode());
            // BMI is weight over height in metres squared: 70 kg at 175 cm gives 700000 / 30625 ≈
            // 22.857, and the 0.05 tolerance lets a value rounded to one decimal (22.9) pass.
            assertEquals(tag, weight * 10000 / Math.pow((Integer) c[3], 2), result.getBmi(), 0.05);
            // An empty slot list splits to a single empty string, which matches no slot, so in
            // those rows every slot must differ from -10000.
            List<String> undefined = Arrays.asList(((String) c[6]).split(" "));
            for (String slot : SLOTS) {
                // json.get throws when a slot is absent, so a missing key fails the test as an
                // exception rather than as an assertion.
                assertTrue(tag + " " + slot, json.get(slot) instanceof Number);
                double value = json.getDouble(slot);
                // Both directions hold: an undefined slot must be exactly -10000, and a defined
                // one must not be.
                assertEquals(tag + " " + slot, undefined.contains(slot), value == -10000);
            }
            for (String range : new String[]{"standardRange", "weightRange", "bmiWeightRange", "bodyFatRange",
                    "waterRange", "boneRange", "muscleRange", "proteinRange", "limbRange", "heartRateZone"}) {
                // getJSONArray throws if the value is not an array; each range also needs at least
                // two entries.
                assertTrue(tag + " " + range, json.getJSONArray(range).length() >= 2);
            }
        }
    }

    @Test
    public void femaleAgeBandsFollowTheThresholdTables() {
        for (int code : new int[]{1002, 1014, 1015, 1021}) {
            // age 11: fat 25.7 lies within 13..31
            ScaleDevice eleven = new ScaleDevice().setAge(11).setGender(1).setHeight(145);
            // Weight 50 kg and impedance 500 at 145 cm must give the athletic body shape for each
            // of these codes.
            assertEquals(code + "", BodyEnums.BodyShape.VT_BODY_SHAPE_ATHLETIC.value,
                    NutritionCalculator.forType(code).calculate(eleven, 50, 500, 0, "").getBodyShape());
        }
        for (int code : new int[]{1002, 1015, 1021}) {
            // age 17: fat to lose is the fat above 27.9 % of weight
            ScaleDevice seventeen = new ScaleDevice().setAge(17).setGender(1).setHeight(160);
            BodyEnums result = NutritionCalculator.forType(code).calculate(seventeen, 70, 500, 0, "");
            // The expected figure is getMuscleMass() minus 70 × 0.279 = 19.53, within 1e-4.
            assertEquals(code + "", result.getMuscleMass() - 70 * 0.279, result.getFatControl(), 1e-4);
        }
    }

    @Test
    public void calculatorErrorsReachTheCurrentResult() {
        ScaleDevice adult = new ScaleDevice().setAge(30).setGender(0).setHeight(175);
        // impedance off the body (on shoes): AdultCalculator reports 4009 through its callback
        BodyEnums onShoes = NutritionCalculator.forType(1003).calculate(adult, 70, 200, 0, "");
        // The error surfaces as the result's error code, not as an exception.
        assertEquals(4009, onShoes.getErrorCode());
        // -10000 is the unset marker, so no fat rate was filled in.
        assertEquals(-10000, onShoes.getBodyFatRate(), 0);
        // a MeltaTo packet with 0xFF in the fat-rate bytes
        byte[] packet = new byte[18];
        packet[6] = (byte) 0xFF;
        NutritionCalculator meltaTo = NutritionCalculator.forType(1007).markBabyData(adult, packet);
        assertEquals(4009, meltaTo.calculate(adult, 70, 500, 0, "").getErrorCode());
        // a genuine rate whose low byte is 0xFF: 25.5 %
        packet[6] = 0;
        packet[7] = (byte) 0xFF;
        meltaTo = NutritionCalculator.forType(1007).markBabyData(adult, packet);
        BodyEnums lowByte = meltaTo.calculate(adult, 70, 500, 0, "");
        assertEquals(0, lowByte.getErrorCode());
        // Only 0xFF in the high byte is an error; 0x00FF here must read as 255 tenths, which is
        // 25.5.
        assertEquals(25.5, lowByte.getBodyFatRate(), 1e-9);
        // the body-fat library's input errors: impedance, then height
        assertEquals(4008, NutritionCalculator.forType(1019).markAdult(adult, 70, 100)
                .calculate(adult, 70, 100, 0, "").getErrorCode());
        ScaleDevice small = new ScaleDevice().setAge(30).setGender(1).setHeight(80);
        // Height 80 cm with a valid impedance of 500 isolates the height error, 4006.
        assertEquals(4006, NutritionCalculator.forType(1019).markAdult(small, 30, 500)
                .calculate(small, 30, 500, 0, "").getErrorCode());
        // under 18 the impedance error sets no code and the figures stay out
        ScaleDevice teen = new ScaleDevice().setAge(15).setGender(0).setHeight(170);
        BodyEnums teenResult = NutritionCalculator.forType(1019).markAdult(teen, 60, 100).calculate(teen, 60, 100, 0, "");
        // At age 15 the low impedance of 100 still keeps the figures out, yet the error code stays
        // 0.
        assertEquals(0, teenResult.getErrorCode());
        assertEquals(-10000, teenResult.getBodyFatRate(), 0);
    }
}
