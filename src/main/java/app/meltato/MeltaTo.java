/*
 * Turns one scale packet into body-composition figures and derived ratings for a single shared
 * calculator. markBabyData must run first: it copies the packet into unsigned ints, then sets or
 * clears the invalid flag. Most rate getters read big-endian byte pairs scaled by tenths and
 * return 0 while invalid. Ratings and scores combine those rates with the weight, height, age and
 * sex held by the superclass.
 */
package app.meltato;

import bodydata.BodyEnums.BodyShape;
import bodydata.BodyEnums.NutritionState;
import bodydata.BodyEnums.ObesityLevel;
import bodydata.ScaleDevice;

public class MeltaTo extends NutritionCalculator {

	/**
	 * Unsigned copy of the last packet, one int from 0 to 255 per byte. It stays null until
	 * markBabyData runs, so any getter that reads it before then throws. Every getter needs at
	 * least 17 bytes.
	 */
	public int[] data;
	
	/**
	 * Recomputed on every packet. Most getters check it and return 0 instead of decoding the
	 * bytes.
	 */
	public boolean invalid = false;
	
	public static MeltaTo INSTANCE = null;
	
	/**
	 * Creates the single instance on first use. Later calls return the same object, so readings
	 * overwrite each other's state.
	 */
	public static MeltaTo getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new MeltaTo();
		}
		return INSTANCE;
	}
	
	@Override
	public MeltaTo markBabyData(ScaleDevice scaleDevice, byte[] packet) {
		// Masking with 0xFF turns the signed byte -1 into 255. Without it, the byte-pair sums
		// below could go negative.
		data = new int[packet.length];
		for (int i = 0; i < packet.length; i++) {
			data[i] = (0x000000FF & packet[i]);
		}
		// The array is rebuilt before the superclass call, so it matches this packet during that
		// call.
		super.markBabyData(scaleDevice, packet);
		// 0xFF in the fat rate's high byte marks an unusable reading; no real rate reaches 652.8
		if (data[6] == 255) {
			StatusReporter.setErrorCode(4009);
			invalid = true;
		} else {
			invalid = false;
			StatusReporter.setErrorCode(0);
		}
		return this;
	}

	@Override
	public double getBodyFatRate() {
		// The high byte is times 256 plus the low byte, in tenths. For example, bytes 0x01, 0x2C
		// give 300, which is 30.0.
		double fatRate = (data[6] * 256 + data[7]) / 10.0;
		if (invalid) {
			fatRate = 0.0;
		}
		return fatRate;
	}

	@Override
	public double getMuscleRate() {
		double muscleRate = (data[12] * 256 + data[13]) / 10.0;
		if (invalid) {
			muscleRate = 0.0;
		}
		return muscleRate;
	}

	// FatMass
	@Override
	public double getFatMass() {
		double fatMass = weight * getMuscleRate() / 100.0;
		return fatMass;
	}

	@Override
	public double getSkeletalMuscleRate() {
		// Reads the same bytes as getMuscleRate, scaled to 62.5% of that rate.
		double skeletalMuscleRate = (data[12] * 256 + data[13]) / 10.0 * 0.625;
		if (invalid) {
			skeletalMuscleRate = 0.0;
		}
		return skeletalMuscleRate;
	}

	@Override
	public double getSubcutaneousFatRate() {
		double subcutaneousRate = getBodyFatRate() - data[14];
		if (invalid) {
			subcutaneousRate = 0.0;
		}
		return subcutaneousRate;
	}

	// BodyWaterRate
	@Override
	public double getWaterRate() {
		double waterRate = (data[8] * 256 + data[9]) / 10.0;
		if (invalid) {
			waterRate = 0.0;
		}
		return waterRate;
	}

	@Override
	public double getProteinRate() {
		double proteinMetric = (data[10] * 256 + data[11]) / 10.0;
		if (invalid) {
			proteinMetric = 0.0;
		}
		return proteinMetric;
	}

	// Not measured by this device
	@Override
	public double getProteinMass() {
		return -10000.0;
	}

	@Override
	public double getSkeletalMuscleMass() {
		return 0.71f * getFatMass();
	}

	@Override
	public double getWaterMass() {
		return weight * getWaterRate() / 100;
	}

	@Override
	public double getMuscleMass() {
		double muscleMass = weight * getBodyFatRate() / 100.0;
		return muscleMass;
	}

	@Override
	public double getWeightControl() {
		// Positive when the user is above the standard weight, negative when below.
		return weight - getStandardWeight();
	}

	@Override
	public ObesityLevel getObesityLevel() {
		// Percentage deviation from the standard weight. For example, a male at 170 cm has a
		// standard of about 65.89; at 70 kg the deviation is about 6.2, which is NORMAL. INVALID
		// is returned only when the deviation is NaN, because every comparison fails. That happens
		// when weight and height are both 0.
		double d = (weight - getStandardWeight()) / getStandardWeight() * 100.0;
		if (d < -15.0) {
			return ObesityLevel.VT_OBESITY_LEVEL_LIGHT;
		} else if (d <= 15.0) {
			return ObesityLevel.VT_OBESITY_LEVEL_NORMAL;
		} else if (d <= 32.0) {
			return ObesityLevel.VT_OBESITY_LEVEL_OVERWEIGHT;
		} else if (d <= 52.0) {
			return ObesityLevel.VT_OBESITY_LEVEL_MILD;
		} else if (d <= 74.0) {
			return ObesityLevel.VT_OBESITY_LEVEL_MODERATE;
		} else if (d > 74.0) {
			return ObesityLevel.VT_OBESITY_LEVEL_SEVERE;
		}
		return ObesityLevel.VT_OBESITY_LEVEL_INVALID;
	}

	@Override
	public BodyShape getBodyShape() {
		double fatRate = getBodyFatRate();
		double muscleRate = getMuscleRate();
		double age = this.age;
		// Level 1 is below the lower fat limit, 2 is up to the upper limit, and 3, the default, is
		// above it.
		int fatLevel = 3;
		if (isMale()) {
			if (age <= 18.0) {
				if (fatRate < 9.0) {
					fatLevel = 1;
				} else if (fatRate <= 21.0) {
					fatLevel = 2;
				}
			} else if (age <= 40.0) {
				if (fatRate < 10.0) {
					fatLevel = 1;
				} else if (fatRate <= 21.0) {
					fatLevel = 2;
				}
			} else if (age <= 60.0) {
				if (fatRate < 11.0) {
					fatLevel = 1;
				} else if (fatRate <= 22.0) {
					fatLevel = 2;
				}
			} else if (fatRate < 13.0) {
				fatLevel = 1;
			} else if (fatRate <= 24.0) {
				fatLevel = 2;
			}
		} else if (age <= 18.0) {
			if (fatRate < 19.0) {
				fatLevel = 1;
			} else if (fatRate <= 33.0) {
				fatLevel = 2;
			}
		} else if (age <= 40.0) {
			if (fatRate < 20.0) {
				fatLevel = 1;
			} else if (fatRate <= 34.0) {
				fatLevel = 2;
			}
		} else if (age <= 60.0) {
			if (fatRate < 21.0) {
				fatLevel = 1;
			} else if (fatRate <= 35.0) {
				fatLevel = 2;
			}
		} else if (fatRate < 22.0) {
			fatLevel = 1;
		} else if (fatRate <= 36.0) {
			fatLevel = 2;
		}
		// The muscle level uses the same 1/2/3 scheme. Adults share one band whatever their age.
		int muscleLevel = 3;
		if (isMale()) {
			if (age <= 18.0) {
				if (muscleRate < 30.0) {
					muscleLevel = 1;
				} else if (muscleRate <= 75.0) {
					muscleLevel = 2;
				}
			} else if (muscleRate < 25.0) {
				muscleLevel = 1;
			} else if (muscleRate <= 55.0) {
				muscleLevel = 2;
			}
		} else  if (age <= 18.0) {
			if (muscleRate < 25.0) {
				muscleLevel = 1;
			} else if (muscleRate <= 65.0) {
				muscleLevel = 2;
			}
		} else if (muscleRate < 20.0) {
			muscleLevel = 1;
		} else if (muscleRate <= 55.0) {
			muscleLevel = 2;
		}
		// The fat level picks the row and the muscle level the column of a 3 by 3 grid of shapes.
		if (fatLevel == 1 && muscleLevel == 1) {
			return BodyShape.VT_BODY_SHAPE_SLENDER;
		} else if (fatLevel == 1 && muscleLevel == 2) {
			return BodyShape.VT_BODY_SHAPE_LEAN;
		} else if (fatLevel == 1 && muscleLevel == 3) {
			return BodyShape.VT_BODY_SHAPE_WELL_BUILT;
		} else if (fatLevel == 2 && muscleLevel == 1) {
			return BodyShape.VT_BODY_SHAPE_SLIM;
		} else if (fatLevel == 2 && muscleLevel == 2) {
			return BodyShape.VT_BODY_SHAPE_FIT;
		} else if (fatLevel == 2 && muscleLevel == 3) {
			return BodyShape.VT_BODY_SHAPE_ATHLETIC;
		} else if (fatLevel == 3 && muscleLevel == 1) {
			return BodyShape.VT_BODY_SHAPE_HIDDEN_FAT;
		} else if (fatLevel == 3 && muscleLevel == 2) {
			return BodyShape.VT_BODY_SHAPE_CHUBBY;
		} else if (fatLevel == 3 && muscleLevel == 3) {
			return BodyShape.VT_BODY_SHAPE_BEEFY;
		} else {
			return BodyShape.VT_BODY_SHAPE_ERROR;
		}
	}

	@Override
	public double getMuscleControl() {
		double age = this.age;
		double threshold = 0.0;
		double control = 0.0;
		if (isMale()) {
			if (age < 18.0) {
				// The float literals 0.3f and 0.2f widen to doubles slightly off the decimal
				// value.
				threshold = 0.3f * weight;
			} else {
				threshold = 0.25 * weight;
			}
		} else if (age < 18.0) {
			threshold = 0.25 * weight;
		} else {
			threshold = 0.2f * weight;
		}
		// Returns only a shortfall, as a negative number. For example, an adult male at 80 kg has
		// a threshold of 20, so a value of 15 gives -5. At or above the threshold it stays 0.
		if (getFatMass() < threshold) {
			control = getFatMass() - threshold;
		}
		return control;
	}

	@Override
	public double getLeanBodyMass() {
		double d = weight * (1.0 - getBodyFatRate() / 100.0);
		// Without this check, an invalid reading would give a fat rate of 0 and return the full
		// weight.
		if (invalid) {
			d = 0.0;
		}
		return d;
	}

	@Override
	public double getFatControl() {
		double d = 0.0;
		double age = this.age;
		if (isMale()) {
			// Ages below 10 fail every band test and fall into the last branch.
			if (age >= 10.0 && age <= 17.0) {
				d = 17.0 * weight / 100.0 ;
			} else if (age > 17.0 && age <= 30.0) {
				d = 18.0 * weight / 100.0;
			} else if (age > 30.0 && age <= 40.0) {
				d = 18.4f * weight / 100.0;
			} else if (age > 40.0 && age <= 60.0) {
				d = 19.0 * weight / 100.0;
			} else {
				d = 19.4f * weight / 100.0;
			}
		} else {
			if (age >= 10.0 && age <= 17.0) {
				d = 22.0 * weight / 100.0 ;
			} else if (age > 17.0 && age <= 30.0) {
				d = 23.0 * weight / 100.0;
			} else if (age > 30.0 && age <= 40.0) {
				d = 23.4f * weight / 100.0;
			} else if (age > 40.0 && age <= 60.0) {
				d = 24.0 * weight / 100.0;
			} else {
				d = 24.4f * weight / 100.0;
			}
		}
		// Never negative, because a surplus below the age band's share of the weight is clamped to
		// 0.
		double control = getMuscleMass() - d;
		if (control < 0.0) {
			control = 0.0;
		}
		return control;
	}

	@Override
	public double getStandardWeight() {
		double base = isMale() ? 22.8f : 20.0;
		double h = height;
		// Height is taken in centimetres. The result is base × (height in metres)², for example
		// 22.8 × 1.7² ≈ 65.89.
		return base * h * h / 10000;
	}

	@Override
	public int getBasalMetabolicRate() {
		int M = data[15] * 256 + data[16];
		if (invalid) {
			M = 0;
		}
		return M;
	}

	@Override
	public int getVisceralFatLevel() {
		int value = data[14];
		if (invalid) {
			value = 0;
		}
		// Clamped to at least 1, so an invalid reading returns 1, not 0.
		return value >= 1 ? value : 1;
	}

	@Override
	public int getBodyScore() {
		double bmi = calcBmi();
		double bmiSpan = 0;
		double m = 0;
		double h = 0;
		double l = 0;
		// Each BMI band scores h + (1 − |m − bmi| / |m − l|) × span. For example, BMI 22 scores
		// 100, and both band edges, 18.5 and 25, score 84, so the curve has no jumps there.
		if (bmi <= 18.5) {
			bmiSpan = 34.0;
			m = 18.5;
			h = 50.0;
			l = 0.0;
		} else if (bmi < 25.0) {
			bmiSpan = 16.0;
			m = 22.0;
			h = 84.0;
			l = 18.5;
		} else {
			bmiSpan = 54.0;
			m = 25.0;
			h = 30.0;
			l = 0.0;
		}
		bmi = h + (1.0 - Math.abs(m - bmi) / Math.abs(m - l)) * bmiSpan;
		double age = this.age;
		double fatMid = 16.0;
		double fatBase = 0;
		double fatLow = 0.0;
		double fatSpan = 34.0;
		
		double fatRate = getBodyFatRate();
		// Ages below 10 skip this branch and use the 12.5/18 band for ages up to 30.
		if (age >= 10.0 && age <= 17.0) {
			if (fatRate <= 12.1) {
				fatMid = 12.1f;
				fatBase = 50.0;
			} else if (fatRate < 17.0) {
				fatMid = 14.5f;
				fatBase = 84.0;
				fatLow = 17.0;
				fatSpan = 16.0;
			} else {
				fatMid = 17.0f;
				fatBase = 30.0;
				fatSpan = 54.0;
			}
		} else if (age <= 30.0) {
			if (fatRate <= 12.5) {
				fatMid = 12.5f;
				fatBase = 50.0;
			} else if (fatRate < 18.0) {
				fatMid = 15.0f;
				fatBase = 84.0;
				fatLow = 18.0;
				fatSpan = 16.0;
			} else {
				fatMid = 18.f;
				fatBase = 30.0;
				fatSpan = 54.0;
			}
		} else if (age <= 40.0) {
			if (fatRate <= 13.1) {
				fatMid = 13.1f;
				fatBase = 50.0;
			} else if (fatRate < 18.4) {
				fatMid = 15.5;
				fatBase = 84.0;
				fatLow = 18.4f;
				fatSpan = 16.0;
			} else {
				fatMid = 18.4f;
				fatBase = 30.0;
				fatSpan = 54.0;
			}
		} else if (age <= 60.0) {
			if (fatRate <= 13.5) {
				fatMid = 13.5f;
				fatBase = 50.0;
			} else if (fatRate < 19.0) {
				fatMid = 16.0;
				fatBase = 84.0;
				fatLow = 19.0f;
				fatSpan = 16.0;
			} else {
				fatMid = 19.0f;
				fatBase = 30.0;
				fatSpan = 54.0;
			}
		} else if (fatRate <= 14.1) {
			fatMid = 14.1f;
			fatBase = 50.0;
		} else if (fatRate < 19.4) {
			fatMid = 16.5;
			fatBase = 84.0;
			fatLow = 19.4f;
			fatSpan = 16.0;
		} else {
			fatMid = 19.4f;
			fatBase = 30.0;
			fatSpan = 54.0;
		}
		// The score averages the BMI and fat-rate parts equally. It is clamped to 10–100 and then
		// truncated. For example, age 25 with a fat rate of 15 and BMI 22 gives 100. Far outside
		// the range, the upper bands go negative, for example BMI 60 gives 8.4.
		double score = 0.5*bmi + 0.5 * (fatBase+((1.0 - Math.abs(fatMid - fatRate) / Math.abs(fatMid - fatLow)) * fatSpan));
		if (score > 100.0) {
			score = 100.0;
		}
		if (score < 10.0) {
			score = 10.0;
		}
		return (int) score;
	}

	@Override
	public NutritionState getNutritionState() {
		// Bands are closed on the upper bound. For example, a BMI of exactly 24.0 is still NORMAL.
		double bmi = calcBmi();
		if (bmi <= 16.0) {
			return NutritionState.VT_NUTRITRUE_STATE_SEVERELY_MALNUTRITION;
		} else if (bmi <= 17.5) {
			return NutritionState.VT_NUTRITRUE_STATE_MODERATE_MALNUTRITION;
		} else if (bmi <= 18.5) {
			return NutritionState.VT_NUTRITRUE_STATE_MALNUTRITION;
		} else if (bmi <= 24.0) {
			return NutritionState.VT_NUTRITRUE_STATE_NORMAL;
		} else if (bmi <= 28.0) {
			return NutritionState.VT_NUTRITRUE_STATE_OVERNUTRITION;
		} else {
			return NutritionState.VT_NUTRITRUE_STATE_SEVERLY_OVERNUTRITION;
		}
	}
	
	public double estimateBodyAge(double fatRate) {
		double leanMass = weight * (1.0 - fatRate / 100.0);
		double bodySurfaceArea = calcBodySurfaceArea(weight, height);
		double surfaceTerm = 0;
		double rateTerm = 0;
		double ratio = 0;
		// Type 0 and type 1 choose coefficient sets. With ratio 0.2, the result is 80%
		// chronological age and 20% the mean of the two terms.
		if (type == 0) {
			surfaceTerm = (34.668 - leanMass / bodySurfaceArea) / 0.10f;
			rateTerm = (fatRate - 10.74) / 0.2589;
			ratio = 0.2f;
		} else if (type == 1) {
			surfaceTerm = (28.746 - leanMass / bodySurfaceArea) / 0.032f;
			rateTerm = (fatRate - 21.99) / 0.097;
			ratio = 0.1f;
		} else {
			surfaceTerm = 0.1;
			rateTerm = 0.1;
			ratio = 0.2;
		}
		// blend of the age and the estimate from the measured values
		return (1.0 - ratio) * age + ratio * (surfaceTerm + rateTerm) / 2.0;
	}
	
	public double calcBodySurfaceArea(double weight,double height){
		// Height is in centimetres. For example, 70 kg and 170 cm give about 1.76.
		double s = Math.pow(weight, 0.444) * Math.pow(height, 0.663) * 88.83 / 10000;
		return s;
	}

	@Override
	public int getBodyAge() {
		// The cast truncates toward zero, so 34.9 becomes 34.
		return invalid ? 0 : (int) estimateBodyAge(getBodyFatRate());
	}

}
