/*
 * Derives body-composition figures, scores and reference ranges from the inherited weight, height,
 * age and type fields and the inherited calcBmi() and isMale(), overriding the NutritionCalculator
 * getters. calculate() hands straight to the superclass, while every getter recomputes from the
 * current field values on each call, so results follow whatever those fields hold at that moment.
 * getBodyFatRate() and getBoneMass() are the roots: getFatMass() is built from both, and muscle
 * rate, protein, skeletal muscle, lean mass, body shape and deficit values chain off getFatMass().
 * The range methods return fresh double arrays of ascending thresholds, some scaled by weight and
 * some fixed.
 */
package app.meltato;

import bodydata.BodyEnums;
import bodydata.ScaleDevice;

public class BoneCalculator extends NutritionCalculator {
    /**
     * Shared instance is public and non-final, so any code can replace it or set it to null, which
     * makes the next getInstance() build a new one.
     */
    public static BoneCalculator instance=null;
    public static BoneCalculator getInstance(){
        // Created lazily on the first call with no locking; the public constructor still lets
        // callers make separate instances.
        if(instance==null){instance=new BoneCalculator();}
        return instance;
    }
    public BoneCalculator() {

    }

    @Override
    public BodyEnums calculate(ScaleDevice device, double weight, double measurement, double auxValue,
                               String bfMethod) {
        // Passes every argument through unchanged, so this subclass only changes the getters.
        return super.calculate(device,  weight,  measurement,  auxValue,
                 bfMethod);
    }
    @Override
    public double getFatMass() {
        // Weight minus the fat share minus bone mass: 70 kg at 20% with 3 kg bone gives 70 - 14 -
        // 3 = 53.
        return weight-getBodyFatRate()*weight/100-getBoneMass();
    }
    @Override
    public double getMuscleMass() {
        // Weight times the fat percentage: 70 kg at 20% gives 14, the same figure getFatMass()
        // subtracts.
        return weight*getBodyFatRate()/100;
    }

    @Override
    public double getSkeletalMuscleRate() {
        // 0.68f is a float widened to double (about 0.6800000071), so results differ slightly from
        // an exact 0.68; 53 / 70 * 100 * 0.68 is about 51.49.
        return getFatMass ()/weight*100*0.68f;
    }
    @Override
    public double getSubcutaneousFatRate() {
        // Can go negative when the visceral level times 0.4 exceeds the fat percentage.
        return getBodyFatRate ()-getVisceralFatLevel()*0.4f;
    }
    @Override
    public double getWaterRate() {
        // Height enters halved: 170 cm, 70 kg, age 30 gives 1.396 + 50.745 + 6.93 - 0.27 = 58.801.
        return 1.396+(0.597*height/2.0F)+(0.099*weight)-(age*0.009);
    }
    @Override
    public double getWaterMass() {
        // Turns the percentage into kilograms: 58.801% of 70 kg is about 41.16.
        return weight*getWaterRate()/100;
    }
    @Override
    public double getSkeletalMuscleMass() {
        return getFatMass()*0.68F;
    }
    @Override
    public int getBasalMetabolicRate() {
        // Male example 70 kg, 170 cm, age 30: 959 + 66 + 850 - 204 = 1671; the int cast truncates
        // any fraction.
        return (int)(isMale()?(13.7*weight+66+5*height-6.8*age):(9.6*weight +655+1.7*height -4.7*age));
    }
    @Override
    public double getWeightControl() {
        // Positive above the standard weight, negative below it.
        return weight-getStandardWeight();
    }
    @Override
    public double getStandardWeight() {
        // 170 cm gives 2.89 times 22.8 = 65.892 for a male and 57.8 for a female.
        return (isMale()?22.8D:20D)*height*height/10000F;
    }
    @Override
    public double getBoneMass() {
        int ageFactor;
        int offset;
        if(isMale()){ageFactor=5;offset=320000;}else {ageFactor=8;offset=290000;}
        // Male, calcBmi() 24, age 30, 70 kg: (210 * 1445 + 1000 * 18800 - 320000) / 40000 =
        // 469.586, times 70 / 11000 gives about 2.99.
        return ((calcBmi()*10-30)*1445+(1000-(age-30)*ageFactor)*18800-offset)/40000*weight/11000;
    }
    @Override
    public double getProteinMass() {
        return getProteinRate()*weight/100;
    }
    @Override
    public int getVisceralFatLevel() {
        int fatFactor,offset;
        if(isMale()){fatFactor=10;offset=60000;}else {fatFactor=7;offset=80000;}
        // Male, calcBmi() 24, fat 20%, age 30: 480000 + 45000 - 60000 = 465000, so level 4.65
        // before rounding; a negative v clamps the level to 0.
        double v=calcBmi()*100*getBodyFatRate()*fatFactor+age*1500-offset;
        double level=v>=0?v/100000:0;
        double fat=getBodyFatRate();
        double delta=fat*10-level*10;
        // Only above 25.6% fat: delta is ten times fat minus level, 0..10 lowers the level by 1, a
        // negative delta replaces it with fat - 1, and over 10 leaves it alone; a NaN fat also
        // enters here.
        if(!(fat<=25.6D)){
            if(delta>=0&&delta<=10){
                level-=1;
            }else if(!(delta>10)){
                level=fat-1;
            }
        }
        int i=(int)Math.round(level);
        // Rounded and floored at 1, so the 4.65 example returns 5 and a zero level still returns
        // 1.
        return i<1?1:i;
    }
    @Override
    public double getLeanBodyMass() {
        return getFatMass()+getBoneMass();
    }
    @Override
    public int getBodyAge() {
        // Example 70 kg, 170 cm, age 30, muscle mass 14: sizeIndex about 31.12, normalWeight =
        // 57.75, and 21 + 0.3 * (1.86 + 70) / 2 truncates to 31.
        double sizeIndex=weight*0.444D*height*0.663D*88.83D/10000D;
        double muscleMass=getMuscleMass();
        double normalWeight=(1D-muscleMass/80D)*weight;
        int a=(int)(0.7D*age+0.3D*(normalWeight/sizeIndex+muscleMass/0.2F)/2);
        return a;
    }
    // Average of a BMI score and a body fat score, limited to 10..100
    @Override
    public int getBodyScore() {
        double bmi=calcBmi();
        double bmiCenter=18.5, bmiEdge, bmiBase, bmiSpan;
        if(bmi<=18.5){
            bmiSpan=34;bmiEdge=0;bmiBase=50;
        }else if(bmi<25){
            bmiBase=84;bmiSpan=16;bmiCenter=22;bmiEdge=18.5;
        }else{
            bmiBase=30;bmiSpan=54;bmiCenter=25;bmiEdge=0;
        }
        // Each band maps distance from its center to base plus up to span: BMI 24 gives 84 + (1 -
        // 2 / 3.5) * 16 = 90.86, BMI 22 gives 100, and BMI 18.5 gives 84 from either side.
        double bmiScore=bmiBase+(1-Math.abs(bmiCenter-bmi)/Math.abs(bmiCenter-bmiEdge))*bmiSpan;
        double fat=getBodyFatRate();
        // These defaults hold unless a branch overrides them; ages under 10 fall to the last else
        // with the over-60 cut points, and the middle band for over 40 to 60 keeps center 16.
        double fatCenter=16, fatEdge=0, fatBase, fatSpan=34;
        if(age>=10&&age<=17){
            if(fat<=12.1){
                fatCenter=12.1F;fatBase=50;
            }else if(fat<17){
                fatSpan=16;fatEdge=17;fatCenter=14.5F;fatBase=84;
            }else{
                fatBase=30;fatSpan=54;fatCenter=17;
            }
        }else if(age>17&&age<=30){
            if(fat<=12.5F){
                fatCenter=12.5F;fatBase=50;
            }else if(fat<18){
                fatEdge=18;fatBase=84;fatSpan=16;fatCenter=15;
            }else{
                fatCenter=18;fatBase=30;fatSpan=54;
            }
        }else if(age>30&&age<=40){
            if(fat<=13.1){
                fatCenter=13.1F;fatBase=50;
            }else if(fat<18.4){
                fatCenter=15.5F;fatEdge=18.4F;fatBase=84;fatSpan=16;
            }else{
                fatCenter=18.4F;fatBase=30;fatSpan=54;
            }
        }else if(age>40&&age<=60){
            if(fat<=13.5F){
                fatCenter=13.5F;fatBase=50;
            }else if(fat<19){
                fatEdge=19;fatBase=84;fatSpan=16;
            }else{
                fatCenter=19;fatBase=30;fatSpan=54;
            }
        } else{
            if(fat<=14.1){
                fatCenter=14.1F;fatBase=50;
            }else if(fat<19.4){
                fatCenter=16.5F;fatEdge=19.4F;fatBase=84;fatSpan=16;
            }else{
                fatCenter=19.4F;fatBase=30;fatSpan=54;
            }
        }

        // Age 30, fat 20% takes center 18, edge 0: 30 + (1 - 2 / 18) * 54 = 78.
        double fatScore=fatBase+(1-Math.abs(fatCenter-fat)/Math.abs(fatCenter-fatEdge))*fatSpan;
        double v=bmiScore*0.5+fatScore*0.5;
        // The example averages to 84.43 and rounds to 84; the clamp keeps results in 10..100.
        return (int)Math.round(v>100?100:(v<10?10:v));
    }
    @Override
    public BodyEnums.NutritionState getNutritionState() {
        double bmi=calcBmi();
        // BMI cut points 16, 17.5, 18.5, 24 and 28, each inclusive on the upper side; a NaN BMI
        // fails every test and lands on the last return.
        if(bmi<=24){
            if(bmi<=16)
                return BodyEnums.NutritionState.VT_NUTRITRUE_STATE_SEVERELY_MALNUTRITION;
            else if(bmi<=17.5)
                return BodyEnums.NutritionState.VT_NUTRITRUE_STATE_MODERATE_MALNUTRITION;
            else if(bmi<=18.5)
                return BodyEnums.NutritionState.VT_NUTRITRUE_STATE_MALNUTRITION;
            else
                return BodyEnums.NutritionState.VT_NUTRITRUE_STATE_NORMAL;
        }
        else{
            if(bmi<=28)
                return BodyEnums .NutritionState.VT_NUTRITRUE_STATE_OVERNUTRITION;
            else{
                return   BodyEnums .NutritionState.VT_NUTRITRUE_STATE_SEVERLY_OVERNUTRITION;
            }
        }
    }
    // Body shape from a fat level and a mass level, each 1 (low) to 3 (high)
    @Override
    public BodyEnums.BodyShape getBodyShape() {
        double fat=getBodyFatRate();
        double mass=getFatMass();
        double low,high;
        if(isMale()){
            // Fat percentage bands by age for males; the female table below matches ages by
            // equality.
            if(age<=7){low=7;high=25;}
            else if(age<=11){low=7;high=26;}
            else if(age<=14){low=7;high=25;}
            else if(age<=16){low=8;high=24;}
            else if(age<=17){low=9;high=23;}
            else if(age<40){low=11;high=22;}
            else if(age<60){low=12;high=23;}
            else{low=14;high=25;}
        }else{
            // Only whole ages 7 to 17 hit the equality tests; ages above 17 up to 39, such as 18 or
            // 17.5, take 21..35, and any other age up to 59 takes the 22..36 band.
            if(age<=6){low=8;high=25;}
            else if(age==7){low=9;high=25;}
            else if(age==8){low=10;high=26;}
            else if(age==9){low=10;high=28;}
            else if(age==10){low=11;high=29;}
            else if(age==11){low=13;high=31;}
            else if(age==12){low=14;high=32;}
            else if(age==13){low=15;high=34;}
            else if(age==14){low=17;high=35;}
            else if(age==15){low=18;high=36;}
            else if(age==16){low=19;high=37;}
            else if(age==17){low=20;high=37;}
            else if(age>17&&age<=39){low=21;high=35;}
            else if(age<=59){low=22;high=36;}
            else{low=23;high=37;}
        }
        int fatLevel;
        // Below low is 1, from low up to but not including high is 2, high and above is 3.
        if(fat<low){
            fatLevel=1;
        }else if(fat<high){
            fatLevel=2;
        }else{
            fatLevel=3;
        }
        double min,max;
        // The mass level compares getFatMass() to height bands; here max is inclusive, unlike the
        // fat high bound.
        if(isMale()){
            if(height<=160){min=38.5D;max=46.5D;}
            else if(height<=169){min=44D;max=52.400000000000006D;}
            else{min=49.4D;max=59.4D;}
        }else{
            if(height<=150){min=29.099999999999998D;max=34.699999999999996D;}
            else if(height<=159){min=32.900000000000006D;max=37.5D;}
            else{min=36.5D;max=42.5D;}
        }
        int massLevel;
        if(mass<min){
            massLevel=1;
        }else if(mass<=max){
            massLevel=2;
        }else{
            massLevel=3;
        }
        // Both levels are always 1, 2 or 3, so one of these nine returns always fires and the
        // final ERROR return is never reached.
        if(fatLevel==1&&massLevel==1)
            return BodyEnums.BodyShape.VT_BODY_SHAPE_SLENDER;
        if(fatLevel==1&&massLevel==2)
            return BodyEnums.BodyShape.VT_BODY_SHAPE_LEAN;
        if(fatLevel==1&&massLevel==3)
            return BodyEnums.BodyShape.VT_BODY_SHAPE_WELL_BUILT;
        if(fatLevel==2&&massLevel==1)
            return BodyEnums.BodyShape.VT_BODY_SHAPE_SLIM;
        if(fatLevel==2&&massLevel==2)
            return BodyEnums.BodyShape.VT_BODY_SHAPE_FIT;
        if(fatLevel==2&&massLevel==3)
            return BodyEnums.BodyShape.VT_BODY_SHAPE_ATHLETIC;
        if(fatLevel==3&&massLevel==1)
            return BodyEnums.BodyShape.VT_BODY_SHAPE_HIDDEN_FAT;
        if(fatLevel==3&&massLevel==2)
            return BodyEnums.BodyShape.VT_BODY_SHAPE_CHUBBY;
        if(fatLevel==3&&massLevel==3)
            return BodyEnums.BodyShape.VT_BODY_SHAPE_BEEFY;
        return BodyEnums.BodyShape.VT_BODY_SHAPE_ERROR;
    }
    @Override
    public double[] getProteinRange() {
        double min,safe,high,best;
        // All three age branches set the same values, so only sex matters; male 70 kg gives {0,
        // 38.5, 45.5, 68.25}.
        if(age<6){
            min=isMale()?55:45;
            safe=isMale()?65:60;
        }else if(age<=80){
            min=isMale()?55:45;
            safe=isMale()?65:60;
        }else{
            min=isMale()?55:45;
            safe=isMale()?65:60;
        }
        high=safe*weight/100;
        best=high*1.5D;
        return new double[]{0,min*weight/100,high,best};
    }

    @Override
    public double getProteinRate() {
        // 0.35f widens to roughly 0.3499999940, a tiny offset from 0.35.
        return 0.35f*getMuscleRate();
    }
    @Override
    public double getMuscleRate() {

        // A weight of 0 makes this a double division by zero, giving NaN or infinity instead of an
        // exception.
        return getFatMass()/weight*100;

    }
    @Override
    public double[] getWeightRangeByHeight() {
        double baseWeight=0,multiplier=0;
        if(isMale()){
            baseWeight=height-80;
            multiplier=0.7f;
        }else{
            baseWeight=height-70;
            multiplier=0.6f;
        }
        // Male 170 cm: (170 - 80) * 0.7f is about 63, with the float factor leaving it a hair
        // under.
        double firstRange=baseWeight*multiplier;

        // Fractions 0.8, 0.9, 1.1 and 1.2 of the base, then 1.8 of it: 63 gives {0, 50.4, 56.7,
        // 69.3, 75.6, 113.4}.
        return new double[]{0,firstRange-0.2f*firstRange,firstRange-0.1F*firstRange,firstRange+0.1F*firstRange,firstRange+0.2f*firstRange,1.5D*(firstRange+0.2f*firstRange)};
    }

    // Reference values {min, safe, high, best} by age and sex
    public double[] getRecommendedRange() {
        double min,safe,high,best;
        boolean male=isMale();
        // Ages 7 to 17 match only whole values by equality; any other age up to 39 takes the adult
        // 18-to-39 band.
        if(age<=6){
            min=male?7:8;safe=16;high=25;best=male?30:29;
        }else if(age==7){
            min=male?7:9;safe=male?16:17;high=25;best=30;
        }else if(age==8){
            min=male?7:10;safe=male?16:18;high=26;best=male?30:31;
        }else if(age==9){
            min=male?7:10;safe=male?16:19;high=male?26:28;best=male?30:32;
        }else if(age==10){
            min=male?7:11;safe=male?16:20;high=male?26:29;best=male?30:33;
        }else if(age==11){
            min=male?7:13;safe=male?16:22;high=male?26:31;best=male?30:35;
        }else if(age==12){
            min=male?7:14;safe=male?16:23;high=male?25:32;best=male?30:36;
        }else if(age==13){
            min=male?7:15;safe=male?16:25;high=male?25:34;best=male?30:38;
        }else if(age==14){
            min=male?7:17;safe=male?15:26;high=male?25:35;best=male?29:39;
        }else if(age==15){
            min=male?8:18;safe=male?15:27;high=male?24:36;best=male?29:40;
        }else if(age==16){
            min=male?8:19;safe=male?16:28;high=male?24:37;best=male?28:41;
        }else if(age==17){
            min=male?9:20;safe=male?16:28;high=male?23:37;best=male?28:41;
        }else if(age<=39){
            min=male?11:21;safe=male?17:28;high=male?22:35;best=male?27:40;
        }else if(age<=59){
            min=male?12:22;safe=male?18:29;high=male?23:36;best=male?28:41;
        }else{
            min=male?14:23;safe=male?20:30;high=male?25:37;best=male?30:42;
        }
        return new double[]{min,safe,high,best};
    }

    @Override
    public double[] getBmiWeightRange() {
        // Returns a new array identical to getWeightRangeByHeight().
        return getWeightRangeByHeight();
    }

    @Override
    public BodyEnums.ObesityLevel getObesityLevel() {

        // Percent over the standard weight: 70 kg against 65.892 is about 6.2, so NORMAL; a NaN
        // result skips every test and reaches INVALID.
        double overPercent=(weight-getStandardWeight())/getStandardWeight()*100;
        if(overPercent<-15){
            return BodyEnums.ObesityLevel.VT_OBESITY_LEVEL_LIGHT;
        }else
        if(overPercent<=15){
            return BodyEnums. ObesityLevel.VT_OBESITY_LEVEL_NORMAL;
        }
        if(overPercent<=32)
            return BodyEnums. ObesityLevel.VT_OBESITY_LEVEL_OVERWEIGHT;
        else if(overPercent<=52)
            return BodyEnums. ObesityLevel.VT_OBESITY_LEVEL_MILD;
        else if(overPercent<=74)
            return BodyEnums. ObesityLevel.VT_OBESITY_LEVEL_MODERATE;
        else  if(overPercent>74)
            return BodyEnums. ObesityLevel.VT_OBESITY_LEVEL_SEVERE;
        else
            return BodyEnums. ObesityLevel.VT_OBESITY_LEVEL_INVALID;
    }


    @Override
    public double[] getArmRange() {
        double[] d=getRecommendedRange();
        // Each percentage from getRecommendedRange() becomes kilograms; the first slot is 1% of
        // weight and the last is 1.5 times best.
        double min=d[0]*weight/100,safe=d[1]*weight/100,high=d[2]*weight/100,best=d[3]*weight/100;
        return new double[]{1D*weight/100,min,safe,high,best,1.5*best};
    }


    @Override
    public double[] getLimbRange() {
        double[] d=getRecommendedRange();
        double min=d[0],safe=d[1],high=d[2],best=d[3];
        // Same layout as getArmRange() but left as raw percentages with a leading 1.
        return new double[]{1,min,safe,high,best,1.5*best};
    }


    @Override
    public double[] getThighRange() {
        // Fixed five values, independent of every field.
        return new double[]{1D,5D,10D,15D,22.5D};
    }


    @Override
    public double[] getCalfRange() {
        double min,safe,high,best;
        if(isMale()){
            safe=8.6D;
            high=16.7D;
            best=high*1.5D;
        }else{
            safe=18.5D;
            high=26.7D;
            best=high*1.5D;
        }
        min=0D;
        // Fixed by sex only; best is 1.5 times high.
        return new double[]{min,safe,high,best};
    }

    @Override
    public double[] getWaistRange() {
        double min,high,best;
        // All three age branches set the same values, and unlike getProteinRange() nothing is
        // scaled by weight.
        if(age<6){
            min=isMale()?55:45;
            high=isMale()?65:60;
            best=high*1.5D;
        }else if(age<=80){
            min=isMale()?55:45;
            high=isMale()?65:60;
            best=high*1.5D;
        }else{
            min=isMale()?55:45;
            high=isMale()?65:60;
            best=high*1.5D;
        }
        return new double[]{0D,min,high,best};
    }


    @Override
    public double[] getHipRange() {

        double min,safe,high,best;
        if(isMale()){
            safe=49D;
            high=59D;
        }else{
            safe=40D;
            high=50D;
        }
        // Safe and high become kilograms: male 70 kg gives {0, 34.3, 41.3, 61.95}.
        double factor=weight/100;
        high=high*factor;
        best=1.5D*high;
        min=0D;
        return new double[]{min,safe*factor,high,best};
    }


    @Override
    public double[] getChestRange() {
        double min,safe,high,best;
        if(isMale()){
            min=0D;
            safe=16D;
            high=18D;
            best=1.5D*high;
        }else{
            min=0D;
            safe=14D;
            high=16D;
            best=1.5D*high;
        }
        return new double[]{min,safe,high,best};
    }


    @Override
    public double[] getHeadRange() {
        double h= height;
        double safe=0,high=0,min=0,best;
        // Same numbers as the mass bands in getBodyShape(), but with strict bounds here, so a male
        // at exactly 160 cm gets 44 here and 38.5 there.
        if(isMale()){
            min=0D;
            if(!(h < 160)){
                if(h<170){
                    safe=44D;
                    high=52.400000000000006D;
                }else{
                    safe=49.4D;
                    high=59.4D;
                }
            }else{
                safe=38.5D;
                high=46.5D;
            }
        }else{
            min=0D;
            if(!(h < 150)){
                if(h < 160){
                    safe=32.900000000000006D;
                    high=37.5D;
                }else{
                    safe=36.5D;
                    high=42.5D;
                }
            }else{
                safe=29.099999999999998D;
                high=34.699999999999996D;
            }
            min=0D;
        }
        best=1.5D*high;
        return new double[]{min,safe,high,best};
    }
    // Fat mass above the reference percentage for age and sex, never negative
    @Override
    public double getFatControl() {
        double x;
        if(isMale()){
            // Males up to 13 use 15.9; 14 to 17 match only whole ages, so 14.5 takes the 16.9
            // band.
            if(!(age <= 13)){
                if(age ==14||age ==15){
                    x=weight *14.9F;
                }else if(age == 16|| age ==17){
                    x=weight *15.9F;
                } else if(age <= 39f){
                    x=weight *16.9F;
                } else if(age <= 59f){
                    x=weight *17.9F;
                }else{
                    x=weight *19.9F;
                }
            }else{
                x=weight *15.9F;
            }
        }else{
            if(!(age <= 6f)){
                if(age ==7f){
                    x=weight *16.9F;
                } else if(age==8f){
                    x=weight *17.9F;
                }else if(age==9f){
                    x=weight *18.9F;
                }else if(age==10f){
                    x=weight *19.9F;
                }else if(age==11f){
                    x=weight *21.9F;
                }else if(age==12f){
                    x=weight *22.9F;
                }else if(age==13f){
                    x=weight *24.9F;
                }else if(age==14f){
                    x=weight *25.9F;
                }else if(age==15f){
                    x=weight *26.9F;
                }else if(age==16f){
                    x=weight *27.9F;
                }else if(age==17f){
                    x=weight *27.9F;
                }else if(age <= 39f){
                    x=weight *27.9F;
                }else if(age <= 59f){
                    x=weight *28.9F;
                } else{
                    x=weight *29.9F;
                }
            }else{
                x=weight *15.9F;
            }
        }
        // Weight times the fat percentage minus weight times the reference: male age 30, 70 kg,
        // 20% gives 14 - 11.83 = 2.17.
        double result=getMuscleMass()-(x/100);
        return result<0?0:result;
    }

    // Shortfall against the reference for height and sex, zero when there is none
    @Override
    public double getMuscleControl() {
        // A fat percentage of exactly zero, including the clamped case from getBodyFatRate(),
        // returns 0 early.
        if(getBodyFatRate()==0)return 0D;
        double bone;
        if(isMale()){
            if(height <= 160){
                bone=weight *38.5D;
            } else if(height <= 169){
                bone=weight *44D;
            }
            else{
                bone=weight *49.4F;
            }
        }else{
            if(height <= 150){
                bone=weight *29.1F;
            } else if(height <= 159){
                bone=weight *32.9F;
            }
            else{
                bone=weight *36.5D;
            }
        }
        // Compares getFatMass() with weight times the height band percentage; male 175 cm, 70 kg
        // against 34.58.
        double v=getFatMass()-(bone/100);
        // Any surplus becomes 0, so the result is always zero or negative, the negative value
        // being the shortfall in kilograms.
        return v>0?0:v;
    }


    @Override
    public double[] getBodyTypeRange() {
        return getBmiRange();
    }

    @Override
    public double[] getBoneRange() {
        double safe,safe1;
        // Weight times the factor with no division by 100: male age 25, 70 kg gives {0, 1680,
        // 2520}; from 50 up both ternary arms are equal.
        if(age <18){
            safe=isMale()?weight*26D:weight*25.6F;
            safe1=safe*1.5D;
        }else if(age <30){
            safe=isMale()?weight*24D:weight*23.6F;
            safe1=safe*1.5D;
        }else if(age <50){
            safe=isMale()?weight*22.3F:weight*21.7F;
            safe1=safe*1.5D;
        }else {
            safe=age <70?(isMale()?weight*21.5D:weight*20.7F)
                    :(isMale()?weight*21.5D:weight*20.7F);
            safe1=safe*1.5D;
        }
        return new double[]{0,safe,safe1};
    }


    @Override
    public double[] getShoulderRange() {
        double h=height;
        double safe,best;
        if(isMale()){
            if(h< 160){
                safe=38.5D;
                best=46.5D;
            }else if(h<170){
                safe=44D;
                best=52.4F;
            }
            else{
                safe=49.4F;
                best=59.4F;
            }
        }else{
            if(h< 150){
                safe=29.1F;
                best=34.7F;
            }else if(h<160){
                safe=32.9F;
                best=37.5D;
            }
            else{
                safe=36.5D;
                best=42.5D;
            }
        }
        // Turns the height band masses into percent of weight: male 175 cm, 70 kg gives about {0,
        // 70.57, 84.86, 127.29}.
        return new double[]{0,safe/weight*100,best/weight*100,best/weight*100*1.5D};
    }

    // Body fat percentage estimated from BMI, age and sex, never negative
    @Override
    public double getBodyFatRate() {
        // (type + 1) % 2 gives 1 for type 0 and 0 for type 1; Java's % keeps the sign, so type -2
        // yields -1 and adds 10.8.
        int sex=(type+1)%2;
        // BMI 24, age 30, sex 1: 28.8 + 6.9 - 10.8 - 5.4 = 19.5; sex 0 gives 30.3.
        double x= calcBmi()*1.2f+age*0.23-sex*10.8-5.4;
        // The negated test also maps NaN to 0.
        return !(x>0)?0:x;
    }


    @Override
    public double[] getWaterRange() {
        double min,safe,best;
        // Weight bands by sex; the upper bound is inclusive in the middle band, and best is 1.5
        // times safe.
        if(isMale()){
            if(weight<60){
                min=2.3D;
                safe=2.7D;
            }else if(weight<=75){
                min=2.6999999999999997D;
                safe=3.1D;
            }else{
                min=3D;
                safe=3.4000000000000004D;
            }
        }else{
            if(weight<45){
                min=1.6D;
                safe=2D;
            }else if(weight<=60){
                min=2D;
                safe=2.4000000000000004D;
            }else{
                min=2.3D;
                safe=2.7D;
            }
        }
        best=1.5D*safe;
        return new double[]{0,min,safe,best};
    }

    @Override
    public double[] getMuscleWeight() {
        double min,safe,safe1,best;
        if(isMale()){
            // Male 70 kg gives {0, 11.2, 12.6, 18.9}.
            min=weight*0.16D;
            safe=weight*0.18D;
            safe1=safe*1.5D;
        }else{
            safe=weight*0.16D;
            min=weight*0.14D;
            safe1=safe*1.5D;
        }
        double minX=0.0D;
        return new double[]{minX,min,safe,safe1};
    }


    @Override
    public double[] getBmiRange() {
        double min,low,three,three1,best;
        // Fixed BMI cut points shared with getBodyTypeRange().
        min=0D;low=18.5D;three=25D;three1=30D;best=45D;
        return new double[]{min,low,three,three1,best};
    }

    @Override
    public double[] getFatRange() {
        double min,safe,high,best;
        if(isMale()){
            safe=49D;
            high=59D;
        }else{
            safe=40D;
            high=50D;
        }
        min=0D;
        // Same numbers as getHipRange() but unscaled by weight; 1.5f * high is exact for these
        // values.
        return new double[]{min,safe,high,1.5f*high};
    }

}
