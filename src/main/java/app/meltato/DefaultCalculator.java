/*
 * Computes body-composition figures from the inherited age, weight, height, type, sex and
 * calcBmi(), each by an empirical formula whose constants switch by sex and age band.
 * getBodyFatRate is the hub: body score, body age, visceral level, subcutaneous fat, fat-free mass
 * and the limb side of getBodyShape all read it. getWaterRate feeds getMuscleRate, which
 * feeds the trunk side of getBodyShape and getProteinRate. getStandardWeight feeds weight
 * control and obesity level. Nothing is cached, so each getter recomputes from the current inputs,
 * and the muscle, fat and component masses take their percentages from StatusReporter.
 */
package app.meltato;

import static java.lang.Math.abs;
import static java.lang.Math.floor;

import bodydata.BodyEnums.BodyShape;
import bodydata.BodyEnums.NutritionState;
import bodydata.BodyEnums.ObesityLevel;

public class DefaultCalculator extends NutritionCalculator {

	public static DefaultCalculator instance;

	/**
	 * Creates the shared instance on the first call and returns that same object afterwards, so
	 * all callers share one set of inherited inputs.
	 */
	public static DefaultCalculator getInstance() {

		if (instance == null) {
			instance = new DefaultCalculator();
		}

		return instance;
	}

	/**
	 * Removes 2.67% of the fat rate per visceral level: fat rate 20 at level 5 gives 20 × (1 −
	 * 0.1335) ≈ 17.33.
	 */
	@Override
	public double getSubcutaneousFatRate() {

		return getBodyFatRate() * (1 - 0.0267f * getVisceralFatLevel());
	}

	/**
	 * Uses 725 for males and 772 otherwise, and fatRate equals getBodyFatRate() on both
	 * branches. For a male with BMI 22 at age 30, 0.289 × 190 + 725 − 30 ≈ 749.9, which divided by
	 * 10 gives about 75.0, and the fat rate is then subtracted.
	 */
	@Override
	public double getWaterRate() {

		int sexOffset = isMale() ? 725 : (!isMale() ? 772 : 0);

		double fatRate = getBodyFatRate() > 0.01 ? getBodyFatRate() : getBodyFatRate();

		double water = 0.2890f * (calcBmi() * 10 - 30) + sexOffset - (age + 30) / 2;

		return water / 10 - fatRate;
	}

	/**
	 * Averages a BMI score and a fat-rate score, then clamps the result to 10–100 and truncates
	 * it. The BMI score rises from 50 toward 84 up to BMI 18.5 and peaks at 100 at BMI 22. Above
	 * 25 it falls from 84 by 2.16 per unit, so BMI 30 gives 73.2.
	 */
	@Override
	public int getBodyScore() {

		double score;
		double bmiNorm;

		if (calcBmi() <= 18.5) {

			bmiNorm = 50 + 34 * (1 - (abs(18.5 - calcBmi()) / abs(18.5 - 0)));

		} else if (calcBmi() < 25) {

			bmiNorm = 84 + 16 * (1 - (abs(22 - calcBmi()) / abs(22 - 18.5)));

		} else {

			bmiNorm = 30 + 54 * (1 - (abs(25 - calcBmi()) / abs(25 - 0)));

		}

		double whrNorm;

		// The fat-rate score uses age bands, each peaking at 100 inside its normal range, such as
		// 15 for ages 18 to 30. Ages under 10 fall through to the last band along with those over
		// 60.
		if (age >= 10 && age <= 17) {

			if (getBodyFatRate() <= 12.1) {
				whrNorm = 50 + 34 * (1 - (abs(12.1f - getBodyFatRate()) / abs(12.1f - 0)));
			} else if (getBodyFatRate() < 17) {
				whrNorm = 84 + 16 * (1 - (abs(14.5 - getBodyFatRate()) / abs(14.5 - 17)));
			} else {
				whrNorm = 30 + 54 * (1 - (abs(17 - getBodyFatRate()) / abs(17 - 0)));
			}


		} else if (age > 17 && age <= 30) {

			if (getBodyFatRate() <= 12.5) {
				whrNorm = 50 + 34 * (1 - (abs(12.5 - getBodyFatRate()) / abs(12.5 - 0)));
			} else if (getBodyFatRate() < 18) {
				whrNorm = 84 + 16 * (1 - (abs(15 - getBodyFatRate()) / abs(15 - 18)));
			} else {
				whrNorm = 30 + 54 * (1 - (abs(18 - getBodyFatRate()) / abs(18 - 0)));
			}

		} else if (age > 30 && age <= 40) {

			if (getBodyFatRate() <= 13.1) {
				whrNorm = 50 + 34 * (1 - (abs(13.1f - getBodyFatRate()) / abs(13.1f - 0)));
			} else if (getBodyFatRate() < 18.4) {
				whrNorm = 84 + 16 * (1 - (abs(15.5 - getBodyFatRate()) / abs(15.5 - 18.4f)));
			} else {
				whrNorm = 30 + 54 * (1 - (abs(18.4f - getBodyFatRate()) / abs(18.4f - 0)));
			}

		} else if (age > 40 && age <= 60) {

			if (getBodyFatRate() <= 13.5) {
				whrNorm = 50 + 34 * (1 - (abs(13.5 - getBodyFatRate()) / abs(13.5 - 0)));
			} else if (getBodyFatRate() < 19) {
				whrNorm = 84 + 16 * (1 - (abs(16 - getBodyFatRate()) / abs(16 - 19)));
			} else {
				whrNorm = 30 + 54 * (1 - (abs(19 - getBodyFatRate()) / abs(19 - 0)));
			}

		} else {

			if (getBodyFatRate() <= 14.1) {
				whrNorm = 50 + 34 * (1 - (abs(14.1f - getBodyFatRate()) / abs(14.1f - 0)));
			} else if (getBodyFatRate() < 19.4) {
				whrNorm = 84 + 16 * (1 - (abs(16.5 - getBodyFatRate()) / abs(16.5 - 19.4f)));
			} else {
				whrNorm = 30 + 54 * (1 - (abs(19.4f - getBodyFatRate()) / abs(19.4f - 0)));
			}

		}

		score = bmiNorm * 0.5 + 0.5 * whrNorm;//weight of the bmi is 0.5 and weight of the whr is 0.5

		// BMI 22 with fat rate 15 at age 25 scores 100 on both halves and stays at 100.
		if (score > 100) score = 100;

		score = score < 10 ? 10 : score;

		return (int) score;
	}

	/**
	 * The bands are half-open and cover every real BMI, so ERROR is returned only for NaN.
	 */
	@Override
	public NutritionState getNutritionState() {

		if (calcBmi() <= 16) {
			return NutritionState.VT_NUTRITRUE_STATE_SEVERELY_MALNUTRITION;
		} else if (calcBmi() > 16 && calcBmi() <= 17.5f) {
			return NutritionState.VT_NUTRITRUE_STATE_MODERATE_MALNUTRITION;
		} else if (calcBmi() > 17.5 && calcBmi() <= 18.5f) {
			return NutritionState.VT_NUTRITRUE_STATE_MALNUTRITION;
		} else if (calcBmi() > 18.5f && calcBmi() <= 24) {
			return NutritionState.VT_NUTRITRUE_STATE_NORMAL;
		} else if (calcBmi() > 24 && calcBmi() <= 28) {
			return NutritionState.VT_NUTRITRUE_STATE_OVERNUTRITION;
		} else if (calcBmi() > 28) {
			return NutritionState.VT_NUTRITRUE_STATE_SEVERLY_OVERNUTRITION;
		} else {
			return NutritionState.VT_NUTRITRUE_STATE_ERROR;
		}
	}

	/**
	 * For a male aged 30 with BMI 22 and weight 70, D1 = 18,800,000 + 274,550 − 320,000 =
	 * 18,754,550. Dividing by 40,000, multiplying by 70 and dividing by 10,000 gives about 3.28.
	 */
	@Override
	public double getBoneMass() {

		double D;
		double D1;
		double D2;

		int ryyValue = isMale() ? 320000 : 290000;

		int ryyCoef = isMale() ? 5 : 8;

		D1 = 18800 * (1000 - abs(age - 30) * ryyCoef) + 1445 * (calcBmi() * 10 - 30) - ryyValue;
		D2 = 40000;
		D = D1 / D2 * (weight) / 10000;

		return D;
	}

	@Override
	public double getMuscleMass() {
		return weight * StatusReporter.getBodyFatRate() / 100;
	}

	@Override
	public double getFatMass() {
		return weight * StatusReporter.getMuscleRate() / 100;
	}

	@Override
	public double getProteinMass() {
		return -10000;
	}

	@Override
	public double getSkeletalMuscleMass() {
		// Takes 71% of total fat mass.
		return getFatMass() * 0.71f;
	}

	@Override
	public double getWaterMass() {
		return weight * StatusReporter.getWaterRate() / 100;
	}

	@Override
	public int getBodyAge() {

		double I;
		double I2;
		double I3;
		double I4;

		I = Math.pow(weight, 0.444f) * Math.pow(height, 0.663f) * 88.83f / 10000.0f;
		I2 = (1 - getBodyFatRate() / 100) * weight;

		double ryyConst;

		if (isMale()) {
			//男
			ryyConst = 0.2f;
			I3 = (34.668f - I2 / I) / 0.100f + (getBodyFatRate() - 10.74f) / 0.2589f;

		} else {
			//女
			ryyConst = 0.1f;
			I3 = (28.746f - I2 / I) / 0.032f + (getBodyFatRate() - 21.99f) / 0.097f;
		}

		I4 = age * (1 - ryyConst) + ryyConst * (I3 / 2);

		return (int) I4;
	}

	@Override
	public double getWeightControl() {

		return weight - getStandardWeight();
	}

	/**
	 * Returns (10 × met2 × weight + met1 × height ± BMRData) / bmrBase, adding BMRData under age
	 * 60 and subtracting it from 60 on. For a male aged 25 with weight 70 and height 175, 107,800
	 * + 4,725 + 71,700 = 184,225, which divided by 108 gives 1705.
	 */
	@Override
	public int getBasalMetabolicRate() {

		double met1;
		double met2;
		double bmr;
		double bmrBase;
		double BMRData;

		if (isMale()) {

			if (age <= 17) {

				met1 = 77;
				met2 = 166;
				BMRData = 57200;

			} else if (age > 17 && age <= 29) {

				met1 = 27;
				met2 = 154;
				BMRData = 71700;

			} else if (age > 29 && age <= 59) {

				met1 = 16;
				met2 = 113;
				BMRData = 90100;

			} else {

				met1 = 1128;
				met2 = 88;
				BMRData = 107100;

			}

			bmrBase = 108;
			bmr = 10 * met2 * weight + met1 * height;

		} else {

			if (age <= 17) {

				met1 = 482;
				met2 = 74;
				BMRData = 21700;

			} else if (age > 17 && age <= 29) {

				met1 = 334;
				met2 = 133;
				BMRData = 3500;

			} else if (age > 29 && age <= 59) {

				met1 = 25;
				met2 = 87;
				BMRData = 86500;

			} else {

				met1 = 637;
				met2 = 92;
				BMRData = 30200;

			}

			bmrBase = 93;
			bmr = 10 * met2 * weight + met1 * height;

		}

		if (age < 60) {
			bmr += BMRData;
		} else {
			bmr -= BMRData;
		}

		return (int) (bmr / bmrBase);

	}

	/**
	 * Buckets the whole-body fat rate as the limb value and getMuscleRate as the trunk value,
	 * each as 1 below, 2 inside or 3 above a sex- and age-dependent band with inclusive ends. It
	 * then maps the pair to one of nine shapes. A 30-year-old male with fat rate 15 and trunk rate
	 * 40 gets 2 and 2, which is FIT.
	 */
	@Override
	public BodyShape getBodyShape() {

		double limbRate = getBodyFatRate();//limb rate
		double trunkRate = getMuscleRate();//trunk rate

		int limb;
		int trunk;


		//<editor-fold defaultstate="collapsed" desc="Shape Calculation...">
		if (isMale()) {

			if (age <= 18.0f) {

				if (limbRate < 9.0f) {
					limb = 1;
				} else if (limbRate >= 9.0f && limbRate <= 21.0f) {
					limb = 2;
				} else {
					limb = 3;
				}

			} else if (age > 18 && age <= 40) {

				if (limbRate < 10.0f) {
					limb = 1;
				} else if (limbRate >= 10.0f && limbRate <= 21.0f) {
					limb = 2;
				} else {
					limb = 3;
				}

			} else if (age > 40 && age <= 60) {

				if (limbRate < 11.0f) {
					limb = 1;
				} else if (limbRate >= 11.0f && limbRate <= 22.0f) {
					limb = 2;
				} else {
					limb = 3;
				}

			} else {// age>60

				if (limbRate < 13.0f) {
					limb = 1;
				} else if (limbRate >= 13.0f && limbRate <= 24.0f) {
					limb = 2;
				} else {
					limb = 3;
				}

			}
		} else {//male==false

			if (age <= 18) {

				if (limbRate < 19.0f) {
					limb = 1;
				} else if (limbRate >= 19.0f && limbRate <= 33.0f) {
					limb = 2;
				} else {
					limb = 3;
				}

			} else if (age > 18 && age <= 40) {

				if (limbRate < 20.0f) {
					limb = 1;
				} else if (limbRate >= 20.0f && limbRate <= 34.0f) {
					limb = 2;
				} else {
					limb = 3;
				}

			} else if (age > 40 && age <= 60) {

				if (limbRate < 21.0f) {
					limb = 1;
				} else if (limbRate >= 21.0f && limbRate <= 35.0f) {
					limb = 2;
				} else {
					limb = 3;
				}

			} else {// age>60

				if (limbRate < 22.0f) {
					limb = 1;
				} else if (limbRate >= 22.0f && limbRate <= 36.0f) {
					limb = 2;
				} else {
					limb = 3;
				}

			}
		}

		if (isMale()) {

			if (age <= 18.0f) {
				if (trunkRate < 30.0f) {
					trunk = 1;
				} else if (trunkRate >= 30.0f && trunkRate <= 75.0f) {
					trunk = 2;
				} else {
					trunk = 3;
				}

			} else {// age>18.0f

				if (trunkRate < 25.0f) {
					trunk = 1;
				} else if (trunkRate >= 25.0f && trunkRate <= 55.0f) {
					trunk = 2;
				} else {
					trunk = 3;
				}

			}

		} else {//male==false

			if (age <= 18) {
				if (trunkRate < 25.0f) {
					trunk = 1;
				} else if (trunkRate >= 25.0f && trunkRate <= 65.0f) {
					trunk = 2;
				} else {
					trunk = 3;
				}

			} else {// age>18

				if (trunkRate < 20.0f) {
					trunk = 1;
				} else if (trunkRate >= 20.0f && trunkRate <= 55.0f) {
					trunk = 2;
				} else {
					trunk = 3;
				}
			}
		}
		//</editor-fold>

		if (limb == 1 && trunk == 1) return BodyShape.VT_BODY_SHAPE_SLENDER;
		else if (limb == 1 && trunk == 2) return BodyShape.VT_BODY_SHAPE_LEAN;
		else if (limb == 1 && trunk == 3) return BodyShape.VT_BODY_SHAPE_WELL_BUILT;

		else if (limb == 2 && trunk == 1) return BodyShape.VT_BODY_SHAPE_SLIM;
		else if (limb == 2 && trunk == 2) return BodyShape.VT_BODY_SHAPE_FIT;
		else if (limb == 2 && trunk == 3) return BodyShape.VT_BODY_SHAPE_ATHLETIC;

		else if (limb == 3 && trunk == 1) return BodyShape.VT_BODY_SHAPE_HIDDEN_FAT;
		else if (limb == 3 && trunk == 2) return BodyShape.VT_BODY_SHAPE_CHUBBY;
		else if (limb == 3 && trunk == 3) return BodyShape.VT_BODY_SHAPE_BEEFY;

		else return BodyShape.VT_BODY_SHAPE_ERROR;// Err
	}

	@Override
	public double getLeanBodyMass() {
		return weight * (100 - getBodyFatRate()) / 100;
	}

	/**
	 * Returns how far muscle mass exceeds armMuscleRate percent of weight, never below 0. Ages
	 * under 10 take the last band's rate.
	 */
	@Override
	public double getFatControl() {

		double armMuscleRate;

		if (isMale()) {
			//男
			if (age >= 10 && age <= 17) {
				armMuscleRate = 17.0f;
			} else if (age > 17 && age <= 30) {
				armMuscleRate = 18.0f;
			} else if (age > 30 && age <= 40) {
				armMuscleRate = 18.4f;
			} else if (age > 40 && age <= 60) {
				armMuscleRate = 19.0f;
			} else {
				armMuscleRate = 19.4f;
			}

		} else
		{

			if (age >= 10 && age <= 17) {
				armMuscleRate = 22.0f;
			} else if (age > 17 && age <= 30) {
				armMuscleRate = 23.0f;
			} else if (age > 30 && age <= 40) {
				armMuscleRate = 23.4f;
			} else if (age > 40 && age <= 60) {
				armMuscleRate = 24.0f;
			} else {
				armMuscleRate = 24.4f;
			}
		}

		double needMuscleWeight = armMuscleRate * weight / 100;

		double needMuscle;

		needMuscle = getMuscleMass() - needMuscleWeight;

		if (needMuscle < 0) {
			needMuscle = 0;
		}

		return needMuscle;
	}

	/**
	 * Multiplies a reference BMI (24.2 for males, 20 otherwise) by height squared over 10,000, so
	 * a male of height 175 gets about 74.1.
	 */
	@Override
	public double getStandardWeight() {

		double bmi;

		if (isMale()) //For male
		{
			bmi = 24.2f;
		} else //For female
		{
			bmi = 20;
		}

		return bmi * height * height / 10000;
	}

	/**
	 * whr is the percent deviation from standard weight: 90 against 74.1 is about 21.5, which is
	 * OVERWEIGHT. INVALID is reached only when that value is NaN.
	 */
	@Override
	public ObesityLevel getObesityLevel() {

		double whr = (weight - getStandardWeight()) / (getStandardWeight()) * 100.0f;

		if (whr < -15) {
			return ObesityLevel.VT_OBESITY_LEVEL_LIGHT;
		} else if (whr <= 15) {
			return ObesityLevel.VT_OBESITY_LEVEL_NORMAL;
		} else if (whr <= 32) {
			return ObesityLevel.VT_OBESITY_LEVEL_OVERWEIGHT;
		} else if (whr <= 52) {
			return ObesityLevel.VT_OBESITY_LEVEL_MILD;
		} else if (whr <= 74) {
			return ObesityLevel.VT_OBESITY_LEVEL_MODERATE;
		} else if (whr > 74) {
			return ObesityLevel.VT_OBESITY_LEVEL_SEVERE;
		} else {
			return ObesityLevel.VT_OBESITY_LEVEL_INVALID;
		}

	}

	/**
	 * glyhBase adds truncated BMI² × 100 × num2 to 1500 per year of age and subtracts num1. A
	 * negative base scores 0, and otherwise the base is divided by 100,000. For a male with BMI 22
	 * at age 30, 726,000 + 45,000 − 90,000 = 681,000, giving 6.81. At fat rate 15 the gap 150 −
	 * 68.1 exceeds 10, so the result is 6. Results below 1 become 1.
	 */
	@Override
	public int getVisceralFatLevel() {

		double glyhValue;

		int num1;
		int num2;

		if (isMale()) {
			num1 = 90000;
			num2 = 15;
		} else {
			num1 = 0;
			num2 = 18;
		}

		double glyhBase = (int) (calcBmi() * 100 * calcBmi() * num2) + 1500 * age - num1;

		if (glyhBase >= 0) {
			glyhValue = glyhBase / 100000;
		} else {
			glyhValue = 0;
		}

		double decadeDiff = (getBodyFatRate() * 10) - (glyhValue * 10);

		int level;

		if (getBodyFatRate() >= 25.6) {
			level = (int) glyhValue;
		} else if (decadeDiff >= 0 && decadeDiff <= 10) {
			level = (int) (glyhValue - 1);
		} else if (decadeDiff > 10) {
			level = (int) glyhValue;
		} else {
			level = (int) (floor(getBodyFatRate()) - 1);
		}

		return level < 1 ? 1 : level;
	}

	/**
	 * The threshold is 30% of weight for males under 18, 25% for other males and for females under
	 * 18, and 20% for other females. A nonzero result comes only when fat mass is below that
	 * threshold, so it is never positive.
	 */
	@Override
	public double getMuscleControl() {

		if (getBodyFatRate() == 0) {
			return 0;
		}

		double snweight;
		double burnFat;

		if (isMale()) {

			if (age < 18) {
				snweight = weight * 0.3;
			} else {
				snweight = weight * 0.25;
			}

		} else {

			if (age < 18) {
				snweight = weight * 0.25;
			} else {
				snweight = weight * 0.2;
			}

		}

		if (getFatMass() < snweight) {
			burnFat = getFatMass() - snweight;
		} else {
			burnFat = 0;
		}

		return burnFat;
	}

	/**
	 * type selects the offsets rgw and rgb, and types outside 0 to 3 use 0 for both. The raw ratio
	 * is capped at 50 and floored at 4. Between 4 and the sex's fbmi it is pulled down by the gap
	 * divided by step, with a floor of 2. For a male with type 0, BMI 22 and age 25, (1.44 × 190 −
	 * 100) / 11 ≈ 15.78, which becomes 15.78 − 6.72 / 2 ≈ 12.42.
	 */
	@Override
	public double getBodyFatRate() {

		double whr;
		int rgw;
		int rgb;

		if (type == 0 || type == 1) {
			rgw = 30;
		} else {
			rgw = 0;
		}

		if (type == 2 || type == 3) {
			rgw = 45;
		}

		if (type == 0) {
			rgb = 100;
		} else if (type == 1) {
			rgb = 1;
		} else if (type == 2) {
			rgb = 120;
		} else if (type == 3) {
			rgb = 45;
		} else {
			rgb = 0;
		}

		double fbmi;
		double bic;
		int step;

		if (isMale()) {
			//男
			bic = 1.44f;
			fbmi = 22.5f;
			step = 2;
		} else {
			//女
			bic = 1.44f;
			fbmi = 32.5f;
			step = 4;
		}

		double rtio = (bic * (calcBmi() * 10 - rgw) - rgb + abs(age - 25)) / 11;

		if (rtio >= 50) {
			rtio = 50;
		} else if (rtio <= 4) {
			rtio = 4;
		} else if (rtio < fbmi) {
			rtio = rtio - (fbmi - rtio) / step;
			if (rtio <= 2) {
				rtio = 2;
			}
		}

		if (rtio > 0) {
			whr = rtio;
		} else {
			whr = 0;
		}

		return whr;
	}

	/**
	 * Returns 0 when fat thickness is under 0.01. Otherwise it subtracts a height-and-weight term
	 * from the thickness, divides by 1.05, and subtracts (100 − thickness) × baseline, where
	 * baseline is 0.188 for males and 0.25 otherwise.
	 */
	@Override
	public double getMuscleRate() {

		double trunkRate;//trunk fat rate

		if (getWaterRate() < 0.01)//when user fat thickness <0.01, show fat rate 0.
		{
			return 0;
		}

		double health;

		health = getWaterRate() - ((13 * 10 * height) + (40 * weight) - 14700) / (weight * 10);

		double baseline;

		if (isMale()) {
			//男：
			baseline = 0.188f;
		} else {
			//女
			baseline = 0.250f;
		}

		trunkRate = health / (1 + 0.05f) - ((100 - getWaterRate()) * baseline);

		return trunkRate;
	}

	/**
	 * Scales the trunk fat rate by 0.65.
	 */
	@Override
	public double getProteinRate() {

		return getMuscleRate() * 0.65f;
	}

}
