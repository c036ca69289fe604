/*
 * Computes body-composition figures and reference ranges for one person from inherited state: age,
 * weight, height, sex, the value held in measurement, and auxValue. getInstance hands out one
 * lazily created shared instance. calculate flags out-of-range impedance and then passes the same
 * arguments to the superclass calculate. The getters build on each other: getBodyFatRate feeds the
 * fat, water, visceral, subcutaneous, body-age, score and shape results, and getMuscleMass,
 * getBoneMass and getWaterMass are subtracted from weight for the protein and lean figures.
 * Every value is recomputed from the inherited fields at call time, so those fields must hold the
 * current person before any getter runs.
 */
package app.meltato;

import scale.ByteUtils;
import scale.Logger;
import bodydata.BodyEnums;
import bodydata.BodyEnums.BodyShape;
import bodydata.BodyEnums.NutritionState;
import bodydata.BodyEnums.ObesityLevel;
import bodydata.ScaleDevice;

/**
 * 
 * info: body metrics calculator for adults
 */
public class AdultCalculator extends NutritionCalculator {

	/**
	 * Shared instance. It is public and not final, so other code can replace or clear it, and
	 * getInstance builds a new one whenever it is null.
	 */
	public static AdultCalculator instance;

	public boolean isOnShoes;
	public StatusReporter callback = new StatusReporter();

	/**
	 * Creates the instance on the first call, or whenever instance is null, and returns that same
	 * object otherwise.
	 */
	public static AdultCalculator getInstance() {
		if (instance == null) {
			instance = new AdultCalculator();
		}
		return instance;
	}

	/**
	 * Flags an impedance outside 300..4000 as a measurement taken on shoes
	 */
	@Override
	public BodyEnums calculate(ScaleDevice user, double weightValue, double impedance, double extraValue, String tag) {
		// This only ever sets the flag. Nothing here clears it, so once true it stays true for
		// later calls on the shared instance unless other code resets it.
		if (impedance < 300.0 || impedance > 4000.0) {
			isOnShoes = true;
		}
		Logger.log("KNMCalc", "isOnShoes: " + isOnShoes);
		return super.calculate(user, weightValue, impedance, extraValue, tag);
	}

	@Override
	public double[] getWeightRangeBase() {
		// The bounds come from age, not weight: age 40 returns {0, 40, 60}.
		return new double[] {
				0,
				age,
				1.5* age
		};
	}

	/**
	 * Get calf ranges
	 */
	@Override
	public double[] getCalfRange() {
		double big = 0;
		double small = 0;
		double max = 1.5 * 25.0;
		if (isMale()) {
			// Age bands include their upper end, so ages 15, 30 and 60 fall into the lower band.
			if (age <= 15) {
				small = 14.0;
				big = 22.0;
			} else if (age <= 30) {
				small = 15.0;
				big = 23.0;
			} else if (age <= 60) {
				small = 16.0;
				big = 24.0;
			} else {
				small = 17.0;
				big = 25.0;
			}
		} else {
			if (age <= 15) {
				small = 16.0;
				big = 26.0;
			} else if (age <= 30) {
				small = 17.0;
				big = 27.0;
			} else if (age <= 60) {
				small = 18.0;
				big = 28.0;
			} else {
				small = 19.0;
				big = 29.0;
			}
		}
		// The top bound is always half again the upper normal value: a male aged 40 gets {0, 16,
		// 24, 36}.
		max = 1.5 * big;
		return new double[] { 0, small, big, max };
	}

	/**
	 * Get arm ranges
	 */
	@Override
	public double[] getArmRange() {
		double small = 0;
		double big = 0;
		if (isMale()) {
			// Both bounds scale with weight. An adult male weighing 70 gets 17.5 and 38.5 before
			// buildRange4 is applied.
			if (age < 19.0f) {
				small = weight * 0.3;
				big = weight * 0.75;
			} else {
				small = weight * 0.25;
				big = weight * 0.55;
			}
		} else {
			if (age < 19.0f) {
				small = weight * 0.25;
				big = weight * 0.65;
			} else {
				small = weight * 0.2;
				big = weight * 0.55;
			}
		}

		return buildRange4(small, big);
	}

	/**
	 * Get chest ranges
	 */
	@Override
	public double[] getChestRange() {
		double small = 0;
		double big = 0;
		if (isMale()) {
			if (age < 19.0f) {
				// 0.1075f is a float literal, so the factor widened to double differs slightly
				// from 0.1075.
				small = weight * 0.1075f;
				big = weight * 0.46875;
			} else {
				small = weight * 0.15625;
				big = weight * 0.34375;
			}
		} else {
			if (age < 19.0f) {
				small = weight * 0.15625;
				big = weight * 0.40625;
			} else {
				small = weight * 0.125;
				big = weight * 0.34375;
			}
		}

		return buildRange4(small, big);
	}

	/**
	 * Get head ranges
	 */
	@Override
	public double[] getHeadRange() {
		// These are fixed values and are not scaled by weight, unlike the chest and arm ranges.
		double small = 0;
		double big = 0;
		if (isMale()) {
			if (age < 19.0f) {
				small = 10.75;
				big = 46.875;
			} else {
				small = 15.625;
				big = 34.375;
			}
		} else {
			if (age < 19.0f) {
				small = 15.625;
				big = 40.625;
			} else {
				small = 12.5;
				big = 34.375;
			}
		}

		return buildRange4(small, big);
	}

	/**
	 * Get shoulder ranges
	 */
	@Override
	public double[] getShoulderRange() {
		double small = 0;
		double big = 0;
		if (isMale()) {
			if (age < 19.0f) {
				small = 30.0;
				big = 75.0;
			} else {
				small = 25.0;
				big = 55.0;
			}
		} else {
			if (age < 19.0f) {
				small = 25.0;
				big = 65.0;
			} else {
				small = 20.0;
				big = 55.0;
			}
		}
		return buildRange4(small, big);
	}

	@Override
	public double[] getWaterRange() {
		double small = 0;
		double big = 0;
		if (isMale()) {
			// Bands are chosen by weight, not age. A female weighing 50 gets 1.8 and 4.2, widened
			// from float literals, before buildRange2.
			if (weight < 60) {
				small = 0.5;
				big = 4.5;
			} else if (weight < 75) {
				small = 2.0;
				big = 6.0;
			} else {
				small = 2.5;
				big = 7.5;
			}
		} else {
			if (weight < 45) {
				small = 0.5;
				big = 3.0;
			} else if (weight < 60) {
				small = 1.8f;
				big = 4.2f;
			} else {
				small = 2.0;
				big = 6.5;
			}
		}
		return buildRange2(small, big);
	}

	/**
	 * Get protein ranges
	 */
	@Override
	public double[] getProteinRange() {
		double small = 0;
		double big = 0;
		// Fractions of weight by sex and age band. A female aged 25 weighing 60 gets 31.2 and 34.8
		// before buildRangeRounded.
		if (isMale()) {
			if (age <= 15) {
				small = weight * 0.57;
				big = weight * 0.62;
			} else if (age <= 30) {
				small = weight * 0.56;
				big = weight * 0.61;
			} else if (age <= 60) {
				small = weight * 0.55;
				big = weight * 0.6;
			} else {
				small = weight * 0.54;
				big = weight * 0.59;
			}
		} else {
			if (age <= 15) {
				small = weight * 0.53;
				big = weight * 0.59;
			} else if (age <= 30) {
				small = weight * 0.52;
				big = weight * 0.58;
			} else if (age <= 60) {
				small = weight * 0.51;
				big = weight * 0.57;
			} else {
				small = weight * 0.5;
				big = weight * 0.56;
			}
		}
		return buildRangeRounded(small, big);
	}

	/**
	 * Get protein ranges in percent
	 */
	@Override
	public double[] getWaistRange() {
		// Uses the same sex and age bands as getProteinRange, with the factors expressed as plain
		// percentages instead of multiples of weight.
		double small = 0;
		double big = 0;
		if (isMale()) {
			if (age <= 15) {
				small = 57.0;
				big = 62.0;
			} else if (age <= 30) {
				small = 56.0;
				big = 61.0;
			} else if (age <= 60) {
				small = 55.0;
				big = 60.0;
			} else {
				small = 54.0;
				big = 59.0;
			}
		} else {
			if (age <= 15) {
				small = 53.0;
				big = 59.0;
			} else if (age <= 30) {
				small = 52.0;
				big = 58.0;
			} else if (age <= 60) {
				small = 51.0;
				big = 57.0;
			} else {
				small = 50.0;
				big = 56.0;
			}
		}
		return buildRangeRounded(small, big);
	}

	/**
	 * Get minerals ranges
	 */
	@Override
	public double[] getBoneRange() {
		// Returns three elements, not four. The lower bound is always 0 and the top is 1.5 times
		// big, so a male aged 35 gets {0, 1420, 2130}.
		double small = 0;
		double big = 0;
		double max = 0;
		if (isMale()) {
			if (age <= 11) {
				big = 1240;
			} else if (age <= 14) {
				big = 1388;
			} else if (age <= 17) {
				big = 1450;
			} else if (age <= 29) {
				big = 1410;
			} else if (age <= 49) {
				big = 1420;
			} else if (age <= 60) {
				big = 1300;
			} else {
				big = 1200;
			}
			small = 0;
		} else {
			if (age <= 11) {
				big = 1140;
			} else if (age <= 14) {
				big = 1280;
			} else if (age <= 17) {
				big = 1220;
			} else if (age <= 29) {
				big = 1080;
			} else if (age <= 49) {
				big = 1100;
			} else if (age <= 60) {
				big = 1070;
			} else {
				big = 980;
			}
			small = 0;
		}
		max = 1.5 * big;

		return new double[] { small, big, max };
	}

	/**
	 * Get thigh ranges
	 */
	@Override
	public double[] getThighRange() {
		// Constant bounds that do not depend on age, sex or weight.
		return new double[] { 0, 10.0, 15.0, 22.5 };
	}

	/**
	 * Get body score, the mean of a BMI score and a body fat score
	 */
	@Override
	public int getBodyScore() {
		double bmi = calcBmi();
		double bmiCenter = 0;
		double bmiRef = 0;
		double bmiBase = 0;
		double bmiSpan = 0;
		double bodyFatMax = 100.0;
		double bodyFatMin = 10.0;

		// initialize the bmi values
		if (bmi <= 18.5) {
			bmiCenter = 18.5;
			bmiRef = 0;
			bmiBase = 50;
			bmiSpan = 34;
		} else if (bmi < 25) {
			bmiCenter = 22;
			bmiRef = 18.5;
			bmiBase = 84;
			bmiSpan = 16;
		} else {
			bmiCenter = 25;
			bmiRef = 0;
			bmiBase = 30;
			bmiSpan = 54;
		}
		// Distance from the band centre maps linearly onto base..base+span: the centre earns the
		// full span and the reference point earns none. BMI 22 gives 84 + 16 = 100, BMI 18.5 gives
		// 50 + 34 = 84, and BMI 30 gives 30 + (1 - 5/25) * 54 = 73.2. Far from the centre the term
		// goes negative, for example BMI 60 gives 8.4; only the final clamp bounds it.
		double bmiWeight = bmiBase + (1 - Math.abs(bmiCenter - bmi) / Math.abs(bmiCenter - bmiRef)) * bmiSpan;

		double bodyFat = getBodyFatRate();

		// initialize the body fat values; above 100 years the bmi values are used
		double lowLimit = 0;
		double lowCenter = 0;
		double midCenter = 0;
		double highLimit = 0;
		double highCenter = 0;
		boolean hasRange = true;
		if (isMale()) {
			if (age <= 15) {
				lowLimit = 18;
				lowCenter = 18;
				midCenter = 20.5;
				highLimit = 23;
				highCenter = 23;
			} else if (age <= 30) {
				lowLimit = 18.4;
				lowCenter = 18.4f;
				midCenter = 21;
				highLimit = 24;
				highCenter = 24;
			} else if (age <= 60) {
				lowLimit = 19.4;
				lowCenter = 19.4f;
				midCenter = 22;
				highLimit = 25;
				highCenter = 25;
			} else if (age <= 100) {
				lowLimit = 20;
				lowCenter = 20;
				midCenter = 22.5;
				highLimit = 25.4;
				highCenter = 25.4f;
			} else {
				hasRange = false;
			}
		} else {
			if (age <= 15) {
				lowLimit = 20;
				lowCenter = 20;
				midCenter = 23.5;
				highLimit = 27;
				highCenter = 27;
			} else if (age <= 30) {
				lowLimit = 20.4;
				lowCenter = 20.4f;
				midCenter = 24;
				highLimit = 28;
				highCenter = 28;
			} else if (age <= 60) {
				lowLimit = 21.4;
				lowCenter = 21.4f;
				midCenter = 24.5;
				highLimit = 29;
				highCenter = 29;
			} else if (age <= 100) {
				lowLimit = 22;
				lowCenter = 22;
				midCenter = 25;
				highLimit = 29.4;
				highCenter = 29.4f;
			} else {
				hasRange = false;
			}
		}

		// The defaults copy the BMI parameters. When hasRange is false (age above 100), the fat
		// half therefore applies the BMI centre, reference, base and span to bodyFat.
		double fatCenter = bmiCenter;
		double fatRef = bmiRef;
		double fatBase = bmiBase;
		double fatSpan = bmiSpan;
		if (hasRange) {
			if (bodyFat <= lowLimit) {
				fatCenter = lowCenter;
				fatRef = 0;
				fatBase = 50;
				fatSpan = 34;
			} else if (bodyFat < highLimit) {
				fatCenter = midCenter;
				fatRef = highCenter;
				fatBase = 84;
				fatSpan = 16;
			} else {
				fatCenter = highCenter;
				fatRef = 0;
				fatBase = 30;
				fatSpan = 54;
			}
		}

		double result = bmiWeight * 0.5
				+ (fatBase + (1 - Math.abs(fatCenter - bodyFat) / Math.abs(fatCenter - fatRef)) * fatSpan) * 0.5;
		// The mean is clamped to 10..100 and then rounded up. Halves of 100 and 73.2 give 86.6,
		// which is returned as 87.
		result = Math.ceil(result > bodyFatMax ? bodyFatMax
				: result < bodyFatMin ? bodyFatMin : result);

		return (int) result;
	}

	/**
	 * Get level of obesity
	 */
	@Override
	public ObesityLevel getObesityLevel() {
		ObesityLevel obesityLevel = ObesityLevel.VT_OBESITY_LEVEL_INVALID;
		double standardWeight = getStandardWeight();
		// Percent deviation from standard weight. A male of height 170 has standard 65, so weight
		// 80 yields about 23.1 and OVERWEIGHT. The last test always holds when reached, so INVALID
		// remains only when result is NaN.
		double result = ((weight - standardWeight) / standardWeight) * 100.0;
		if (result < -15) {
			obesityLevel = ObesityLevel.VT_OBESITY_LEVEL_LIGHT;
		} else if (result <= 15) {
			obesityLevel = ObesityLevel.VT_OBESITY_LEVEL_NORMAL;
		} else if (result <= 32) {
			obesityLevel = ObesityLevel.VT_OBESITY_LEVEL_OVERWEIGHT;
		} else if (result <= 52) {
			obesityLevel = ObesityLevel.VT_OBESITY_LEVEL_MILD;
		} else if (result <= 74) {
			obesityLevel = ObesityLevel.VT_OBESITY_LEVEL_MODERATE;
		} else if (result > 74) {
			obesityLevel = ObesityLevel.VT_OBESITY_LEVEL_SEVERE;
		}
		return obesityLevel;
	}

	/**
	 * Get nutrition state
	 */
	@Override
	public NutritionState getNutritionState() {
		NutritionState nutritionState = NutritionState.VT_NUTRITRUE_STATE_ERROR;
		double bmi = calcBmi();
		// Bands include their upper end: BMI 24.0 is NORMAL and 24.01 is OVERNUTRITION. ERROR is
		// returned only for NaN.
		if (bmi <= 16) {
			nutritionState = NutritionState.VT_NUTRITRUE_STATE_SEVERELY_MALNUTRITION;
		} else if (bmi > 16 && bmi <= 17.5) {
			nutritionState = NutritionState.VT_NUTRITRUE_STATE_MODERATE_MALNUTRITION;
		} else if (bmi > 17.5 && bmi <= 18.5) {
			nutritionState = NutritionState.VT_NUTRITRUE_STATE_MALNUTRITION;
		} else if (bmi > 18.5 && bmi <= 24) {
			nutritionState = NutritionState.VT_NUTRITRUE_STATE_NORMAL;
		} else if (bmi > 24 && bmi <= 28) {
			nutritionState = NutritionState.VT_NUTRITRUE_STATE_OVERNUTRITION;
		} else if (bmi > 28) {
			nutritionState = NutritionState.VT_NUTRITRUE_STATE_SEVERLY_OVERNUTRITION;
		}
		return nutritionState;
	}

	@Override
	public double[] getBmiRange() {
		// Fixed BMI boundaries. 18.5, 24 and 28 are the same cut points getNutritionState uses.
		return new double[] { 0.0, 18.5, 24.0, 28.0, 42.0 };
	}

	/**
	 * Get body fat ranges
	 */
	@Override
	public double[] getBodyFatRange() {
		double bigger = 0;
		double big = 0;
		double small = 0;
		if (isMale()) {
			// Age bands here use strict <, so ages 16, 31 and 61 start the next band.
			if (age < 16) {
				small = weight * 0.18f;
				big = weight * 0.23f;
				bigger = weight * 0.28f;
			} else if (age < 31) {
				small = weight * 0.184f;
				big = weight * 0.24f;
				bigger = weight * 0.29f;
			} else if (age < 61) {
				small = weight * 0.194f;
				big = weight * 0.25;
				bigger = weight * 0.294f;
			} else {
				small = weight * 0.20f;
				big = weight * 0.254f;
				bigger = weight * 0.3f;
			}
		} else {
			if (age < 16) {
				small = weight * 0.20f;
				big = weight * 0.27f;
				bigger = weight * 0.314f;
			} else if (age < 31) {
				small = weight * 0.204f;
				big = weight * 0.28f;
				bigger = weight * 0.32f;
			} else if (age < 61) {
				small = weight * 0.214f;
				big = weight * 0.29f;
				bigger = weight * 0.33f;
			} else {
				small = weight * 0.22f;
				big = weight * 0.294f;
				bigger = weight * 0.334f;
			}
		}
		// max comes from the unrounded bigger value. A male aged 25 weighing 70 gives 12.88, 16.8,
		// 20.3 and 30.45 before each passes through ByteUtils.round.
		double max = 1.5 * bigger;
		return new double[] { 0, ByteUtils.round(small, 1),
				ByteUtils.round(big, 1), ByteUtils.round(bigger, 1),
				ByteUtils.round(max, 1) };
	}

	/**
	 * Get obesity ranges
	 */
	@Override
	public double[] getLimbRange() {
		double small = 0;
		double big = 0;
		double bigger = 0;
		double max = 0;
		// Returns the same percentages getBodyFatRange multiplies by weight, left unscaled, with a
		// top of 1.5 times bigger. A female aged 40 gets {0, 21.4, 29, 33, 49.5}.
		if (isMale()) {
			if (age < 16) {
				small = 18.0;
				big = 23.0;
				bigger = 28.0;
			} else if (age < 31) {
				small = 18.4;
				big = 24.0;
				bigger = 29.0;
			} else if (age < 61) {
				small = 19.4;
				big = 25.0;
				bigger = 29.4;
			} else {
				small = 20.0;
				big = 25.4;
				bigger = 30.0;
			}
			max = 1.5 * bigger;
		} else {
			if (age < 16) {
				small = 20.0;
				big = 27.0;
				bigger = 31.4;
			} else if (age < 31) {
				small = 20.4;
				big = 28.0;
				bigger = 32.0;
			} else if (age < 61) {
				small = 21.4;
				big = 29.0;
				bigger = 33.0;
			} else {
				small = 22.0;
				big = 29.4;
				bigger = 33.4;
			}
			max = 1.5 * bigger;
		}
		return new double[] { 0, small, big, bigger, max };
	}

	/**
	 * Get standard weight
	 */
	@Override
	public double getStandardWeight() {
		double standardWeight = 0;
		if (isMale()) {
			// Height 160 gives 55 for a male and 52.5 for a female.
			standardWeight = height - 105;
		} else {
			standardWeight = height - 105 - 2.5;
		}
		return standardWeight;
	}

	/**
	 * Get info: fat rate
	 */
	@Override
	public double getBodyFatRate() {
		// An out-of-range measurement reports 4009 through the callback and yields 0. Many getters
		// call this method, so one bad measurement can fire the callback several times for one
		// result.
		if ((measurement < 300) || (measurement > 4000)) {
			callback.onError(4009);
			return 0;
		}
		double result = 0;
		double tmp = 0;
		double X = 0;
		double Y = 0;
		double Z = 0;
		double M = 0;
		double K = 80;
		if (isMale()) {
			X = 1174;
			Y = 4.57 * 1000000;
			Z = 4142;
			K = 80;
		} else {
			X = 1160;
			Y = 4.95 * 1000000;
			Z = 4500;
			K = 100;
		}
		// M grows with the distance from age 30 in either direction.
		M = Math.abs((age - 30));
		// Example: weight 70, height 175 and measurement 500 give tmp ≈ 114.3. A male aged 40 then
		// gets 4570000 / 1059.7 - 4142 + 10 + 80 ≈ 260.5, which becomes 26.05 after the division
		// by 10.
		tmp = (weight * 100 * measurement)
				/ Math.pow(height, 2);
		result = Y / (X - tmp) - Z + M + K;
		// Values above 400 are compressed: 400..550 at two thirds and 550..700 at one half. The
		// pieces join (550 maps to 500, 700 to 575). Anything beyond 700 becomes 0.
		if (result <= 400) {

		} else if (result <= 550) {
			result = ((result - 400) * 2 / 3) + 400;
		} else if (result <= 700) {
			result = ((result - 550) / 2) + 500;
		} else {
			Logger.log("KNMCalc", "calcRatioOfFat: error::"
					+ result);
			result = 0;
		}
		result = result / 10;
		// Negative values, such as those produced when X - tmp is negative, are forced to 0.
		if (result > 0) {
		} else {
			result = 0;
		}
		return result;
	}

	/**
	 * Get info: muscle mass
	 */
	@Override
	public double getMuscleMass() {
		// Weight times the fat ratio as a fraction: weight 70 at 26.05 gives about 18.2. A NaN or
		// non-positive product returns 0.
		double result = ((this.weight * this.getBodyFatRate()) / 100);
		if (!(result > 0)) {
			result = 0;
		}
		return result;
	}

	/**
	 * Get info: bone mass
	 */
	@Override
	public double getBoneMass() {
		double result = 0;
		double BMI = calcBmi();
		// Scales BMI by 10, so 32.0 becomes the pivot 320 that selects the coefficients.
		BMI = BMI * 10;
		double X = 0;
		double Y = 0;
		double M = 0;
		double Z = 0;
		if (BMI <= 320) {
			X = 38;
			Y = 16390;
			Z = 7;
		} else {
			X = 9;
			Y = 7744;
			Z = 5;
		}
		M = (X * BMI);
		double S = (Math.abs(BMI - 320) * Math.abs(Y - M));
		// S is divided by auxValue, so its size depends directly on that inherited value.
		S = (S * 10) / this.auxValue;
		double N;
		// BMI exactly 320 meets neither of the first two conditions, because both need a strict <
		// or >, so it takes the last branch.
		if (((BMI < 320) && (Y > M) && (4280 > S))
				|| ((BMI > 320) && (Y < M) && (4280 > S))) {
			N = Z * this.age + 4280 - S;
		} else if (((BMI < 320) && (Y > M))
				|| ((BMI > 320) && (Y < M) && (4280 - S < 0))) {
			N = Z * this.age - 4280 - S;
			// A negative N ends the calculation with 0 after logging.
			if (N < 0) {

				Logger.log("KNMCalc", "calcWeightOfBone: error:"
						+ N);
				return 0;
			}
		} else {
			N = Z * this.age + 4280 + S;
		}
		result = (this.weight * 93 * 100 * (1000 - ((N / 10) - 40)) / 1000000 + 3);
		result = result * 972;
		// Height correction: 30 per unit above 100 up to 160, then 60 per unit above 160 up to
		// 200. Heights outside 100..200 get no correction.
		if ((this.height > 100.0) && (this.height <= 160.0)) {
			result = result
					- ((this.height - 100.0) * 30.0);
		} else if ((this.height > 160.0) && (this.height <= 200.0)) {
			result = result
					- ((this.height - 160.0) * 60.0);
		}
		result = result / 10000 - 8;
		if (result < 0) {

			Logger.log("KNMCalc", "calcWeightOfBone: error:" + result);
			return 0;
		}
		double bone = 0;
		// Values are pulled toward the 20..30 band at half rate: 10 becomes 15, 24 stays, and 36
		// becomes 33. Females then lose 2 and the result is divided by 10, so 24 gives 2.4 for a
		// male and 2.2 for a female.
		if (result < 20) {
			bone = 20 - (20 - result) / 2;
		} else if (result <= 30) {
			bone = result;
		} else if (result > 30) {
			bone = ((result - 30) / 2) + 30;
		}
		if (!this.isMale()) {
			bone = bone - 2;
		}
		return bone / 10;
	}

	/**
	 * Get info: protein weight
	 */
	@Override
	public double getProteinMass() {
		// The remainder after subtracting the three derived masses. Each term recomputes
		// getBodyFatRate on its own.
		return this.weight - this.getMuscleMass() - this.getBoneMass() - this.getWaterMass();
	}

	/**
	 * Get water weight
	 */
	@Override
	public double getWaterMass() {
		return (this.getWaterRate() * this.weight) / 100;
	}

	@Override
	public double getWaterRate() {
		double result = 0;
		double X = 708;
		double Y = 73;
		double Z = 10;
		double M = 100;

		// This reduces to 70.8 - 0.73 * fatRatio, so fat 26.05 gives about 51.8 and fat 0 gives
		// 70.8.
		result = (X - Y * this.getBodyFatRate() * Z / M) / 10;
		return result;
	}

	/**
	 * Get info: lean muscle weight
	 */
	@Override
	public double getSkeletalMuscleMass() {
		// Takes 71% of the weight left after subtracting getMuscleMass and getBoneMass.
		double protein = (this.weight - this.getMuscleMass()
				- this.getBoneMass());
		protein = protein * 0.71;
		return protein;
	}

	/**
	 * Get info: lean body mass
	 */
	@Override
	public double getLeanBodyMass() {
		return this.weight - this.getMuscleMass();
	}

	/**
	 * Get info: ideal weight
	 */
	@Override
	public double getIdealWeight() {
		double result = 0;
		double K = 0;
		if (isMale()) {
			K = 0.9;
		} else {
			K = 0.8;
		}
		// Height 170 gives 63 for males and 56 for females.
		result = (this.height - 100) * (K);
		return result;
	}

	/**
	 * Get info: weight control
	 */
	@Override
	public double getWeightControl() {
		double result = 0;
		// The float literals 0.9f and 1.1f widen to slightly inexact doubles. A weight within ±10%
		// of standard returns 0; otherwise the method returns the signed distance to the nearer
		// edge, so standard 65 and weight 80 give about 8.5.
		double small = this.getStandardWeight() * 0.9f;
		double big = this.getStandardWeight() * 1.1f;
		if (this.weight < small) {
			result = this.weight - small;
		} else if (this.weight <= big) {
			result = 0;
		} else {
			result = this.weight - big;
		}
		return result;
	}

	@Override
	public double[] getMuscleWeight() {
		// Converts BMI 18.5 and 24 into weights for this height. Height 170 gives about 53.5 and
		// 69.4, with a top near 104.0.
		double small = Math.pow(height / 100.0, 2.0) * 18.5;
		double big = Math.pow(height / 100.0, 2.0) * 24.0;
		return new double[] {
				0,
				small,
				big,
				1.5 * big
		};
	}

	@Override
	public double getSubcutaneousFatRate() {
		// Removes a share that grows with the visceral level. Level 5 keeps fatRatio * (1 -
		// 0.12488 * 1.5), about 81.3% of it.
		double result = getBodyFatRate() * (1 - 0.12488*(getVisceralFatLevel()/10.0f + 1.0f));
		return result;
	}

	/*
	 * Get body age
	 */
	@Override
	public int getBodyAge() {
		// Surface estimate built from powers of weight and height, used to normalise lean mass.
		double surface = Math.pow(this.weight, 0.444f) * Math.pow(this.height, 0.663f) * 88.83f / 10000.0;
		double fatRatio = this.getBodyFatRate();
		double leanMass = (1 - fatRatio / 100) * this.weight;
		double coef = 0.1f;
		double temp1 = 0, temp2 = 0;
		if (this.isMale()) {
			temp1 = (34.668f - leanMass / surface) / 0.1f;
			temp2 = (fatRatio - 10.74f) / 0.2589f;
			coef = 0.2f;
		} else {
			temp1 = (28.746f - leanMass / surface)
					/ 0.032f;
			temp2 = (fatRatio - 21.99f) / 0.097f;
		}

		// Blends real age with the mean of the two deviation terms, weighted 0.2 for males and 0.1
		// for females (coef keeps its 0.1f default). The int cast truncates toward zero before 2
		// is subtracted.
		return (int) ((1 - coef) * this.age + coef * (temp1 + temp2) / 2) - 2;
	}

	/*
	 * Get basal metabolism
	 */
	@Override
	public int getBasalMetabolicRate() {
		boolean male = isMale();
		double factor;
		// Age 0 or below fails the first test and takes the 12–14 factors.
		if (age > 0 && age <= 11) {
			factor = male ? 3725 : 3467;
		} else if (age <= 14) {
			factor = male ? 3089 : 2951;
		} else if (age <= 17) {
			factor = male ? 2692 : 2522;
		} else if (age <= 29) {
			factor = male ? 2394 : 2203;
		} else if (age <= 49) {
			factor = male ? 2225 : 2165;
		} else {
			factor = male ? 2145 : 2065;
		}
		// weight * 1000 dominates the sum. A male aged 25, weight 70, height 175 gives 2394 *
		// 0.70175 ≈ 1679.99, which truncates to 1679.
		return (int) (factor * (weight * 1000.0 + height) / 100000.0);
	}

	@Override
	public BodyShape getBodyShape() {
		BodyShape result = BodyShape.VT_BODY_SHAPE_ERROR;
		double fatRatio = this.getBodyFatRate();
		double muscleScale = this.getMuscleRate();
		int fatLevel = 0;
		int muscleLevel = 0;

		if (this.isMale()) {
			// The first band needs age ≥ 10, so ages below 10 use the ≤ 30 thresholds.
			if ((this.age >= 10) && (this.age <= 15)) {
				if (fatRatio < 18.1) {
					fatLevel = 1;
				} else if (fatRatio <= 23) {
					fatLevel = 2;
				} else {
					fatLevel = 3;
				}
			} else if (this.age <= 30) {
				if (fatRatio < 18.5) {
					fatLevel = 1;
				} else if (fatRatio <= 24) {
					fatLevel = 2;
				} else {
					fatLevel = 3;
				}
			} else if (this.age <= 60) {
				if (fatRatio < 19.5) {
					fatLevel = 1;
				} else if (fatRatio <= 25) {
					fatLevel = 2;
				} else {
					fatLevel = 3;
				}
			} else {
				if (fatRatio < 20.1) {
					fatLevel = 1;
				} else if (fatRatio <= 25.4) {
					fatLevel = 2;
				} else {
					fatLevel = 3;
				}
			}
		} else {
			if ((this.age >= 10) && (this.age <= 15)) {
				if (fatRatio < 20.1) {
					fatLevel = 1;
				} else if (fatRatio <= 27) {
					fatLevel = 2;
				} else {
					fatLevel = 3;
				}
			} else if (this.age <= 30) {
				if (fatRatio < 20.5) {
					fatLevel = 1;
				} else if (fatRatio <= 28) {
					fatLevel = 2;
				} else {
					fatLevel = 3;
				}
			} else if (this.age <= 60) {
				if (fatRatio < 21.5) {
					fatLevel = 1;
				} else if (fatRatio <= 29) {
					fatLevel = 2;
				} else {
					fatLevel = 3;
				}
			} else {
				if (fatRatio < 22.1) {
					fatLevel = 1;
				} else if (fatRatio <= 29.4) {
					fatLevel = 2;
				} else {
					fatLevel = 3;
				}
			}
		}

		// Muscle bands split at age 18 inclusive and compare getMuscleRate, not a weight-scaled
		// mass.
		if (this.isMale()) {
			if (this.age <= 18) {
				if (muscleScale < 30) {
					muscleLevel = 1;
				} else if ((muscleScale >= 30) && (muscleScale <= 75)) {
					muscleLevel = 2;
				} else {
					muscleLevel = 3;
				}
			} else {
				if (muscleScale < 25) {
					muscleLevel = 1;
				} else if ((muscleScale >= 25) && (muscleScale <= 55)) {
					muscleLevel = 2;
				} else {
					muscleLevel = 3;
				}
			}
		} else {
			if (this.age <= 18) {
				if (muscleScale < 25) {
					muscleLevel = 1;
				} else if ((muscleScale >= 25) && (muscleScale <= 65)) {
					muscleLevel = 2;
				} else {
					muscleLevel = 3;
				}
			} else {
				if (muscleScale < 20) {
					muscleLevel = 1;
				} else if ((muscleScale >= 20) && (muscleScale <= 55)) {
					muscleLevel = 2;
				} else {
					muscleLevel = 3;
				}
			}
		}

		// Both levels are always 1..3 by this point, so one of the nine cases always matches and
		// ERROR is never returned.
		if (fatLevel == 1 && muscleLevel == 1) {
			result = BodyShape.VT_BODY_SHAPE_SLENDER;
		} else if (fatLevel == 1 && muscleLevel == 2) {
			result = BodyShape.VT_BODY_SHAPE_LEAN;
		} else if (fatLevel == 1 && muscleLevel == 3) {
			result = BodyShape.VT_BODY_SHAPE_WELL_BUILT;
		} else if (fatLevel == 2 && muscleLevel == 1) {
			result = BodyShape.VT_BODY_SHAPE_SLIM;
		} else if (fatLevel == 2 && muscleLevel == 2) {
			result = BodyShape.VT_BODY_SHAPE_FIT;
		} else if (fatLevel == 2 && muscleLevel == 3) {
			result = BodyShape.VT_BODY_SHAPE_ATHLETIC;
		} else if (fatLevel == 3 && muscleLevel == 1) {
			result = BodyShape.VT_BODY_SHAPE_HIDDEN_FAT;
		} else if (fatLevel == 3 && muscleLevel == 2) {
			result = BodyShape.VT_BODY_SHAPE_CHUBBY;
		} else if (fatLevel == 3 && muscleLevel == 3) {
			result = BodyShape.VT_BODY_SHAPE_BEEFY;
		}
		return result;
	}

	/*
	 * Get muscle ratio
	 */
	@Override
	public double getMuscleRate() {
		double result = 0;
		double heightFactor = 0;
		double offset = 0;
		double base = 0;

		if (isMale()) {
			heightFactor = 233300.0;
			if (this.age < 18) {
				offset = 614200.0;
				base = 232;
			} else {
				offset = 514200.0;
				base = 242;
			}
		} else {
			heightFactor = 230000.0;
			if (this.age < 18) {
				offset = 334000.0;
				base = 220;
			} else {
				offset = 166000.0;
				base = 242;
			}
		}

		// Raw value before compression: height squared over a term linear in auxValue, plus an
		// offset, divided by weight * 100.
		result = ((heightFactor * Math.pow(this.height, 2.0) / (auxValue * 10.0 + 800.0) + offset)
				/ (this.weight * 100.0) + base - this.age * 1.5) * 1.8f;

		// Positive values up to 550 pass unchanged. Higher bands are compressed at 0.5, 0.4 and
		// 0.3 and join continuously (650 maps to 600, 750 to 640), so raw 600 becomes 575 and then
		// 57.5. Values above 1800 become 0.
		if (result > 0 && result <= 550) {

		} else if (result <= 650) {
			result = ((result - 550) * 0.5) + 550;
		} else if (result <= 750) {
			result = ((result - 650) * 0.4f) + 600;
		} else if (result <= 1800) {
			result = ((result - 750) * 0.3f) + 640;
		} else {

			Logger.log("KNMCalc", "calcRatioOfMuscle: error:"
					+ result);
			result = 0;
		}
		result /= 10.0;
		return result;
	}

	@Override
	public double getFatControl() {
		// fatMass is getMuscleMass, weight times the fat ratio, compared against a band given as
		// percentages of weight.
		double fatMass = getMuscleMass();
		double lower = 0.0;
		double upper = 0.0;

		if (isMale()) {
			// Ages below 10 fall into the ≤ 30 band. Above 100 both bounds stay 0, so any positive
			// fatMass is returned whole.
			if (age >= 10 && age <= 15) {
				lower = 18.1f;
				upper = 23.0;
			} else if (age <= 30) {
				lower = 18.5;
				upper = 24.0;
			} else if (age <= 60) {
				lower = 19.5;
				upper = 25.0;
			} else if (age <= 100) {
				lower = 20.1f;
				upper = 25.4f;
			}
		} else {
			if (age >= 10 && age <= 15) {
				lower = 20.1f;
				upper = 27.0;
			} else if (age <= 30) {
				lower = 20.5;
				upper = 28.0;
			} else if (age <= 60) {
				lower = 21.5;
				upper = 29.0;
			} else if (age <= 100) {
				lower = 22.1f;
				upper = 29.4f;
			}
		}

		if (fatMass >= lower * weight / 100 && fatMass <= upper * weight / 100) {
			return 0;
		}

		// Signed excess beyond the nearer edge. For weight 80 and a male aged 40 the band is
		// 15.6..20, so fatMass 24 gives 4 and fatMass 12 gives -3.6.
		return fatMass
				- (fatMass < lower * weight / 100 ? (lower * weight / 100)
						: (upper * weight / 100));
	}

	@Override
	public double getProteinRate() {
		double result = getProteinMass() * 100 / weight;
		return result;
	}

	@Override
	public double getMuscleControl() {
		double lv = 35.0;

		if (isMale()) {
			// Ages below 10 fail the first test and get the adult lv.
			if (age >= 10 && age <= 17) {
				lv = 45.0;
			} else {
				lv = 40.0;
			}
		} else {
			if (age >= 10 && age <= 17) {
				lv = 40.0;
			} else {
				lv = 35.0;
			}
		}

		// The threshold is 90% of lv percent of weight, so an adult male weighing 70 gets 25.2.
		// Only a shortfall is returned, as a negative number.
		double threshold = lv * weight / 100 * 0.9f;

		return getSkeletalMuscleMass() < threshold ? getSkeletalMuscleMass() - threshold : 0.0;
	}

	/**
	 * Get visceral fat level, at least 1
	 */
	@Override
	public int getVisceralFatLevel() {
		double value = 0;
		// Fat ratio times 10 with a sex-specific offset. A male at fat 20 gives 280.
		double temp = getBodyFatRate() * 10;
		if (isMale()) {
			temp = temp + 80;
		} else {
			temp = temp - 20;
		}

		// Piecewise linear at 24, 32 and 42 units per level. 280 gives 1 + 100/24 ≈ 5.17, which
		// floors to 5.
		if (temp <= 140) {
			value = 0;
		} else if (temp <= 180) {
			value = 1;
		} else if (temp <= 350) {
			value = 1 + (temp - 180) / 24;
		} else if (temp <= 600) {
			value = 8 + (temp - 350) / 32;
		} else if (temp > 600) {
			value = 16 + (temp - 600) / 42;
		}

		int level = (int) Math.floor(value);
		// Level 0 from the low bands is raised to 1, so the result is never below 1.
		if (level < 1) {
			level = 1;
		}
		return level;
	}
}
