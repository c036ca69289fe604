/*
 * Computes body-composition figures and reference ranges for one scale reading by overriding the
 * accessors of NutritionCalculator, reading the inherited weight, height, age and type fields and
 * isMale. Almost everything flows from two values: getBodyFatRate, an estimate built from BMI,
 * age and type, and getBoneMass. getMuscleMass and getFatMass are built from those two, and
 * most other metrics, ranks and scores are built from them in turn. The range methods return
 * ascending bound arrays, usually starting at 0 and ending with the last bound times 1.5, chosen
 * from tables keyed by sex, age, height or weight. Nothing is cached, so every call recomputes
 * from the inherited fields.
 */
package app.meltato;

import bodydata.BodyEnums;
import bodydata.ScaleDevice;

public class ChildCalculator extends NutritionCalculator {
   /**
    * Holds the shared calculator; the field is public and non-final, so whatever is assigned to it
    * is what getInstance returns from then on.
    */
   public static ChildCalculator instance;

   /**
    * Copies the field into a local, builds and stores a new calculator only when it is null, and
    * returns the local, so every call after the first returns the same object.
    */
   public static ChildCalculator getInstance() {
      ChildCalculator current = instance;
      if (current == null) {
         current = new ChildCalculator();
         instance = current;
      }

      return current;
   }

   /**
    * Passes every argument unchanged to NutritionCalculator.calculate; this override adds nothing
    * of its own.
    */
   @Override
   public BodyEnums calculate(ScaleDevice device, double weight, double measurement, double auxValue, String bfMethod) {
      return super.calculate(device, weight, measurement, auxValue, bfMethod);
   }

   /**
    * Five ascending BMI bounds; getBodyScore takes entries 1 and 2, 18.5 and 24.0, as the band
    * its BMI score is measured against.
    */
   @Override
   public double[] getBmiRange() {
      return new double[]{0.0, 18.5, 24.0, 28.0, 42.0};
   }

   /**
    * Upper bounds are inclusive, so a BMI of exactly 18.5 is still MALNUTRITION and exactly 24.0
    * is NORMAL; these cut points are written out here rather than read from getBmiRange, so
    * changing one does not change the other.
    */
   @Override
   public BodyEnums.NutritionState getNutritionState() {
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
      } else {
         return BodyEnums.NutritionState.VT_NUTRITRUE_STATE_SEVERLY_OVERNUTRITION;
      }
   }

   /**
    * Builds six bounds around a base of (height − 75) × 0.7 for males or (height − 65) × 0.6
    * otherwise: the base ±10% and ±20%, then 1.5 times the +20% bound. Example: a male of height
    * 140 gives base 45.5, steps 9.1 and 4.55, so about {0, 36.4, 40.95, 50.05, 54.6, 81.9}. The
    * factors are float literals widened to double, so real results differ from these by tiny
    * amounts.
    */
   @Override
   public double[] getBmiWeightRange() {
      double standardWeight;
      double step;
      if (this.isMale()) {
         standardWeight = (double)this.height - 75.0;
         step = 0.7F;
      } else {
         standardWeight = (double)this.height - 65.0;
         step = 0.6F;
      }

      standardWeight *= step;
      double step2 = standardWeight * 0.2F;
      double step3 = standardWeight * 0.1F;
      return new double[]{0.0, standardWeight - step2, standardWeight - step3, standardWeight + step3, standardWeight + step2, (standardWeight + step2) * 1.5};
   }

   /**
    * Ranks getBodyFatRate, held as wc, and getFatMass each as 1, 2 or 3 against sex-specific
    * tables, then maps the pair onto one of nine shapes. Rank 1 always uses strict less-than; rank
    * 2 uses less-than in the wc tables and less-or-equal in the fat tables.
    */
   @Override
   public BodyEnums.BodyShape getBodyShape() {
      double wc = this.getBodyFatRate();
      double fatMass = this.getFatMass();
      int wcRank = 0;
      int fatMassRank = 0;
      // Male ages use inclusive bounds up to 17, then below 40 and below 60, with older ages
      // taking the final 14/25 band. Example: a male aged 12 with wc 20 fails the ≤7 and ≤11
      // tests, lands in the ≤14 band, and since 7 ≤ 20 < 25 gets wcRank 2.
      if (this.isMale()) {
         if ((double)this.age <= 7.0) {
            if (wc < 7.0) {
               wcRank = 1;
            } else if (wc < 25.0) {
               wcRank = 2;
            } else {
               wcRank = 3;
            }
         } else if ((double)this.age <= 11.0) {
            if (wc < 7.0) {
               wcRank = 1;
            } else if (wc < 26.0) {
               wcRank = 2;
            } else {
               wcRank = 3;
            }
         } else if ((double)this.age <= 14.0) {
            if (wc < 7.0) {
               wcRank = 1;
            } else if (wc < 25.0) {
               wcRank = 2;
            } else {
               wcRank = 3;
            }
         } else if ((double)this.age <= 16.0) {
            if (wc < 8.0) {
               wcRank = 1;
            } else if (wc < 24.0) {
               wcRank = 2;
            } else {
               wcRank = 3;
            }
         } else if ((double)this.age <= 17.0) {
            if (wc < 9.0) {
               wcRank = 1;
            } else if (wc < 23.0) {
               wcRank = 2;
            } else {
               wcRank = 3;
            }
         } else if ((double)this.age < 40.0) {
            if (wc < 11.0) {
               wcRank = 1;
            } else if (wc < 22.0) {
               wcRank = 2;
            } else {
               wcRank = 3;
            }
         } else if ((double)this.age < 60.0) {
            if (wc < 12.0) {
               wcRank = 1;
            } else if (wc < 23.0) {
               wcRank = 2;
            } else {
               wcRank = 3;
            }
         } else if (wc < 14.0) {
            wcRank = 1;
         } else if (wc < 25.0) {
            wcRank = 2;
         } else {
            wcRank = 3;
         }
      } else if ((double)this.age <= 6.0) {
         if (wc < 8.0) {
            wcRank = 1;
         } else if (wc < 25.0) {
            wcRank = 2;
         } else {
            wcRank = 3;
         }
      } else if ((double)this.age == 7.0) {
         if (wc < 9.0) {
            wcRank = 1;
         } else if (wc < 25.0) {
            wcRank = 2;
         } else {
            wcRank = 3;
         }
      } else if ((double)this.age == 8.0) {
         if (wc < 10.0) {
            wcRank = 1;
         } else if (wc < 26.0) {
            wcRank = 2;
         } else {
            wcRank = 3;
         }
      } else if ((double)this.age == 9.0) {
         if (wc < 10.0) {
            wcRank = 1;
         } else if (wc < 28.0) {
            wcRank = 2;
         } else {
            wcRank = 3;
         }
      } else if ((double)this.age == 10.0) {
         if (wc < 11.0) {
            wcRank = 1;
         } else if (wc < 29.0) {
            wcRank = 2;
         } else {
            wcRank = 3;
         }
      } else if ((double)this.age == 11.0) {
         if (wc < 13.0) {
            wcRank = 1;
         } else if (wc < 31.0) {
            wcRank = 2;
         } else {
            wcRank = 3;
         }
      } else if ((double)this.age == 12.0) {
         if (wc < 14.0) {
            wcRank = 1;
         } else if (wc < 32.0) {
            wcRank = 2;
         } else {
            wcRank = 3;
         }
      } else if ((double)this.age == 13.0) {
         if (wc < 15.0) {
            wcRank = 1;
         } else if (wc < 34.0) {
            wcRank = 2;
         } else {
            wcRank = 3;
         }
      } else if ((double)this.age == 14.0) {
         if (wc < 17.0) {
            wcRank = 1;
         } else if (wc < 35.0) {
            wcRank = 2;
         } else {
            wcRank = 3;
         }
      } else if ((double)this.age == 15.0) {
         if (wc < 18.0) {
            wcRank = 1;
         } else if (wc < 36.0) {
            wcRank = 2;
         } else {
            wcRank = 3;
         }
      } else if ((double)this.age == 16.0) {
         if (wc < 19.0) {
            wcRank = 1;
         } else if (wc < 37.0) {
            wcRank = 2;
         } else {
            wcRank = 3;
         }
      } else if ((double)this.age == 17.0) {
         if (wc < 20.0) {
            wcRank = 1;
         } else if (wc < 37.0) {
            wcRank = 2;
         } else {
            wcRank = 3;
         }
      } else if ((double)this.age > 17.0 && (double)this.age <= 39.0) {
         if (wc < 21.0) {
            wcRank = 1;
         } else if (wc < 35.0) {
            wcRank = 2;
         } else {
            wcRank = 3;
         }
      } else if ((double)this.age <= 59.0) {
         if (wc < 22.0) {
            wcRank = 1;
         } else if (wc < 36.0) {
            wcRank = 2;
         } else {
            wcRank = 3;
         }
      } else if (wc < 23.0) {
         wcRank = 1;
      } else if (wc < 37.0) {
         wcRank = 2;
      } else {
         wcRank = 3;
      }

      // Fat-mass bounds depend on sex and height. Example: a female of height 155 with fat mass 35
      // passes the ≤159 test, is not below 32.9 but is at most 37.5, so fatMassRank is 2.
      if (this.isMale()) {
         if (this.height <= 160) {
            if (fatMass < 38.5) {
               fatMassRank = 1;
            } else if (fatMass <= 46.5) {
               fatMassRank = 2;
            } else {
               fatMassRank = 3;
            }
         } else if (this.height <= 169) {
            if (fatMass < 44.0) {
               fatMassRank = 1;
            } else if (fatMass <= 52.400000000000006) {
               fatMassRank = 2;
            } else {
               fatMassRank = 3;
            }
         } else if (fatMass < 49.4) {
            fatMassRank = 1;
         } else if (fatMass <= 59.4) {
            fatMassRank = 2;
         } else {
            fatMassRank = 3;
         }
      } else if (this.height <= 150) {
         if (fatMass < 29.099999999999998) {
            fatMassRank = 1;
         } else if (fatMass <= 34.699999999999996) {
            fatMassRank = 2;
         } else {
            fatMassRank = 3;
         }
      } else if (this.height <= 159) {
         if (fatMass < 32.900000000000006) {
            fatMassRank = 1;
         } else if (fatMass <= 37.5) {
            fatMassRank = 2;
         } else {
            fatMassRank = 3;
         }
      } else if (fatMass < 36.5) {
         fatMassRank = 1;
      } else if (fatMass <= 42.5) {
         fatMassRank = 2;
      } else {
         fatMassRank = 3;
      }

      // wcRank picks the row and fatMassRank the column; for instance 2 and 3 give ATHLETIC, and 3
      // and 1 give HIDDEN_FAT.
      if (wcRank == 1 && fatMassRank == 1) {
         return BodyEnums.BodyShape.VT_BODY_SHAPE_SLENDER;
      } else if (wcRank == 1 && fatMassRank == 2) {
         return BodyEnums.BodyShape.VT_BODY_SHAPE_LEAN;
      } else if (wcRank == 1 && fatMassRank == 3) {
         return BodyEnums.BodyShape.VT_BODY_SHAPE_WELL_BUILT;
      } else if (wcRank == 2 && fatMassRank == 1) {
         return BodyEnums.BodyShape.VT_BODY_SHAPE_SLIM;
      } else if (wcRank == 2 && fatMassRank == 2) {
         return BodyEnums.BodyShape.VT_BODY_SHAPE_FIT;
      } else if (wcRank == 2 && fatMassRank == 3) {
         return BodyEnums.BodyShape.VT_BODY_SHAPE_ATHLETIC;
      } else if (wcRank == 3 && fatMassRank == 1) {
         return BodyEnums.BodyShape.VT_BODY_SHAPE_HIDDEN_FAT;
      } else if (wcRank == 3 && fatMassRank == 2) {
         return BodyEnums.BodyShape.VT_BODY_SHAPE_CHUBBY;
      } else {
         return wcRank == 3 && fatMassRank == 3 ? BodyEnums.BodyShape.VT_BODY_SHAPE_BEEFY : BodyEnums.BodyShape.VT_BODY_SHAPE_ERROR;
      }
   }

   /**
    * Fat mass as a percentage of weight, scaled by about 0.68, which equals getSkeletalMuscleMass
    * divided by weight times 100.
    */
   @Override
   public double getSkeletalMuscleRate() {
      return this.getFatMass() / (double)this.weight * 100.0 * 0.68F;
   }

   /**
    * getVisceralFatLevel is at least 1, so the result always lies at least about 0.4 below
    * getBodyFatRate.
    */
   @Override
   public double getSubcutaneousFatRate() {
      return this.getBodyFatRate() - this.getVisceralFatLevel() * 0.4F;
   }

   /**
    * Linear in height, weight and age; height 140, weight 30 and age 10 give 41.79 + 1.396 + 2.97
    * − 0.09 ≈ 46.07. getWaterMass applies this as a percentage of weight.
    */
   @Override
   public double getWaterRate() {
      return 0.597 * (double)this.height / 2.0 + 1.396 + 0.099 * (double)this.weight - 0.009 * (double)this.age;
   }

   /**
    * Combines scaled BMI and age into one large intermediate, then divides by 40000 and 11000 and
    * multiplies by weight; males use age factor 5 and offset 320000, others 8 and 290000. Example:
    * a male with BMI 20, age 10 and weight 30 gives (200 − 30) × 1445 = 245650, plus 1100 × 18800
    * = 20680000, minus 320000, which is 20605650; then 20605650 / 40000 × 30 / 11000 ≈ 1.405.
    */
   @Override
   public double getBoneMass() {
      int ageFactor = this.isMale() ? 5 : 8;
      int offset = this.isMale() ? 320000 : 290000;
      double boneMass = this.calcBmi() * 10.0;
      boneMass = (boneMass - 30.0) * 1445.0 + (1000.0 - (this.age - 30.0) * ageFactor) * 18800.0 - offset;
      boneMass = boneMass / 40000.0 * this.weight / 11000.0;
      return boneMass;
   }

   /**
    * getProteinRate, fat mass times about 0.35, taken as that many percent of weight; fat mass
    * 22.3 and weight 30 give about 7.81 × 30 / 100 ≈ 2.34.
    */
   @Override
   public double getProteinMass() {
      return this.getProteinRate() * (double)this.weight / 100.0;
   }

   @Override
   public double getSkeletalMuscleMass() {
      return this.getFatMass() * 0.68F;
   }

   /**
    * Weight times getWaterRate percent; weight 30 with C ≈ 46.07 gives about 13.82.
    */
   @Override
   public double getWaterMass() {
      return (double)this.weight * this.getWaterRate() / 100.0;
   }

   /**
    * Negative when weight is below getStandardWeight; a male of height 140 weighing 30 gives 30 −
    * 44.688 ≈ −14.69.
    */
   @Override
   public double getWeightControl() {
      return (double)this.weight - this.getStandardWeight();
   }

   /**
    * getFatMass already subtracts getBoneMass, so adding it back leaves weight minus
    * getMuscleMass, which is weight × (1 − getBodyFatRate / 100).
    */
   @Override
   public double getLeanBodyMass() {
      return this.getFatMass() + this.getBoneMass();
   }

   /**
    * Picks a percentage from a sex and age table, converts it to that share of weight, and returns
    * getMuscleMass minus it, floored at zero. Male ages 14 to 17 and female ages 7 to 17 match
    * only whole values; other ages fall to the next range test. Example: a male aged 10 weighing
    * 30 uses 15.9, so 4.77 is taken from a muscle mass of 6.27, leaving about 1.5.
    */
   @Override
   public double getFatControl() {
      double fatRate;
      double ageResult = this.age;
      if (this.isMale()) {
         if (ageResult <= 13.0) {
            fatRate = 15.9F;
         } else if (ageResult == 14.0 || ageResult == 15.0) {
            fatRate = 14.9F;
         } else if (ageResult == 16.0 || ageResult == 17.0) {
            fatRate = 15.9F;
         } else if (ageResult <= 39.0) {
            fatRate = 16.9F;
         } else if (ageResult <= 59.0) {
            fatRate = 17.9F;
         } else {
            fatRate = 19.9F;
         }
      } else if (ageResult <= 6.0) {
         fatRate = 15.9F;
      } else if (ageResult == 7.0) {
         fatRate = 16.9F;
      } else if (ageResult == 8.0) {
         fatRate = 17.9F;
      } else if (ageResult == 9.0) {
         fatRate = 18.9F;
      } else if (ageResult == 10.0) {
         fatRate = 19.9F;
      } else if (ageResult == 11.0) {
         fatRate = 21.9F;
      } else if (ageResult == 12.0) {
         fatRate = 22.9F;
      } else if (ageResult == 13.0) {
         fatRate = 24.9F;
      } else if (ageResult == 14.0) {
         fatRate = 25.9F;
      } else if (ageResult == 15.0) {
         fatRate = 26.9F;
      } else if (ageResult == 16.0) {
         fatRate = 27.9F;
      } else if (ageResult == 17.0) {
         fatRate = 27.9F;
      } else if (ageResult <= 39.0) {
         fatRate = 27.9F;
      } else if (ageResult <= 59.0) {
         fatRate = 28.9F;
      } else {
         fatRate = 29.9F;
      }

      double fat = (double)this.weight * fatRate / 100.0;
      double result = this.getMuscleMass() - fat;
      return result < 0.0 ? 0.0 : result;
   }

   /**
    * Returns 0 when getBodyFatRate is exactly 0; otherwise subtracts a sex- and height-based
    * percentage of weight from fat mass and keeps the difference only when it is zero or negative,
    * so the result is never positive. Example: a male of height 140 weighing 30 with fat mass 22.3
    * gives 22.3 − 11.55 > 0, so 0.
    */
   @Override
   public double getMuscleControl() {
      if (this.getBodyFatRate() == 0.0) {
         return 0.0;
      } else {
         double ratio;
         if (this.isMale()) {
            if (this.height <= 160) {
               ratio = 38.5;
            } else if (this.height <= 169) {
               ratio = 44.0;
            } else {
               ratio = 49.4F;
            }
         } else if (this.height <= 150) {
            ratio = 29.1F;
         } else if (this.height <= 159) {
            ratio = 32.9F;
         } else {
            ratio = 36.5;
         }

         double standardW = this.weight * ratio / 100.0;
         double shortfall = this.getFatMass() - standardW;
         return shortfall > 0.0 ? 0.0 : shortfall;
      }
   }

   @Override
   public double getBodyFatRate() {
      // Estimate from BMI, age and sex; types 2 and 3 are scaled down
      int type = this.type;
      // For non-negative types, odd types give 0 and even types give 1, and the even case takes a
      // further 10.8 off the estimate.
      int bodyIndex = (type + 1) % 2;
      // Example: BMI 20 and age 10 give 24 + 2.3 − 5.4 = 20.9 for type 1, and 20.9 − 10.8 = 10.1
      // for type 2.
      double fatRate = this.calcBmi() * 1.2F + (double)this.age * 0.23 - 10.8 * (double)bodyIndex - 5.4;
      if (fatRate < 0.0) {
         fatRate = 0.0;
      }

      // The division by 1.07 happens after the clamp, so type 2 in the example above returns about
      // 9.44 and a clamped estimate stays 0.
      return type == 2 || type == 3 ? fatRate / 1.07 : fatRate;
   }

   /**
    * Fat mass as a percentage of weight; 22.3 of 30 is about 74.4.
    */
   @Override
   public double getMuscleRate() {
      return this.getFatMass() / (double)this.weight * 100.0;
   }

   @Override
   public double getProteinRate() {
      return this.getFatMass() * 0.35F;
   }

   /**
    * Takes getBodyFatRate as a percentage of weight: 20.9 with weight 30 gives 6.27.
    * getFatMass, getFatControl, getLeanBodyMass and getBodyAge all build on this value.
    */
   @Override
   public double getMuscleMass() {
      return this.getBodyFatRate() * (double)this.weight / 100.0;
   }

   /**
    * Same layout as getBmiWeightRange but around (height − 80) × 0.7 for males or (height − 70) ×
    * 0.6 otherwise; a male of height 140 gives base 42 and about {0, 33.6, 37.8, 46.2, 50.4,
    * 75.6}.
    */
   @Override
   public double[] getMuscleWeight() {
      double standardWeight;
      double step;
      if (this.isMale()) {
         standardWeight = (double)this.height - 80.0;
         step = 0.7F;
      } else {
         standardWeight = (double)this.height - 70.0;
         step = 0.6F;
      }

      standardWeight *= step;
      double step2 = standardWeight * 0.2F;
      double step3 = standardWeight * 0.1F;
      return new double[]{0.0, standardWeight - step2, standardWeight - step3, standardWeight + step3, standardWeight + step2, (standardWeight + step2) * 1.5};
   }

   /**
    * Adds 0.7 × age to 0.15 times the sum of two ratios, and the int cast truncates toward zero.
    * sizeIndex grows with weight × height, and normalWeight is weight reduced by muscle mass
    * relative to 80. Example: weight 30, height 140, age 10 and muscle mass 6.27 give sizeIndex ≈
    * 10.98 and normalWeight ≈ 27.65, so 7 + (2.52 + 31.35) × 0.15 ≈ 12.08, returned as 12.
    */
   @Override
   public int getBodyAge() {
      double weightFactor = 0.444;
      double heightFactor = 0.663;
      double scale = 88.83;
      double sizeIndex = weightFactor * this.weight * this.height * heightFactor * scale / 10000.0;
      double muscleMass = this.getMuscleMass();
      double muscleRate = muscleMass / 80.0;
      double normalWeight = (1.0 - muscleRate) * this.weight;
      return (int)(this.age * 0.7 + (normalWeight / sizeIndex + muscleMass / 0.2F) * 0.3 / 2.0);
   }

   /**
    * Males use the constants whose names start with male, all others those starting with female;
    * each branch sums weight, height and age terms with a fixed offset and truncates. Example: a male
    * of weight 30, height 140 and age 10 gives 411 + 66 + 700 − 68 = 1109.
    */
   @Override
   public int getBasalMetabolicRate() {
      double maleWeightFactor = 13.7;
      double femaleWeightFactor = 9.6;
      double maleBase = 66.0;
      double femaleBase = 655.0;
      double maleAgeFactor = 6.8;
      double femaleAgeFactor = 4.7;
      double maleHeightFactor = 5.0;
      double femaleHeightFactor = 1.7;
      return this.isMale() ? (int)(maleWeightFactor * this.weight + maleBase + maleHeightFactor * this.height - maleAgeFactor * this.age) : (int)(femaleWeightFactor * this.weight + femaleBase + femaleHeightFactor * this.height - femaleAgeFactor * this.age);
   }

   /**
    * Starts from BMI × 100 × getBodyFatRate × 10 for males or 7 otherwise, plus age × 1500,
    * minus 60000 or 80000, divided by 100000 and floored at 0. Only when getBodyFatRate exceeds
    * 25.6 is it adjusted: a gap sub from 0 to 10 lowers level by 1, a negative gap replaces it with
    * getBodyFatRate − 1, and a larger gap keeps it. Example: a male with BMI 20, estimate 20.9
    * and age 10 gives (418000 + 15000 − 60000) / 100000 = 3.73, no adjustment, rounded to 4.
    */
   @Override
   public int getVisceralFatLevel() {
      int fatFactor = this.isMale() ? 10 : 7;
      int offset = this.isMale() ? 60000 : 80000;
      double level = this.calcBmi() * 100.0 * this.getBodyFatRate() * fatFactor + this.age * 1500.0 - offset;
      if (level >= 0.0) {
         level /= 100000.0;
      } else {
         level = 0.0;
      }

      double fatRate = this.getBodyFatRate();
      double sub = fatRate * 10.0 - level * 10.0;
      if (!(fatRate <= 25.6)) {
         if (sub >= 0.0 && sub <= 10.0) {
            level -= 1.0;
         } else if (!(sub > 10.0)) {
            level = fatRate - 1.0;
         }
      }

      // Rounding happens before the floor, so any level below 0.5 still returns 1.
      int intResult = (int)Math.round(level);
      if (intResult < 1) {
         intResult = 1;
      }

      return intResult;
   }

   /**
    * Six bounds from getFatThresholds, starting at 1 and ending with the top threshold times 1.5;
    * entries 1 and 2 are the low and mid thresholds getBodyScore scores getBodyFatRate
    * against.
    */
   @Override
   public double[] getLimbRange() {
      double[] fatRange = this.getFatThresholds();
      return new double[]{1.0, fatRange[0], fatRange[1], fatRange[2], fatRange[3], fatRange[3] * 1.5};
   }

   /**
    * Height bands use strict less-than, so a male of height exactly 160 takes the 44/52.4 pair.
    */
   @Override
   public double[] getArmRange() {
      double low;
      double mid;
      if (this.isMale()) {
         if ((double)this.height < 160.0) {
            low = 38.5;
            mid = 46.5;
         } else if ((double)this.height < 170.0) {
            low = 44.0;
            mid = 52.400000000000006;
         } else {
            low = 49.4;
            mid = 59.4;
         }
      } else if ((double)this.height < 150.0) {
         low = 29.099999999999998;
         mid = 34.699999999999996;
      } else if ((double)this.height < 160.0) {
         low = 32.900000000000006;
         mid = 37.5;
      } else {
         low = 36.5;
         mid = 42.5;
      }

      return new double[]{0.0, low, mid, mid * 1.5};
   }

   /**
    * Converts the four percentage thresholds into that share of weight, led by 1% of weight and
    * closed by the top bound times 1.5. Example: a male aged 10 weighing 30 has thresholds 7, 16,
    * 26 and 30, giving about {0.3, 2.1, 4.8, 7.8, 9.0, 13.5}.
    */
   @Override
   public double[] getBodyFatRange() {
      double[] data = this.getFatThresholds();
      double low = data[0];
      double mid = data[1];
      double high = data[2];
      double top = data[3];
      double topWeight = (double)this.weight * top / 100.0;
      return new double[]{(double)this.weight * 1.0 / 100.0, (double)this.weight * low / 100.0, (double)this.weight * mid / 100.0, (double)this.weight * high / 100.0, topWeight, topWeight * 1.5};
   }

   /**
    * Same bands as getArmRange, but each bound is re-expressed as a percentage of weight; a male
    * of height 140 weighing 30 gets about {0, 128.3, 155.0, 232.5}.
    */
   @Override
   public double[] getShoulderRange() {
      double low;
      double mid;
      if (this.isMale()) {
         if ((double)this.height < 160.0) {
            low = 38.5;
            mid = 46.5;
         } else if ((double)this.height < 170.0) {
            low = 44.0;
            mid = 52.4F;
         } else {
            low = 49.4F;
            mid = 59.4F;
         }
      } else if ((double)this.height < 150.0) {
         low = 29.1F;
         mid = 34.7F;
      } else if ((double)this.height < 160.0) {
         low = 32.9F;
         mid = 37.5;
      } else {
         low = 36.5;
         mid = 42.5;
      }

      low = low / (double)this.weight * 100.0;
      mid = mid / (double)this.weight * 100.0;
      return new double[]{0.0, low, mid, mid * 1.5};
   }

   /**
    * Bounds are fixed fractions of weight: 16% and 18% for males, 14% and 16% otherwise.
    */
   @Override
   public double[] getHeadRange() {
      double low;
      double mid;
      if (this.isMale()) {
         low = 0.16 * (double)this.weight;
         mid = 0.18 * (double)this.weight;
      } else {
         mid = 0.16 * (double)this.weight;
         low = 0.14 * (double)this.weight;
      }

      return new double[]{0.0, low, mid, mid * 1.5};
   }

   @Override
   public double[] getChestRange() {
      double low;
      double mid;
      if (this.isMale()) {
         mid = 18.0;
         low = 16.0;
      } else {
         mid = 16.0;
         low = 14.0;
      }

      return new double[]{0.0, low, mid, mid * 1.5};
   }

   /**
    * Every age branch assigns the same values, so only sex matters: {0, 55, 65, 97.5} for males
    * and {0, 45, 60, 90} otherwise.
    */
   @Override
   public double[] getWaistRange() {
      double low;
      double mid;
      if ((double)this.age < 6.0) {
         if (this.isMale()) {
            low = 55.0;
         } else {
            low = 45.0;
         }

         if (!this.isMale()) {
            mid = 60.0;
         } else {
            mid = 65.0;
         }
      } else if ((double)this.age <= 80.0) {
         if (this.isMale()) {
            low = 55.0;
         } else {
            low = 45.0;
         }

         if (!this.isMale()) {
            mid = 60.0;
         } else {
            mid = 65.0;
         }
      } else {
         if (this.isMale()) {
            low = 55.0;
         } else {
            low = 45.0;
         }

         if (!this.isMale()) {
            mid = 60.0;
         } else {
            mid = 65.0;
         }
      }

      return new double[]{0.0, low, mid, mid * 1.5};
   }

   /**
    * Fixed pairs by sex; getFatRange applies the same numbers as percentages of weight.
    */
   @Override
   public double[] getHipRange() {
      double low;
      double high;
      if (this.isMale()) {
         low = 49.0;
         high = 59.0;
      } else {
         low = 40.0;
         high = 50.0;
      }

      return new double[]{0.0, low, high, high * 1.5};
   }

   /**
    * A fixed five-entry array, unlike the four-entry arrays of the neighbouring range methods.
    */
   @Override
   public double[] getThighRange() {
      return new double[]{1.0, 5.0, 10.0, 15.0, 22.5};
   }

   @Override
   public double[] getCalfRange() {
      double low;
      double mid;
      if (this.isMale()) {
         low = 8.6;
         mid = 16.7;
      } else {
         low = 18.5;
         mid = 26.7;
      }

      return new double[]{0.0, low, mid, mid * 1.5};
   }

   /**
    * Height squared over 10000, times 22.8 for males or 20.0 otherwise; height 140 gives 44.688
    * for a male and 39.2 for a female. getWeightControl and getObesityLevel compare weight with
    * this.
    */
   @Override
   public double getStandardWeight() {
      double coe = 22.8;
      if (!this.isMale()) {
         coe = 20.0;
      }

      return coe * (double)this.height * (double)this.height / 10000.0;
   }

   @Override
   public double[] getBodyTypeRange() {
      return new double[]{0.0, 18.5, 25.0, 30.0, 45.0};
   }

   /**
    * Weight bands differ by sex: below 60, up to 75 and above for males, and below 45, up to 60
    * and above otherwise, so a weight of exactly 60 takes the middle pair for both.
    */
   @Override
   public double[] getWaterRange() {
      double low;
      double high;
      if (this.isMale()) {
         if (this.weight < 60) {
            low = 2.3;
            high = 2.7;
         } else if (this.weight <= 75) {
            low = 2.6999999999999997;
            high = 3.1;
         } else {
            low = 3.0;
            high = 3.4000000000000004;
         }
      } else if (this.weight < 45) {
         low = 1.6;
         high = 2.0;
      } else if (this.weight <= 60) {
         low = 2.0;
         high = 2.4000000000000004;
      } else {
         low = 2.3;
         high = 2.7;
      }

      return new double[]{0.0, low, high, high * 1.5};
   }

   /**
    * As in getWaistRange every age branch gives the same percentages, which are then applied to
    * weight; a male weighing 30 gets {0, 16.5, 19.5, 29.25}.
    */
   @Override
   public double[] getProteinRange() {
      double low;
      double high;
      if (this.age < 6.0) {
         if (this.isMale()) {
            low = 55.0;
         } else {
            low = 45.0;
         }

         if (!this.isMale()) {
            high = 60.0;
         } else {
            high = 65.0;
         }
      } else if (this.age <= 80.0) {
         if (this.isMale()) {
            low = 55.0;
         } else {
            low = 45.0;
         }

         if (!this.isMale()) {
            high = 60.0;
         } else {
            high = 65.0;
         }
      } else {
         if (this.isMale()) {
            low = 55.0;
         } else {
            low = 45.0;
         }

         if (!this.isMale()) {
            high = 60.0;
         } else {
            high = 65.0;
         }
      }

      return new double[]{0.0, low * (double)this.weight / 100.0, high * (double)this.weight / 100.0, high * (double)this.weight / 100.0 * 1.5};
   }

   /**
    * Percent deviation of weight from getStandardWeight against ascending cut points. Example: a
    * male of height 140 weighing 30 gives (30 − 44.688) / 44.688 × 100 ≈ −32.9, below −15, so
    * LIGHT. INVALID is returned only when val is NaN, since any other value, infinite ones
    * included, meets an earlier test.
    */
   @Override
   public BodyEnums.ObesityLevel getObesityLevel() {
      double val = (double)(this.weight - this.getStandardWeight()) / this.getStandardWeight() * 100.0;
      if (val < -15.0) {
         return BodyEnums.ObesityLevel.VT_OBESITY_LEVEL_LIGHT;
      } else if (val <= 15.0) {
         return BodyEnums.ObesityLevel.VT_OBESITY_LEVEL_NORMAL;
      } else if (val <= 32.0) {
         return BodyEnums.ObesityLevel.VT_OBESITY_LEVEL_OVERWEIGHT;
      } else if (val <= 52.0) {
         return BodyEnums.ObesityLevel.VT_OBESITY_LEVEL_MILD;
      } else if (val <= 74.0) {
         return BodyEnums.ObesityLevel.VT_OBESITY_LEVEL_MODERATE;
      } else {
         return val > 74.0 ? BodyEnums.ObesityLevel.VT_OBESITY_LEVEL_SEVERE : BodyEnums.ObesityLevel.VT_OBESITY_LEVEL_INVALID;
      }
   }

   /**
    * After the swap, low and high hold 49% and 59% of weight for males or 40% and 50%
    * otherwise; a male weighing 30 gets {0, 14.7, 17.7, 26.55}.
    */
   @Override
   public double[] getFatRange() {
      double low = 49.0;
      double high = 59.0;
      double femaleLow = 40.0;
      double femaleHigh = 50.0;
      if (!this.isMale()) {
         low = femaleLow;
         high = femaleHigh;
      }

      low *= this.weight / 100.0;
      high *= this.weight / 100.0;
      return new double[]{0.0, low, high, 1.5 * high};
   }

   /**
    * Averages two getPercentile scores: calcBmi against 18.5 to 24.0, and getBodyFatRate
    * against the low and mid fat thresholds. Then clamps to 0 to 100 and rounds. Example: a male
    * aged 10 with BMI 20 and estimate 20.9 scores about 92.7 and 67.5, averaging 80.1, returned as
    * 80.
    */
   @Override
   public int getBodyScore() {
      double score = this.getPercentile(this.pickPair(this.getBmiRange(), 1, 2), this.calcBmi()) * 0.5 + this.getPercentile(this.pickPair(this.getLimbRange(), 1, 2), this.getBodyFatRate()) * 0.5;
      if (score > 100.0) {
         score = 100.0;
      }

      return (int)Math.round(score < 0.0 ? 0.0 : score);
   }

   // Maps a value onto a score using the lower and upper bound of a range, clamped to 10..100
   public final double getPercentile(double[] range, double value) {
      // At or below range[0], distance is measured from range[0] toward zero with base 50 and span
      // 34, so exactly range[0] scores 84. Between the bounds, it is measured from the midpoint
      // toward range[0] with base 84 and span 16. At or above range[1], it is measured from
      // range[1] toward zero with base 30 and span 54. With {18.5, 24}: 16 gives about 79.4, 20
      // gives 84 + (1 − 1.25/2.75) × 16 ≈ 92.7, and 30 gives 70.5.
      double ref = range[0];
      double edge = 0.0;
      double base;
      double span;
      if (value <= ref) {
         base = 50.0;
         span = 34.0;
      } else {
         ref = range[1];
         if (value < ref) {
            // Sums every entry, so ref is the midpoint only for a two-entry range such as those
            // pickPair builds.
            for(int i = 0; i < range.length; ++i) {
               edge += range[i];
            }

            ref = edge / 2.0;
            edge = range[0];
            base = 84.0;
            span = 16.0;
         } else {
            base = 30.0;
            span = 54.0;
         }
      }

      // Far past the edge the bracketed term turns negative; 60 against {18.5, 24} gives 30 − 27 =
      // 3, which the lower clamp lifts to 10.
      double score = base + (1.0 - Math.abs(ref - value) / Math.abs(ref - edge)) * span;
      if (score > 100.0) {
         score = 100.0;
      }

      return score < 10.0 ? 10.0 : score;
   }

   /**
    * Returns a new two-entry array and leaves the source untouched; an index outside the source
    * throws ArrayIndexOutOfBoundsException.
    */
   public final double[] pickPair(double[] srcArr, int first, int second) {
      double[] targetArr = new double[]{srcArr[first], srcArr[second]};
      return targetArr;
   }

   // Four age- and sex-dependent bounds used by the limb and body fat ranges
   public double[] getFatThresholds() {
      double low;
      double mid;
      double high;
      double top;
      // Ages 7 to 17 are matched by exact equality, so a non-whole age between 6 and 39, such as
      // 7.5, takes the ≤39 row; every row is ascending, low < mid < high < top.
      if (this.age <= 6.0) {
         if (this.isMale()) {
            low = 7.0;
            mid = 16.0;
            high = 25.0;
            top = 30.0;
         } else {
            low = 8.0;
            mid = 16.0;
            high = 25.0;
            top = 29.0;
         }
      } else if (this.age == 7.0) {
         if (this.isMale()) {
            low = 7.0;
            mid = 16.0;
            high = 25.0;
            top = 30.0;
         } else {
            low = 9.0;
            mid = 17.0;
            high = 25.0;
            top = 30.0;
         }
      } else if (this.age == 8.0) {
         if (this.isMale()) {
            low = 7.0;
            mid = 16.0;
            high = 26.0;
            top = 30.0;
         } else {
            low = 10.0;
            mid = 18.0;
            high = 26.0;
            top = 31.0;
         }
      } else if (this.age == 9.0) {
         if (this.isMale()) {
            low = 7.0;
            mid = 16.0;
            high = 26.0;
            top = 30.0;
         } else {
            low = 10.0;
            mid = 19.0;
            high = 28.0;
            top = 32.0;
         }
      } else if (this.age == 10.0) {
         if (this.isMale()) {
            low = 7.0;
            mid = 16.0;
            high = 26.0;
            top = 30.0;
         } else {
            low = 11.0;
            mid = 20.0;
            high = 29.0;
            top = 33.0;
         }
      } else if (this.age == 11.0) {
         if (this.isMale()) {
            low = 7.0;
            mid = 16.0;
            high = 26.0;
            top = 30.0;
         } else {
            low = 13.0;
            mid = 22.0;
            high = 31.0;
            top = 35.0;
         }
      } else if (this.age == 12.0) {
         if (this.isMale()) {
            low = 7.0;
            mid = 16.0;
            high = 25.0;
            top = 30.0;
         } else {
            low = 14.0;
            mid = 23.0;
            high = 32.0;
            top = 36.0;
         }
      } else if (this.age == 13.0) {
         if (this.isMale()) {
            low = 7.0;
            mid = 16.0;
            high = 25.0;
            top = 30.0;
         } else {
            low = 15.0;
            mid = 25.0;
            high = 34.0;
            top = 38.0;
         }
      } else if (this.age == 14.0) {
         if (this.isMale()) {
            low = 7.0;
            mid = 15.0;
            high = 25.0;
            top = 29.0;
         } else {
            low = 17.0;
            mid = 26.0;
            high = 35.0;
            top = 39.0;
         }
      } else if (this.age == 15.0) {
         if (this.isMale()) {
            low = 8.0;
            mid = 15.0;
            high = 24.0;
            top = 29.0;
         } else {
            low = 18.0;
            mid = 27.0;
            high = 36.0;
            top = 40.0;
         }
      } else if (this.age == 16.0) {
         if (this.isMale()) {
            low = 8.0;
            mid = 16.0;
            high = 24.0;
            top = 28.0;
         } else {
            low = 19.0;
            mid = 28.0;
            high = 37.0;
            top = 41.0;
         }
      } else if (this.age == 17.0) {
         if (this.isMale()) {
            low = 9.0;
            mid = 16.0;
            high = 23.0;
            top = 28.0;
         } else {
            low = 20.0;
            mid = 28.0;
            high = 37.0;
            top = 41.0;
         }
      } else if (this.age <= 39.0) {
         if (this.isMale()) {
            low = 11.0;
            mid = 17.0;
            high = 22.0;
            top = 27.0;
         } else {
            low = 21.0;
            mid = 28.0;
            high = 35.0;
            top = 40.0;
         }
      } else if (this.age <= 59.0) {
         if (this.isMale()) {
            low = 12.0;
            mid = 18.0;
            high = 23.0;
            top = 28.0;
         } else {
            low = 22.0;
            mid = 29.0;
            high = 36.0;
            top = 41.0;
         }
      } else if (this.isMale()) {
         low = 14.0;
         mid = 20.0;
         high = 25.0;
         top = 30.0;
      } else {
         low = 23.0;
         mid = 30.0;
         high = 37.0;
         top = 42.0;
      }

      return new double[]{low, mid, high, top};
   }

   /**
    * Multiplies weight directly by a sex and age factor, giving {0, weight × factor, 1.5 times
    * that}; ages from 50 up share one pair of factors. Example: a male aged 10 weighing 30 gets
    * {0, 780, 1170}.
    */
   @Override
   public double[] getBoneRange() {
      double ratio;
      if (this.age < 18.0) {
         if (this.isMale()) {
            ratio = 26.0;
         } else {
            ratio = 25.6F;
         }
      } else if (this.age < 30.0) {
         if (this.isMale()) {
            ratio = 24.0;
         } else {
            ratio = 23.6F;
         }
      } else if (this.age < 50.0) {
         if (this.isMale()) {
            ratio = 22.3F;
         } else {
            ratio = 21.7F;
         }
      } else if (this.age < 70.0) {
         if (this.isMale()) {
            ratio = 21.5;
         } else {
            ratio = 20.7F;
         }
      } else if (this.isMale()) {
         ratio = 21.5;
      } else {
         ratio = 20.7F;
      }

      return new double[]{0.0, (double)this.weight * ratio, (double)this.weight * ratio * 1.5};
   }

   /**
    * Weight minus getMuscleMass minus getBoneMass; weight 30, estimate 20.9 and D ≈ 1.405
    * give 30 − 6.27 − 1.405 ≈ 22.33. Each call recomputes both parts, and most metrics in this
    * class call this.
    */
   @Override
   public double getFatMass() {
      return (double)this.weight - this.getBodyFatRate() * (double)this.weight / 100.0 - this.getBoneMass();
   }
}
