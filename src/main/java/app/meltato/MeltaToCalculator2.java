/*
 * Estimates body-composition figures (fat, muscle, bone, protein, water, visceral fat, basal
 * metabolism, body age and body score) from the height, weight, age, sex and measurement held by
 * NutritionCalculator, and supplies a reference range for each figure. calcBmi returns the BMI and
 * also refreshes four ratio fields that several regression formulas read. It must therefore run
 * after any change to height, weight or age and before those estimators. Results feed each other:
 * getFatMass subtracts getMuscleMass and getBoneMass from weight, and getWaterMass, getMuscleRate
 * and getMuscleControl build on getFatMass. Most estimates are clamped to fixed bounds using
 * epsilon, and many apply an extra scaling factor when isOverTwo is true.
 */
package app.meltato;

import bodydata.BodyEnums;

/**
 * Reads height, weight, age, measurement and type, and calls isMale, isOverTwo, getMuscleMass and
 * weightsToPercents, all inherited from NutritionCalculator.
 */
public class MeltaToCalculator2 extends NutritionCalculator {
	/**
	 * Created by getInstance on first use, so every caller of getInstance shares its inputs and
	 * its cached ratio fields.
	 */
	public static MeltaToCalculator2 instance;
	/**
	 * These four ratios are written only by calcBmi. Any method that reads them before calcBmi has
	 * run uses whatever the last calcBmi call left, or zero if it was never called.
	 */
	public double h_w;	//身高体重比例 身高/体重
	public double hh_w;	//身高平方与体重之比
	public double aw_h;	//年龄体重身高比例 年龄*体重/身高
	public double wwa;	//体重平方与年龄之比

    /**
     * Tolerance used in nearly every threshold test. x - t < epsilon treats x as at or below t,
     * and x - t > -epsilon treats x as at or above t.
     */
    public float epsilon = 0.000001f;

    
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static MeltaToCalculator2 getInstance() {
		if (instance == null) {
			instance = new MeltaToCalculator2();
		}
		return instance;
	}

	/**
	 * 按身高分段的上限参考值
	 */
	private double getUpperReferenceMass() {
		double h = height;
		// Picks a factor by 10 cm height band, from 220 and above down to below 120. It multiplies
		// the factor by height in cm squared and divides by 10000, so the result is the factor
		// times height in metres squared. For 175 cm the 170 band applies: 23.8 * 175 * 175 /
		// 10000 = 72.89, plus 0.1 for males.
		double ref = (h >= 220.0 ? 28.0
				: h >= 210.0 ? 27.2
				: h >= 200.0 ? 26.4
				: h >= 190.0 ? 25.6
				: h >= 180.0 ? 24.7
				: h >= 170.0 ? 23.8
				: h >= 160.0 ? 22.8
				: h >= 150.0 ? 21.8 : h >= 140.0 ? 20.9 : h >= 130.0 ? 19.9 : h >= 120.0 ? 19.1 : 18.4) * h * h
				/ 10000.0;
		return isMale() ? ref + 0.1 : ref;
	}

	/**
	 * 按身高分段的下限参考值
	 */
	private double getLowerReferenceMass() {
		double h = height;
		// Uses the same banding as the upper value but with smaller factors. For 175 cm: 19.4 *
		// 3.0625 = 59.41, plus 0.1 for males.
		double ref = (h >= 220.0 ? 22.9
				: h >= 210.0 ? 22.3
				: h >= 200.0 ? 21.6
				: h >= 190.0 ? 20.9
				: h >= 180.0 ? 20.2
				: h >= 170.0 ? 19.4
				: h >= 160.0 ? 18.7
				: h >= 150.0 ? 17.9 : h >= 140.0 ? 17.1 : h >= 130.0 ? 16.3 : h >= 120.0 ? 15.6 : 15.1) * h * h
				/ 10000.0;
		return isMale() ? ref + 0.1 : ref;
	}

	@Override
	public double getWaterRate() {
        // Divides getWaterMass, which is 71% of getFatMass, by weight. A weight of zero gives
        // infinity or NaN.
        return getWaterMass() / weight * 100.0;
    }

	@Override
	public double getSubcutaneousFatRate() {
        double X = getBodyFatRate();
        if (X == -1) {
            return -1;
        }

        // Takes 72% (male) or 60% (female) of the body fat rate. For example, a male at 25% gives
        // 18.0, and the over-two factor then lowers that to 14.4.
        double B = X * (isMale() ? 0.72 : 0.6);
        if (isOverTwo()) {
            B *= 0.8f;
        }
        // Floors the result at 3.
        if ((B-3 < epsilon)) {
            B = 3f;
        }
        return B;
    }

	@Override
	public double getSkeletalMuscleRate() {
		double C;
		double A;
		// Age divides h/a here and inside wwa, so an age of zero yields infinity. The ratio fields
		// must already be set by calcBmi.
		double a = age;
        if (isMale()) {
            double h = height;
            double w = weight;
    		// Combines age, height, weight, the measurement field and the four ratio fields into
    		// an estimated mass in kilograms, not yet a percentage.
    		A = 0.1642f * a + -46.3381f + 0.613f * h + 0.1288f * w
    				+ measurement * 0.001f + h * 0.1517f / a + h_w * 9.6722f
    				+ hh_w * -0.11f + aw_h * -0.6127f + wwa * -0.0175f;
    		//密度
    		C = (float) (0.04209f * w + 0.04091f - 0.0004545f * w * w);
            // C is a quadratic in weight and is used only up to 40 kg. Heavier males get C = 1,
            // leaving the estimate unscaled.
            if (w - 40 > epsilon) {
                C = 1.0;
            }
        }
        else {
        	double h = height;
            double w = weight;
			A = 0.3714f * a + -82.7855f + 0.7528f * h + 0.2286f * w
					+ measurement * -0.0008f + h * 0.9029f / a + h_w * 20.8032f
					+ hh_w * -0.1725f + aw_h * -1.1214f + wwa * -0.0389f;
			//密度
			C = (float) (0.06725f * w + -0.7975f - 0.000625f * w * w);
            // The female quadratic is likewise used only up to 50 kg.
            if (w - 50 > epsilon) {
                C = 1.0;
            }
        }
        double mass = A * C;
        if (isOverTwo()) {
        	double h = height;
        	double w = weight;
        	// beta is applied only when it is at least 1 and weight is above 30. Otherwise the
        	// factor is 1, so this step can only raise the mass.
        	double beta = (float) (1.361f - 0.003181f * h + 0.01134f * w
        			- 1.346f * w / h);
            mass *= !(beta - 1.0 < -epsilon) && !(w - 30.0 < epsilon) ? beta : 1.0;
        }

        // Turns the mass into a percentage of weight at float precision, then clamps it to 20..85.
        double percent = (float) (mass * 100.0 / weight);

		if (percent - 20 < epsilon) {
			return 20;
		} else if (percent - 85 > -epsilon) {
			return 85;
		} else {
			return percent;
		}
	}

	/**
	 * 脂肪
	 */
	@Override
	public double[] getFatRange() {
		// Builds {0, low, high, 1.5*high} from BMI 18.5 and 24 (25 when isOverTwo) times height in
		// metres squared. Both bounds are scaled by 0.597 for males or 0.543 for females. For a
		// 1.75 m male: 56.66 * 0.597 = 33.82, 73.5 * 0.597 = 43.88, and the top bound is 65.82.
		double h2 = (height / 100.0);
		double overTwo = isOverTwo() ? 1.0 : 0.0;
		double hh = h2 * h2;
		double m = 18.5 * hh;
        double M = hh * (overTwo + 24.0);
		double cc;
		if (isMale()) {
			cc = 0.597f;
		} else {
			cc = 0.543;
		}
		M *= cc;
        double range[] = new double[] { 0f, m * cc, M, 1.5*M};
        return range;
	}

	@Override
	public double[] getBmiRange() {
		// Fixed BMI band edges, matching the 18.5 and 24 limits used by getNutritionState.
		return new double[] { 0.0, 18.5, 24.0, 28.0, 42.0 };
	}

	/**
	 * 身体得分 45~100
	 */
	@Override
	public int getBodyScore() {
		double ret;
		double factor;
		if (isMale()) {
			// Linear regression on age, height, weight and the ratio fields, with separate
			// coefficients per sex. The wwa term is added afterwards using the sex-specific
			// factor.
			ret = age * 0.0045 + -167.578 + height * 1.3266 + weight * -0.3181 + h_w * 64.7653 + hh_w * -0.2659
					+ aw_h * -0.1536;
			factor = -0.0374;
		}
		else {
			ret = age * 0.5228 + -468.02 + height * 3.164 + weight * 0.4896 + h_w * 168.602 + hh_w * -0.9829
					+ aw_h * -2.3712;
			factor = -0.1629;
		}
		ret = ret + wwa * factor;
		if (isOverTwo()) {
      		// The over-two factor is used only when it is at least 1.
      		double beta = height * 0.001167 + 0.855f + weight * 0.002031;
    		ret *= beta - 1 < -epsilon ? 1.0 : beta;
		}
		if (ret - 45 < epsilon)
    		ret = 45;
		else if (ret - 100 > -epsilon)
    		ret = 100;
		// After clamping to 45..100, adds 0.5 before truncating to round half up, so 72.5 becomes
		// 73.
		return (int)(ret + 0.5);
	}

	/**
	 * 体重是否正常
	 */
	@Override
	public BodyEnums.NutritionState getNutritionState() {
		// calcBmi also refreshes the ratio fields as a side effect. Each bound is inclusive, so a
		// BMI of exactly 18.5 counts as malnutrition and exactly 24.0 as normal.
		double bmi = calcBmi();
        if (bmi <= 16)
            return  BodyEnums.NutritionState.VT_NUTRITRUE_STATE_SEVERELY_MALNUTRITION; //严重营养不良
        if (bmi <= 17.5)
        	return  BodyEnums.NutritionState.VT_NUTRITRUE_STATE_MODERATE_MALNUTRITION; // 中等营养不良
        if (bmi <= 18.5)
        	return  BodyEnums.NutritionState.VT_NUTRITRUE_STATE_MALNUTRITION; // 营养不良
        if (bmi <= 24)
        	return  BodyEnums.NutritionState.VT_NUTRITRUE_STATE_NORMAL; // 正常
        if (bmi <= 28)
        	return  BodyEnums.NutritionState.VT_NUTRITRUE_STATE_OVERNUTRITION; // 营养过剩
        return  BodyEnums.NutritionState.VT_NUTRITRUE_STATE_SEVERLY_OVERNUTRITION; // 严重过剩
	}

	/**
	 * 蛋白质
	 */
	@Override
	public double[] getProteinRange() {
		double w = weight;
		// Bounds are 54.1% and 66% of weight. For 70 kg the range is {0, 37.87, 46.2, 69.3}.
		double M = w * 0.66;
		double range[] = new double[] { 0f, 0.541 * w, M, 1.5*M};
		return range;
	}

	@Override
	public double[] getBodyTypeRange() {
		double range[] = new double[] { 0.0, 18.5, 25, 30, 45.0 };
		return range;
	}

	/**
	 * 骨量 1~4
	 */
	@Override
	public double getBoneMass() {
		double ret;
		double factor;
		if (isMale()) {
			ret = age * 0.0122f + -1.2268f + height * 0.019f
					+ weight * 0.0346f + h_w * -0.122f + hh_w * -0.0006f
					+ aw_h * -0.0476f;
			factor = -0.0011f;
		} else {
			ret = age * -0.003f + -3.2345f + height * 0.0644f
					+ weight * -0.0205f + h_w * 0.8513f + hh_w * -0.011f
					+ aw_h * -0.0209f;
			factor = -0.0039f;
		}
		// Narrowed to float before the over-two factor of 1.1 and the 1..4 clamp, so the returned
		// double carries only float precision.
		float bone = (float) (ret + wwa * factor);
		if (isOverTwo()) {
			bone *= 1.1F;
		}
		if (bone - 1.0F < epsilon) {
			bone = 1.0F;
		} else if (bone - 4.0F > -epsilon) {
			bone = 4.0F;
		}
		return bone;
	}

	/**
	 * 骨
	 */
	@Override
	public double[] getBoneRange() {

        short B;
        boolean isMale = isMale();
        double A = age;
        if (isMale) {
            // Age bands are: up to 18 inclusive, below 30, below 50, below 70, and 70 or more.
            // Each band has its own male and female base value.
            if (A - 18 < epsilon) {
                B = 1620;
            }
            else if (A - 30 < -epsilon) {
                B = 1560;
            }
            else if (A - 50 < -epsilon) {
                B = 1561;
            }
            else if (A - 70 < -epsilon) {
                B = 1501;
            }
            else {
                B = 1398;
            }
        }
        else {
            if (A - 18 < epsilon) {
                B = 1265;
            }
            else if (A - 30 < -epsilon) {
                B = 1298;
            }
            else if (A - 50 < -epsilon) {
                B = 1302;
            }
            else if (A - 70 < -epsilon) {
                B = 1242;
            }
            else {
                B = 1035;
            }
        }
        if (isOverTwo()) {
            double beta = 1.097f - 0.000471f * this.height
                    + 0.001594f * this.weight - 0.1594f * this.weight / this.height;
            // beta is reset to 1 when it is not above 1 or when weight is at most 30, so the base
            // value is never reduced.
            if (beta-1 < epsilon) {
                beta = 1.0f;
            }
            if (this.weight-30 < epsilon) {
                beta = 1.0f;
            }
            // B is a short, so the compound multiply truncates the scaled value to a whole number.
            // For example, 1561 * 1.05 = 1639.05 is stored as 1639.
            B *= beta;
        }
		double m = B;
		// The upper bound is 1.5 times the base. There is no fourth element, unlike most other
		// range methods here.
		double M = 1.5*m;
        double range[] = new double[] { 0f, m, M};
        return range;
	}

	@Override
	public double getFatMass() {
		// Depends on both muscle and bone mass, so getWaterMass and getMuscleRate inherit any
		// change to either.
		final double fm = weight - getMuscleMass() - getBoneMass();
		return fm;
	}

	@Override
	public double getProteinMass() {
		// Built on getProteinRate, so it inherits that method's 5..32 clamp and its dependence on
		// the ratio fields.
		return getProteinRate() * weight / 100.0;
	}

	/**
	 * 水
	 */
	@Override
	public double[] getWaterRange() {
		double cc;
		if (isMale()) {
			cc = 0.045;
		} else {
			cc = 0.044;
		}
		// For a 70 kg male: 70 * 0.045 = 3.15, with an upper bound of 4.725.
		double m = weight * cc;
		double M = 1.5 * m;
        return new double[] { 0f, m, M};
	}

	@Override
	public double getWaterMass() {
	    // Changes whenever the muscle or bone mass estimates change, since getFatMass is built
	    // from both.
	    return  getFatMass() * 0.71;
	}

	@Override
	public double getSkeletalMuscleMass() {
		// Converts the clamped 20..85 percentage back to kilograms.
		return getSkeletalMuscleRate() * weight / 100.0;
	}

	/**
	 * 身体年龄 10~99
	 */
	@Override
    public int getBodyAge() {

        // The threshold tables hold 30 entries while the offset tables hold 31, so an index of 30
        // left by an unbroken loop still reads the last offset.
        int SCORE_Ta[] = {   3, 6, 9, 11, 13, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24,
                             25, 26, 27, 28, 29, 30, 31, 33, 35, 37, 39, 41, 44, 47, 50
                        };

        int SCORE_Wa[] = { 13, 12, 11, 10, 9,  8,  7,  6,  5, 4, 3, 2, 1, 0,  1,  2,
                            3,  4,  5,  6, 7,  8,  9, 10, 11, 12, 13, 14, 15, 16, 16
                         };	
        
        
        int SCORE_Tm[] = {   3, 6, 9, 11, 13, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24,
                25, 26, 27, 28, 29, 30, 31, 33, 35, 37, 39, 41, 44, 47, 50
        };

        int SCORE_Wm[] = { 12, 11, 10, 9, 8,  7,  6,  5,  4, 3, 2, 1, 0,  1,  2,
                3,  4,  5,  6, 7,  8,  9, 10, 11, 12, 13, 14, 15, 16,
                17, 17
        };	
        
        

    	// The loop stops at the first index whose threshold is above the fat rate. For a rate of
    	// 50 or more no threshold is above it, and b ends at 30.
    	double X = getBodyFatRate();
    	
    	double B = 10;
		double b = 0;
		if (!isMale()) {
            for (b=0; b<30;b++) {
    			if (!(X < SCORE_Ta[(int)b])) continue;
    			break;
    		}
            // From index 13 on, the offset is added to age. Below 13 it is subtracted, and results
            // under 10 become 10. For a female at 19.5%, 20 at index 10 is the first threshold
            // above the rate, so B = age - 3.
            if (b>=13) {
            	B = age + SCORE_Wa[(int)b];
           }else{
            	 if ( age   < SCORE_Wa[(int)b]  ) {
            		 B = 10;
            	 }else{
            		 B = age - SCORE_Wa[(int)b];
            	 }
            }
		}else{                 
	            for (b=0; b<30;b++) {   
	    			if (!(X < SCORE_Tm[(int)b])) continue;
	    			break;
	    		}
	            // The male table reaches an offset of 0 at index 12, so index 13 already adds 1 to
	            // age.
	            if (b>=13) {
	            	B = age + SCORE_Wm[(int)b];
	           }else{
	            	 if (  age  < SCORE_Wm[(int)b] ) {
	            		 B = 10;
	            	 }else{
	            		 B = age - SCORE_Wm[(int)b];
	            	 }
	            }		
		}     
	            
		if (isOverTwo()) {
			B -= 2.0;
		}
	
		// Above 80 only half of the excess is kept, so 90 becomes 85. The result is then clamped
		// to 10..99 and truncated.
		if (B-80 > epsilon) {
			B = B - (B-80)/2;
		}
    
		if (B < 10) {
			B = 10;
		}
		if (B > 99) {
			B = 99;
		}
		return (int)B;
	}

	/**
	 * 体重与标准体重上下限(110%/90%)之差，在范围内为0
	 */
	@Override
	public double getWeightControl() {
		double factor = 1.1f;
		// Returns weight minus 110% of standard weight when above that limit, weight minus 90%
		// when below that limit (a negative value), and 0 in between. With a standard weight of
		// 65.08 kg, 75 kg gives about 75 - 71.59 = 3.41.
		if (!(weight - getStandardWeight() * 1.1f > epsilon)) {
			factor = 0.9f;
			if (!(weight - getStandardWeight() * 0.9f < -epsilon)) {
				return 0.0;
			}
		}
		return weight - getStandardWeight() * factor;
	}

	/**
	 * 计算BMI，同时更新各比例参数
	 */
	@Override
	public double calcBmi() {
		// The regression methods read these fields. A weight of zero makes h_w and hh_w infinite,
		// and an age of zero makes wwa infinite or NaN.
		double h = height;
		double w = weight;
		//身高体重比例
	    h_w = h / w;
		double hh = h * h;
	    //身高平方与体重之比
	    hh_w = hh / w;
	    double a = age;
	    //年龄体重身高比例
	    aw_h = a * w / h;
    	//体重平方与年龄之比
	    wwa = w * w / a;
		// Height is in cm, so multiplying by 10000 gives kg/m². For example, 70 kg at 175 cm:
		// 700000 / 30625 = 22.86.
		return w * 10000.0 / hh;
	}

	/**
	 * 基础代谢 千卡 400~3500
	 */
	@Override
    public int getBasalMetabolicRate() {
        boolean isMale = isMale();
        // The age and height-weight terms are shared by both sexes; only the intercept and D
        // differ.
        double ageTerm = age * 4.9984;
        double H, W, A, D;
    	if (isMale) {
    		H = height;
    		W = weight;
    		A = 6.726 - ageTerm + 6.2422 * H + 10.0129 * W;
    		D = 370.0371;
        }
        else {
        	H = height;
        	W = weight;
        	A = -159.2842 - ageTerm + 6.2422 * H + 10.0129 * W;
        	D = 403.6723;
        }
        // W / H / H equals BMI / 10000, so this subtracts D times the BMI divided by 10000.
        A = A - W * D / H / H;
        if (isOverTwo()) {
        	double h = height;
        	double w = weight;
        	double beta = 1.097f - 0.000471f * h + 0.001594f * w
        			- 0.1594f * w / h;
        	// The over-two factor applies only when it is at least 1 and weight is above 30.
        	A *= beta - 1.0 < -epsilon || w - 30.0 < epsilon ? 1.0 : beta;
        }
		
	    if (A < 400) {
	        A = 400.0;
	    }

	    // Clamped to 400..3500, then rounded half up.
	    return (int)((A > 3500 ? 3500 : A) + 0.5);
    }

	/**
	 * 体型 九分图
	 */
	@Override
	public BodyEnums.BodyShape getBodyShape() {
		// Builds a 3x3 grid. fatLevel comes from fat rate bands (10 and 20 for males, 18 and 28
		// for females). massLevel comes from getMuscleRate compared with the reference masses,
		// scaled by 0.796 or 0.724 and turned into a percentage of weight.
		double X = getBodyFatRate();
		double Y = getMuscleRate();
		int fatLevel;
		if (isMale()) {
			if (X >= 20.0) {
				fatLevel = 3;
			} else if (X >= 10.0) {
				fatLevel = 2;
			} else {
				fatLevel = 1;
			}
		} else if (X >= 28.0) {
			fatLevel = 3;
		} else if (X >= 18.0) {
			fatLevel = 2;
		} else {
			fatLevel = 1;
		}
		double lower = getLowerReferenceMass();
		double upper = getUpperReferenceMass();
		int massLevel;
		if (isMale()) {
			double w = weight;
			// For a 175 cm male at 70 kg, the upper threshold is 72.99 * 0.796 / 70 * 100 = 83.0
			// and the lower is 59.51 * 0.796 / 70 * 100 = 67.7.
			if (Y >= upper * 0.796 / w * 100.0) {
				massLevel = 3;
			} else if (Y > lower * 0.796 / w * 100.0) {
				massLevel = 2;
			} else {
				massLevel = 1;
			}
		} else {
			double w = weight;
			if (Y >= upper * 0.724 / w * 100.0) {
				massLevel = 3;
			} else if (Y > lower * 0.724 / w * 100.0) {
				massLevel = 2;
			} else {
				massLevel = 1;
			}
		}
		if (fatLevel == 1 && massLevel == 1) {
			return BodyEnums.BodyShape.VT_BODY_SHAPE_SLENDER;
		}
		if (fatLevel == 1 && massLevel == 2) {
			return BodyEnums.BodyShape.VT_BODY_SHAPE_LEAN;
		}
		if (fatLevel == 1 && massLevel == 3) {
			return BodyEnums.BodyShape.VT_BODY_SHAPE_WELL_BUILT;
		}
		if (fatLevel == 2 && massLevel == 1) {
			return BodyEnums.BodyShape.VT_BODY_SHAPE_SLIM;
		}
		if (fatLevel == 2 && massLevel == 2) {
			return BodyEnums.BodyShape.VT_BODY_SHAPE_FIT;
		}
		if (fatLevel == 2 && massLevel == 3) {
			return BodyEnums.BodyShape.VT_BODY_SHAPE_ATHLETIC;
		}
		if (fatLevel == 3 && massLevel == 1) {
			return BodyEnums.BodyShape.VT_BODY_SHAPE_HIDDEN_FAT;
		}
		if (fatLevel == 3 && massLevel == 2) {
			return BodyEnums.BodyShape.VT_BODY_SHAPE_CHUBBY;
		}
		if (fatLevel == 3 && massLevel == 3) {
			return BodyEnums.BodyShape.VT_BODY_SHAPE_BEEFY;
		}
		return BodyEnums.BodyShape.VT_BODY_SHAPE_INVALID;
	}

	@Override
	public double[] getLimbRange() {
        double lower = 0, highNormal = 0;
        if (isMale()) {
            // Fixed bands by sex: {0, 10, 20, 30} for males and {0, 18, 28, 42} for females.
            lower = 10; highNormal = 20;
        }
        else {
            lower = 18; highNormal = 28;
        }
        double range[] = new double[] { 0f, lower, highNormal, 1.5*highNormal };
        return range;
	}

	@Override
	public double[] getShoulderRange() {
		// Reuses the arm range, converted by weightsToPercents.
		return weightsToPercents(getArmRange());
	}

	@Override
	public double getLeanBodyMass() {
		return weight - getMuscleMass();
	}

	/**
	 * 胸围
	 */
	@Override
	public double[] getChestRange() {
        // Fixed range regardless of sex or weight.
        return new double[] { 0f, 14f, 17, 25.5};
	}

	/**
	 * 超出体重20%(男)/28%(女)的部分，未超出为0
	 */
	@Override
	public double getFatControl() {
		// For a 70 kg male whose getMuscleMass is 16 kg, the limit is 14 and the result is 2.
		double limit;
		if (isMale()) {
			limit = weight * 0.2;
		} else {
			limit = weight * 0.28;
		}
		double muscle = getMuscleMass();
		return muscle > limit ? muscle - limit : 0.0;
	}

	/**
	 * 臀围
	 */
	@Override
	public double[] getHipRange() {
		// Reuses the fat range, converted by weightsToPercents.
		return weightsToPercents(getFatRange());
	}

	/**
	 * 标准体重 返回为kg
	 */
	@Override
	public double getStandardWeight() {
		double h2 = (height / 100.0);
		h2 = h2 * h2;
        // Height in metres squared times 21.25, or 21.75 when isOverTwo. For 1.75 m: 3.0625 *
        // 21.25 = 65.08 kg.
        return h2 * ((isOverTwo() ? 1.0 : 0.0) + 42.5) * 0.5;
	}

	@Override
	public double[] getWaistRange() {
        return new double[] { 0f, 54.1, 66, 99};
	}

	@Override
	public BodyEnums.ObesityLevel getObesityLevel() {
		// Bounds are exclusive, so a BMI of exactly 30 is mild and exactly 17.5 falls through to
		// LIGHT. Only the severe bound differs by sex: 42 for females and 40 for males.
		double bmi = calcBmi();
		if (!isMale()) {
			if (bmi > 42.0) {
				return BodyEnums.ObesityLevel.VT_OBESITY_LEVEL_SEVERE;
			}
			if (bmi > 30.0) {
				return BodyEnums.ObesityLevel.VT_OBESITY_LEVEL_MODERATE;
			}
			if (bmi > 23.5) {
				return BodyEnums.ObesityLevel.VT_OBESITY_LEVEL_MILD;
			}
			if (bmi > 17.5) {
				return BodyEnums.ObesityLevel.VT_OBESITY_LEVEL_OVERWEIGHT;
			}
		} else {
			if (bmi > 40.0) {
				return BodyEnums.ObesityLevel.VT_OBESITY_LEVEL_SEVERE;
			}
			if (bmi > 30.0) {
				return BodyEnums.ObesityLevel.VT_OBESITY_LEVEL_MODERATE;
			}
			if (bmi > 23.5) {
				return BodyEnums.ObesityLevel.VT_OBESITY_LEVEL_MILD;
			}
			if (bmi > 17.5) {
				return BodyEnums.ObesityLevel.VT_OBESITY_LEVEL_OVERWEIGHT;
			}
		}
		return BodyEnums.ObesityLevel.VT_OBESITY_LEVEL_LIGHT;
	}

	/**
	 * 小腿
	 */
	@Override
	public double[] getCalfRange() {
        double m = 0, M = 0;
        if (isMale()) {
            m = 7; M = 15;
        }
        else {
            m = 11; M = 17;
        }
        // Over-two scaling shrinks both bounds by 0.8. The male 7 and 15 become about 5.6 and 12,
        // with a top bound of 18.
        if (isOverTwo()) {
            m *= 0.8f;
            M *= 0.8f;
        }

        return new double[] { 0f, m, M, 1.5*M};
	}

	/**
	 * 内脏脂肪等级 1~45
	 */
	@Override
	public int getVisceralFatLevel() {
		boolean isMale = isMale();
		double A = age;
		double Y;
		double C;
		if (isMale) {
			// Y reads the ratio fields before calcBmi is called below, so Y uses the values from
			// the previous calcBmi call.
			Y = A * 0.1631f + 250.7286f + height * -1.2975f
					+ weight * 0.0114f + h_w * -85.5984f + hh_w * 0.4436f
					+ aw_h * -0.3007f + wwa * 0.0082f;
			// Each calcBmi call here refreshes the ratio fields with the same inputs. C is a
			// quadratic in BMI and is used only when BMI is at most 19.
			C = (float) (0.003073f - calcBmi() * 0.05505f
					+ calcBmi() * 0.005687f * calcBmi());
			if (calcBmi() - 19.0 > epsilon) {
				C = 1.0;
			}
		} else {
			Y = A * -0.4336f + 158.6793f + height * -0.9336f
					+ weight * 0.4263f + h_w * -45.2435f + hh_w * 0.265f
					+ aw_h * 0.7336f + wwa * -0.0786f;
			C = (float) (0.003073f - calcBmi() * 0.05505f
					+ calcBmi() * 0.005687f * calcBmi());
			if (calcBmi() - 19.0 > epsilon) {
				C = 1.0;
			}
		}
		double level = Y * C;
		if (isOverTwo()) {
			double beta = (float) (1.145f - height * 0.001167f
					- weight * 0.002031f);
			// Here the over-two factor is used only when it is at most 1, so it can only lower the
			// level.
			level *= beta - 1.0 > epsilon ? 1.0 : beta;
		}
		double ret = 1.0;
		// Clamped to 1..45 and truncated, so 12.8 returns 12.
		if (!(level - 1.0 < epsilon)) {
			ret = 45.0;
			if (!(level - 45.0 > -epsilon)) {
				ret = level;
			}
		}
		return (int) ret;
	}

	@Override
	public double[] getThighRange() {
		return new double[] { 0f, 10f, 14, 21};
	}

	/**
	 * 低于标准下限的差值(负数)，不低于时为0
	 */
	@Override
	public double getMuscleControl() {
		// Compares getFatMass with the lower reference mass times 0.796 (male) or 0.724 (female).
		// For a 175 cm male the standard is 59.51 * 0.796 = 47.37, so a getFatMass of 45 returns
		// about -2.37.
		double lower = getLowerReferenceMass();
		double standard = lower * (isMale() ? 0.796 : 0.724);
		double fat = getFatMass();
		return fat < standard ? fat - standard : 0.0;
	}

	/**
	 * 定义 - 范围为体重的 10%~20%(男) / 18%~28%(女)
	 */
	@Override
	public double[] getBodyFatRange() {
		// For a 60 kg female the range is {0, 10.8, 16.8, 25.2}.
		double m = 0.1*weight, M =  0.2*weight;
		if (!isMale()) {
			m = 0.18*weight;
			M = 0.28*weight;
		}
        return new double[] { 0f, m, M, 1.5*M};
	}

	@Override
	public double[] getArmRange() {
		// Same construction as getFatRange, but with factors 0.796 (male) and 0.724 (female).
		final double h2 = (height / 100.0);
		double overTwo = isOverTwo() ? 1.0 : 0.0;
		double hh = h2 * h2;
		double m = 18.5 * hh;
        double M = hh * (overTwo + 24.0);
		double cc;
		if (isMale()) {
			cc = 0.796;
		} else {
			cc = 0.724;
		}
		M *= cc;
        double range[] = new double[] { 0f, m * cc, M, 1.5*M};
        return range;
	}

	/**
	 * 体脂率 5~70
	 */
	@Override
	public double getBodyFatRate() {
        boolean isMale = isMale();
        double a = age;
        double X;
        if (isMale) {
			// This branch does not call calcBmi, so it relies on the ratio fields already set. The
			// female branch calls calcBmi only after raw is computed.
			X = a * -0.0215f + 132.775f + height * -0.919f
					+ weight * 0.4907f + h_w * -29.011f + hh_w * 0.1785f
					+ aw_h * 0.3841f + wwa * 0.0173f;
        } else {
			double raw = a * 0.0071f + 251.074f + height * -1.7124f
					+ weight * 0.5211f + h_w * -63.897f + hh_w * 0.4178f
					+ aw_h * 0.5979f + wwa * 0.0608f;
			// beta2 is a quadratic in BMI and is applied only when BMI is at most 16. Above 16 the
			// raw estimate is used.
			double beta2 = (float) (1.868f - calcBmi() * 0.4003f
					+ calcBmi() * 0.02167f * calcBmi());
			X = raw * (calcBmi() - 16.0 > epsilon ? 1.0 : beta2);
        }
		if (isOverTwo()) {
			double beta3 = (float) (1.145f - height * 0.001167f
					- weight * 0.002031f);
			// The over-two factor is applied only when it is at most 1.
			X *= !(beta3 - 1.0 > epsilon) ? beta3 : 1.0;
        }
		
		if (X - 5 < epsilon) {
			return 5.0;
		}
		if (X - 70 > -epsilon) {
			return 70.0;
		}
		return X;
	}

	/**
	 * 头
	 */
	@Override
	public double[] getHeadRange() {
		// Bounds are 14% and 17% of weight. For 70 kg the range is {0, 9.8, 11.9, 17.85}.
		double m = 0.14 * weight;
		double M = 0.17 * weight;
        return new double[] { 0f, m, M, 1.5*M};
	}

	@Override
	public double getMuscleRate() {
		// getFatMass as a percentage of weight; getBodyShape compares this value against its mass
		// thresholds.
		return getFatMass() / weight * 100.0;
	}

	@Override
	public double[] getMuscleWeight() {
		// Same BMI 18.5 and 24 (25 when isOverTwo) bounds as getFatRange, with no sex factor. For
		// 1.75 m the range is {0, 56.66, 73.5, 110.25}.
		double h2 = (height / 100.0);
		double overTwo = isOverTwo() ? 1.0 : 0.0;
		double hh = h2 * h2;
		double m = 18.5 * hh;
        double M = hh * (overTwo + 24.0);
        double range[] = new double[] { 0f, m, M, 1.5*M};
        return range;
    }

	/**
	 * 蛋白质率 5~32
	 */
	@Override
	public double getProteinRate() {
        boolean isMale = isMale();
        double A = age;
        double Y, C;
        if (isMale) {
        	// Y is narrowed to float. C is a quadratic in weight, used only up to 50 kg for males
        	// and 30 kg for females.
        	double base = A * 0.012f + -19.8458f + height * 0.2262f;
        	double W = weight;
        	Y = (float) (base + 1.0E-4f * W + h_w * 5.6398f + hh_w * -0.0493f
        			+ aw_h * -0.0735f + wwa * -0.0021f);
        	C = (float) (0.06564f * W + -0.65f - 0.0006545f * W * W);
			if (W - 50 > epsilon) {
				C = 1.0;
			}
        }
        else {
        	double base = A * -0.0049f + -19.209f + height * 0.2473f;
        	double W = weight;
        	Y = (float) (base + -0.0506f * W + h_w * 4.3494f + hh_w * -0.0461f
        			+ aw_h * -0.0625 + wwa * -0.0081f);
        	C = (float) (0.13f * W + -1.1f - 0.002f * W * W);
			if (W - 30 > epsilon) {
				C = 1.0;
			}
        }

        double mass = Y * C;
        // Selects the correction by this.type, not isOverTwo. Levels other than 2 and 3 get no
        // correction.
        int level = this.type;
        if (level == 2) {
        	double H = height;
        	double W = weight;
        	double beta = (float) (1.143f - 0.001676f * H + 0.005335f * W
        			- W * 0.4085f / H);
        	// Each type-specific factor is applied only when it is at least 1, so it can only
        	// raise the mass.
        	mass *= !(beta - 1.0 < -epsilon) ? beta : 1.0;
        } else if (level == 3) {
        	double H = height;
        	double W = weight;
        	double beta = (float) (1.356f - 0.004189f * H + 0.01334f * W
        			- W * 1.021f / H);
        	mass *= !(beta - 1.0 < -epsilon) ? beta : 1.0;
        }

        // Converted to a percentage of weight at float precision before clamping.
        double percent = (float) (mass * 100.0 / weight);
		if (percent - 5.0 < epsilon) {
			return 5.0;
		}
		if (percent - 32.0 > -epsilon) {
			return 32.0;
		}
		return percent;
	}
}
