/*
 * Derives body-composition figures and reference ranges for one person from a scale reading:
 * markSpecial passes device sex, age and height plus weight and impedance to
 * CSBiasAPI.cs_bias_v235 and stores the response in bias. Most single-value getters read straight
 * from that response or combine it with the weight field. The range getters return fixed or sex-,
 * age-, height- or weight-banded bounds, some rescaled between mass and percent of weight.
 * markSpecial must run before any getter that reads bias, and the class is reached through a
 * lazily created shared instance.
 */
package app.meltato;

import chipsea.bias.v235.CSBiasAPI;
import bodydata.BodyEnums;
import bodydata.ScaleDevice;

public class BodyIndexCalculator extends NutritionCalculator {

    /**
     * Shared object handed out by getInstance; it is public, so other code can also replace it.
     */
    public static BodyIndexCalculator instance;

    // What CSBiasAPI.cs_bias_v235 returned for the last markSpecial call
    public CSBiasAPI.CSBiasV235Resp bias;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static BodyIndexCalculator getInstance() {
        if (BodyIndexCalculator.instance == null) {
            BodyIndexCalculator.instance = new BodyIndexCalculator();
        }
        return BodyIndexCalculator.instance;
    }

    /**
     * Compares the body fat rate with entries 1 and 2 of the age-banded limb range. For example, a
     * 30-year-old male with 25% fat is checked against 10–21 and lands in tier 3.
     */
    private int classifyFatTier() {
        double[] range = this.getLimbRange();
        return this.classifyRange(this.getBodyFatRate(), range[1], range[2]);
    }

    /**
     * Compares the muscle mass from bias with the height-banded arm range. A male of 175 cm with
     * 52 kg gets 49.4–59.4 and tier 2.
     */
    public final int classifyMuscleTier() {
        double[] range = this.getArmRange();
        return this.classifyRange(this.getLeanMass(), range[1], range[2]);
    }

    /**
     * Divides each mass by the current weight. For example, 15 kg at 60 kg becomes 25. A weight of
     * zero yields infinities.
     */
    public final double[] scaleToPercent(double[] masses) {
        double[] percents = new double[masses.length];
        for (int i = 0; i < masses.length; ++i) {
            percents[i] = masses[i] * 100.0 / this.weight;
        }
        return percents;
    }

    /**
     * Inverse of scaleToPercent: 20 percent at 60 kg gives 12.
     */
    private double[] scaleFromPercent(double[] percents) {
        double[] masses = new double[percents.length];
        for (int i = 0; i < percents.length; ++i) {
            masses[i] = percents[i] * this.weight / 100.0;
        }
        return masses;
    }

    // 1 = below the range, 2 = within it, 3 = above it
    public final int classifyRange(double value, double low, double high) {
        // Both bounds count as within: with low 10 and high 21, both 10 and 21 give 2, and 21.01
        // gives 3.
        return value < low ? 1 : (value <= high ? 2 : 3);
    }

    @Override
    public double calcBmi() {
        return super.calcBmi();
    }

    @Override
    public double getStandardWeight() {
        return this.getTargetWeight();
    }

    @Override
    public int[] getAgeSteps() {
        // Fixed boundaries, the same for every person.
        return new int[]{0, 60, 75, 85, 100};
    }

    @Override
    public BodyIndexCalculator markSpecial(ScaleDevice device, double weight, double impedance) {
        super.markSpecial(device, weight, impedance);
        int gender = device.getGender();
        // Gender codes 0 and 2 map to sex flag 1, all others to 0
        int sexFlag = 0;
        if (gender == 0) {
            sexFlag = 1;
        } else if (gender == 2) {
            sexFlag = 1;
        }
        // Weight and impedance go in as tenths, truncated toward zero, so 65.37 becomes 653 and
        // 500.25 becomes 5002. The age is truncated to a whole number.
        this.bias = CSBiasAPI.cs_bias_v235(0, sexFlag, (int) device.getAge(), device.getHeight(), (int) (weight * 10.0), (int) (impedance * 10.0), 2018);
        return this;
    }

    @Override
    public double[] getBmiRange() {
        // Also the source of getMuscleWeight, which turns these BMI bounds into weights.
        return new double[]{0.0, 18.5, 24.0, 28.0, 42.0};
    }

    /**
     * Bands differ by sex: males split at 160 and 170 cm, females at 150 and 160 cm, and a height
     * equal to the upper split falls in the middle band. The last entry is 1.5 times the upper
     * bound, so a male of 175 cm gets {0, 29.6, 43.2, 64.8}.
     */
    @Override
    public double[] getFatRange() {
        boolean male = this.isMale();
        double height = this.height;
        double low;
        double high;
        if (male) {
            if (height < 160.0) {
                low = 21.2;
                high = 26.599999999999998;
            } else if (height <= 170.0) {
                low = 24.799999999999997;
                high = 34.6;
            } else {
                low = 29.599999999999998;
                high = 43.199999999999996;
            }
        } else if (height < 150.0) {
            low = 16.0;
            high = 20.6;
        } else if (height <= 160.0) {
            low = 18.900000000000002;
            high = 23.7;
        } else {
            low = 22.1;
            high = 30.299999999999997;
        }
        return new double[]{0.0, low, high, high * 1.5};
    }

    /**
     * Five entries, banded by age. Age 39 uses the first band and 39.5 the second. classifyFatTier
     * reads entries 1 and 2 of this range.
     */
    @Override
    public double[] getLimbRange() {
        boolean male = this.isMale();
        double age = this.age;
        double low;
        double high;
        if (male) {
            if (age <= 39.0) {
                low = 10.0;
                high = 21.0;
                double higher = 26.0;
                double max = 39.0;
                return new double[]{0.0, low, high, higher, max};
            }
            if (age <= 59.0) {
                low = 11.0;
                high = 22.0;
                double higher = 27.0;
                double max = 40.5;
                return new double[]{0.0, low, high, higher, max};
            }
            low = 13.0;
            high = 24.0;
            double higher = 29.0;
            double max = 43.5;
            return new double[]{0.0, low, high, higher, max};
        } else if (age <= 39.0) {
            low = 20.0;
            high = 34.0;
            double higher = 39.0;
            double max = 58.5;
            return new double[]{0.0, low, high, higher, max};
        } else if (age <= 59.0) {
            low = 21.0;
            high = 35.0;
            double higher = 40.0;
            double max = 60.0;
            return new double[]{0.0, low, high, higher, max};
        } else {
            low = 22.0;
            high = 36.0;
            double higher = 41.0;
            double max = 61.5;
            return new double[]{0.0, low, high, higher, max};
        }
    }

    @Override
    public double[] getThighRange() {
        // Fixed for everyone.
        return new double[]{0.0, 4.5, 9.5, 14.5, 21.75};
    }

    /**
     * Banded like getFatRange, with the same split heights. It also feeds classifyMuscleTier and
     * getShoulderRange.
     */
    @Override
    public double[] getArmRange() {
        boolean male = this.isMale();
        double height = this.height;
        double low;
        double high;
        if (male) {
            if (height < 160.0) {
                low = 38.5;
                high = 46.5;
            } else if (height <= 170.0) {
                low = 44.0;
                high = 52.4;
            } else {
                low = 49.4;
                high = 59.4;
            }
        } else if (height < 150.0) {
            low = 21.9;
            high = 34.7;
        } else if (height <= 160.0) {
            low = 32.9;
            high = 37.5;
        } else {
            low = 36.5;
            high = 42.5;
        }
        return new double[]{0.0, low, high, high * 1.5};
    }

    @Override
    public double[] getChestRange() {
        return new double[]{0.0, 16.0, 20.0, 30.0};
    }

    /**
     * Fat range mass bounds expressed as percent of weight. At 60 kg the bound 21.2 becomes about
     * 35.3.
     */
    @Override
    public double[] getHipRange() {
        return this.scaleToPercent(this.getFatRange());
    }

    /**
     * Depends on sex only. The last entry is 1.5 times the upper bound.
     */
    @Override
    public double[] getWaistRange() {
        boolean male = this.isMale();
        if (male) {
            return new double[]{0.0, 55.0, 65.0, 97.5};
        }
        return new double[]{0.0, 45.0, 60.0, 90.0};
    }

    @Override
    public double[] getHeadRange() {
        // Chest range read as percentages and turned into masses: at 60 kg, {0,16,20,30} becomes
        // {0,9.6,12,18}.
        return this.scaleFromPercent(this.getChestRange());
    }

    @Override
    public double[] getShoulderRange() {
        return this.scaleToPercent(this.getArmRange());
    }

    @Override
    public double[] getProteinRange() {
        // Waist percentages turned into masses. A male at 80 kg gets {0,44,52,78}.
        return this.scaleFromPercent(this.getWaistRange());
    }

    /**
     * Base value by sex and age band; the upper entry is 1.5 times the base, so a male aged 35
     * gets {0,1500,2250}.
     */
    @Override
    public double[] getBoneRange() {
        boolean male = this.isMale();
        double age = this.age;
        double base;
        if (male) {
            if (age <= 29.0) {
                base = 1550.0;
            } else if (age <= 49.0) {
                base = 1500.0;
            } else if (age <= 69.0) {
                base = 1350.0;
            } else {
                base = 1220.0;
            }
        } else if (age <= 29.0) {
            base = 1210.0;
        } else if (age <= 49.0) {
            base = 1170.0;
        } else if (age <= 69.0) {
            base = 1110.0;
        } else {
            base = 1010.0;
        }
        return new double[]{0.0, base, base * 1.5};
    }

    /**
     * Banded by weight with inclusive upper limits, so a female at exactly 45 kg uses the first
     * band.
     */
    @Override
    public double[] getWaterRange() {
        boolean male = this.isMale();
        double weight = this.weight;
        double[] range;
        if (male) {
            if (weight <= 60.0) {
                range = new double[]{0.0, 2.5, 3.75};
            } else if (weight <= 75.0) {
                range = new double[]{0.0, 2.9, 4.35};
            } else {
                range = new double[]{0.0, 3.2, 4.800000000000001};
            }
        } else if (weight <= 45.0) {
            range = new double[]{0.0, 1.8, 2.7};
        } else if (weight <= 60.0) {
            range = new double[]{0.0, 2.2, 3.3000000000000003};
        } else {
            range = new double[]{0.0, 2.5, 3.75};
        }
        return range;
    }

    /**
     * A 3×3 grid in which the fat tier picks the row and the muscle tier picks the column. Tier 3
     * in both gives the last shape.
     */
    @Override
    public BodyEnums.BodyShape getBodyShape() {
        int fatTier = this.classifyFatTier();
        int muscleTier = this.classifyMuscleTier();
        if (1 == fatTier) {
            if (1 == muscleTier) {
                return BodyEnums.BodyShape.VT_BODY_SHAPE_SLENDER;
            }
            if (2 == muscleTier) {
                return BodyEnums.BodyShape.VT_BODY_SHAPE_LEAN;
            }
            return BodyEnums.BodyShape.VT_BODY_SHAPE_WELL_BUILT;
        } else if (2 == fatTier) {
            if (1 == muscleTier) {
                return BodyEnums.BodyShape.VT_BODY_SHAPE_SLIM;
            }
            if (2 == muscleTier) {
                return BodyEnums.BodyShape.VT_BODY_SHAPE_FIT;
            }
            return BodyEnums.BodyShape.VT_BODY_SHAPE_ATHLETIC;
        } else if (1 == muscleTier) {
            return BodyEnums.BodyShape.VT_BODY_SHAPE_HIDDEN_FAT;
        } else if (2 == muscleTier) {
            return BodyEnums.BodyShape.VT_BODY_SHAPE_CHUBBY;
        }
        return BodyEnums.BodyShape.VT_BODY_SHAPE_BEEFY;
    }

    // BMI bounds converted to weights for the current height
    @Override
    public double[] getMuscleWeight() {
        // Height is in centimetres, hence the 10000. At 170 cm the bounds 18.5, 24 and 28 become
        // about 53.5, 69.4 and 80.9 kg.
        double[] bmiRange = this.getBmiRange();
        double[] weights = new double[bmiRange.length];

        for (int i = 0; i < bmiRange.length; ++i) {
            weights[i] = bmiRange[i] * this.height * this.height / 10000.0;
        }

        return weights;
    }

    @Override
    public double getMuscleMass() {
        // Weight times body fat percentage. For example, 70 kg at 20% gives 14.
        return this.weight * this.getBodyFatRate() / 100.0;
    }

    @Override
    public double getFatMass() {
        // Protein rate from bias applied to the current weight.
        return this.getProteinRate() * this.weight / 100.0;
    }

    @Override
    public BodyEnums.ObesityLevel getObesityLevel() {
        // Relative deviation from the target weight; each band excludes its upper limit. At 70 kg
        // with target 60 the deviation is about 0.167, which is overweight; at 63 kg it is 0.05,
        // which is normal.
        double deviation = (this.weight - this.getTargetWeight()) / this.getTargetWeight();
        return deviation < -0.1 ? BodyEnums.ObesityLevel.VT_OBESITY_LEVEL_LIGHT : (deviation < 0.1 ? BodyEnums.ObesityLevel.VT_OBESITY_LEVEL_NORMAL : (deviation < 0.2 ? BodyEnums.ObesityLevel.VT_OBESITY_LEVEL_OVERWEIGHT : (deviation < 0.3 ? BodyEnums.ObesityLevel.VT_OBESITY_LEVEL_MILD : (deviation < 0.5 ? BodyEnums.ObesityLevel.VT_OBESITY_LEVEL_MODERATE : BodyEnums.ObesityLevel.VT_OBESITY_LEVEL_SEVERE))));
    }

    @Override
    public double getSkeletalMuscleRate() {
        // Skeletal muscle mass as percent of weight.
        return this.getSkeletalMuscleMass() / this.weight * 100.0;
    }

    @Override
    public double getLeanBodyMass() {
        // Subtracts getMuscleMass, so 70 kg at 20% body fat gives 56.
        return this.weight - this.getMuscleMass();
    }

    @Override
    public double getSubcutaneousFatRate() {
        // This getter and the other bias-backed getters dereference bias, so calling them before
        // markSpecial throws a NullPointerException.
        return this.bias.subcutaneousFatRate;
    }

    @Override
    public int getBodyAge() {
        return this.bias.bodyAge;
    }

    @Override
    public double getBoneMass() {
        return this.bias.boneMass;
    }

    /**
     * Not an override. It is used by classifyMuscleTier as the value tested against the arm range.
     */
    public double getLeanMass() {
        return this.bias.muscleMass;
    }

    @Override
    public double getSkeletalMuscleMass() {
        return this.bias.skeletalMuscleMass;
    }

    @Override
    public double getWaterRate() {
        return this.bias.waterRate;
    }

    @Override
    public int getBasalMetabolicRate() {
        return this.bias.bmr;
    }

    @Override
    public double getProteinRate() {
        return this.bias.proteinRate;
    }

    @Override
    public int getBodyScore() {
        return this.bias.score;
    }

    @Override
    public double getTargetWeight() {
        // Also backs getStandardWeight and is the reference for getObesityLevel.
        return this.bias.standardWeight;
    }

    @Override
    public int getVisceralFatLevel() {
        return this.bias.visceralFat;
    }

    @Override
    public double getMuscleRate() {
        return this.bias.muscleRate;
    }

    @Override
    public double getBodyFatRate() {
        return this.bias.bodyFatRate;
    }

    @Override
    public double getWaterMass() {
        // Water rate from bias applied to weight: 55% at 70 kg gives 38.5.
        return this.getWaterRate() * this.weight / 100.0;
    }

}
