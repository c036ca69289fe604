/*
 * Computes body-composition figures from the inherited height, weight, age and measurement values
 * and the isMale() flag. Callers reach it through a lazily created shared instance. Most getters
 * are sex-specific regression formulas. estimateRawFatRate feeds the clamped getBodyFatRate, which
 * in turn drives subcutaneous fat, visceral fat, body age and body shape, while getBoneMass
 * branches on the unclamped estimate. Two height-bracket tables give ideal masses that several
 * range getters scale by sex-specific factors. Every range getter returns zero, a lower bound, an
 * upper bound and 1.5 times the upper bound, and height, weight and age serve as divisors, so they
 * must be non-zero first.
 */
package app.meltato;

import bodydata.BodyEnums;

public class BodyCompositionCalculator2 extends NutritionCalculator{

    /**
     * Holds the object handed out by getInstance; it stays null until the first call.
     */
    public static BodyCompositionCalculator2 instance;

    /**
     * Creates the calculator on the first call and returns that same object on every later call,
     * so all callers of getInstance share one instance.
     */
    public static BodyCompositionCalculator2 getInstance() {
        if (instance == null) {
            instance = new BodyCompositionCalculator2();
        }
        return instance;
    }

    // Unclamped regression estimate; see getBodyFatRate() for the clamped value.
    private double estimateRawFatRate() {
        double a;
        if (this.isMale()) {
            a = -0.498390119124715 * this.height - 689.2084347 - 7.89924635802088 * this.weight + 0.945125695686575 * this.weight * this.weight / this.height + 28501.6938287363 * this.weight / this.height / this.height - 2.3189284183297 * this.weight * this.weight * this.weight / 100000.0 + this.height * 0.0188763959463404 * this.weight + Math.log(this.weight) * 239.168185117735;
            a = a + 403.299818139663 * this.height / this.weight / this.weight - 2.46477311167064 * this.height * this.height * this.weight / 100000.0 + 0.0113235553128364 * this.weight * this.weight + this.measurement / 1000.0 + Math.abs(this.age - 30.0) / 100.0;
        } else {
            a = -0.300571245494834 * this.height - 459.680795817939 - 5.27480670158172 * this.weight + 0.563000856524543 * this.weight * this.weight / this.height + 28119.7182378661 * this.weight / this.height / this.height - 1.29308729473524 * this.weight * this.weight * this.weight / 100000.0 + this.height * 0.0123627859962689 * this.weight + Math.log(this.weight) * 157.906925674619;
            a = a + 241.251099037496 * this.height / this.weight / this.weight - 1.57557932881544 * this.height * this.height * this.weight / 100000.0 + 0.00711939496190164 * this.weight * this.weight + this.measurement / 1000.0 + Math.abs(this.age - 30.0) / 100.0;
        }
        return a;
    }

    /**
     * The brackets are tested from the tallest down, so the first threshold the height reaches
     * picks the factor. For example, height 175 picks 23.8, giving 23.8*175*175/10000 = 72.89, and
     * males get 0.1 more, 72.99. Heights below 120 fall to the last factor.
     */
    private double upperIdealMass() {
        double a;
        if (this.height >= 220.0) {
            a = 28.0;
        } else if (this.height >= 210.0) {
            a = 27.2;
        } else if (this.height >= 200.0) {
            a = 26.4;
        } else if (this.height >= 190.0) {
            a = 25.6;
        } else if (this.height >= 180.0) {
            a = 24.7;
        } else if (this.height >= 170.0) {
            a = 23.8;
        } else if (this.height >= 160.0) {
            a = 22.8;
        } else if (this.height >= 150.0) {
            a = 21.8;
        } else if (this.height >= 140.0) {
            a = 20.9;
        } else if (this.height >= 130.0) {
            a = 19.9;
        } else if (this.height >= 120.0) {
            a = 19.1;
        } else {
            a = 18.4;
        }
        a = a * this.height * this.height / 10000.0;
        if (this.isMale()) {
            a += 0.1;
        }
        return a;
    }

    /**
     * Uses the same bracket layout and scaling as upperIdealMass but with lower factors. For
     * example, height 175 picks 19.4 and gives 19.4*175*175/10000 = 59.41, plus 0.1 for males. Its
     * callers use it as the lower bound paired with upperIdealMass.
     */
    private double lowerIdealMass() {
        double a;
        if (this.height >= 220.0) {
            a = 22.9;
        } else if (this.height >= 210.0) {
            a = 22.3;
        } else if (this.height >= 200.0) {
            a = 21.6;
        } else if (this.height >= 190.0) {
            a = 20.9;
        } else if (this.height >= 180.0) {
            a = 20.2;
        } else if (this.height >= 170.0) {
            a = 19.4;
        } else if (this.height >= 160.0) {
            a = 18.7;
        } else if (this.height >= 150.0) {
            a = 17.9;
        } else if (this.height >= 140.0) {
            a = 17.1;
        } else if (this.height >= 130.0) {
            a = 16.3;
        } else if (this.height >= 120.0) {
            a = 15.6;
        } else {
            a = 15.1;
        }
        a = a * this.height * this.height / 10000.0;
        if (this.isMale()) {
            a += 0.1;
        }
        return a;
    }

    @Override
    public double getWaterRate() {
        // Expresses getWaterMass as a percentage of weight.
        return this.getWaterMass() / this.weight * 100.0;
    }

    @Override
    public double getSubcutaneousFatRate() {
        // The curve is quadratic in the clamped fat rate, and its float constants are widened to
        // double. For example, a male at rate 20 gives 72.068375*20 − 5.644 − 400*0.19953 ≈
        // 1355.9, and that divided by 100 is about 13.56.
        double x = this.getBodyFatRate();
        double a;
        if (this.isMale()) {
            a = 72.068375f * x - 5.6440396f - x * x * 0.19953425f;
        } else {
            a = 72.03132f * x - 4.6084695f - x * x * 0.1992565f;
        }
        return a / 100.0;
    }

    @Override
    public double getSkeletalMuscleRate() {
        // Expresses getSkeletalMuscleMass as a percentage of weight.
        return this.getSkeletalMuscleMass() / this.weight * 100.0;
    }

    @Override
    public double[] getFatRange() {
        double lower = this.lowerIdealMass();
        double upper = this.upperIdealMass();
        double factor;
        if (this.isMale()) {
            factor = 0.597;
        } else {
            factor = 0.543;
        }
        // Multiplies the ideal masses by 0.597 for males or 0.543 for females and returns them as
        // masses, not percentages of weight, unlike getHipRange, which applies the same factors.
        return new double[]{0.0, lower * factor, upper * factor, 1.5 * (upper * factor)};
    }

    @Override
    public double[] getBmiRange() {
        return new double[]{0.0, 18.5, 24.0, 36.0};
    }

    @Override
    public int getBodyScore() {
        // Age appears as a divisor in both formulas, so an age of zero gives an infinite or NaN
        // score.
        double score;
        if (this.isMale()) {
            score = 1.3266 * this.height - 167.578 + 0.0045 * this.age - 0.3181 * this.weight - 0.2659 * this.height * this.height / this.weight - 0.1536 * this.age * this.weight / this.height - 0.0374 * this.weight * this.weight / this.age + 64.7653 * this.height / this.weight;
        } else {
            score = 3.164 * this.height - 468.02 + 0.5228 * this.age + 0.4896 * this.weight - 0.9829 * this.height * this.height / this.weight - 2.3712 * this.age * this.weight / this.height - 0.1629 * this.weight * this.weight / this.age + 168.602 * this.height / this.weight;
        }
        // Scores below 10 become 10, and scores above 100 become 99. A score in (99, 100] is not
        // caught here, and the ceiling below turns it into 100, so results range from 10 to 100.
        if (score < 10.0) {
            score = 10.0;
        } else if (score > 100.0) {
            score = 99.0;
        }

        return (int) Math.ceil(score);
    }

    @Override
    public BodyEnums.NutritionState getNutritionState() {
        // Each bracket includes its upper bound. A BMI of exactly 24.0 is NORMAL, and 24.01 is
        // OVERNUTRITION.
        double rate = calcBmi();
        BodyEnums.NutritionState result;
        if (rate <= 16.0) {
            result = BodyEnums.NutritionState.VT_NUTRITRUE_STATE_SEVERELY_MALNUTRITION;
        } else if (rate <= 17.5) {
            result = BodyEnums.NutritionState.VT_NUTRITRUE_STATE_MODERATE_MALNUTRITION;
        } else if (rate <= 18.5) {
            result = BodyEnums.NutritionState.VT_NUTRITRUE_STATE_MALNUTRITION;
        } else if (rate <= 24.0) {
            result = BodyEnums.NutritionState.VT_NUTRITRUE_STATE_NORMAL;
        } else if (rate <= 28.0) {
            result = BodyEnums.NutritionState.VT_NUTRITRUE_STATE_OVERNUTRITION;
        } else {
            result = BodyEnums.NutritionState.VT_NUTRITRUE_STATE_SEVERLY_OVERNUTRITION;
        }
        return result;

    }

    @Override
    public double[] getProteinRange() {
        // Both bounds scale linearly with weight. For example, 70 gives 37.87 and 46.2, and the
        // last point is 69.3.
        double lower = 0.541 * this.weight;
        double upper = 0.66 * this.weight;
        return new double[]{0.0, lower, upper, 1.5 * upper};
    }

    @Override
    public double getBoneMass() {
        // The raw estimate is needed here because getBodyFatRate clamps at 60, so its result could
        // never exceed the 60 threshold tested below.
        double rawFatRate = this.estimateRawFatRate();
        double boneGrams;
        if (this.isMale()) {
            if (rawFatRate > 60.0) {
                // Above a raw rate of 60, a linear formula in weight replaces the polynomial one.
                // For example, a male weighing 100 gets 22.535*100 − 49.106 ≈ 2204.4 before the +5
                // below.
                boneGrams = 22.534982474991 * this.weight - 49.105517591188;
            } else {
                boneGrams = 236.342733326017 - 6.64030403153769 * this.height + 192.851026509674 * this.weight + 0.144006818746681 * (this.weight * this.weight) - this.weight * this.height * 0.203212043052917 + 184767.529341193 / this.height - this.weight * 16735.2834366709 / this.height - this.weight * this.weight * 72.9384694859453 / this.height;
            }
        } else if (rawFatRate > 60.0) {
            boneGrams = 24.752769303642 * this.weight - 98.290669887422;
        } else {
            boneGrams = 466.28909818965 - 7.69539388288214 * this.height + 197.331751165713 * this.weight + 0.0830071625805276 * (this.weight * this.weight) - this.weight * this.height * 0.171716102108274 + 213307.282794853 / this.height - this.weight * 18918.390383811 / this.height - this.weight * this.weight * 63.5345981610536 / this.height;
        }
        // The constant 5 is added before the floor test below, so the result is (boneGrams +
        // 5)/1000 or at least 1.0. For example, 2800 becomes 2805 and returns 2.805.
        boneGrams += 5.0;
        // Values up to 1000 (within a float epsilon) are raised to 1000 before scaling.
        return (boneGrams - 1000.0 < 1.0E-6F ? 1000.0 : boneGrams) / 1000.0;
    }

    @Override
    public double getFatMass() {
        double a;
        if (this.isMale()) {
            // A sex-specific regression in height, age and weight with ratio terms. getMuscleRate
            // and getMuscleControl both build on this value.
            a = 1.034 * this.height - 87.751 + 0.0197 * this.age - 0.021 * this.weight - 0.2204 * this.height * this.height / this.weight - 0.2418 * this.age * this.weight / this.height - 0.0099 * this.weight * this.weight / this.age + 24.832 * this.height / this.weight;
        } else {
            a = 1.1404 * this.height - 80.792 - 0.0382 * this.age - 0.2818 * this.weight - 0.2089 * this.height * this.height / this.weight - 0.2069 * this.age * this.weight / this.height - 0.0335 * this.weight * this.weight / this.age + 19.1188 * this.height / this.weight;
        }
        return a;
    }

    @Override
    public double getProteinMass() {
        double a;
        if (this.isMale()) {
            // A regression of the same shape as getFatMass with its own coefficients.
            // getProteinRate divides it by weight.
            a = 0.2262 * this.height - 19.8458 + 0.012 * this.age + 1.0E-4 * this.weight - 0.0493 * this.height * this.height / this.weight - 0.0735 * this.age * this.weight / this.height - 0.0021 * this.weight * this.weight / this.age + 5.6398 * this.height / this.weight;
        } else {
            a = 0.2473 * this.height - 19.209 - 0.0049 * this.age - 0.0506 * this.weight - 0.0461 * this.height * this.height / this.weight - 0.0625 * this.age * this.weight / this.height - 0.0081 * this.weight * this.weight / this.age + 4.3494 * this.height / this.weight;
        }
        return a;
    }

    @Override
    public double[] getWaterRange() {
        double upper;
        double lower;
        if (this.isMale()) {
            // Adding 0.005 before comparing lets a weight just under a boundary count as reaching
            // it. For example, a male at 59.996 becomes 60.001 and gets the middle band of 2.8 to
            // 3.0, not 2.4 to 2.6.
            if (this.weight + 0.005 < 60.0) {
                lower = 2.4;
                upper = 2.6;
            } else if (this.weight + 0.005 >= 75.0) {
                lower = 3.1;
                upper = 3.3;
            } else {
                lower = 2.8;
                upper = 3.0;
            }
        } else if (this.weight + 0.005 < 45.0) {
            lower = 1.7;
            upper = 1.9;
        } else if (this.weight + 0.005 >= 60.0) {
            lower = 2.4;
            upper = 2.6;
        } else {
            lower = 2.1;
            upper = 2.3;
        }

        return new double[]{0.0, lower, upper, 1.5 * upper};
    }

    @Override
    public double getWaterMass() {
        double a;
        if (this.isMale()) {
            // Both formulas divide by age and weight. getWaterRate turns this mass into a
            // percentage.
            a = 0.7621 * this.height - 64.3308 + 0.0146 * this.age - 0.033 * this.weight - 0.1634 * this.height * this.height / this.weight - 0.1713 * this.age * this.weight / this.height - 0.007 * this.weight * this.weight / this.age + 18.2628 * this.height / this.weight;
        } else {
            a = 0.8047 * this.height - 56.695 - 0.0217 * this.age - 0.1947 * this.weight - 0.1476 * this.height * this.height / this.weight - 0.1646 * this.age * this.weight / this.height - 0.024 * this.weight * this.weight / this.age + 13.4531 * this.height / this.weight;
        }

        return a;
    }

    @Override
    public double getSkeletalMuscleMass() {
        double a;
        if (this.isMale()) {
            // Weights above 100 switch to a separate formula for each sex, so the result can jump
            // at that boundary.
            if (this.weight > 100.0) {
                a = 413.0168 - 4.5986 * this.height + 2.4216 * this.age + 2.8999 * this.weight + 2.0026 * this.height * this.height / this.weight - 4.4406 * this.age * this.weight / this.height - 0.0537 * this.weight * this.weight / this.age - 253.0163 * this.height / this.weight + 2.9252 * this.height / this.age - 0.0215 * this.measurement;
            } else {
                a = 0.613 * this.height - 46.3381 + 0.1642 * this.age + 0.1288 * this.weight - 0.11 * this.height * this.height / this.weight - 0.6127 * this.age * this.weight / this.height - 0.0175 * this.weight * this.weight / this.age + 9.6722 * this.height / this.weight + 0.1517 * this.height / this.age + 0.001 * this.measurement;
            }
        } else if (this.weight > 100.0) {
            // In this female heavy-weight branch, the + 0.0 and 0.0 * height / weight terms add
            // nothing.
            a = 13.6694 * this.height + 0.0 - 33.7343 * this.age - 13.0099 * this.weight - 2.1709 * this.height * this.height / this.weight + 44.028 * this.age * this.weight / this.height + 0.0651 * this.weight * this.weight / this.age + 0.0 * this.height / this.weight - 26.2435 * this.height / this.age + 0.0017 * this.measurement;
        } else {
            a = 0.7528 * this.height - 82.7855 + 0.3714 * this.age + 0.2286 * this.weight - 0.1725 * this.height * this.height / this.weight - 1.1214 * this.age * this.weight / this.height - 0.0389 * this.weight * this.weight / this.age + 20.8032 * this.height / this.weight + 0.9029 * this.height / this.age - 8.0E-4 * this.measurement;
        }
        return a;
    }

    @Override
    public int getBodyAge() {
        double bodyAge = this.getBodyFatRate();
        // Fat rates up to 18 (within a float tolerance) shift the age by 0.4x − 7.101, and rates
        // above 20 shift it by 0.5x − 10. Rates in between leave it unchanged.
        if (bodyAge - 18.0 < 1.0E-6F) {
            bodyAge = bodyAge * 0.4F - 7.1010F;
        } else if (bodyAge - 20.0 > 1.0E-6F) {
            bodyAge = bodyAge * 0.5F - 10.0F;
        } else {
            bodyAge = 0.0F;
        }
        // Adding 0.5 before the int truncation rounds a positive result to the nearest year. For
        // example, a rate of 25 at age 30 gives 2.5 + 30.5 = 33, and a rate of 10 gives −3.101 +
        // 30.5 = 27.399, which becomes 27.
        bodyAge = bodyAge + ((float) this.age + 0.5F);
        // Result is clamped to [5, 99].
        int ageInt = (int) bodyAge;
        if (ageInt < 5) {
            return 5;
        }
        return ageInt <= 99 ? ageInt : 99;
    }

    @Override
    public double getWeightControl() {
        // Positive when the current weight is above getStandardWeight, and negative when it is
        // below.
        return this.weight - this.getStandardWeight();
    }

    @Override
    public int getBasalMetabolicRate() {
        double result;
        if (this.isMale()) {
            // The weight/height² term uses different coefficients for each sex, as does the
            // constant. Everything else is shared.
            result = 6.726 - 4.9984 * this.age + 6.2422 * this.height + 10.0129 * this.weight - 370.0371 * this.weight / this.height / this.height;
        } else {
            result = -159.2842 - 4.9984 * this.age + 6.2422 * this.height + 10.0129 * this.weight - 403.6723 * this.weight / this.height / this.height;
        }

        // The cast truncates toward zero, dropping any fraction, so 1523.9 becomes 1523.
        return (int) result;
    }

    @Override
    public BodyEnums.BodyShape getBodyShape() {
        double muscleRate;
        int indexW;
        int indexH;

        double bodyFatRate = this.getBodyFatRate();
        muscleRate = this.getMuscleRate();
        // The fat rate boundaries are 10 and 20 for males and 18 and 28 for females. At or above
        // the upper one gives column 3, at or above the lower one gives column 2, and otherwise
        // column 1.
        int indexM = isMale() ? 10 : 18;

        int indexB = isMale() ? 20 : 28;

        if (bodyFatRate >= indexB) {
            indexW = 3;
        } else if (bodyFatRate >= indexM) {
            indexW = 2;
        } else {
            indexW = 1;
        }

        double lowerMass = lowerIdealMass();
        double upperMass = upperIdealMass();
        double factor = isMale() ? 0.796 : 0.724;

        // The muscle thresholds are the ideal masses times 0.796 (male) or 0.724 (female), taken
        // as a percentage of weight, the same values getShoulderRange returns. Reaching the upper
        // threshold gives row 3, and exceeding the lower one gives row 2.
        if (muscleRate >= upperMass * factor / this.weight * 100.0) {
            indexH = 3;
        } else if (muscleRate > lowerMass * factor / this.weight * 100.0) {
            indexH = 2;
        } else {
            indexH = 1;
        }

        BodyEnums.BodyShape result;
        // The fat column and muscle row pick one cell of a 3×3 grid. For example, a male at 15%
        // fat with muscle between the thresholds is column 2 and row 2, which is FIT.
        if (indexW == 1 && indexH == 1) {
            result = BodyEnums.BodyShape.VT_BODY_SHAPE_SLENDER;
        } else if (indexW == 1 && indexH == 2) {
            result = BodyEnums.BodyShape.VT_BODY_SHAPE_LEAN;
        } else if (indexW == 1 && indexH == 3) {
            result = BodyEnums.BodyShape.VT_BODY_SHAPE_WELL_BUILT;
        } else if (indexW == 2 && indexH == 1) {
            result = BodyEnums.BodyShape.VT_BODY_SHAPE_SLIM;
        } else if (indexW == 2 && indexH == 2) {
            result = BodyEnums.BodyShape.VT_BODY_SHAPE_FIT;
        } else if (indexW == 2 && indexH == 3) {
            result = BodyEnums.BodyShape.VT_BODY_SHAPE_ATHLETIC;
        } else if (indexW == 3 && indexH == 1) {
            result = BodyEnums.BodyShape.VT_BODY_SHAPE_HIDDEN_FAT;
        } else if (indexW == 3 && indexH == 2) {
            result = BodyEnums.BodyShape.VT_BODY_SHAPE_CHUBBY;
        } else if (indexW == 3 && indexH == 3) {
            result = BodyEnums.BodyShape.VT_BODY_SHAPE_BEEFY;
        } else {
            result = BodyEnums.BodyShape.VT_BODY_SHAPE_INVALID;
        }

        return result;
    }

    @Override
    public double[] getLimbRange() {
        double lower;
        double upper;
        if (this.isMale()) {
            lower = 10.0;
            upper = 20.0;
        } else {
            lower = 18.0;
            upper = 28.0;
        }

        // Fixed bounds for each sex: 10 to 20 for males and 18 to 28 for females, so the last
        // point is 30 or 42.
        return new double[]{0.0, lower, upper, 1.5 * upper};
    }

    @Override
    public double[] getShoulderRange() {
        double lower = this.lowerIdealMass();
        double upper = this.upperIdealMass();
        double factor;
        if (this.isMale()) {
            factor = 0.796;
        } else {
            factor = 0.724;
        }

        // Unlike getArmRange, which uses the same factors, these bounds are percentages of the
        // current weight. For example, a male of height 175 at 70 gets 59.51*0.796/70*100 ≈ 67.7
        // for the lower bound.
        double lowerRatio = lower * factor / this.weight * 100.0;
        double upperRatio = upper * factor / this.weight * 100.0;
        return new double[]{0.0, lowerRatio, upperRatio, 1.5 * upperRatio};
    }

    @Override
    public double getLeanBodyMass() {
        // Subtracts the inherited getMuscleMass from weight.
        return this.weight - this.getMuscleMass();
    }

    @Override
    public double[] getChestRange() {
        return new double[]{0.0, 14.0, 17.0, 25.5};
    }

    @Override
    public double getFatControl() {
        double fat;
        if (this.isMale()) {
            // The threshold is 20% of weight for males and 28% for females, matching the upper
            // bound in getBodyFatRange.
            fat = this.weight * 0.2;
        } else {
            fat = this.weight * 0.28;
        }

        double muscle = this.getMuscleMass();
        // Returns how far getMuscleMass exceeds that threshold, or 0 when it does not. For
        // example, a male at 70 with 16 gives 16 − 14 = 2.
        return muscle > fat ? muscle - fat : 0.0;
    }

    @Override
    public double[] getHipRange() {
        double lower = this.lowerIdealMass();
        double upper = this.upperIdealMass();
        double factor;
        if (this.isMale()) {
            factor = 0.597;
        } else {
            factor = 0.543;
        }

        double lowerRatio = lower * factor / this.weight * 100.0;
        double upperRatio = upper * factor / this.weight * 100.0;
        return new double[]{0.0, lowerRatio, upperRatio, 1.5 * upperRatio};
    }

    @Override
    public double getStandardWeight() {
        double a;
        if (this.isMale()) {
            a = 1.4561 * this.height - 168.364 - 0.0286 * this.age - 0.1315 * this.weight - 0.1655 * this.height * this.height / this.weight + 0.0834 * this.age * this.weight / this.height + 4.0E-4 * this.weight * this.weight / this.age + 25.0475 * this.height / this.weight;
        } else {
            a = 2.6558 * this.height - 314.9836 - 0.3088 * this.age - 0.6317 * this.weight - 0.5868 * this.height * this.height / this.weight + 1.0275 * this.age * this.weight / this.height + 0.0259 * this.weight * this.weight / this.age + 84.8258 * this.height / this.weight;
        }
        // Estimates above 150 are replaced by 130 instead of being capped at 150. Estimates at or
        // below 150 pass through unchanged.
        return a > 150.0 ? 130.0 : a;
    }

    @Override
    public double[] getWaistRange() {
        return new double[]{0.0, 54.1, 66.0, 99.0};
    }

    @Override
    public BodyEnums.ObesityLevel getObesityLevel() {
        double bmi = this.calcBmi();
        BodyEnums.ObesityLevel result;
        if (this.isMale()) {
            // The bands are the same for both sexes except the SEVERE threshold, which is a BMI
            // above 40 for males and above 42 for females. Each comparison is strict, so exactly
            // 30.0 is MILD.
            if (bmi > 40.0) {
                result = BodyEnums.ObesityLevel.VT_OBESITY_LEVEL_SEVERE;
            } else if (bmi > 30.0) {
                result = BodyEnums.ObesityLevel.VT_OBESITY_LEVEL_MODERATE;
            } else if (bmi > 23.5) {
                result = BodyEnums.ObesityLevel.VT_OBESITY_LEVEL_MILD;
            } else if (bmi > 17.5) {
                result = BodyEnums.ObesityLevel.VT_OBESITY_LEVEL_OVERWEIGHT;
            } else {
                result = BodyEnums.ObesityLevel.VT_OBESITY_LEVEL_LIGHT;
            }
        } else if (bmi > 42.0) {
            result = BodyEnums.ObesityLevel.VT_OBESITY_LEVEL_SEVERE;
        } else if (bmi > 30.0) {
            result = BodyEnums.ObesityLevel.VT_OBESITY_LEVEL_MODERATE;
        } else if (bmi > 23.5) {
            result = BodyEnums.ObesityLevel.VT_OBESITY_LEVEL_MILD;
        } else if (bmi > 17.5) {
            result = BodyEnums.ObesityLevel.VT_OBESITY_LEVEL_OVERWEIGHT;
        } else {
            result = BodyEnums.ObesityLevel.VT_OBESITY_LEVEL_LIGHT;
        }

        return result;
    }

    @Override
    public double[] getCalfRange() {
        double lower;
        double upper;
        if (this.isMale()) {
            lower = 7.0;
            upper = 15.0;
        } else {
            lower = 11.0;
            upper = 17.0;
        }

        // Fixed bounds for each sex: 7 to 15 for males and 11 to 17 for females.
        return new double[]{0.0, lower, upper, 1.5 * upper};
    }

    @Override
    public int getVisceralFatLevel() {
        double visceralFat = getBodyFatRate();
        if (isMale()) {
            // The male curve is quadratic in the clamped fat rate and the female curve linear. The
            // +0.5 makes the later int truncation round. For example, a male at 20 gives 0.294 −
            // 8.641 + 73.239 + 0.5 ≈ 65.39.
            visceralFat = 0.29434928f - 0.432069f * visceralFat + visceralFat * visceralFat * 0.1830987f + 0.5;
        } else {
            visceralFat = visceralFat * 3.5235164f - 4.886061f + 0.5;
        }
        // Ages 35 to 55 inclusive, and 77 or above, add 1 before rounding. The earlier example
        // becomes 66.39.
        if (age >= 35 && age <= 55 || age >= 77) {
            visceralFat = visceralFat + 1.0f;
        }
        int fatInt = (int) visceralFat;
        // The truncated value is clamped to [0, 300] and then integer-divided by 10, so levels run
        // from 0 to 30. For example, 66 returns 6.
        fatInt = fatInt < 0 ? 0 : fatInt > 300 ? 300 : fatInt;
        return fatInt / 10;
    }

    @Override
    public double[] getThighRange() {
        return new double[]{0, 9, 14, 21};
    }

    @Override
    public double[] getBodyFatRange() {
        double upper;
        double lower;
        if (isMale()) {
            // Bounds are fixed fractions of weight. For example, a male at 70 gets 7 to 14, and
            // the last point is 21.
            lower = weight * 0.10;
            upper = weight * 0.20;
        } else {
            lower = weight * 0.18;
            upper = weight * 0.28;
        }
        return new double[]{0, lower, upper, upper * 1.5};
    }

    @Override
    public double[] getArmRange() {
        double lowerMass = lowerIdealMass();
        double upperMass = upperIdealMass();
        double factor;
        if (isMale()) {
            factor = 0.796;
        } else {
            factor = 0.724;
        }
        // Returns the scaled ideal masses themselves, not percentages of weight.
        double lower = lowerMass * factor;
        double upper = upperMass * factor;
        return new double[]{0, lower, upper, upper * 1.5};
    }

    @Override
    public double getMuscleControl() {
        double lowerMass = lowerIdealMass();
        double factor;
        if (isMale()) {
            factor = 0.796;
        } else {
            factor = 0.724;
        }
        // The bound is the lower ideal mass times the same 0.796 or 0.724 factor used in
        // getArmRange.
        double lowerFat = lowerMass * factor;
        double bodyFat = getFatMass();
        // Returns a negative shortfall when getFatMass is below that bound, and 0 otherwise. For
        // example, 40 against a bound of 47.4 gives −7.4.
        return bodyFat < lowerFat ? bodyFat - lowerFat : 0.0;
    }

    @Override
    public double getBodyFatRate() {
        double fatRate = estimateRawFatRate();
        // Clamp to [4, 60] using a float-precision tolerance.
        if (fatRate - 4.0 < 1.0E-6F) {
            fatRate = 4.0;
        } else if (fatRate - 60.0 > 1.0E-6F) {
            fatRate = 60.0;
        }
        // A NaN from estimateRawFatRate fails both clamp tests above and arrives here unchanged;
        // this line turns it into 0. Any other value is already in [4, 60] and passes through.
        fatRate = fatRate > 0 ? fatRate : 0;
        return fatRate;
    }

    @Override
    public double[] getHeadRange() {
        // Bounds are 14% and 17% of weight. For example, 70 gives 9.8 to 11.9, and the last point
        // is 17.85.
        double upper = weight * 0.17;
        double lower = weight * 0.14;
        return new double[]{0, lower, upper, upper * 1.5};
    }

    @Override
    public double getMuscleRate() {
        // Takes getFatMass as a percentage of weight, and getBodyShape compares this value with
        // its muscle thresholds.
        return getFatMass() / weight * 100.0;
    }

    @Override
    public double[] getMuscleWeight() {
        double lowerMass = lowerIdealMass();
        double upperMass = upperIdealMass();
        // Returns the unscaled lower and upper ideal masses for the current height and sex.
        return new double[]{0, lowerMass, upperMass, upperMass * 1.5};
    }

    @Override
    public double getProteinRate() {
        // Expresses getProteinMass as a percentage of weight.
        return getProteinMass() / weight * 100.0;
    }
}
