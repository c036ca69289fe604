/*
 * Derives body-composition figures from the inherited weight, height, age, type and sex inputs,
 * mostly through BMI and the percentage returned by getBodyFatRate. The getters chain together.
 * getBodyFatRate feeds B, C, P, U, V, Y, the default score and the body shape. C feeds Y, and Y
 * feeds Z. Fat mass feeds H, and H feeds A. Nothing is cached, so every getter recomputes from the
 * fields as they stand at call time, and callers reach one shared object through getInstance.
 */
package app.meltato;

import bodydata.BodyEnums;

public class BabyCalculator extends NutritionCalculator {

    /**
     * Shared instance; null until the first getInstance call, then reused by every later call.
     */
    public static BabyCalculator instance;

    /**
     * Lazily creates the instance on first use and afterwards always returns that same object, so
     * all callers share its inputs.
     */
    public static BabyCalculator getInstance(){
        if(instance == null){
            instance = new BabyCalculator();
        }
        return instance;
    }

    @Override
    public double getSkeletalMuscleRate() {
        // H expressed as a percentage of weight; e.g. fat mass 2 and weight 10 give H 1.42 and a
        // result of 14.2, while weight 0 yields an infinite or NaN result.
        return getSkeletalMuscleMass() / weight * 100;
    }

    @Override
    public double getSubcutaneousFatRate() {
        // Shrinks X by 2.67% per unit of U; since U is clamped to at least 1 the factor is at most
        // 0.9733, e.g. U 2 and X 20 give 0.9466 * 20 ≈ 18.93.
        return (1.0f - getVisceralFatLevel() * 0.0267f) * getBodyFatRate();
    }

    @Override
    public double getWaterRate() {
        int basalValue = 0;
        if (isMale()) {//male
            basalValue = 725;
        } else {//female
            basalValue = 772;
        }
        double oldX = getBodyFatRate();
        if (oldX <= 0.01) {
            oldX = getBodyFatRate();
        }
        // Worked case: male, BMI 20, age 30 gives 725 + 0.289*170 - 30 = 744.13, then /10 = 74.41,
        // then minus an X of 15 leaves about 59.41.
        double metricC = basalValue + 0.289f * (10 * calcBmi() - 30) - (30 + age) / 2.0;
        metricC /= 10;
        metricC -= oldX;

        return metricC;
    }

    @Override
    public int getBodyScore() {
        // Averages two piecewise-linear scores, one on BMI and one on X by age band, and clamps
        // the mean to 10..100 before truncating to int.
        int maxScore = 100;
        int minScore = 10;

        double bmiScore1 = 0;
        //BMI评分1
        double babyBmi = calcBmi();
        // These starting values equal the first branch below and are always overwritten by one of
        // the three branches.
        double xTemp = babyBmi;
        double xOpt = 18.5;
        double xLef = 0;
        double yOpt = 50;
        double yRight = 34;
        // Each band maps a value v to yOpt + yRight*(1 - |xOpt - v|/|xOpt - xLef|): BMI 18.5
        // scores 84, BMI 22 peaks at 100, BMI 25 scores 84.
        if (babyBmi <= 18.5) {
            xOpt = 18.5;
            xLef = 0;
            yOpt = 50;
            yRight = 34;
        } else if (babyBmi < 25) {
            xOpt = 22.0;
            xLef = 18.5;
            yOpt = 84;
            yRight = 16;
        } else {
            // Upper band falls off over 25 units, e.g. BMI 30 gives 30 + 54*0.8 = 73.2.
            xOpt = 25.0;
            xLef = 0;
            yOpt = 30;
            yRight = 54;
        }
        double tempA = 1 - (Math.abs(xOpt - xTemp) / Math.abs(xOpt - xLef));
        bmiScore1 = yOpt + yRight * tempA;

        //BMI评分2(年龄)
        double bmiScore2 = 0;
        xTemp = getBodyFatRate();
        // Ages below 10 fail every range test here and fall through to the last branch, which uses
        // the over-60 breakpoints.
        if (age >= 10 && age <= 17) {
            if (getBodyFatRate() <= 12.1) {
                xOpt = 12.1f;
                xLef = 0;
                yOpt = 50;
                yRight = 34;
            } else if (getBodyFatRate() < 17) {
                xOpt = 14.5;
                xLef = 17;
                yOpt = 84;
                yRight = 16;
            } else {
                xOpt = 17;
                xLef = 0;
                yOpt = 30;
                yRight = 54;
            }
        } else if (age > 17 && age <= 30) {
            if (getBodyFatRate() <= 12.5) {
                xOpt = 12.5;
                xLef = 0;
                yOpt = 50;
                yRight = 34;
            } else if (getBodyFatRate() < 18) {
                xOpt = 15;
                xLef = 18;
                yOpt = 84;
                yRight = 16;
            } else {
                xOpt = 18;
                xLef = 0;
                yOpt = 30;
                yRight = 54;
            }
        } else if (age > 30 && age <= 40) {
            if (getBodyFatRate() <= 13.1) {
                xOpt = 13.1f;
                xLef = 0;
                yOpt = 50;
                yRight = 34;
            } else if (getBodyFatRate() < 18.4) {
                xOpt = 15.5;
                xLef = 18.4f;
                yOpt = 84;
                yRight = 16;
            } else {
                xOpt = 18.4f;
                xLef = 0;
                yOpt = 30;
                yRight = 54;
            }
        } else if (age > 40 && age <= 60) {
            if (getBodyFatRate() <= 13.5) {
                xOpt = 13.5;
                xLef = 0;
                yOpt = 50;
                yRight = 34;
            } else if (getBodyFatRate() < 19.0) {
                xOpt = 16.0;
                xLef = 19.0;
                yOpt = 84;
                yRight = 16;
            } else {
                xOpt = 19.0;
                xLef = 0;
                yOpt = 30;
                yRight = 54;
            }
        } else {//age>60
            if (getBodyFatRate() <= 14.1) {
                xOpt = 14.1f;
                xLef = 0;
                yOpt = 50;
                yRight = 34;
            } else if (getBodyFatRate() < 19.4) {
                xOpt = 16.5;
                xLef = 19.4f;
                yOpt = 84;
                yRight = 16;
            } else {
                xOpt = 19.4f;
                xLef = 0;
                yOpt = 30;
                yRight = 54;
            }
        }
        tempA = 1 - (Math.abs(xOpt - xTemp) / Math.abs(xOpt - xLef));
        bmiScore2 = yOpt + yRight * tempA;

        // Equal weighting, e.g. scores 100 and 90 give 95; the int cast truncates, so 95.9 would
        // still give 95.
        double total = bmiScore1 * 0.5 + bmiScore2 * 0.5;
        if (total > maxScore) {
            return (int) maxScore;
        } else if (total < minScore) {
            return (int) minScore;
        } else {
            return (int) total;
        }
    }

    @Override
    public BodyEnums.NutritionState getNutritionState() {
        // A NaN BMI fails every comparison below and reaches the error state.
        double bmiState = calcBmi();
        if (bmiState <= 16.0) {
            return BodyEnums.NutritionState.VT_NUTRITRUE_STATE_SEVERELY_MALNUTRITION;//严重营养不良
        } else if (bmiState > 16.0 && bmiState <= 17.5) {//中度营养不良
            return BodyEnums.NutritionState.VT_NUTRITRUE_STATE_MODERATE_MALNUTRITION;
        } else if (bmiState > 17.5 && bmiState <= 18.5) {//轻度营养不良
            return BodyEnums.NutritionState.VT_NUTRITRUE_STATE_MALNUTRITION;
        } else if (bmiState > 18.5 && bmiState <= 24.0) {//正常体重
            return BodyEnums.NutritionState.VT_NUTRITRUE_STATE_NORMAL;
        } else if (bmiState > 24.0 && bmiState <= 28.0) {//超重
            return BodyEnums.NutritionState.VT_NUTRITRUE_STATE_OVERNUTRITION;
        } else if (bmiState > 28.0) {//肥胖
            return BodyEnums.NutritionState.VT_NUTRITRUE_STATE_SEVERLY_OVERNUTRITION;
        }
        return BodyEnums.NutritionState.VT_NUTRITRUE_STATE_ERROR;
    }

    @Override
    public double getBoneMass() {
        int ageFactor = 0;
        int argN = 0;
        if (isMale()) {
            ageFactor = 5;
            argN = 320000;
        } else {
            ageFactor = 8;
            argN = 290000;
        }

        // Worked case: male, BMI 20, age 30, weight 10 gives 245650 + 18800000 - 320000 =
        // 18725650, then /40000 ≈ 468.1, then *10/10000 ≈ 0.468.
        double v = (10 * calcBmi() - 30) * 1445.0 + (1000.0 - Math.abs(age - 30.0) * ageFactor) * 18800.0;
        v -= argN;
        v /= 40000;
        v = v * weight / 10000;
        return v;
    }

    @Override
    public double getMuscleMass() {
        // StatusReporter's rate is treated as a percentage of weight, e.g. rate 40 with weight 25
        // gives 10.
        return weight * StatusReporter.getBodyFatRate() / 100.0;
    }

    @Override
    public double getFatMass() {
        // Same percentage scaling as getMuscleMass, using the muscle rate.
        return weight * StatusReporter.getMuscleRate() / 100.0;
    }

    @Override
    public double getProteinMass() {
        return BodyEnums.INVALID;
    }

    @Override
    public double getSkeletalMuscleMass() {
        // getSkeletalMuscleRate divides this by weight, so the two stay tied to the same fat mass.
        return 0.71f * getFatMass();
    }

    @Override
    public double getWaterMass() {
        return weight * StatusReporter.getWaterRate() / 100;
    }

    @Override
    public int getBodyAge() {
        // metricI scales with weight^0.444 * height^0.663; metricH is the weight left after
        // removing X percent.
        double weightPow1 = Math.pow(weight, 0.444f);
        double heightPow1 = Math.pow(height, 0.663f);
        double metricI = weightPow1 * heightPow1 * 88.83f / 10000.0;
        double fatRate = getBodyFatRate();
        double metricH = (1.0 - fatRate / 100.0) * weight;

        // weighting between the real age and the averaged scores
        double ageWeight = 0.1f;
        // toX compares that remaining weight with metricI; both scores grow as toX falls below or
        // X rises above the sex-specific reference.
        double toX = metricH / metricI;
        double scoreA;
        double scoreB;
        if (isMale()) {
            scoreA = (34.668f - toX) / 0.1f;
            scoreB = (fatRate - 10.74f) / 0.2589f;
            ageWeight = 0.2f;
        } else {
            scoreA = (28.746f - toX) / 0.032f;
            scoreB = (fatRate - 21.99f) / 0.097f;
        }
        // Blends real age with the mean of the two scores, 80/20 for males and 90/10 otherwise;
        // e.g. age 30 with scores summing to 40 gives 0.9*30 + 0.1*20 = 29.
        return (int) ((1.0 - ageWeight) * age + ageWeight * (scoreA + scoreB) / 2.0);
    }

    @Override
    public double getWeightControl() {
        // Positive when weight exceeds getStandardWeight, negative when below.
        double wRee = weight;
        double wIsw = getStandardWeight();
        return wRee - wIsw;
    }

    @Override
    public int getBasalMetabolicRate() {
        double heightCM = height;
        int rvar = 0;

        int m = 0;
        int basecount = 0;
        int div = 0;

        if (isMale()) {
            // Each age and sex band picks its own coefficients; male bands all divide by 108 and
            // female bands by 93.
            if (age <= 17) {//17岁及以下
                m = 166;
                rvar = 77;
                basecount = 57200;
                div = 108;
            } else if (age > 17 && age <= 29) {//18-29岁
                m = 154;
                rvar = 27;
                basecount = 71700;
                div = 108;
            } else if (age > 29 && age <= 59) {//30-59岁
                m = 113;
                rvar = 16;
                basecount = 90100;
                div = 108;
            } else {//60岁以上
                m = 88;
                rvar = 1128;
                basecount = 107100;
                div = 108;
            }
        } else {//女
            if (age <= 17) {
                m = 74;
                rvar = 482;
                basecount = 21700;
                div = 93;
            } else if (age > 17 && age <= 29) {
                m = 133;
                rvar = 334;
                basecount = 3500;
                div = 93;
            } else if (age > 29 && age <= 59) {
                m = 87;
                rvar = 25;
                basecount = 86500;
                div = 93;
            } else {
                m = 92;
                rvar = 637;
                basecount = 30200;
                div = 93;
            }
        }

        // Worked case: male age 25, weight 70, height 175 gives 107800 + 4725 + 71700 = 184225,
        // then /108 truncates to 1705.
        double result = m * 10 * weight + rvar * heightCM;
        // The constant is added under age 60 and subtracted from 60 on.
        if (age < 60) {
            result += basecount;
        } else {
            result -= basecount;
        }
        return (int) (result / div);
    }

    @Override
    public BodyEnums.BodyShape getBodyShape() {
        double nAge = age;
        //fat rate: low -> 1, normal -> 2, high -> 3
        int fatOrMuscle = 2;
        double fatRate = getBodyFatRate();
        double muscleRate = getMuscleRate();
        if (isMale()) {
            if (nAge <= 18) {
                // A NaN X fails both tests in every band and is classed as high (3).
                if (fatRate < 9.0) {
                    fatOrMuscle = 1;
                } else if (fatRate >= 9.0 && fatRate <= 21) {
                    fatOrMuscle = 2;
                } else {
                    fatOrMuscle = 3;
                }
            } else if (nAge > 18 && nAge <= 40) {
                if (fatRate < 10) {
                    fatOrMuscle = 1;
                } else if (fatRate >= 10.0 && fatRate <= 21) {
                    fatOrMuscle = 2;
                } else {
                    fatOrMuscle = 3;
                }
            } else if (nAge > 40 && nAge <= 60) {
                if (fatRate < 11) {
                    fatOrMuscle = 1;
                } else if (fatRate >= 11 && fatRate <= 22) {
                    fatOrMuscle = 2;
                } else {
                    fatOrMuscle = 3;
                }
            } else {//60岁以上
                if (fatRate < 13) {
                    fatOrMuscle = 1;
                } else if (fatRate >= 13 && fatRate <= 24) {
                    fatOrMuscle = 2;
                } else {
                    fatOrMuscle = 3;
                }
            }
        } else {//female
            if (nAge <= 18) {
                if (fatRate < 19) {
                    fatOrMuscle = 1;
                } else if (fatRate >= 19.0 && fatRate <= 33.0) {
                    fatOrMuscle = 2;
                } else {
                    fatOrMuscle = 3;
                }
            } else if (nAge > 18 && nAge <= 40) {
                if (fatRate < 20.) {
                    fatOrMuscle = 1;
                } else if (fatRate >= 20 && fatRate <= 34.0) {
                    fatOrMuscle = 2;
                } else {
                    fatOrMuscle = 3;
                }
            } else if (nAge > 40 && nAge <= 60) {
                if (fatRate < 21) {
                    fatOrMuscle = 1;
                } else if (fatRate >= 21 && fatRate <= 35) {
                    fatOrMuscle = 2;
                } else {
                    fatOrMuscle = 3;
                }
            } else {//60岁以上
                if (fatRate < 22) {
                    fatOrMuscle = 1;
                } else if (fatRate >= 22 && fatRate <= 36) {
                    fatOrMuscle = 2;
                } else {
                    fatOrMuscle = 3;
                }
            }
        }

        //muscle level: low -> 1, normal -> 2, high -> 3
        int strong = 2;
        // Muscle bands split only at age 18; a NaN Y likewise ends up as high.
        if (isMale()) {
            if (nAge <= 18) {
                if (muscleRate < 30) {
                    strong = 1;
                } else if (muscleRate >= 30 && muscleRate <= 75) {
                    strong = 2;
                } else {
                    strong = 3;
                }
            } else {//male
                if (muscleRate < 25) {//男性18岁以上
                    strong = 1;
                } else if (muscleRate >= 25 && muscleRate <= 55) {
                    strong = 2;
                } else {
                    strong = 3;
                }
            }
        } else {//female
            if (nAge <= 18) {
                if (muscleRate < 25) {
                    strong = 1;
                } else if (muscleRate >= 25 && muscleRate <= 65) {
                    strong = 2;
                } else {
                    strong = 3;
                }
            } else {//female
                if (muscleRate < 20) {
                    strong = 1;
                } else if (muscleRate >= 20 && muscleRate <= 55) {
                    strong = 2;
                } else {
                    strong = 3;
                }
            }
        }
        // The 3x3 grid of fat level and muscle level maps one to one onto the nine shapes.
        if (fatOrMuscle == 1 && strong == 1) {//瘦&弱
            return BodyEnums.BodyShape.VT_BODY_SHAPE_SLENDER;
        } else if (fatOrMuscle == 2 && strong == 1) {//正常&弱
            return BodyEnums.BodyShape.VT_BODY_SHAPE_SLIM;
        } else if (fatOrMuscle == 3 && strong == 1) {//胖&弱
            return BodyEnums.BodyShape.VT_BODY_SHAPE_HIDDEN_FAT;
        } else if (fatOrMuscle == 1 && strong == 2) {//瘦&正常
            return BodyEnums.BodyShape.VT_BODY_SHAPE_LEAN;
        } else if (fatOrMuscle == 2 && strong == 2) {//正常&正常
            return BodyEnums.BodyShape.VT_BODY_SHAPE_FIT;
        } else if (fatOrMuscle == 3 && strong == 2) {//胖&正常
            return BodyEnums.BodyShape.VT_BODY_SHAPE_CHUBBY;
        } else if (fatOrMuscle == 1 && strong == 3) {//瘦&肌肉多
            return BodyEnums.BodyShape.VT_BODY_SHAPE_WELL_BUILT;
        } else if (fatOrMuscle == 2 && strong == 3) {//正常&肌肉多
            return BodyEnums.BodyShape.VT_BODY_SHAPE_ATHLETIC;
        } else if (fatOrMuscle == 3 && strong == 3) {//胖&肌肉多
            return BodyEnums.BodyShape.VT_BODY_SHAPE_BEEFY;
        } else {//未知
            return BodyEnums.BodyShape.VT_BODY_SHAPE_ERROR;
        }
    }

    @Override
    public double getLeanBodyMass() {
        // Weight left after removing X percent, e.g. weight 20 and X 25 give 15.
        double p = weight * (100.0 - getBodyFatRate()) / 100.0;
        return p;
    }

    @Override
    public double getFatControl() {
        double muscleRate = 17;
        // Ages below 10 fall through to the oldest band's reference rate.
        if (isMale()) {
            if (age >= 10 && age <= 17) {
                muscleRate = 17;
            } else if (age > 17 && age <= 30) {
                muscleRate = 18;
            } else if (age > 30 && age <= 40) {
                muscleRate = 18.4f;
            } else if (age > 40 && age <= 60) {
                muscleRate = 19;
            } else {
                muscleRate = 19.4f;
            }
        } else {//female
            if (age >= 10 && age <= 17) {
                muscleRate = 22;
            } else if (age > 17 && age <= 30) {
                muscleRate = 23;
            } else if (age > 30 && age <= 40) {
                muscleRate = 23.4f;
            } else if (age > 40 && age <= 60) {
                muscleRate = 24;
            } else {
                muscleRate = 24.4f;
            }
        }
        // Worked case: male age 25, weight 50, muscle mass 10 gives a reference of 9 and returns
        // 1; any shortfall is floored to 0.
        double refMuscleMass = weight * muscleRate / 100.0;
        double missMuscleMass = getMuscleMass() - refMuscleMass;
        if (missMuscleMass < 0) {
            missMuscleMass = 0;
        }
        return missMuscleMass;
    }

    @Override
    public double getStandardWeight() {
        double ibw = 0;
        double scale50 = 24.2f;
        double scale = 20;
        // Factor 24.2 for males and 20 otherwise, applied to height squared over 10000, e.g.
        // height 100 gives 24.2 or 20.
        if (isMale()) {
            scale = scale50;
        }

        double heightCM = height;
        double heightM = heightCM;
        ibw = scale * heightM * heightM / 10000;
        return ibw;
    }

    @Override
    public BodyEnums.ObesityLevel getObesityLevel() {
        // Percent deviation from standard weight, e.g. weight 30 against 24.2 gives ≈ 23.97, which
        // is overweight; a NaN rate reaches the invalid level.
        double obesityRate = (weight - getStandardWeight()) / getStandardWeight() * 100.0;
        if (obesityRate < -15.0) {
            return BodyEnums.ObesityLevel.VT_OBESITY_LEVEL_LIGHT;//偏轻
        } else if (obesityRate >= -15.0 && obesityRate <= 15.0) {
            return BodyEnums.ObesityLevel.VT_OBESITY_LEVEL_NORMAL;//正常
        } else if (obesityRate > 15.0 && obesityRate <= 32.0) {
            return BodyEnums.ObesityLevel.VT_OBESITY_LEVEL_OVERWEIGHT;//超重
        } else if (obesityRate > 32.0 && obesityRate <= 52.0) {
            return BodyEnums.ObesityLevel.VT_OBESITY_LEVEL_MILD;//轻度
        } else if (obesityRate > 52.0 && obesityRate <= 74.0) {
            return BodyEnums.ObesityLevel.VT_OBESITY_LEVEL_MODERATE;//中度
        } else if (obesityRate > 74.0) {
            return BodyEnums.ObesityLevel.VT_OBESITY_LEVEL_SEVERE;//重度
        } else {
            return BodyEnums.ObesityLevel.VT_OBESITY_LEVEL_INVALID;//无效值
        }
    }

    @Override
    public int getVisceralFatLevel() {
        double m = 0, r = 0;
        double div = 0;
        if (isMale()) {
            m = 15;
            r = 90000;
            div = 100000;
        } else {
            m = 18;
            r = 0;
            div = 100000;
        }

        // The int cast truncates the BMI term before the age and offset terms are applied; a
        // negative sum yields 0 instead of being divided.
        double bmiCell = (int) (100 * calcBmi() * calcBmi() * m);
        bmiCell += 1500.0 * age;
        bmiCell -= r;
        double obesityAgeOfBody = bmiCell;
        if (obesityAgeOfBody >= 0) {
            obesityAgeOfBody /= div;
        } else {
            obesityAgeOfBody = 0;
        }

        double s = 1;
        // Ten times the gap between X and the value above; the branches below choose between that
        // value, one less, or floor(X) - 1.
        double gap = (getBodyFatRate()) * 10 -
                (obesityAgeOfBody * 10);
        // Worked case: female, BMI 20, age 30 gives (720000 + 45000)/100000 = 7.65; X 30 or X 20
        // gives 7, X 8 gives 6, and X 5 gives floor(5) - 1 = 4.
        if (getBodyFatRate() >= 25.6) {
            s = (int) obesityAgeOfBody;
        } else if (gap >= 0 && gap <= 10) {
            s = (int) (obesityAgeOfBody - 1);
        } else if (gap > 10) {
            s = (int) obesityAgeOfBody;
        } else {
            s = (int) (Math.floor(getBodyFatRate()) - 1);
        }

        // Every path is floored to at least 1, which getSubcutaneousFatRate relies on.
        if (s < 1) {
            s = 1;
        }
        return (int) s;
    }

    @Override
    public double getMuscleControl() {
        double metricEP = 0;

        // X of exactly 0 short-circuits to 0 without reading fat mass.
        if (getBodyFatRate() == 0) {
            metricEP = 0;
        } else {
            if (isMale()) {
                // The threshold is a share of weight: 30% or 25% for males and 25% or 20%
                // otherwise, switching at age 18.
                if (age < 18) {//under 18
                    metricEP = weight * 0.3;
                } else {//18 and over
                    metricEP = weight * 0.25;
                }
            } else {
                if (age < 18) {//under 18
                    metricEP = weight * 0.25;
                } else {//18 and over
                    metricEP = weight * 0.20;
                }
            }
            // Only a shortfall survives, so the result is the negative gap below the threshold or
            // 0; e.g. weight 40, female adult, fat mass 6 gives 6 - 8 = -2.
            metricEP = getFatMass() - metricEP;
            metricEP = metricEP < 0 ? metricEP : 0;
        }
        return metricEP;
    }

    @Override
    public double getBodyFatRate() {
        int typeT = 0;
        int typeTemp = 0;
        int gender = 2;

        double ageStep = Math.abs(age - 25.0);

        // Type picks two offsets; any type other than 0..3 leaves both at 0.
        switch (type) {
            case 0:
                typeT = 30;
                typeTemp = 100;
                break;
            case 1:
                typeT = 30;
                typeTemp = 1;
                break;
            case 2:
                typeT = 45;
                typeTemp = 120;
                break;
            case 3:
                typeT = 45;
                typeTemp = 45;
                break;
        }
        double genderThreshold;
        if (isMale()) {
            gender = 2;
            genderThreshold = 22.5;
        } else {
            gender = 4;
            genderThreshold = 32.5;
        }
        // Worked case: male, type 0, BMI 22, age 25 gives (190*1.44 - 100 + 0)/11 ≈ 15.78, which
        // is pulled down to ≈ 12.42 and scaled to ≈ 13.42.
        double percentFatScore = (10 * calcBmi() - typeT) * 1.44f - (typeTemp) + ageStep;
        percentFatScore = percentFatScore / 11;
        // Clamped to 50 on top and 4 below; a clamped 4 skips the pull-down, so it ends as 4.32.
        if (percentFatScore >= 50) {
            percentFatScore = 50;
        } else if (percentFatScore <= 4) {
            percentFatScore = 4;
        } else if (percentFatScore < genderThreshold) {
            // Values below the sex threshold are lowered by their distance to it divided by 2
            // (male) or 4, with a floor of 2.
            percentFatScore = percentFatScore - (genderThreshold - percentFatScore) / gender;
            percentFatScore = percentFatScore <= 2 ? 2 : percentFatScore;
        }
        percentFatScore = percentFatScore * 1.08;
        // Also catches NaN, since NaN > 0 is false.
        if (!(percentFatScore > 0)) {
            percentFatScore = 0;
        }
        return percentFatScore;
    }

    @Override
    public double getMuscleRate() {
        double missingMetricZ = getWaterRate();
        // A C below 0.01 returns 0 at once, which getProteinRate then also yields.
        if (missingMetricZ < 0.01) {
            return 0;
        }
        missingMetricZ = getWaterRate();
        // Worked case: C 60, height 100, weight 20 gives (13000 + 800 - 14700)/200 = -4.5, so 64.5
        // remains.
        missingMetricZ -= (height * 130.0 + 40.0 * weight - 147.0 * 100.0) / (weight * 10.0);
        double inc = 0;
        if (isMale()) {
            inc = 0.188f;
        } else {
            inc = 0.25;
        }
        missingMetricZ /= 1.05f;
        // Continuing the case: 64.5/1.05 ≈ 61.43, minus (100 - 60)*0.25 = 10 for a non-male, gives
        // ≈ 51.43.
        double d = 100.0 - getWaterRate();
        d = d * inc;
        return missingMetricZ - d;
    }

    @Override
    public double getProteinRate() {
        // Always 65% of getMuscleRate, so it inherits that method's early 0.
        return getMuscleRate() * 0.65f;
    }
}
