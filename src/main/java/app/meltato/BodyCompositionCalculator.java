/*
 * Derives body-composition figures, scores and category labels from the inherited weight, height,
 * age, sex and measurement values. Subclasses supply the body fat rate, bone mass and water rate
 * through the abstract methods, and muscle mass comes from the inherited getMuscleMass. Many
 * results chain: getFatMass subtracts muscle and bone mass from weight, and the protein, skeletal,
 * rate, control and shape methods build on it. Categories come from fixed piecewise thresholds
 * chosen by sex, age or height band, so those inherited values must be set before any method is
 * called.
 */
package app.meltato;

import bodydata.BodyEnums;

public abstract class BodyCompositionCalculator extends  NutritionCalculator
{
	@Override
	public double getSubcutaneousFatRate()
	{
		// Returns a fixed value that ignores every input; a subclass can override it.
		return -10000;
	}
	
	// 综合BMI得分与体脂率得分的身体评分(10-100)
	@Override
	public int getBodyScore()
	{	
		// The BMI score is linear within one of three bands: it reaches 84 at the band's reference
		// point r2 and moves toward b1 as BMI moves toward r1.
		double bmi =this.calcBmi();
		
		double r1, r2, a3, b1;
		
		if(bmi<=18.5){
			r1 = 0.0;  r2 = 18.5;
			a3 = 34.0; b1 = 50.0;
		}
		else if(bmi<25.0){
			r1 = 18.5; r2 = 22.0;
			a3 = 16.0; b1 = 84.0;
		}
		else{
			r1 = 0.0;  r2 = 25.0;
			a3 = 54.0; b1 = 30.0;
		}
		
		// Worked example: BMI 20 uses the middle band, giving (1 - 2/3.5) * 16 + 84 ≈ 90.86; BMI
		// 30 uses the upper band, giving (1 - 5/25) * 54 + 30 = 73.2.
		double bmiScore =(1-(Math.abs(r2-bmi)/Math.abs(r2-r1)))*a3+b1;
		
		
		double fatRate = this.getBodyFatRate();
		// t1_/t3_ 为分段阈值, r1_/r2_/r3_ 为计分参考点
		double t1_, t3_, r1_, r2_, r3_;
		// An age below 10 fails this test and falls into the next branch, so it is scored like
		// ages up to 30; the f-suffixed literals widen to doubles close to, but not exactly, the
		// written decimals.
		if(age>=10 && age<=17) //10-17岁
		{
			t1_ = 12.1; t3_ = 17.0;
			r1_ = 12.1f; r2_ = 14.5; r3_ = 17.0;
		}
		else if(age<=30)  //30岁及以下
		{
			t1_ = 12.5; t3_ = 18.0;
			r1_ = 12.5; r2_ = 15.0; r3_ = 18.0;
		}
		else if(age<=40) // 30-40岁
		{
			t1_ = 13.1; t3_ = 18.4;
			r1_ = 13.1f;  r2_ = 15.5; r3_ = 18.4f ;
		}
		else if(age<=60) //40-60岁
		{
			t1_ = 13.5; t3_ = 19.0;
			r1_ = 13.5;  r2_ = 16.0; r3_ = 19.0 ;
		}
		else			//60岁以上
		{
			t1_ = 14.1; t3_ = 19.4;
			r1_ = 14.1f; r2_ = 16.5;  r3_ = 19.4f ;
		}
		
		double base, scale, ref, other;
		// The same three-band shape is applied to the fat rate; only the middle band has a second
		// reference point, while the outer bands measure against 0.
		if(fatRate<=t1_)
		{
			base = 50.0; scale = 34.0;
			ref = r1_; other = 0.0;
		}
		else if(fatRate<t3_){
			base = 84.0; scale = 16.0;
			ref = r2_; other = r3_;
		}
		else{
			base = 30.0; scale = 54.0;
			ref = r3_; other = 0.0;
		}
		
		// Worked example: age 25 with fat rate 16 uses ref 15 and other 18, giving (1 - 1/3) * 16
		// + 84 ≈ 94.67; averaged with the BMI score of 90.86 that gives 92.76, which rounds to 93.
		double fatScore = (1-(Math.abs(ref-fatRate)/Math.abs(ref-other)))*scale+base;
		double score = bmiScore*0.5+0.5*fatScore;
		// 最终分值限制
		if(score>100) score = 100;
		if(score<10) score = 10;
		return (int)Math.round(score);
	}
	
	@Override public abstract double getBodyFatRate();
	
	@Override public abstract double getBoneMass();
	
	@Override
	public BodyEnums.NutritionState getNutritionState()
	{
		
		double bmi =this.calcBmi();
		
		// Each upper bound is inclusive, so BMI exactly 24.0 is normal and 24.01 is overnutrition.
		if(bmi<=16)
		{
			return BodyEnums.NutritionState.VT_NUTRITRUE_STATE_SEVERELY_MALNUTRITION;
		}
		else if(bmi<=17.5)
		{
			return BodyEnums.NutritionState.VT_NUTRITRUE_STATE_MODERATE_MALNUTRITION;
		}
		else if(bmi<=18.5)
		{
			return BodyEnums.NutritionState.VT_NUTRITRUE_STATE_MALNUTRITION;
		}
		else if(bmi<=24)
		{
			return BodyEnums.NutritionState.VT_NUTRITRUE_STATE_NORMAL;
		}
		else if(bmi<=28)
		{
			return BodyEnums.NutritionState.VT_NUTRITRUE_STATE_OVERNUTRITION;
		}
		return BodyEnums.NutritionState.VT_NUTRITRUE_STATE_SEVERLY_OVERNUTRITION;
	}
	
	@Override
	public double getFatMass()
	{
		// The result is whatever remains of weight after muscle and bone mass; getProteinMass,
		// getSkeletalMuscleMass, getMuscleRate, getMuscleControl and getBodyShape all read it.
		return weight - getMuscleMass()- getBoneMass();
	}
	
	@Override
	public abstract double getWaterRate();
	
	@Override
	public double getProteinMass()
	{
		return this.getFatMass() - this.getWaterMass();
		
	}
	
	@Override
    public  double getSkeletalMuscleMass()
    {
		return this.getFatMass() * 0.71f;
    }
	
	@Override
	public double getWaterMass()
	{
		// getWaterRate must return a percentage for this to be a mass.
		return weight * this.getWaterRate() / 100;
	}
	
	@Override
    public  int getBodyAge()
	{
		double BW = weight;
		//身体表面积,单位m^2 =a*体重^b*身高^c
		double a = 88.83f,b = 0.444f, c = 0.663f;
		// With the constants above this gives 88.83 * weight^0.444 * height^0.663 / 10000.
		double bodySurface = Math.pow(BW,b)*Math.pow(height,c)*a/10000;
		
		double fatRate = this.getBodyFatRate();
		// This is weight with the fat percentage removed, so getBodyFatRate must return a
		// percentage (0-100).
		double bodyWeight = (1-fatRate/100)*weight;
		double ratio = bodyWeight/bodySurface;
		double ra = 0, w = 0.1f;
		// For males the result is 80% real age plus 20% of the mean of two estimates from the
		// weight-to-surface ratio and the fat rate; females keep w at 0.1, giving a 90/10 blend.
		if(this.isMale())
		{
			ra = (34.668f-ratio)/0.1f;
			double rb = (fatRate-10.74f)/0.2589f;
			w = 0.2f;
            // The int cast truncates toward zero rather than rounding.
            return (int)((1-w)*age+w*(ra+rb)/2.0);
		}
		ra = (28.746f-ratio)/0.032f;
		double rb = (fatRate-21.99f)/0.097f;
		return (int)((1-w)*age+w*(ra+rb)/2.0);
	}
    
	@Override
	public double getStandardWeight()
	{
		// Example: a male of height 170 gets 70 * 0.9 ≈ 63; a height of exactly 100 gives 0.
		double coeff = this.isMale() ? 0.9f:0.8f;
		return (height-100)*coeff;
	}
	
	@Override
	public double getWeightControl()
	{
		return weight-getStandardWeight();
	}
	
	@Override
	public BodyEnums.ObesityLevel getObesityLevel()
	{
		// Example: standard weight 63 and weight 80 give about 26.98, which is OVERWEIGHT. When
		// standard weight is 0 the division gives infinity or NaN, and a NaN fails every
		// comparison below and reaches INVALID.
		double overValue = (weight-getStandardWeight())/getStandardWeight()*100;
		
		if(overValue<-15.0)
		{
			return BodyEnums.ObesityLevel.VT_OBESITY_LEVEL_LIGHT;
		}
		
		else if(overValue<=15.0)
		{
			return BodyEnums.ObesityLevel.VT_OBESITY_LEVEL_NORMAL;
		}
		else if(overValue<=32.0)
		{
			return BodyEnums.ObesityLevel.VT_OBESITY_LEVEL_OVERWEIGHT;
		}
		else if(overValue<=52.0)
		{
			return BodyEnums.ObesityLevel.VT_OBESITY_LEVEL_MILD;
		}
		
		else if(overValue<=74.0)
		{
			return BodyEnums.ObesityLevel.VT_OBESITY_LEVEL_MODERATE;
		}
		
		else if(overValue>74.0)
		{
			return BodyEnums.ObesityLevel.VT_OBESITY_LEVEL_SEVERE;
		}
		
		return BodyEnums.ObesityLevel.VT_OBESITY_LEVEL_INVALID;
	}
	
	@Override
    public  int getVisceralFatLevel()
	{
		int r = 1;
			if(this.isMale())
				{
					// Both regressions are truncated by the int cast, and any result below 1 is
					// raised to 1.
					r = (int)(17.0282-0.237* height + 0.1259* age + 0.377* weight+0.0014f*measurement);
				}
			else
				{
					r = (int)(0.3857*weight-0.0671*height-0.2806* age + 0.0043f * measurement - 1.976);
					
				}
			return r<1?1:r;
	}
	
	
	@Override
	public  double[] getShoulderRange()
	{
		double a = 0, b = 0;
		if(this.isMale())
		{
			if(age<40)
			{
				a = 72.9f; b = 82.0f;
			}
			else if(age<60)
			{
				a = 69.9f; b = 79.0f;
			}
			else 
			{
				a = 66.9f; b = 77.0f;
			}
		}
		else
		{
				if(age<40)
				{
					a = 67.9f; b = 77.0f;
				}
				else if(age<60)
				{
					a = 64.9f; b = 75.0f;
				}
				else 
				{
					a = 61.9f; b = 72.0f;
				}
		
		}
		
		// The lower and upper limits chosen by sex and age band are handed to the inherited
		// buildRange4.
		return this.buildRange4(a, b);
	}
	
	@Override
	public  double[] getArmRange()
	{
		double a = 0, b = 0;
		if(this.isMale())
		{
			if(height<160)
			{
				a = 38.5f; b = 46.5f;
			}
			else if(height<170)
			{
				a = 44.0f; b = 52.4f;
			}
			else 
			{
				a = 49.4f; b = 59.4f;
			}
		}
		else
		{
			if(height<150)
			{
				a = 21.9f; b = 34.7f;
			}
			else if(height<160)
			{
				a = 32.9f; b = 37.5f;
			}
			else 
			{
				a = 36.5f; b = 42.5f;
			}
		}
		
		return this.buildRange4(a, b);
	}
	
	@Override
	public  double getMuscleControl()
	{
		double a = 0, b = 0;
		double r = 0;
		if(this.isMale())
		{
			if(height<160)
			{
				a = 38.5f; b = 46.5f;
			}
			else if(height<170)
			{
				a = 44.0f; b = 52.4f;
			}
			else 
			{
				a = 49.4f; b = 59.4f;
			}
			// The height bands match getArmRange. Only a value below the lower limit gives a
			// nonzero, negative result: a male of height 165 with 40 from getFatMass gets 40 - 44
			// = -4, and values inside or above the range both give 0.
			double R = getFatMass();
			if(R<a)
			{
				r = R-a;
			}
			else if(R<b)
			{
				r = 0;
			}
			else
			{
				r = 0;
			}
		}
		else
		{
			if(height<150)
			{
				a = 21.9f; b = 34.7f;
			}
			else if(height<160)
			{
				a = 32.9f; b = 37.5f;
			}
			else 
			{
				a = 36.5f; b = 42.5f;
			}
			double R = getFatMass();
			if(R<a)
			{
				r = R-a;
			}
			else if(R<b)
			{
				r = 0;
			}
			else
			{
				r = 0;
			}
		}
		
		return r;
	}
	
	@Override
	public  double getLeanBodyMass()
	{
		
		return weight-getMuscleMass();
	}
	
	
	
	@Override
	public double getFatControl()
	{
		double D = 0, s = 0;
		if(this.isMale())
		{
			if(age>=10&&age<=17)
		{
			D =17.0f;
		}
		
		else if(age<=30)
		{
			D =18.0f;
		}
		else if(age<=40)
		{
			D =18.4f;
		}
		else if(age<=60)
		{
			D =19.0f;
		}
		else
		{
			D =19.4f;
		}
	
		}
		else
		{
			if(age>=10&&age<=17)
			{
				D =22.0f;
			}
			
			else if(age<=30)
			{
				D =23.0f;
			}
			else if(age<=40)
			{
				D =23.4f;
			}
			else if(age<=60)
			{
				D =24.0f;
			}
			else
			{
				D =24.4f;
			}
		}
		// Example: a male aged 25 weighing 80 gets D = 18, so s = 14.4; a muscle mass of 20 then
		// returns 5.6, and any result below 0 is reported as 0.
		s=D*weight/100;
		
		D = getMuscleMass()-s;
		return (D<0)?0.0f:D;
	}
	
	@Override
	public double getMuscleRate()
	{
		// This is getFatMass as a percentage of weight; a weight of 0 gives infinity or NaN here
		// and in getProteinRate.
		return getFatMass()*100f/weight;  
	}
	
	@Override
	public double getProteinRate()
	{
		
		return 100f*this.getProteinMass()/weight;  
	}
	

	
	@Override
	public  BodyEnums.BodyShape getBodyShape()
	{
		double a1 = 0;
		double b1 = 0;
		
		a1 = this.getBodyFatRate();
		b1 = this.getFatMass();
		
		double a2 = 0;
		double b2 = 0;
	
		// a2 places the fat rate in band 1, 2 or 3 by sex and age; b2 below places getFatMass in
		// band 1, 2 or 3 by sex and height, and the pair picks one of nine shapes.
		if(this.isMale())
		{
			if(age<=18)
			{
				if(a1<9)
				{
				a2 = 1;
			}
			else if(a1<=21)
			{
				a2 = 2;
			}
			else
			{
				a2 = 3;
			}
			}
			else if(age<=40)
			{
				if(a1<10)
				{
				a2 = 1;
			}
			else if(a1<=21)
			{
				a2 = 2;
			}
			else
			{
				a2 = 3;
			}
			}
			else if(age<=60)
			{
				if(a1<11)
				{
				a2 = 1;
			}
			else if(a1<=22)
			{
				a2 = 2;
			}
			else
			{
				a2 = 3;
			}
			}
			else
			{
				if(a1<13)
				{
				a2 = 1;
			}
			else if(a1<=24)
			{
				a2 = 2;
			}
			else
			{
				a2 = 3;
			}
			}
		}
		else
		{
			if(age<=18)
			{
				if(a1<19)
				{
				a2 = 1;
			}
			else if(a1<=33)
			{
				a2 = 2;
			}
			else
			{
				a2 = 3;
			}
			}
			else if(age<=40)
			{
				if(a1<20)
				{
				a2 = 1;
			}
			else if(a1<=34)
			{
				a2 = 2;
			}
			else
			{
				a2 = 3;
			}
			}
			else if(age<=60)
			{
				if(a1<21)
				{
				a2 = 1;
			}
			else if(a1<=35)
			{
				a2 = 2;
			}
			else
			{
				a2 = 3;
			}
			}
			else
			{
				if(a1<22)
				{
				a2 = 1;
			}
			else if(a1<=36)
			{
				a2 = 2;
			}
			else
			{
				a2 = 3;
			}
			}
		}
		
		
		// In these height bands the middle band includes its upper bound (170 for males, 160 for
		// females), unlike the strict comparisons in getArmRange and getMuscleControl.
		if(this.isMale())
		{
			if(height<160)
			{
				if(b1<38.5)
				{
					b2 = 1;
			}
			else if(b1<=46.5)
			{
					b2 = 2;
			}
			else
			{
				b2 = 3;
			}
			}
			else if(height<=170)
			{
				if(b1<44)
				{
				b2 = 1;
			}
			else if(b1<=52.4f)
			{
				b2 = 2;
			}
			else
			{
				b2 = 3;
			}
			}
			else 
			{
				if(b1<49.4f)
				{
				b2 = 1;
			}
			else if(b1<=59.4f)
			{
				b2 = 2;
			}
			else
			{
				b2 = 3;
			}
			}
			
		}
		else
		{
			if(height<150)
			{
				if(b1<21.9f)
				{
				b2 = 1;
			}
			else if(b1<=34.7f)
			{
				b2 = 2;
			}
			else
			{
				b2 = 3;
			}
			}
			else if(height<=160)
			{
				if(b1<32.9f)
				{
				b2 = 1;
			}
			else if(b1<=37.5)
			{
				b2 = 2;
			}
			else
			{
				b2 = 3;
			}
			}
			else 
			{
				if(b1<36.5)
				{
				b2 = 1;
			}
			else if(b1<=42.5)
			{
				b2 = 2;
			}
			else
			{
				b2 = 3;
			}
			}
						
		}
		
		if(a2==1&&b2==1)
		{
			return BodyEnums.BodyShape.VT_BODY_SHAPE_SLENDER;
		}
		else	if(a2==1&&b2==2)
		{
			return BodyEnums.BodyShape.VT_BODY_SHAPE_LEAN;
		}
		else	if(a2==1&&b2==3)
		{
			return BodyEnums.BodyShape.VT_BODY_SHAPE_WELL_BUILT;
		}
		else	if(a2==2&&b2==1)
		{
			return BodyEnums.BodyShape.VT_BODY_SHAPE_SLIM;
		}
		else	if(a2==2&&b2==2)
		{
			return BodyEnums.BodyShape.VT_BODY_SHAPE_FIT;
		}
		else	if(a2==2&&b2==3)
		{
			return BodyEnums.BodyShape.VT_BODY_SHAPE_ATHLETIC;
		}
		else	if(a2==3&&b2==1)
		{
			return BodyEnums.BodyShape.VT_BODY_SHAPE_HIDDEN_FAT;
		}
		else	if(a2==3&&b2==2)
		{
			return BodyEnums.BodyShape.VT_BODY_SHAPE_CHUBBY;
		}
		else	if(a2==3&&b2==3)
		{
			return BodyEnums.BodyShape.VT_BODY_SHAPE_BEEFY;
		}
		
		// Every branch above sets both a2 and b2 to 1, 2 or 3, and a NaN input lands in an else
		// branch as 3, so one of the nine cases always matches before this line.
		return BodyEnums.BodyShape.VT_BODY_SHAPE_ERROR;
		
	}
	
}
