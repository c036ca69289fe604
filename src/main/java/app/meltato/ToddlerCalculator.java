/*
 * Computes body-composition estimates, reference ranges and category labels from the weight,
 * height, age and type values held on one shared calculator instance, overriding the hooks of
 * NutritionCalculator. Most figures chain from getBodyFatRate, an estimate built from BMI, age
 * and type: getMuscleMass scales it by weight, and getFatMass subtracts that mass and
 * getBoneMass from weight. Several metrics (A, H, P, Y, Z, G, V) then scale or offset
 * getFatMass. Range methods return ascending band boundaries that usually start at 0 or 1 and end
 * at 1.5 times the last real bound, and several reuse getAgeBasedRange, getBmiRange or
 * getMuscleWeight. Because getInstance hands out a single object, every result depends on the
 * measurement values that object holds at the time of the call.
 */
package app.meltato;

import bodydata.BodyEnums;
import bodydata.ScaleDevice;

public class ToddlerCalculator extends NutritionCalculator {

    /**
     * Shared instance created lazily by getInstance; every caller that goes through getInstance
     * reads and writes the same inherited measurement fields.
     */
    public static ToddlerCalculator instance;

    /**
     * Creates the instance on the first call only; later calls return that same object, so values
     * left by one caller are visible to the next.
     */
    public static ToddlerCalculator getInstance() {
        if (ToddlerCalculator.instance == null) {
            ToddlerCalculator.instance = new ToddlerCalculator();
        }

        return ToddlerCalculator.instance;
    }

    /**
     * Percentage of weight taken by getFatMass, scaled by 0.68; it equals getMuscleRate times
     * that factor. Example: fat mass 30 at weight 60 gives 50 percent, then 34.0.
     */
    @Override
    public double getSkeletalMuscleRate() {
        return this.getFatMass() / this.weight * 100.0 * 0.68F;
    }

    /**
     * getVisceralFatLevel is an int and 0.4F is a float, so the product is computed in float and
     * widened before the subtraction. Example: X 25.0 and U 10 give 25.0 - 4.0 = 21.0.
     */
    @Override
    public double getSubcutaneousFatRate() {
        return this.getBodyFatRate() - this.getVisceralFatLevel() * 0.4F;
    }

    /**
     * Adds nothing to the parent's calculate; the inputs pass through unchanged and the parent's
     * result is returned as is.
     */
    @Override
    public BodyEnums calculate(ScaleDevice device, double weight, double measurement, double auxValue, String bfMethod) {
        return super.calculate(device, weight, measurement, auxValue, bfMethod);
    }

    /**
     * Linear in height, weight and age, with the height term halved. Example: height 170, weight
     * 70, age 30 gives 50.745 + 1.396 + 6.93 - 0.27 = 58.801; getWaterMass turns this into a
     * weight-scaled amount.
     */
    @Override
    public double getWaterRate() {
        return this.height * 0.597 / 2.0 + 1.396 + this.weight * 0.099 - this.age * 0.009;
    }

    // Four thresholds that depend on age and sex.
    public double[] getAgeBasedRange() {
        // The four values rise from fatLow to fatEnd and serve as percentage boundaries for
        // getLimbRange and getBodyFatRange, which scale them by weight.
        double fatLow;
        double fatNormal;
        double fatHigh;
        double fatEnd;

        // Age 6 and younger share one row regardless of fraction.
        if (this.age <= 6.0) {
            fatLow = this.isMale() ? 7.0 : 8.0;
            fatNormal = 16.0;
            fatHigh = 25.0;
            fatEnd = this.isMale() ? 30.0 : 29.0;
        } else if (this.age == 7.0) {
            fatLow = this.isMale() ? 7.0 : 9.0;
            fatNormal = this.isMale() ? 16.0 : 17.0;
            fatHigh = 25.0;
            fatEnd = 30.0;
        } else if (this.age == 8.0) {
            fatLow = this.isMale() ? 7.0 : 10.0;
            fatNormal = this.isMale() ? 16.0 : 18.0;
            fatHigh = 26.0;
            fatEnd = this.isMale() ? 30.0 : 31.0;
        } else if (this.age == 9.0) {
            fatLow = this.isMale() ? 7.0 : 10.0;
            fatNormal = this.isMale() ? 16.0 : 19.0;
            fatHigh = this.isMale() ? 26.0 : 28.0;
            fatEnd = this.isMale() ? 30.0 : 32.0;
        } else if (this.age == 10.0) {
            fatLow = this.isMale() ? 7.0 : 11.0;
            fatNormal = this.isMale() ? 16.0 : 20.0;
            fatHigh = this.isMale() ? 26.0 : 29.0;
            fatEnd = this.isMale() ? 30.0 : 33.0;
        } else if (this.age == 11.0) {
            fatLow = this.isMale() ? 7.0 : 13.0;
            fatNormal = this.isMale() ? 16.0 : 22.0;
            fatHigh = this.isMale() ? 26.0 : 31.0;
            fatEnd = this.isMale() ? 30.0 : 35.0;
        } else if (this.age == 12.0) {
            fatLow = this.isMale() ? 7.0 : 14.0;
            fatNormal = this.isMale() ? 16.0 : 23.0;
            fatHigh = this.isMale() ? 25.0 : 32.0;
            fatEnd = this.isMale() ? 30.0 : 36.0;
        } else if (this.age == 13.0) {
            fatLow = this.isMale() ? 7.0 : 15.0;
            fatNormal = this.isMale() ? 16.0 : 25.0;
            fatHigh = this.isMale() ? 25.0 : 34.0;
            fatEnd = this.isMale() ? 30.0 : 38.0;
        } else if (this.age == 14.0) {
            fatLow = this.isMale() ? 7.0 : 17.0;
            fatNormal = this.isMale() ? 15.0 : 26.0;
            fatHigh = this.isMale() ? 25.0 : 35.0;
            fatEnd = this.isMale() ? 29.0 : 39.0;
        } else if (this.age == 15.0) {
            fatLow = this.isMale() ? 8.0 : 18.0;
            fatNormal = this.isMale() ? 15.0 : 27.0;
            fatHigh = this.isMale() ? 24.0 : 36.0;
            fatEnd = this.isMale() ? 29.0 : 40.0;
        } else if (this.age == 16.0) {
            fatLow = this.isMale() ? 8.0 : 19.0;
            fatNormal = this.isMale() ? 16.0 : 28.0;
            fatHigh = this.isMale() ? 24.0 : 37.0;
            fatEnd = this.isMale() ? 28.0 : 41.0;
        } else if (this.age == 17.0) {
            fatLow = this.isMale() ? 9.0 : 20.0;
            fatNormal = this.isMale() ? 16.0 : 28.0;
            fatHigh = this.isMale() ? 23.0 : 37.0;
            fatEnd = this.isMale() ? 28.0 : 41.0;
        } else if (this.age <= 39.0) {
            fatLow = this.isMale() ? 11.0 : 21.0;
            fatNormal = this.isMale() ? 17.0 : 28.0;
            fatHigh = this.isMale() ? 22.0 : 35.0;
            fatEnd = this.isMale() ? 27.0 : 40.0;
        } else if (this.age <= 59.0) {
            fatLow = this.isMale() ? 12.0 : 22.0;
            fatNormal = this.isMale() ? 18.0 : 29.0;
            fatHigh = this.isMale() ? 23.0 : 36.0;
            fatEnd = this.isMale() ? 28.0 : 41.0;
        } else {
            fatLow = this.isMale() ? 14.0 : 23.0;
            fatNormal = this.isMale() ? 20.0 : 30.0;
            fatHigh = this.isMale() ? 25.0 : 37.0;
            fatEnd = this.isMale() ? 30.0 : 42.0;
        }

        return new double[] {fatLow, fatNormal, fatHigh, fatEnd};
    }

    @Override
    public double[] getFatRange() {
        // Defaults are the non-male band; the male branch replaces both bounds.
        double low = 40.0;
        double high = 50.0;
        if (this.isMale()) {
            low = 49.0;
            high = 59.0;
        }

        // Converts the percentage bounds into amounts of weight. Example: male at 70 gives ratio
        // 0.7 and the result [0, 34.3, 41.3, 61.95].
        double ratio = this.weight / 100.0;
        double highWeight = high * ratio;
        return new double[]{0.0, low * ratio, highWeight, 1.5 * highWeight};
    }

    @Override
    public double[] getBmiRange() {
        // Fixed BMI band edges; getBodyTypeRange returns this same array.
        return new double[]{0.0, 18.5, 25.0, 30.0, 45.0};
    }

    @Override
    public double[] getBmiWeightRange() {
        return this.getMuscleWeight();
    }

    // Averages a BMI-based score and a score from getBodyFatRate, clamped to 10..100.
    @Override
    public int getBodyScore() {
        // Each part of the score is base + (1 - distance to target / distance from target to edge)
        // * range. The score is 100 at the target and drops linearly away from it. Far outside a
        // band the term turns negative, which the final clamp catches.
        double bmi = this.calcBmi();
        double bmiTarget = 18.5;
        double bmiBase;
        double bmiRange;
        double bmiEdge;
        // BMI 18.5 and below uses target 18.5 with edge 0. Example: BMI 15 gives 50 + (1 -
        // 3.5/18.5) * 34 = 77.57.
        if (bmi <= 18.5) {
            bmiBase = 50.0;
            bmiRange = 34.0;
            bmiEdge = 0.0;
        } else if (bmi < 25.0) {
            bmiBase = 84.0;
            bmiRange = 16.0;
            bmiTarget = 22.0;
            bmiEdge = 18.5;
        } else {
            bmiBase = 30.0;
            bmiRange = 54.0;
            bmiTarget = 25.0;
            bmiEdge = 0.0;
        }

        double bmiScore = bmiBase + (1.0 - Math.abs(bmiTarget - bmi) / Math.abs(bmiTarget - bmiEdge)) * bmiRange;
        double fatRate = this.getBodyFatRate();
        double fatBase;
        // Defaults for range, target and edge apply in any sub-branch that does not overwrite
        // them. Only the base is set in every branch.
        double fatRange = 34.0;
        double fatTarget = 16.0;
        double fatEdge = 0.0;
        // Age picks one of five bands of cut points for fatRate. Each band has a low, middle and
        // high branch with the same shape as the BMI part.
        if (this.age >= 10.0 && this.age <= 17.0) {
            if (fatRate <= 12.1) {
                fatBase = 50.0;
                fatTarget = 12.1F;
            } else if (fatRate < 17.0) {
                fatBase = 84.0;
                fatRange = 16.0;
                fatTarget = 14.5;
                fatEdge = 17.0;
            } else {
                fatBase = 30.0;
                fatRange = 54.0;
                fatTarget = 17.0;
            }
        } else if (this.age > 17.0 && this.age <= 30.0) {
            if (fatRate <= 12.5) {
                fatBase = 50.0;
                fatTarget = 12.5;
            } else if (fatRate < 18.0) {
                fatBase = 84.0;
                fatRange = 16.0;
                fatTarget = 15.0;
                fatEdge = 18.0;
            } else {
                fatBase = 30.0;
                fatRange = 54.0;
                fatTarget = 18.0;
            }
        } else if (this.age > 30.0 && this.age <= 40.0) {
            if (fatRate <= 13.1) {
                fatBase = 50.0;
                fatTarget = 13.1F;
            } else if (fatRate < 18.4) {
                fatBase = 84.0;
                fatRange = 16.0;
                fatTarget = 15.5;
                fatEdge = 18.4F;
            } else {
                fatBase = 30.0;
                fatRange = 54.0;
                fatTarget = 18.4F;
            }
        } else if (this.age > 40.0 && this.age <= 60.0) {
            if (fatRate <= 13.5) {
                fatBase = 50.0;
                fatTarget = 13.5;
            } else if (fatRate < 19.0) {
                fatBase = 84.0;
                fatRange = 16.0;
                fatEdge = 19.0;
            } else {
                fatBase = 30.0;
                fatRange = 54.0;
                fatTarget = 19.0;
            }
        } else {
            if (fatRate <= 14.1) {
                fatBase = 50.0;
                fatTarget = 14.1F;
            } else if (fatRate < 19.4) {
                fatBase = 84.0;
                fatRange = 16.0;
                fatTarget = 16.5;
                fatEdge = 19.4F;
            } else {
                fatBase = 30.0;
                fatRange = 54.0;
                fatTarget = 19.4F;
            }
        }

        // Equal-weight average of the two parts. Example: BMI part 77.57 and fatRate part 100 give
        // 88.79, which rounds to 89.
        double score = bmiScore * 0.5 + (fatBase + (1.0 - Math.abs(fatTarget - fatRate) / Math.abs(fatTarget - fatEdge)) * fatRange) * 0.5;
        // Clamped to 10..100 before rounding, so extreme inputs that drive a part negative still
        // give at least 10.
        if (score > 100.0) {
            score = 100.0;
        }

        if (score < 10.0) {
            score = 10.0;
        }

        return (int)Math.round(score);
    }

    @Override
    public BodyEnums.NutritionState getNutritionState() {
        // Upper bounds are inclusive, so BMI exactly 24.0 is normal and 24.01 is the next state
        // up.
        double bmi = this.calcBmi();
        if (bmi <= 16.0) {
            return BodyEnums.NutritionState.VT_NUTRITRUE_STATE_SEVERELY_MALNUTRITION;
        } else if (bmi <= 17.5) {
            return BodyEnums.NutritionState.VT_NUTRITRUE_STATE_MODERATE_MALNUTRITION;
        } else if (bmi <= 18.5) {
            return BodyEnums.NutritionState.VT_NUTRITRUE_STATE_MALNUTRITION;
        } else if (bmi <= 24.0) {
            return BodyEnums.NutritionState.VT_NUTRITRUE_STATE_NORMAL;
        } else if (bmi <= 28.0) {
            return BodyEnums.NutritionState.VT_NUTRITRUE_STATE_OVERNUTRITION;
        }
        // Anything above 28 is the top state.
        return BodyEnums.NutritionState.VT_NUTRITRUE_STATE_SEVERLY_OVERNUTRITION;
    }

    @Override
    public double[] getProteinRange() {
        // Each of the three age branches applies the same 55/65 override for males, so only sex
        // changes the result.
        double low = 45.0;
        double high = 60.0;
        if (this.age < 6.0) {
            if (this.isMale()) {
                low = 55.0;
                high = 65.0;
            }
        } else if (this.age <= 80.0) {
            if (this.isMale()) {
                low = 55.0;
                high = 65.0;
            }
        } else if (this.isMale()) {
            low = 55.0;
            high = 65.0;
        }

        // Bounds are percentages of weight. Example: non-male at 60 gives [0, 27, 36, 54].
        double highWeight = this.weight * high / 100.0;
        return new double[]{0.0, low * this.weight / 100.0, highWeight, 1.5 * highWeight};
    }

    @Override
    public double[] getBodyTypeRange() {
        // Same array as getBmiRange, so the body-type bands match the BMI bands exactly.
        return this.getBmiRange();
    }

    @Override
    public double getBoneMass() {
        // Male and non-male differ in how strongly age pulls the value down (5 or 8 per year past
        // 30) and in the fixed offset.
        int ageFactor;
        int offset;
        if (this.isMale()) {
            ageFactor = 5;
            offset = 320000;
        } else {
            ageFactor = 8;
            offset = 290000;
        }

        // Example: male, BMI 22, age 30, weight 70 gives ((220 - 30) * 1445 + 1000 * 18800 -
        // 320000) / 40000 = 468.86, then * 70 / 11000 = 2.98.
        return ((this.calcBmi() * 10.0 - 30.0) * 1445.0 + (1000.0 - (this.age - 30.0) * ageFactor) * 18800.0 - offset) / 40000.0 * this.weight / 11000.0;
    }

    @Override
    public double getMuscleMass() {
        // The same product that getFatMass subtracts from weight. Example: X 28.9 at weight 70
        // gives 20.23.
        return this.getBodyFatRate() * this.weight / 100.0;
    }

    @Override
    public double[] getBoneRange() {
        double pct;
        double ageFat;
        // The age bands share upper bounds that exclude the bound itself; 50-69 and 70 and over
        // use identical values.
        if (this.age < 18.0) {
            if (this.isMale()) {
                pct = 26.0;
            } else {
                pct = 25.6F;
            }
        } else if (this.age < 30.0) {
            if (this.isMale()) {
                pct = 24.0;
            } else {
                pct = 23.6F;
            }
        } else if (this.age < 50.0) {
            if (this.isMale()) {
                pct = 22.3F;
            } else {
                pct = 21.7F;
            }
        } else if (this.age < 70.0) {
            if (this.isMale()) {
                pct = 21.5;
            } else {
                pct = 20.7F;
            }
        } else if (this.isMale()) {
            pct = 21.5;
        } else {
            pct = 20.7F;
        }

        // The middle boundary is weight multiplied directly by pct, with no division by 100. The
        // top boundary is 1.5 times that.
        ageFat = this.weight * pct;
        return new double[]{0.0, ageFat, 1.5 * ageFat};
    }

    @Override
    public double getFatMass() {
        // Weight minus getMuscleMass minus getBoneMass. Example: weight 70, X 25.5 and D
        // 2.98 give 70 - 17.85 - 2.98 = 49.17. Most fat-based metrics below start from this value.
        return this.weight - this.getBodyFatRate() * this.weight / 100.0 - this.getBoneMass();
    }

    @Override
    public double getProteinMass() {
        // Chains through getProteinRate, so it equals getFatMass * 0.35 * weight / 100.
        return this.getProteinRate() * this.weight / 100.0;
    }

    @Override
    public double[] getWaterRange() {
        double low;
        double high;
        // Weight bands differ by sex. Males split at 60 (exclusive) and 75 (inclusive), others at
        // 45 and 60. Example: male at 75 gives 2.7/3.1, and at 76 gives 3.0/3.4.
        if (this.isMale()) {
            if (this.weight < 60.0) {
                low = 2.3;
                high = 2.7;
            } else if (this.weight <= 75.0) {
                low = 2.6999999999999997;
                high = 3.1;
            } else {
                low = 3.0;
                high = 3.4000000000000004;
            }
        } else if (this.weight < 45.0) {
            low = 1.6;
            high = 2.0;
        } else if (this.weight <= 60.0) {
            low = 2.0;
            high = 2.4000000000000004;
        } else {
            low = 2.3;
            high = 2.7;
        }

        return new double[]{0.0, low, high, 1.5 * high};
    }

    @Override
    public double getSkeletalMuscleMass() {
        // Same factor as getSkeletalMuscleRate, but applied to the mass itself rather than its
        // percentage of weight.
        return this.getFatMass() * 0.68F;
    }

    @Override
    public double getWaterMass() {
        // Applies getWaterRate as a percentage of weight. Example: C 58.8 at weight 70 gives
        // 41.16.
        return this.getWaterRate() * this.weight / 100.0;
    }

    @Override
    public int getBodyAge() {
        // Product of weight and height terms used as the divisor for the adjusted weight below.
        double sizeIndex = this.weight * 0.444 * this.height * 0.663 * 88.83 / 10000.0;
        double muscleMass = this.getMuscleMass();
        // Weight is reduced by a share that grows with muscle mass. Muscle mass 20 removes a
        // quarter of it.
        double normalWeight = (1.0 - muscleMass / 80.0) * this.weight;
        double ratio = this.isMale() ? 0.1 : 0.05;
        double muscle = muscleMass / 0.2F;
        double average = normalWeight / sizeIndex;
        // Mostly age, nudged by the mean of the two derived terms with weight 0.1 for males and
        // 0.05 otherwise. Example: male, age 30, average 20, muscle 100 gives 27 + 6 = 33. The int
        // cast truncates toward zero.
        double result = (1.0 - ratio) * this.age + ratio * (average + muscle) / 2.0;
        return (int)result;
    }

    @Override
    public double getWeightControl() {
        // Positive when weight is above getStandardWeight and negative when below.
        return this.weight - this.getStandardWeight();
    }

    @Override
    public int getBasalMetabolicRate() {
        // Linear formula per sex, truncated by the int cast. Example: male, weight 70, height 175,
        // age 30 gives 66 + 959 + 875 - 204 = 1696.
        double bmr = this.isMale() ? 66.0 + this.weight * 13.7 + this.height * 5.0 - this.age * 6.8 : 655.0 + this.weight * 9.6 + this.height * 1.7 - this.age * 4.7;
        return (int)bmr;
    }

    @Override
    public BodyEnums.BodyShape getBodyShape() {
        // Two scores from 1 to 3 are combined into a three-by-three grid of shapes. The first
        // score comes from getBodyFatRate and the second from getFatMass.
        double bvr = this.getBodyFatRate();
        double hbvr = this.getFatMass();
        int bvrScore;
        // In the first score, 1 means below the row's lower cut, 2 means below its upper cut, and
        // 3 means everything else. Cuts exclude the bound, so a value equal to a cut moves up a
        // score.
        if (this.isMale()) {
            if (this.age <= 7.0) {
                if (bvr < 7.0) {
                    bvrScore = 1;
                } else if (bvr < 25.0) {
                    bvrScore = 2;
                } else {
                    bvrScore = 3;
                }
            } else if (this.age <= 11.0) {
                if (bvr < 7.0) {
                    bvrScore = 1;
                } else if (bvr < 26.0) {
                    bvrScore = 2;
                } else {
                    bvrScore = 3;
                }
            } else if (this.age <= 14.0) {
                if (bvr < 7.0) {
                    bvrScore = 1;
                } else if (bvr < 25.0) {
                    bvrScore = 2;
                } else {
                    bvrScore = 3;
                }
            } else if (this.age <= 16.0) {
                if (bvr < 8.0) {
                    bvrScore = 1;
                } else if (bvr < 24.0) {
                    bvrScore = 2;
                } else {
                    bvrScore = 3;
                }
            } else if (this.age <= 17.0) {
                if (bvr < 9.0) {
                    bvrScore = 1;
                } else if (bvr < 23.0) {
                    bvrScore = 2;
                } else {
                    bvrScore = 3;
                }
            } else if (this.age < 40.0) {
                if (bvr < 11.0) {
                    bvrScore = 1;
                } else if (bvr < 22.0) {
                    bvrScore = 2;
                } else {
                    bvrScore = 3;
                }
            } else if (this.age < 60.0) {
                if (bvr < 12.0) {
                    bvrScore = 1;
                } else if (bvr < 23.0) {
                    bvrScore = 2;
                } else {
                    bvrScore = 3;
                }
            } else if (bvr < 14.0) {
                bvrScore = 1;
            } else if (bvr < 25.0) {
                bvrScore = 2;
            } else {
                bvrScore = 3;
            }
        } else if (this.age <= 6.0) {
            if (bvr < 8.0) {
                bvrScore = 1;
            } else if (bvr < 25.0) {
                bvrScore = 2;
            } else {
                bvrScore = 3;
            }
        } else if (this.age == 7.0) {
            if (bvr < 9.0) {
                bvrScore = 1;
            } else if (bvr < 25.0) {
                bvrScore = 2;
            } else {
                bvrScore = 3;
            }
        } else if (this.age == 8.0) {
            if (bvr < 10.0) {
                bvrScore = 1;
            } else if (bvr < 26.0) {
                bvrScore = 2;
            } else {
                bvrScore = 3;
            }
        } else if (this.age == 9.0) {
            if (bvr < 10.0) {
                bvrScore = 1;
            } else if (bvr < 28.0) {
                bvrScore = 2;
            } else {
                bvrScore = 3;
            }
        } else if (this.age == 10.0) {
            if (bvr < 11.0) {
                bvrScore = 1;
            } else if (bvr < 29.0) {
                bvrScore = 2;
            } else {
                bvrScore = 3;
            }
        } else if (this.age == 11.0) {
            if (bvr < 13.0) {
                bvrScore = 1;
            } else if (bvr < 31.0) {
                bvrScore = 2;
            } else {
                bvrScore = 3;
            }
        } else if (this.age == 12.0) {
            if (bvr < 14.0) {
                bvrScore = 1;
            } else if (bvr < 32.0) {
                bvrScore = 2;
            } else {
                bvrScore = 3;
            }
        } else if (this.age == 13.0) {
            if (bvr < 15.0) {
                bvrScore = 1;
            } else if (bvr < 34.0) {
                bvrScore = 2;
            } else {
                bvrScore = 3;
            }
        } else if (this.age == 14.0) {
            if (bvr < 17.0) {
                bvrScore = 1;
            } else if (bvr < 35.0) {
                bvrScore = 2;
            } else {
                bvrScore = 3;
            }
        } else if (this.age == 15.0) {
            if (bvr < 18.0) {
                bvrScore = 1;
            } else if (bvr < 36.0) {
                bvrScore = 2;
            } else {
                bvrScore = 3;
            }
        } else if (this.age == 16.0) {
            if (bvr < 19.0) {
                bvrScore = 1;
            } else if (bvr < 37.0) {
                bvrScore = 2;
            } else {
                bvrScore = 3;
            }
        } else if (this.age == 17.0) {
            if (bvr < 20.0) {
                bvrScore = 1;
            } else if (bvr < 37.0) {
                bvrScore = 2;
            } else {
                bvrScore = 3;
            }
        } else if (this.age > 17.0 && this.age <= 39.0) {
            if (bvr < 21.0) {
                bvrScore = 1;
            } else if (bvr < 35.0) {
                bvrScore = 2;
            } else {
                bvrScore = 3;
            }
        } else if (this.age <= 59.0) {
            if (bvr < 22.0) {
                bvrScore = 1;
            } else if (bvr < 36.0) {
                bvrScore = 2;
            } else {
                bvrScore = 3;
            }
        } else if (bvr < 23.0) {
            bvrScore = 1;
        } else if (bvr < 37.0) {
            bvrScore = 2;
        } else {
            bvrScore = 3;
        }

        int hbvrScore;
        // In the second score the height bands are inclusive at 160/169 for males and 150/159
        // otherwise. The upper cut also includes its bound: a value equal to it still scores 2.
        if (this.isMale()) {
            if (this.height <= 160.0) {
                if (hbvr < 38.5) {
                    hbvrScore = 1;
                } else if (hbvr <= 46.5) {
                    hbvrScore = 2;
                } else {
                    hbvrScore = 3;
                }
            } else if (this.height <= 169.0) {
                if (hbvr < 44.0) {
                    hbvrScore = 1;
                } else if (hbvr <= 52.400000000000006) {
                    hbvrScore = 2;
                } else {
                    hbvrScore = 3;
                }
            } else if (hbvr < 49.4) {
                hbvrScore = 1;
            } else if (hbvr <= 59.4) {
                hbvrScore = 2;
            } else {
                hbvrScore = 3;
            }
        } else if (this.height <= 150.0) {
            if (hbvr < 29.099999999999998) {
                hbvrScore = 1;
            } else if (hbvr <= 34.699999999999996) {
                hbvrScore = 2;
            } else {
                hbvrScore = 3;
            }
        } else if (this.height <= 159.0) {
            if (hbvr < 32.900000000000006) {
                hbvrScore = 1;
            } else if (hbvr <= 37.5) {
                hbvrScore = 2;
            } else {
                hbvrScore = 3;
            }
        } else if (hbvr < 36.5) {
            hbvrScore = 1;
        } else if (hbvr <= 42.5) {
            hbvrScore = 2;
        } else {
            hbvrScore = 3;
        }

        // First score picks the row (low, mid, high) and second picks the column. Example: 2 and 3
        // give ATHLETIC, 3 and 1 give HIDDEN_FAT.
        if (bvrScore == 1 && hbvrScore == 1) {
            return BodyEnums.BodyShape.VT_BODY_SHAPE_SLENDER;
        } else if (bvrScore == 1 && hbvrScore == 2) {
            return BodyEnums.BodyShape.VT_BODY_SHAPE_LEAN;
        } else if (bvrScore == 1 && hbvrScore == 3) {
            return BodyEnums.BodyShape.VT_BODY_SHAPE_WELL_BUILT;
        } else if (bvrScore == 2 && hbvrScore == 1) {
            return BodyEnums.BodyShape.VT_BODY_SHAPE_SLIM;
        } else if (bvrScore == 2 && hbvrScore == 2) {
            return BodyEnums.BodyShape.VT_BODY_SHAPE_FIT;
        } else if (bvrScore == 2 && hbvrScore == 3) {
            return BodyEnums.BodyShape.VT_BODY_SHAPE_ATHLETIC;
        } else if (bvrScore == 3 && hbvrScore == 1) {
            return BodyEnums.BodyShape.VT_BODY_SHAPE_HIDDEN_FAT;
        } else if (bvrScore == 3 && hbvrScore == 2) {
            return BodyEnums.BodyShape.VT_BODY_SHAPE_CHUBBY;
        } else {
            return bvrScore == 3 && hbvrScore == 3 ? BodyEnums.BodyShape.VT_BODY_SHAPE_BEEFY : BodyEnums.BodyShape.VT_BODY_SHAPE_ERROR;
        }
    }

    @Override
    public double[] getLimbRange() {
        // Wraps the four age-based thresholds with a leading 1.0 and a trailing 1.5 times the
        // last. Example: male aged 25 gives [1, 11, 17, 22, 27, 40.5].
        double[] base = this.getAgeBasedRange();
        return new double[]{1.0, base[0], base[1], base[2], base[3], 1.5 * base[3]};
    }

    @Override
    public double[] getShoulderRange() {
        double low;
        double high;
        // Height cuts here exclude their bound (160 and 170 for males, 150 and 160 otherwise).
        // They differ from the inclusive 160/169 and 150/159 cuts in getBodyShape and
        // getMuscleControl.
        if (this.isMale()) {
            if (this.height < 160.0) {
                low = 38.5;
                high = 46.5;
            } else if (this.height < 170.0) {
                low = 44.0;
                high = 52.4F;
            } else {
                low = 49.4F;
                high = 59.4F;
            }
        } else if (this.height < 150.0) {
            low = 29.1F;
            high = 34.7F;
        } else if (this.height < 160.0) {
            low = 32.9F;
            high = 37.5;
        } else {
            low = 36.5;
            high = 42.5;
        }

        // Converts the fixed bounds into percentages of weight. Example: non-male, height 155,
        // weight 50 gives [0, 65.8, 75.0, 112.5].
        double highRatio = high / this.weight * 100.0;
        return new double[]{0.0, low / this.weight * 100.0, highRatio, 1.5 * highRatio};
    }

    @Override
    public double getLeanBodyMass() {
        // Adds back what getFatMass subtracted for getBoneMass, so this equals weight minus
        // getMuscleMass.
        return this.getFatMass() + this.getBoneMass();
    }

    @Override
    public double[] getChestRange() {
        // Fixed percentage bounds by sex, not scaled by weight.
        double up = 14.0;
        double high = 16.0;
        if (this.isMale()) {
            up = 16.0;
            high = 18.0;
        }

        return new double[]{0.0, up, high, 1.5 * high};
    }

    @Override
    public double getFatControl() {
        double ratio;
        // The ratio is picked per sex and age in the same pattern as getAgeBasedRange: exact whole
        // ages 7 to 17 for non-males, then adult upper bounds.
        if (this.isMale()) {
            if (this.age <= 13.0) {
                ratio = 15.9F;
            } else if (this.age == 14.0 || this.age == 15.0) {
                ratio = 14.9F;
            } else if (this.age == 16.0 || this.age == 17.0) {
                ratio = 15.9F;
            } else if (this.age <= 39.0) {
                ratio = 16.9F;
            } else if (this.age <= 59.0) {
                ratio = 17.9F;
            } else {
                ratio = 19.9F;
            }
        } else if (this.age <= 6.0) {
            ratio = 15.9F;
        } else if (this.age == 7.0) {
            ratio = 16.9F;
        } else if (this.age == 8.0) {
            ratio = 17.9F;
        } else if (this.age == 9.0) {
            ratio = 18.9F;
        } else if (this.age == 10.0) {
            ratio = 19.9F;
        } else if (this.age == 11.0) {
            ratio = 21.9F;
        } else if (this.age == 12.0) {
            ratio = 22.9F;
        } else if (this.age == 13.0) {
            ratio = 24.9F;
        } else if (this.age == 14.0) {
            ratio = 25.9F;
        } else if (this.age == 15.0) {
            ratio = 26.9F;
        } else if (this.age == 16.0) {
            ratio = 27.9F;
        } else if (this.age == 17.0) {
            ratio = 27.9F;
        } else if (this.age <= 39.0) {
            ratio = 27.9F;
        } else if (this.age <= 59.0) {
            ratio = 28.9F;
        } else {
            ratio = 29.9F;
        }

        // Muscle mass above the age ratio's share of weight, floored at 0. Example: muscle mass
        // 20, weight 70, ratio 16.9 gives 20 - 11.83 = 8.17.
        double result = this.getMuscleMass() - this.weight * ratio / 100.0;
        if (result < 0.0) {
            result = 0.0;
        }

        return result;
    }

    @Override
    public double[] getHipRange() {
        double low;
        double high;
        // Defaults give [0, 40, 50, 75]; males get [0, 49, 59, 88.5]. These are not scaled by
        // weight.
        low = 40.0;
        high = 50.0;
        if (this.isMale()) {
            low = 49.0;
            high = 59.0;
        }

        return new double[]{0.0, low, high, 1.5 * high};
    }

    @Override
    public double getStandardWeight() {
        // A fixed BMI-like factor per sex times height squared over 10000. Example: height 170
        // gives 65.89 for males and 57.8 otherwise.
        double ratio = this.isMale() ? 22.8 : 20.0;
        return ratio * this.height * this.height / 10000.0;
    }

    @Override
    public double[] getWaistRange() {
        double low = 45.0;
        double high = 60.0;
        // As in getProteinRange, every age branch sets the same male values, so only sex matters.
        // These bounds are returned unscaled.
        if (this.age < 6.0) {
            if (this.isMale()) {
                low = 55.0;
                high = 65.0;
            }
        } else if (this.age <= 80.0) {
            if (this.isMale()) {
                low = 55.0;
                high = 65.0;
            }
        } else if (this.isMale()) {
            low = 55.0;
            high = 65.0;
        }

        return new double[]{0.0, low, high, 1.5 * high};
    }

    @Override
    public BodyEnums.ObesityLevel getObesityLevel() {
        // Percentage deviation from getStandardWeight. Example: weight 80 against 65.89 gives
        // 21.4, which falls in OVERWEIGHT. INVALID is reached only when the deviation is NaN,
        // since every comparison with NaN is false.
        double result = (this.weight - this.getStandardWeight()) / this.getStandardWeight() * 100.0;
        return result < -15.0 ? BodyEnums.ObesityLevel.VT_OBESITY_LEVEL_LIGHT : (result <= 15.0 ? BodyEnums.ObesityLevel.VT_OBESITY_LEVEL_NORMAL : (result <= 32.0 ? BodyEnums.ObesityLevel.VT_OBESITY_LEVEL_OVERWEIGHT : (result <= 52.0 ? BodyEnums.ObesityLevel.VT_OBESITY_LEVEL_MILD : (result <= 74.0 ? BodyEnums.ObesityLevel.VT_OBESITY_LEVEL_MODERATE : (result > 74.0 ? BodyEnums.ObesityLevel.VT_OBESITY_LEVEL_SEVERE : BodyEnums.ObesityLevel.VT_OBESITY_LEVEL_INVALID)))));
    }

    @Override
    public double[] getCalfRange() {
        // The non-male defaults are higher than the male values here. These bounds are returned
        // unscaled.
        double low = 18.5;
        double high = 26.7;
        if (this.isMale()) {
            low = 8.6;
            high = 16.7;
        }

        return new double[]{0.0, low, high, 1.5 * high};
    }

    @Override
    public int getVisceralFatLevel() {
        double base;
        double factor;
        // Each sex uses its own linear combination of height, age, weight and their ratios. Terms
        // divide by weight, height and age, so all three take part as divisors.
        if (this.isMale()) {
            base = 250.7286;
            factor = 85.5984;
            base -= 1.2975 * this.height;
            base += 0.1631 * this.age;
            base += 0.0114 * this.weight;
            base += 0.4436 * this.height * this.height / this.weight;
            base -= 0.3007 * this.weight * this.age / this.height;
            base += 0.0082 * this.weight * this.weight / this.age;
        } else {
            base = 158.6793;
            factor = 45.2435;
            base -= 0.9336 * this.height;
            base -= 0.4336 * this.age;
            base += 0.4263 * this.weight;
            base += 0.265 * this.height * this.height / this.weight;
            base += 0.7336 * this.weight * this.age / this.height;
            base -= 0.0786 * this.weight * this.weight / this.age;
        }

        // A further height-over-weight term is subtracted before the result is bounded.
        double result = base - factor * this.height / this.weight;
        // Any result above 50 returns 45. Otherwise the value is floored and raised to at least 1,
        // so the output never falls below 1.
        if (result > 50.0) {
            return 45;
        } else {
            int output = (int)Math.floor(result);
            return output < 1 ? 1 : output;
        }
    }

    @Override
    public double[] getThighRange() {
        // Fixed boundaries, independent of the measurements.
        return new double[]{1.0, 5.0, 10.0, 15.0, 22.5};
    }

    @Override
    public double getMuscleControl() {
        // Returns 0 at once when getBodyFatRate is exactly 0, which is what its own floor
        // produces for low inputs.
        if (this.getBodyFatRate() == 0.0) {
            return 0.0;
        } else {
            // The band value depends on sex and height, using inclusive cuts at 160/169 for males
            // and 150/159 otherwise, as in getBodyShape. The initial 36.5 is always replaced.
            double range = 36.5;
            if (this.isMale()) {
                range = 38.5;
                if (this.height > 160.0) {
                    if (this.height > 169.0) {
                        range = 49.4F;
                    } else {
                        range = 44.0;
                    }
                }
            } else {
                range = 29.1F;
                if (this.height > 150.0) {
                    if (this.height > 159.0) {
                        range = 36.5;
                    } else {
                        range = 32.9F;
                    }
                }
            }

            // Fat mass minus the band's share of weight, capped at 0 so the result is never
            // positive. Example: male, height 175, weight 70, fat mass 30 gives 30 - 34.58 =
            // -4.58.
            double result = this.getFatMass() - range * this.weight / 100.0;
            if (result > 0.0) {
                result = 0.0;
            }

            return result;
        }
    }

    @Override
    public double[] getBodyFatRange() {
        double[] base = this.getAgeBasedRange();
        // The first entry is 1 percent of weight, and the age thresholds follow as amounts of
        // weight. Example: non-male aged 30 at weight 60 gives [0.6, 12.6, 16.8, 21, 24, 36].
        double below = this.weight * 1.0 / 100.0;
        double zero = base[0] * this.weight / 100.0;
        double up = base[1] * this.weight / 100.0;
        double high = base[2] * this.weight / 100.0;
        double high2 = base[3] * this.weight / 100.0;
        return new double[]{below, zero, up, high, high2, 1.5 * high2};
    }

    @Override
    public double[] getArmRange() {
        double up;
        double high;
        // Same bounds and height cuts as the non-weight part of getShoulderRange, but returned
        // unconverted as fixed amounts.
        if (this.isMale()) {
            if (this.height < 160.0) {
                up = 38.5;
                high = 46.5;
            } else if (this.height < 170.0) {
                up = 44.0;
                high = 52.400000000000006;
            } else {
                up = 49.4;
                high = 59.4;
            }
        } else if (this.height < 150.0) {
            up = 29.099999999999998;
            high = 34.699999999999996;
        } else if (this.height < 160.0) {
            up = 32.900000000000006;
            high = 37.5;
        } else {
            up = 36.5;
            high = 42.5;
        }

        return new double[]{0.0, up, high, 1.5 * high};
    }

    // Estimate from BMI, age and the type flag; never below zero.
    @Override
    public double getBodyFatRate() {
        // Maps type 0 to 1 and type 1 to 0, so the 10.8 deduction applies only when type is 0.
        int gender = (this.type + 1) % 2;
        // Example: BMI 20 and age 30 give 24.0 + 6.9 - 5.4 = 25.5 for type 1, and 14.7 for type 0.
        // Results at or below zero become 0.
        double result = this.calcBmi() * 1.2F + this.age * 0.23 - gender * 10.8 - 5.4;
        return result > 0.0 ? result : 0.0;
    }

    @Override
    public double[] getHeadRange() {
        // Bounds are fixed fractions of weight. Example: male at 70 gives [0, 11.2, 12.6, 18.9].
        double up = 0.14 * this.weight;
        double high = 0.16 * this.weight;
        if (this.isMale()) {
            up = 0.16 * this.weight;
            high = 0.18 * this.weight;
        }

        return new double[]{0.0, up, high, 1.5 * high};
    }

    @Override
    public double getMuscleRate() {
        // Fat mass as a percentage of weight; getSkeletalMuscleRate is this value times 0.68.
        return this.getFatMass() / this.weight * 100.0;
    }

    @Override
    public double[] getMuscleWeight() {
        double baseWeight;
        double multiplier;
        // The base weight is height minus an offset, times a factor: 80 and 0.7 for males, 70 and
        // 0.6 otherwise.
        if (this.isMale()) {
            baseWeight = this.height - 80.0;
            multiplier = 0.7F;
        } else {
            baseWeight = this.height - 70.0;
            multiplier = 0.6F;
        }

        // Boundaries are base minus 20 and 10 percent, then plus 10 and 20 percent, with a leading
        // 0 and a final 1.5 times the upper. Example: male at height 175 gives [0, 53.2, 59.85,
        // 73.15, 79.8, 119.7].
        double base = baseWeight * multiplier;
        double fifth = 0.2F * base;
        double tenth = 0.1F * base;
        double upper = base + fifth;
        return new double[]{0.0, base - fifth, base - tenth, tenth + base, upper, 1.5 * upper};
    }

    @Override
    public double getProteinRate() {
        // A fixed share of getFatMass, which getProteinMass in turn scales by weight.
        return this.getFatMass() * 0.35F;
    }
}
