/*
 * Derives body-composition figures, reference ranges and scores from the weight, height, age, type
 * and sex inherited from NutritionCalculator, and this class caches nothing, so every call
 * recomputes from those fields. The chain starts at calcBmi and getBodyFatRate. Body-fat kilograms
 * feed getMuscleMass and getWaterRate. getFatMass (weight less body-fat kilograms and getBoneMass)
 * feeds the rate, mass and control methods built on it. Each score method pairs one measured value
 * with one range array read by index and maps it through intervalCalc or, for the visceral level,
 * linearCalc; getBodyScore blends eight of these into one integer.
 */
package app.meltato;

import bodydata.BodyEnums.BodyShape;
import bodydata.BodyEnums.NutritionState;
import bodydata.BodyEnums.ObesityLevel;
import java.math.BigDecimal;

public class MeltaToCalculator extends NutritionCalculator {
    /**
     * Shared instance created lazily by getInstance; it is public and static, so other code can
     * read or replace it, and getInstance builds a new one only when it finds null.
     */
    public static MeltaToCalculator instance;

    /**
     * Expresses value as a percentage of max, returning 100 once value reaches max; there is no
     * lower cap, so a negative value gives a negative result. Example: 1268 against 1298 gives
     * 97.69, while 1656 against 1561 gives 100.
     */
    private double percentCapped(double value, double max) {
        if (value >= max) {
            return 100;
        }
        double v = value / max * 100.0;
        return v;
    }

    /**
     * Creates the object on the first call that finds the field null and returns that same object
     * on later calls.
     */
    public static MeltaToCalculator getInstance() {
        if (instance == null) {
            instance = new MeltaToCalculator();
        }
        return instance;
    }

    @Override
    public double getSkeletalMuscleRate() {
        // Equals getMuscleRate times 0.68f (a float widened to double, about 0.6800000072).
        // Example: getFatMass 52.87 on 70 kg gives 75.53 % times 0.68 = 51.36.
        return getFatMass() / weight * 100.0 * 0.68f;
    }

    @Override
    public double getSubcutaneousFatRate() {
        // Builds a BMI-and-body-fat term weighted 11 for males and 6 otherwise, adds age times
        // weight weighted 140 or 80, scales the sum by 1/100000 and 0.4, and subtracts that from
        // getBodyFatRate. Example male, BMI 22, body fat 20, age 30, weight 70: 484000 + 294000 =
        // 778000, giving 7.78 x 0.4 = 3.112, so 20 - 3.112 = 16.888. There is no clamp, so the
        // result can go negative.
        int fatFactor = 11;
        if (!isMale()) {
            fatFactor = 6;
        }
        int ageFactor = isMale() ? 140 : 80;
        double bmiTerm = calcBmi() * 100 * getBodyFatRate() * fatFactor;
        double v = bmiTerm + ageFactor * age * weight;
        double bodyFat = getBodyFatRate();
        double reduction = v / 100000.0 * 0.4f;
        return bodyFat - reduction;
    }

    @Override
    public double getWaterRate() {
        // Both branches overwrite this starting 0.74. Since getMuscleMass is body-fat percent
        // times weight over 100, the result reduces to (100 - body fat) times 0.74 for males or
        // 0.76 otherwise; body fat 20 gives 80 x 0.74 = 59.2. getWaterMass, getProteinMass and
        // getProteinScore build on it.
        double bp = 0.74;
        if (isMale()) {
            bp = 0.74;
        } else {
            bp = 0.76;
        }
        double a = (weight - getMuscleMass()) * bp;
        double b = weight;
        return a / b * 100;
    }

    // Score from 10 to 100 depending on which interval the value falls into
    public final double intervalCalc(double temp, double minInterval, double firstInterval,
                                     double maxInterval, double maxTotal) {
        double intervalCount;
        double minScore;
        // Three regimes. At or below firstInterval the score climbs from 30 at minInterval to 84
        // at firstInterval. Between firstInterval and maxInterval it peaks at 100 at their
        // midpoint and falls back to 84 at either end. At or above maxInterval it drops from 84
        // toward 10 at maxTotal. The shared 84 at each boundary keeps the score continuous.
        if (temp <= firstInterval) {
            minScore = 30;
            intervalCount = 54;
        } else if (temp < maxInterval) {
            minScore = 6 + 78;
            minInterval = firstInterval;
            firstInterval = (maxInterval + firstInterval) / 2;
            intervalCount = 16;
        } else {
            // Above the band, distance is measured from maxInterval over the span up to maxTotal.
            // Example with 24 and 42: temp 33 gives 10 + 74 x (1 - 9 / 18) = 47.
            firstInterval = maxInterval;
            minInterval = maxTotal;
            minScore = 10;
            intervalCount = 74;
        }
        // Because of Math.abs, a temp below minInterval or past maxTotal gives a ratio above 1 and
        // a score under that regime's start, which the clamp lifts to at least 10. When both ends
        // of the span are equal, the division yields infinity or NaN, and NaN passes both clamps
        // unchanged.
        double ret = minScore + intervalCount * (1 - (Math.abs(firstInterval - temp) / Math.abs(firstInterval - minInterval)));
        if (ret > 100) {
            ret = 100;
        } else if (ret < 10) {
            ret = 10;
        }
        return ret;
    }

    // Score falling linearly from 100 to 10 above the lower bound
    public final double linearCalc(double temp, double minInterval, double maxInterval) {
        double ret;
        if (temp <= minInterval) {
            ret = 100;
        } else {
            // Falls by 90 points across the span, reaching 10 exactly at maxInterval and clamped
            // there beyond it. Example with 4 and 22.5: temp 10 gives 100 - 6 / 18.5 x 90 = 70.81.
            // If both bounds are equal, any temp above them divides by zero, yields negative
            // infinity and is clamped to 10.
            ret = 100 - (temp - minInterval) / (maxInterval - minInterval) * (100 - 10);
            if (ret < 10) {
                ret = 10;
            }
        }
        return ret;
    }

    // Body fat percentage boundaries by age and sex
    public double[] getScoreThresholds() {
        // Returns four ascending body-fat percentages chosen by age band and sex; every branch
        // assigns all four, as Java's definite-assignment rule requires before the return.
        // getChestRange uses them as percentages and getBodyFatRange converts them to kilograms.
        // For whole-number ages, getBodyShape hard-codes the same first and third values as its
        // cut points.
        double p1;
        double p2;
        double p3;
        double p4;
        boolean male = isMale();
        // Ages 7 to 17 are matched by equality, so an age strictly between 6 and 18 that is not a
        // whole number falls through to the 18-to-39 row.
        if (age <= 6) {
            if (male) {
                p1 = 7;
                p2 = 16;
                p3 = 25;
                p4 = 30;
            } else {
                p1 = 8;
                p2 = 16;
                p3 = 25;
                p4 = 29;
            }
        } else if (age == 7) {
            if (male) {
                p1 = 7;
                p2 = 16;
                p3 = 25;
                p4 = 30;
            } else {
                p1 = 9;
                p2 = 17;
                p3 = 25;
                p4 = 30;
            }
        } else if (age == 8) {
            if (male) {
                p1 = 7;
                p2 = 16;
                p3 = 26;
                p4 = 30;
            } else {
                p1 = 10;
                p2 = 18;
                p3 = 26;
                p4 = 31;
            }
        } else if (age == 9) {
            if (male) {
                p1 = 7;
                p2 = 16;
                p3 = 26;
                p4 = 30;
            } else {
                p1 = 10;
                p2 = 19;
                p3 = 28;
                p4 = 32;
            }
        } else if (age == 10) {
            if (male) {
                p1 = 7;
                p2 = 16;
                p3 = 26;
                p4 = 30;
            } else {
                p1 = 11;
                p2 = 20;
                p3 = 29;
                p4 = 33;
            }
        } else if (age == 11) {
            if (male) {
                p1 = 7;
                p2 = 16;
                p3 = 26;
                p4 = 30;
            } else {
                p1 = 13;
                p2 = 22;
                p3 = 31;
                p4 = 35;
            }
        } else if (age == 12) {
            if (male) {
                p1 = 7;
                p2 = 16;
                p3 = 25;
                p4 = 30;
            } else {
                p1 = 14;
                p2 = 23;
                p3 = 32;
                p4 = 36;
            }
        } else if (age == 13) {
            if (male) {
                p1 = 7;
                p2 = 16;
                p3 = 25;
                p4 = 30;
            } else {
                p1 = 15;
                p2 = 25;
                p3 = 34;
                p4 = 38;
            }
        } else if (age == 14) {
            if (male) {
                p1 = 7;
                p2 = 15;
                p3 = 25;
                p4 = 29;
            } else {
                p1 = 17;
                p2 = 26;
                p3 = 35;
                p4 = 39;
            }
        } else if (age == 15) {
            if (male) {
                p1 = 8;
                p2 = 15;
                p3 = 24;
                p4 = 29;
            } else {
                p1 = 18;
                p2 = 27;
                p3 = 36;
                p4 = 40;
            }
        } else if (age == 16) {
            if (male) {
                p1 = 8;
                p2 = 16;
                p3 = 24;
                p4 = 28;
            } else {
                p1 = 19;
                p2 = 28;
                p3 = 37;
                p4 = 41;
            }
        } else if (age == 17) {
            if (male) {
                p1 = 9;
                p2 = 16;
                p3 = 23;
                p4 = 28;
            } else {
                p1 = 20;
                p2 = 28;
                p3 = 37;
                p4 = 41;
            }
        } else if (age <= 39) {
            if (male) {
                p1 = 11;
                p2 = 17;
                p3 = 22;
                p4 = 27;
            } else {
                p1 = 21;
                p2 = 28;
                p3 = 35;
                p4 = 40;
            }
        } else if (age <= 59) {
            if (male) {
                p1 = 12;
                p2 = 18;
                p3 = 23;
                p4 = 28;
            } else {
                p1 = 22;
                p2 = 29;
                p3 = 36;
                p4 = 41;
            }
        } else {
            if (male) {
                p1 = 14;
                p2 = 20;
                p3 = 25;
                p4 = 30;
            } else {
                p1 = 23;
                p2 = 30;
                p3 = 37;
                p4 = 42;
            }
        }
        return new double[]{p1, p2, p3, p4};
    }

    public final double getBmiScore() {
        double temp = calcBmi();
        // Passes entries 0, 1, 2 and the last of getBmiRange, that is 0, 18.5, 24 and 42; the 28
        // at index 3 is not read. BMI 18.5 and 24 both score 84, 21.25 scores 100 and 22 scores
        // 95.64.
        double[] interval_int_arr4 = getBmiRange();
        double minInterval = interval_int_arr4[0];
        double firstInterval = interval_int_arr4[1];
        double maxInterval = interval_int_arr4[2];
        double maxTotal = interval_int_arr4[interval_int_arr4.length - 1];
        return intervalCalc(temp, minInterval, firstInterval, maxInterval, maxTotal);
    }

    public final double getBmrPercent() {
        // Measures getBasalMetabolicRate against index 1 of getBoneRange. Example female, age 25,
        // 55 kg, 160 cm: the rate is 1268 and the reference is 23.6 x 55 = 1298, so the result is
        // 97.69.
        return percentCapped(getBasalMetabolicRate(), getBoneRange()[1]);
    }

    public final double getFatMassPercent() {
        // Compares getBoneMass with index 1 of the weight-banded getWaterRange. For a 70 kg
        // subject with getBoneMass 3.13 the reference is 3.1, so the result caps at 100.
        return percentCapped(getBoneMass(), getWaterRange()[1]);
    }

    public final double getBodyFatScore() {
        // Uses body-fat percent against getChestRange entries 1, p1, p2 and 1.5 x p4. For a
        // 30-year-old male that is 1, 11, 17 and 40.5. Body fat 14 sits at the midpoint and scores
        // 100. Body fat 20 is above 17 and gives 10 + 74 x (1 - 3 / 23.5) = 74.55.
        double temp = getBodyFatRate();
        double[] interval_int_arr1 = getChestRange();
        double minInterval = interval_int_arr1[0];
        double firstInterval = interval_int_arr1[1];
        double maxInterval = interval_int_arr1[2];
        double maxTotal = interval_int_arr1[interval_int_arr1.length - 1];
        return intervalCalc(temp, minInterval, firstInterval, maxInterval, maxTotal);
    }

    public final double getWaterScore() {
        double temp = getMuscleRate();
        // getShoulderRange entries are percentages of weight, matching the percentage from
        // getMuscleRate.
        double[] interval_int_arr11 = getShoulderRange();
        // For a male at least 170 cm tall weighing 70 kg, the bounds are about 70.57 and 84.86,
        // with the third entry capped at 99. getMuscleRate 75.53 lies in the middle band, 2.19
        // below the midpoint 77.71 over a half-width of 7.14, so the score is about 95.1.
        double minInterval = interval_int_arr11[0];
        double firstInterval = interval_int_arr11[1];
        double maxInterval = interval_int_arr11[2];
        double maxTotal = interval_int_arr11[interval_int_arr11.length - 1];
        return intervalCalc(temp, minInterval, firstInterval, maxInterval, maxTotal);
    }

    public final double getMuscleScore() {
        // Uses getProteinRate against getHipRange, which for males gives 0, 15, 18 and 27. A rate
        // of 16.33 lies in the middle band, 0.17 from the midpoint 16.5 over a half-width of 1.5,
        // so the score is about 98.18.
        double temp = getProteinRate();
        double[] interval_int_arr5 = getHipRange();
        double minInterval = interval_int_arr5[0];
        double firstInterval = interval_int_arr5[1];
        double maxInterval = interval_int_arr5[2];
        double maxTotal = interval_int_arr5[interval_int_arr5.length - 1];
        return intervalCalc(temp, minInterval, firstInterval, maxInterval, maxTotal);
    }

    public final double getVisceralScore() {
        // Only the last entry of getVisceralRange (22.5) is read, and the lower bound is fixed at
        // 4, so levels 4 and below score 100. Level 6 gives 100 - 2 / 18.5 x 90 = 90.27.
        int temp = getVisceralFatLevel();
        double[] interval_int_arr3 = getVisceralRange();
        double minInterval = 4;
        double maxTotal = interval_int_arr3[interval_int_arr3.length - 1];
        return linearCalc(temp, minInterval, maxTotal);
    }

    public final double getProteinScore() {
        // Uses getWaterRate against getWaistRange, which for males gives 0, 55, 65 and 97.5. A
        // rate of 59.2 lies 0.8 below the midpoint 60 over a half-width of 5, so the score is 84 +
        // 16 x 0.84 = 97.44.
        double temp = getWaterRate();
        double[] interval_int_arr6 = getWaistRange();
        double minInterval = interval_int_arr6[0];
        double firstInterval = interval_int_arr6[1];
        double maxInterval = interval_int_arr6[2];
        double maxTotal = interval_int_arr6[interval_int_arr6.length - 1];
        return intervalCalc(temp, minInterval, firstInterval, maxInterval, maxTotal);
    }

    @Override
    public double[] getFatRange() {
        // Converts 49 and 59 percent of weight for males, or 40 and 50 otherwise, to kilograms. A
        // 70 kg male gets {0, 34.3, 41.3, 61.95}. getThighRange returns the same percentages
        // unscaled.
        double interval_int1 = 49;
        double interval_int2 = 59;
        if (!isMale()) {
            interval_int1 = 40;
            interval_int2 = 50;
        }
        double k = weight / 100.0;
        return new double[]{0, interval_int1 * k, interval_int2 * k, 1.5 * (interval_int2 * k)};
    }

    @Override
    public double[] getBmiRange() {
        // getNutritionState repeats 18.5, 24 and 28 as its own literal cuts instead of reading
        // this array.
        return new double[]{0, 18.5, 24, 28, 42};
    }

    @Override
    public double[] getBmiWeightRange() {
        // Returns the six-entry array from getMuscleWeight, which is built from height and sex
        // rather than from BMI.
        return getMuscleWeight();
    }

    @Override
    public int getBodyScore() {
        // The eight weights add up to 0.95, so the total tops out at 95 when every part is 100.
        // The intervalCalc and linearCalc parts stay at or above 10, while getFatMassPercent and
        // getBmrPercent have no lower clamp.
        double ret = 0.10 * getBmiScore() + 0.20 * getBodyFatScore() + 0.15 * getVisceralScore() + 0.15 * getWaterScore()
                + 0.10 * getFatMassPercent() + 0.10 * getProteinScore() + 0.10 * getMuscleScore() + 0.05 * getBmrPercent();

        // Goes through the decimal string of the double, rounds to two places half up, then the
        // int cast truncates. For example, 84.996 becomes 85.00 and returns 85, while 84.994
        // becomes 84.99 and returns 84. A NaN or infinite total has no decimal form, so the
        // BigDecimal constructor throws NumberFormatException.
        BigDecimal bd = new BigDecimal(ret + "");
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        return (int) bd.doubleValue();
    }

    @Override
    public NutritionState getNutritionState() {
        // Each cut is an inclusive upper bound, so a BMI of exactly 18.5 maps to MALNUTRITION and
        // exactly 24 to NORMAL. A NaN BMI fails every test and lands in the final branch.
        double temp = calcBmi();
        if (temp <= 16) {//严重营养不良
            return NutritionState.VT_NUTRITRUE_STATE_SEVERELY_MALNUTRITION;
        } else if (temp <= 17.5) {//中等营养不良
            return NutritionState.VT_NUTRITRUE_STATE_MODERATE_MALNUTRITION;
        } else if (temp <= 18.5) {//营养不良
            return NutritionState.VT_NUTRITRUE_STATE_MALNUTRITION;
        } else if (temp <= 24) {//正常
            return NutritionState.VT_NUTRITRUE_STATE_NORMAL;
        } else if (temp <= 28) {//超重
            return NutritionState.VT_NUTRITRUE_STATE_OVERNUTRITION;
        } else {//肥胖
            return NutritionState.VT_NUTRITRUE_STATE_SEVERLY_OVERNUTRITION;
        }
    }

    @Override
    public double[] getProteinRange() {
        // All three age branches assign the same pair, so only sex changes the result and the
        // starting 45 is always overwritten. The percentages are converted to kilograms of weight:
        // a 70 kg male gets {0, 38.5, 45.5, 68.25}.
        double interval_int1 = 45;
        double interval_int2;
        if (age < 6) {
            interval_int1 = 55;
            interval_int2 = 65;
            if (!isMale()) {
                interval_int1 = 45;
                interval_int2 = 60;
            }
        } else if (age <= 80) {
            interval_int1 = 55;
            interval_int2 = 65;
            if (!isMale()) {
                interval_int1 = 45;
                interval_int2 = 60;
            }
        } else {
            interval_int1 = 55;
            interval_int2 = 65;
            if (!isMale()) {
                interval_int1 = 45;
                interval_int2 = 60;
            }
        }
        return new double[]{0, interval_int1 * weight / 100, interval_int2 * weight / 100, 1.5 * (interval_int2 * weight / 100)};
    }

    @Override
    public double[] getBodyTypeRange() {
        // Fixed BMI boundaries independent of sex and age; unlike getBmiRange, its middle cuts are
        // 25 and 30 and its top is 45.
        return new double[]{0, 18.5, 25, 30, 45};
    }

    @Override
    public double getBoneMass() {
        int x = 35000;
        if (!isMale()) {
            x = 40000;
        }
        // Example male, age 30, BMI 22, weight 70: 1000 x 18800 + 190 x 1445 - 290000 = 18784550.
        // Dividing by 35000 and multiplying by 70 gives 37569.1, and dividing by 12000 gives 3.13.
        // Each year above 30 removes 94000 from the sum. The female divisor of 40000 scales the
        // same inputs by 7/8.
        double retx = (1000 - (age - 30.0) * 5) * 18800 + (calcBmi() * 10 - 30) * 1445 - 290000;
        double ret = (retx / x * weight) / 12000;
        return ret;
    }

    @Override
    public double getMuscleMass() {
        // Converts the body-fat percentage to kilograms, so 20 percent of 70 kg is 14.
        // getWaterRate, getBodyAge and getFatControl call it.
        return getBodyFatRate() * weight / 100;
    }

    @Override
    public double[] getBoneRange() {
        // The age bands pick float literals, so values carry float rounding (22.3f is about
        // 22.2999992), and the 50-to-69 and 70-plus bands are identical. Index 1, p2 times weight,
        // is the reference read by getBmrPercent; a 30-year-old 70 kg male gets about 1561.
        double p2;
        if (age < 18) {
            p2 = 25.6f;
            if (isMale()) {
                p2 = 26;
            }
        } else if (age < 30) {
            p2 = 23.6f;
            if (isMale()) {
                p2 = 24;
            }
        } else if (age < 50) {
            p2 = 21.7f;
            if (isMale()) {
                p2 = 22.3f;
            }
        } else if (age < 70) {
            p2 = 20.7f;
            if (isMale()) {
                p2 = 21.5f;
            }
        } else {
            p2 = 20.7f;
            if (isMale()) {
                p2 = 21.5f;
            }
        }
        return new double[]{0, p2 * weight, 1.5 * (p2 * weight)};
    }

    @Override
    public double getFatMass() {
        // Weight minus body-fat kg minus getBoneMass: 70 - 14 - 3.13 = 52.87 for the sample male.
        // getMuscleRate, getSkeletalMuscleMass, getProteinMass, getLeanBodyMass and
        // getMuscleControl all build on this value.
        return weight - getBodyFatRate() * weight / 100 - getBoneMass();
    }

    @Override
    public double getProteinMass() {
        // Subtracts getWaterMass from getFatMass, giving 52.87 - 41.44 = 11.43 kg for a 70 kg
        // subject with body fat 20. There is no clamp, so it goes negative whenever the water mass
        // is larger.
        double ret = getFatMass() - getWaterMass();
        return ret;
    }

    @Override
    public double[] getWaterRange() {
        // Bands use strict upper bounds, so exactly 70 kg falls in the under-80 band and gets 3.1.
        // The result is {0, p3, 1.5 x p3}, and getFatMassPercent reads index 1.
        double p3;
        if (weight < 45) {
            p3 = 1.8;
        } else if (weight < 50) {
            p3 = 2.1;
        } else if (weight < 55) {
            p3 = 2.3;
        } else if (weight < 60) {
            p3 = 2.5;
        } else if (weight < 65) {
            p3 = 2.7;
        } else if (weight < 70) {
            p3 = 2.9;
        } else if (weight < 80) {
            p3 = 3.1;
        } else {
            p3 = 3.3;
        }
        return new double[]{0, p3, 1.5 * p3};
    }

    @Override
    public double getSkeletalMuscleMass() {
        // Uses the same 0.68f factor as getSkeletalMuscleRate, so it equals weight times that rate
        // over 100; 52.87 gives about 35.95 kg.
        double weightMass = getFatMass();
        return 0.68f * weightMass;
    }

    @Override
    public double getWaterMass() {
        // Turns the water percentage into kilograms, so 70 kg at 59.2 percent gives 41.44.
        // getProteinMass subtracts this value.
        double ret = weight * getWaterRate() / 100.0;
        return ret;
    }

    @Override
    public int getBodyAge() {
        // Example: a 30-year-old, 70 kg, 175 cm subject with getMuscleMass 14 has a sizeIndex of
        // about 32.03 and a normalWeight of (1 - 14/80) x 70 = 57.75. The result is 21 + (1.80 +
        // 70) x 0.15 = 31.77, and the int cast truncates it to 31.
        double sizeIndex = weight * 0.444 * height * 0.663 * 88.83 / 10000.0;
        double muscleMass = getMuscleMass();
        double muscleMax = 80.0;
        double normalWeight = (1.0 - muscleMass / muscleMax) * weight;
        return (int) (age * 0.7 + (normalWeight / sizeIndex + muscleMass / 0.2f) * 0.3 / 2);
    }

    @Override
    public double getWeightControl() {
        // Positive when above getStandardWeight; a 70 kg male at 175 cm gives 70 - 67.5 = 2.5.
        return weight - getStandardWeight();
    }

    @Override
    public int getBasalMetabolicRate() {
        // Math.round on a double returns a long, which the cast narrows to int. A 70 kg, 175 cm,
        // 30-year-old male gives 959 + 26 + 875 - 204 = 1656. A 55 kg, 160 cm, 25-year-old female
        // gives 1267.5, which rounds half up to 1268.
        if (isMale()) {
            return (int) Math.round(weight * 13.7 + 26 + height * 5.0 - age * 6.8);
        } else {
            return (int) Math.round(weight * 9.6 + 585 + height * 1.7 - age * 4.7);
        }
    }

    @Override
    public BodyShape getBodyShape() {
        // Classifies in two independent steps. Grade a compares getBodyFatRate with a low and high
        // cut for the age band and sex: 1 below the low cut, 2 below the high cut, 3 otherwise.
        // Grade b compares getFatMass in kilograms with two cuts chosen by height band. The pair
        // then picks one of nine shapes, with a selecting the row and b the column.
        int a = 0;
        int b = 0;
        double c = getBodyFatRate();
        double e = getFatMass();
        boolean mMale = isMale();
        double ageD = age;
        if (mMale) {
            if (ageD <= 7) {
                if (c < 7) {
                    a = 1;
                } else if (c < 25) {
                    a = 2;
                } else {
                    a = 3;
                }
            } else if (ageD <= 11) {
                if (c < 7) {
                    a = 1;
                } else if (c < 26) {
                    a = 2;
                } else {
                    a = 3;
                }
            } else if (ageD <= 14) {
                if (c < 7) {
                    a = 1;
                } else if (c < 25) {
                    a = 2;
                } else {
                    a = 3;
                }
            } else if (ageD <= 16) {
                if (c < 8) {
                    a = 1;
                } else if (c < 24) {
                    a = 2;
                } else {
                    a = 3;
                }
            } else if (ageD <= 17) {
                if (c < 9) {
                    a = 1;
                } else if (c < 23) {
                    a = 2;
                } else {
                    a = 3;
                }
            } else if (ageD < 40) {
                if (c < 11) {
                    a = 1;
                } else if (c < 22) {
                    a = 2;
                } else {
                    a = 3;
                }
            } else if (ageD < 60) {
                if (c < 12) {
                    a = 1;
                } else if (c < 23) {
                    a = 2;
                } else {
                    a = 3;
                }
            } else {
                if (c < 14) {
                    a = 1;
                } else if (c < 25) {
                    a = 2;
                } else {
                    a = 3;
                }
            }
        } else {
            // Female ages 7 to 17 are matched by equality while male bands use ranges, so a
            // fractional female age such as 12.5 falls through to the 40-to-59 row.
            if (ageD <= 6) {
                if (c < 8) {
                    a = 1;
                } else if (c < 25) {
                    a = 2;
                } else {
                    a = 3;
                }
            } else if (ageD == 7) {
                if (c < 9) {
                    a = 1;
                } else if (c < 25) {
                    a = 2;
                } else {
                    a = 3;
                }
            } else if (ageD == 8) {
                if (c < 10) {
                    a = 1;
                } else if (c < 26) {
                    a = 2;
                } else {
                    a = 3;
                }
            } else if (ageD == 9) {
                if (c < 10) {
                    a = 1;
                } else if (c < 28) {
                    a = 2;
                } else {
                    a = 3;
                }
            } else if (ageD == 10) {
                if (c < 11) {
                    a = 1;
                } else if (c < 29) {
                    a = 2;
                } else {
                    a = 3;
                }
            } else if (ageD == 11) {
                if (c < 13) {
                    a = 1;
                } else if (c < 31) {
                    a = 2;
                } else {
                    a = 3;
                }
            } else if (ageD == 12) {
                if (c < 14) {
                    a = 1;
                } else if (c < 32) {
                    a = 2;
                } else {
                    a = 3;
                }
            } else if (ageD == 13) {
                if (c < 15) {
                    a = 1;
                } else if (c < 34) {
                    a = 2;
                } else {
                    a = 3;
                }
            } else if (ageD == 14) {
                if (c < 17) {
                    a = 1;
                } else if (c < 35) {
                    a = 2;
                } else {
                    a = 3;
                }
            } else if (ageD == 15) {
                if (c < 18) {
                    a = 1;
                } else if (c < 36) {
                    a = 2;
                } else {
                    a = 3;
                }
            } else if (ageD == 16) {
                if (c < 19) {
                    a = 1;
                } else if (c < 37) {
                    a = 2;
                } else {
                    a = 3;
                }
            } else if (ageD == 17) {
                if (c < 20) {
                    a = 1;
                } else if (c < 37) {
                    a = 2;
                } else {
                    a = 3;
                }
            } else if (ageD > 17 && ageD <= 39) {
                if (c < 21) {
                    a = 1;
                } else if (c < 35) {
                    a = 2;
                } else {
                    a = 3;
                }
            } else if (ageD <= 59) {
                if (c < 22) {
                    a = 1;
                } else if (c < 36) {
                    a = 2;
                } else {
                    a = 3;
                }
            } else {
                if (c < 23) {
                    a = 1;
                } else if (c < 37) {
                    a = 2;
                } else {
                    a = 3;
                }
            }
        }

        if (isMale()) {
            // Height bands here are closed above, so exactly 160 cm takes the first band, whereas
            // getShoulderRange and getArmRange use strict bounds and put 160 in the second. The
            // lower cut is strict and the upper inclusive, so a mass equal to either cut grades 2.
            if (height <= 160) {
                if (e < 38.5) {
                    b = 1;
                } else if (e <= 46.5) {
                    b = 2;
                } else {
                    b = 3;
                }
            } else if (height <= 169) {
                if (e < 44.0) {
                    b = 1;
                } else if (e <= 52.400000000000006) {
                    b = 2;
                } else {
                    b = 3;
                }
            } else {
                if (e < 49.4) {
                    b = 1;
                } else if (e <= 59.4) {
                    b = 2;
                } else {
                    b = 3;
                }
            }
        } else {
            if (height <= 150) {
                if (e < 29.099999999999998) {
                    b = 1;
                } else if (e <= 34.699999999999996) {
                    b = 2;
                } else {
                    b = 3;
                }
            } else if (height <= 159) {
                if (e < 32.900000000000006) {
                    b = 1;
                } else if (e <= 37.5) {
                    b = 2;
                } else {
                    b = 3;
                }
            } else {
                if (e < 36.5) {
                    b = 1;
                } else if (e <= 42.5) {
                    b = 2;
                } else {
                    b = 3;
                }
            }
        }

        // Example: a 30-year-old male with body fat 20 gets a = 2 (11 <= 20 < 22). At 175 cm with
        // getFatMass 52.87 he gets b = 2 (49.4 <= 52.87 <= 59.4), giving FIT.
        if (a == 1 && b == 1) {
            return BodyShape.VT_BODY_SHAPE_SLENDER;//纤细
        } else if (a == 1 && b == 2) {
            return BodyShape.VT_BODY_SHAPE_LEAN;//瘦
        } else if (a == 1 && b == 3) {
            return BodyShape.VT_BODY_SHAPE_WELL_BUILT;//精壮
        } else if (a == 2 && b == 1) {
            return BodyShape.VT_BODY_SHAPE_SLIM;//苗条
        } else if (a == 2 && b == 2) {
            return BodyShape.VT_BODY_SHAPE_FIT;//匀称
        } else if (a == 2 && b == 3) {
            return BodyShape.VT_BODY_SHAPE_ATHLETIC;//健壮
        } else if (a == 3 && b == 1) {
            return BodyShape.VT_BODY_SHAPE_HIDDEN_FAT;//标准隐形肥胖
        } else if (a == 3 && b == 2) {
            return BodyShape.VT_BODY_SHAPE_CHUBBY;//丰满
        } else if (a == 3 && b == 3) {
            return BodyShape.VT_BODY_SHAPE_BEEFY;//壮硕
        } else {
            return BodyShape.VT_BODY_SHAPE_ERROR;//错误
        }
    }

    @Override
    public double[] getChestRange() {
        // Wraps the thresholds as percentages with a leading 1 and a trailing 1.5 x p4; a
        // 30-year-old male gets {1, 11, 17, 22, 27, 40.5}.
        double[] ts = getScoreThresholds();
        return new double[]{1, ts[0], ts[1], ts[2], ts[3], 1.5 * ts[3]};
    }

    @Override
    public double[] getShoulderRange() {
        // Converts the same kilogram cuts as getArmRange into percentages of weight, so they match
        // getMuscleRate; b is capped at 95 and c, 1.5 times b, at 99. A 175 cm male of 70 kg gets
        // 70.57, 84.86, and 127.3 capped to 99. Float literals add slight rounding, for example
        // 49.4f is just above 49.4.
        double interval_int1;
        double interval_int2;
        if (isMale()) {
            if (height < 160) {
                interval_int1 = 38.5f;
                interval_int2 = 46.5f;
            } else if (height < 170) {
                interval_int1 = 44.0f;
                interval_int2 = 52.4f;
            } else {
                interval_int1 = 49.4f;
                interval_int2 = 59.4f;
            }
        } else {
            if (height < 150) {
                interval_int1 = 29.1f;
                interval_int2 = 34.7f;
            } else if (height < 160) {
                interval_int1 = 32.9f;
                interval_int2 = 37.5f;
            } else {
                interval_int1 = 36.5f;
                interval_int2 = 42.5f;
            }
        }
        double a = interval_int1 / weight * 100;
        double b = interval_int2 / weight * 100;
        if (b > 95) {
            b = 95;
        }
        double c = 1.5f * b;
        if (c > 99) {
            c = 99;
        }
        return new double[]{0, a, b, c};
    }

    @Override
    public double getLeanBodyMass() {
        // Because getFatMass already subtracts getBoneMass, adding it back leaves weight minus
        // body-fat kilograms: 52.87 + 3.13 = 56 = 70 - 14.
        return getFatMass() + getBoneMass();
    }

    @Override
    public double[] getHipRange() {
        // Plain percentages, not scaled by weight, compared in getMuscleScore with getProteinRate;
        // males get {0, 15, 18, 27}.
        double interval_int1 = 15;
        double interval_int2 = 18;
        if (!isMale()) {
            interval_int1 = 14;
            interval_int2 = 17;
        }
        return new double[]{0, interval_int1, interval_int2, 1.5 * interval_int2};
    }

    @Override
    public double getFatControl() {
        // Picks a reference body-fat percentage by age and sex, converts it to kilograms of
        // weight, and returns how far getMuscleMass lies above it, floored at 0. Example: a
        // 30-year-old 70 kg male with body fat 20 has 14 kg against 16.9 percent of 70 = 11.83 kg,
        // giving 2.17.
        double ret = 0;
        if (isMale()) {
            if (age <= 13) {
                ret = weight * 15.9f / 100;
            } else if (age == 14 || age == 15) {
                ret = weight * 14.9f / 100;
            } else if (age == 16 || age == 17) {
                ret = weight * 15.9f / 100;
            } else if (age <= 39) {
                ret = weight * 16.9f / 100;
            } else if (age <= 59) {
                ret = weight * 17.9f / 100;
            } else {
                ret = weight * 19.9f / 100;
            }
        } else {
            // Female ages 7 to 17 are matched by equality, so a fractional age between 6 and 17
            // reaches the under-40 row with 27.9.
            if (age <= 6) {
                ret = weight * 15.9f / 100;
            } else if (age == 7) {
                ret = weight * 16.9f / 100;
            } else if (age == 8) {
                ret = weight * 17.9f / 100;
            } else if (age == 9) {
                ret = weight * 18.9f / 100;
            } else if (age == 10) {
                ret = weight * 19.9f / 100;
            } else if (age == 11) {
                ret = weight * 21.9f / 100;
            } else if (age == 12) {
                ret = weight * 22.9f / 100;
            } else if (age == 13) {
                ret = weight * 24.9f / 100;
            } else if (age == 14) {
                ret = weight * 25.9f / 100;
            } else if (age == 15) {
                ret = weight * 26.9f / 100;
            } else if (age == 16) {
                ret = weight * 27.9f / 100;
            } else if (age == 17) {
                ret = weight * 27.9f / 100;
            } else if (age <= 39) {
                ret = weight * 27.9f / 100;
            } else if (age <= 59) {
                ret = weight * 28.9f / 100;
            } else {
                ret = weight * 29.9f / 100;
            }
        }
        ret = getMuscleMass() - ret;
        if (ret < 0) {
            ret = 0;
        }
        return ret;
    }

    @Override
    public double[] getThighRange() {
        // Same percentages as getFatRange but left unscaled, so a male gets {0, 49, 59, 88.5}
        // whatever the weight.
        double interval_int1 = 49;
        double interval_int2 = 59;
        if (!isMale()) {
            interval_int1 = 40;
            interval_int2 = 50;
        }
        return new double[]{0, interval_int1, interval_int2, 1.5f * interval_int2};
    }

    @Override
    public double getStandardWeight() {
        if (isMale()) {
            // Height is raised to at least 143 cm for males or 150 cm for females, then truncated
            // to int before the formula. A 175.6 cm male uses 175 and gets (175 - 100) x 0.9 =
            // 67.5, and a 130 cm male is treated as 143 and gets 38.7. A 160 cm female gets 60 x
            // 0.9 - 2.5 = 51.5.
            int ii = height < 143 ? 143 : (int) height;
            return (ii -= 100) * 0.9;
        } else {
            int ii = height < 150 ? 150 : (int) height;
            double ret = (ii - 100) * 0.9 - 2.5;
            return ret;
        }
    }

    @Override
    public double[] getWaistRange() {
        // As in getProteinRange, every age branch assigns the same pair, but here the values stay
        // percentages. Males get {0, 55, 65, 97.5}, which getProteinScore compares with
        // getWaterRate.
        double interval_int1 = 45;
        double interval_int2;
        if (age < 6) {
            interval_int1 = 55;
            interval_int2 = 65;
            if (!isMale()) {
                interval_int1 = 45;
                interval_int2 = 60;
            }
        } else if (age <= 80) {
            interval_int1 = 55;
            interval_int2 = 65;
            if (!isMale()) {
                interval_int1 = 45;
                interval_int2 = 60;
            }
        } else {
            interval_int1 = 55;
            interval_int2 = 65;
            if (!isMale()) {
                interval_int1 = 45;
                interval_int2 = 60;
            }
        }
        return new double[]{0, interval_int1, interval_int2, 1.5 * interval_int2};
    }

    @Override
    public ObesityLevel getObesityLevel() {
        // Returns the same constant for every input without reading any field.
        return ObesityLevel.VT_OBESITY_LEVEL_INVALID;
    }

    @Override
    public double[] getCalfRange() {
        // Fixed percentages by sex only: males get {0, 8.6, 16.7, 25.05} and others {0, 18.5,
        // 26.7, 40.05}.
        double p2 = 8.6;
        double p3 = 16.7;
        if (!isMale()) {
            p2 = 18.5;
            p3 = 26.7;
        }
        return new double[]{0, p2, p3, 1.5f * p3};
    }

    @Override
    public int getVisceralFatLevel() {
        int fatFactor = 11;
        if (!isMale()) {
            fatFactor = 6;
        }
        int ageFactor = isMale() ? 100 : 80;
        double bmiTerm = calcBmi() * 100 * getBodyFatRate() * fatFactor;
        double v = bmiTerm + ageFactor * age * weight;
        // These are the same terms as getSubcutaneousFatRate, but with 100 instead of 140 for
        // males. For a male with BMI 22, body fat 20, age 30 and weight 70: (484000 + 210000) /
        // 100000 = 6.94, which rounds to 6.9 and intValue truncates to 6. A NaN quotient makes the
        // BigDecimal constructor throw.
        BigDecimal bd = new BigDecimal((v / 100000.0) + "");
        bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
        return bd.intValue();
    }

    public double[] getVisceralRange() {
        // Fixed level boundaries ending at 22.5; getVisceralScore reads only that last entry.
        return new double[]{1, 5, 10, 15, 15 * 1.5};
    }

    // Zero when the mass is above the standard, otherwise the (negative) shortfall
    @Override
    public double getMuscleControl() {
        // Body fat of exactly zero, for example after the clamp in getBodyFatRate, returns 0
        // before any comparison.
        if (getBodyFatRate() == 0) {
            return 0;
        }
        double p2 = 0;
        if (isMale()) {
            if (height <= 160) {
                p2 = 38.5f;
            } else if (height <= 169) {
                p2 = 44.0f;
            } else {
                p2 = 49.4f;
            }
        } else {
            if (height <= 150) {
                p2 = 29.1f;
            } else if (height <= 159) {
                p2 = 32.9f;
            } else {
                p2 = 36.5f;
            }
        }
        // For a 175 cm male of 70 kg, the reference is 49.4 percent of weight, about 34.58 kg.
        // getFatMass 52.87 exceeds it by 18.29, so the result is 0. Height bands close above as in
        // getBodyShape, not strictly as in getArmRange.
        double v = getFatMass() - p2 * weight / 100;
        double ret;
        if (v > 0) {
            ret = 0;
        } else {
            ret = v;
        }
        return ret;
    }

    @Override
    public double[] getBodyFatRange() {
        double[] ts = getScoreThresholds();
        // Kilogram counterpart of getChestRange whose first entry is 1 percent of weight. A
        // 30-year-old 70 kg male gets {0.7, 7.7, 11.9, 15.4, 18.9, 28.35}.
        return new double[]{weight * 1.0 / 100, ts[0] * weight / 100, ts[1] * weight / 100,
                ts[2] * weight / 100, ts[3] * weight / 100, 1.5 * (ts[3] * weight / 100)};
    }

    @Override
    public double[] getArmRange() {
        // Same cuts as getShoulderRange, kept in kilograms and written as double literals, so no
        // float rounding enters them. Height bands are strict, and a 175 cm male gets {0, 49.4,
        // 59.4, 89.1}.
        double interval_int1;
        double interval_int2;
        if (isMale()) {
            if (height < 160) {
                interval_int1 = 38.5;
                interval_int2 = 46.5;
            } else if (height < 170) {
                interval_int1 = 44.0;
                interval_int2 = 52.400000000000006;
            } else {
                interval_int1 = 49.4;
                interval_int2 = 59.4;
            }
        } else {
            if (height < 150) {
                interval_int1 = 29.099999999999998;
                interval_int2 = 34.699999999999996;
            } else if (height < 160) {
                interval_int1 = 32.900000000000006;
                interval_int2 = 37.5;
            } else {
                interval_int1 = 36.5;
                interval_int2 = 42.5;
            }
        }
        return new double[]{0, interval_int1, interval_int2, 1.5f * interval_int2};
    }

    @Override
    public double getBodyFatRate() {
        double ret = 0;
        int s = type;
        // (type + 1) % 2 makes s 1 for an even type and 0 for an odd one. Java's remainder keeps
        // the sign, so a negative even type such as -2 gives s = -1 and adds 10.8 instead.
        s = (s + 1) % 2;
        double a = 1.2f * calcBmi();
        double b = 0.23 * age;
        double c = 10.8 * s;
        // Example BMI 22, age 30: 26.4 + 6.9 - 5.4 = 27.9 with s = 0, or 17.1 with s = 1 after
        // subtracting 10.8. The 1.2f factor is a float widened to double, so results carry slight
        // rounding.
        ret = a + b - c - 5.4;
        // The clamp runs before the division, so the result is never negative and a clamped zero
        // stays exactly 0, which getMuscleControl tests for. Types 2 and 3 then divide by 1.07, so
        // 17.1 becomes 15.98 and 27.9 becomes 26.07.
        if (ret < 0) {
            ret = 0;
        }
        if (type == 2 || type == 3) {
            ret = ret / 1.07;
        }
        return ret;
    }

    @Override
    public double[] getHeadRange() {
        // Fractions of weight by sex; a 70 kg male gets {0, 10.5, 12.6, 18.9}.
        double head_a = 0.15;
        double head_b = 0.18;
        if (!isMale()) {
            head_a = 0.14;
            head_b = 0.17;
        }
        return new double[]{0, head_a * weight, head_b * weight, 1.5 * (head_b * weight)};
    }

    @Override
    public double getMuscleRate() {
        // getFatMass as a percentage of weight, so 52.87 on 70 kg gives 75.53. getWaterScore
        // scores it against getShoulderRange.
        return getFatMass() / weight * 100;
    }

    @Override
    public double[] getMuscleWeight() {
        // The reference is (height - 80) x 0.7 for males or (height - 70) x 0.6 otherwise, with
        // float factors widened to double. The entries are 0, minus 20 percent, minus 10 percent,
        // plus 10 percent, plus 20 percent, and 1.5 times the plus-20 bound. A 175 cm male has a
        // reference of 66.5 and gets {0, 53.2, 59.85, 73.15, 79.8, 119.7}.
        double a = height - 70;
        double b = 0.6f;
        if (isMale()) {
            a = height - 80;
            b = 0.7f;
        }
        double ret_int1 = a * b;
        double ret_int2 = 0.2f * ret_int1;
        double ret_int3 = 0.1f * ret_int1;
        return new double[]{0, ret_int1 - ret_int2, ret_int1 - ret_int3, ret_int1 + ret_int3, ret_int1 + ret_int2,
                1.5f * (ret_int1 + ret_int2)};
    }

    @Override
    public double getProteinRate() {
        // getProteinMass as a percentage of weight, so 11.43 on 70 kg gives 16.33; getMuscleScore
        // scores it against getHipRange.
        double ret = getProteinMass() / weight * 100;
        return ret;
    }
}
