/*
 * Defines a body-composition calculator on top of NutritionCalculator that feeds a scale reading
 * into the BodyResult library and exposes its output. markAdult is the entry point. It builds
 * BodyParams from the device and the measured values, stores the computed BodyResult, fills report
 * ranges and maps the library's error number to a report error code. The many getters read fields
 * of the stored result, sometimes converting a fraction to a percent. The range methods build
 * reference arrays from the inherited age, height, weight and isMale(). Several of them rescale a
 * percent table by body weight through scaleByWeight.
 */
package app.meltato;

import bodydata.BodyParams;
import com.senhe.fat.BodyResult;
import bodydata.BodyEnums;
import bodydata.ScaleDevice;
import scale.Logger;

public class FatCalculator extends NutritionCalculator {
    /**
     * Lazily filled by getInstance and shared by every caller of that method, so all of them see
     * one result and one set of inherited measurements.
     */
    public static FatCalculator instance;
    /**
     * Replaced with a new BodyResult on each markAdult call whose device is not invalid. Every
     * result getter dereferences it, so they must only run after such a call has assigned it.
     */
    public BodyResult result;

    // Reference height ranges (cm) for children by age and sex
    public static double[] lookupHeightTable(double age, int sex) {
        // A sex other than 0 or 2 selects the first table and 0 or 2 selects the second. Each row
        // is {0, a, b, c, 1.5 × c}; for example 92.9 × 1.5 = 139.35. Ages at or below 2, including
        // negative ones, take the first row. Ages above 18, from either table, fall through to the
        // final return.
        if (sex != 0 && sex != 2) {
            if (age <= 2.0d) {
                return new double[]{0.0d, 83.2d, 89.6d, 92.9d, 139.35000000000002d};
            } else if (age <= 2.5d) {
                return new double[]{0.0d, 87.1d, 94.2d, 97.7d, 146.55d};
            } else if (age <= 3.0d) {
                return new double[]{0.0d, 91.2d, 98.9d, 102.7d, 154.05d};
            } else if (age <= 3.5d) {
                return new double[]{0.0d, 95.0d, 103.1d, 107.2d, 160.8d};
            } else if (age <= 4.0d) {
                return new double[]{0.0d, 98.4d, 107.0d, 111.3d, 166.95d};
            } else if (age <= 4.5d) {
                return new double[]{0.0d, 101.6d, 110.7d, 115.2d, 172.8d};
            } else if (age <= 5.0d) {
                return new double[]{0.0d, 104.7d, 114.2d, 118.9d, 178.35000000000002d};
            } else if (age <= 5.5d) {
                return new double[]{0.0d, 107.2d, 117.1d, 122.0d, 183.0d};
            } else if (age <= 6.0d) {
                return new double[]{0.0d, 110.0d, 120.2d, 125.4d, 188.10000000000002d};
            } else if (age <= 6.5d) {
                return new double[]{0.0d, 112.7d, 123.3d, 128.6d, 192.89999999999998d};
            } else if (age <= 7.0d) {
                return new double[]{0.0d, 115.3d, 126.3d, 131.7d, 197.54999999999998d};
            } else if (age <= 7.5d) {
                return new double[]{0.0d, 118.8d, 129.3d, 134.9d, 202.35000000000002d};
            } else if (age <= 8.0d) {
                return new double[]{0.0d, 120.8d, 132.4d, 138.2d, 207.29999999999998d};
            } else if (age <= 8.5d) {
                return new double[]{0.0d, 123.5d, 135.5d, 141.4d, 212.10000000000002d};
            } else if (age <= 9.0d) {
                return new double[]{0.0d, 126.4d, 138.6d, 144.7d, 217.04999999999998d};
            } else if (age <= 9.5d) {
                return new double[]{0.0d, 129.3d, 141.8d, 148.1d, 222.14999999999998d};
            } else if (age <= 10.0d) {
                return new double[]{0.0d, 132.2d, 145.0d, 151.4d, 227.10000000000002d};
            } else if (age <= 10.5d) {
                return new double[]{0.0d, 135.3d, 148.3d, 154.8d, 232.20000000000002d};
            } else if (age <= 11.0d) {
                return new double[]{0.0d, 138.3d, 151.6d, 158.3d, 237.45000000000002d};
            } else if (age <= 11.5d) {
                return new double[]{0.0d, 141.4d, 154.9d, 161.7d, 242.54999999999998d};
            } else if (age <= 12.0d) {
                return new double[]{0.0d, 144.4d, 158.1d, 164.9d, 247.35000000000002d};
            } else if (age <= 12.5d) {
                return new double[]{0.0d, 147.1d, 160.9d, 167.8d, 251.70000000000002d};
            } else if (age <= 13.0d) {
                return new double[]{0.0d, 149.4d, 163.3d, 170.3d, 255.45000000000002d};
            } else if (age <= 13.5d) {
                return new double[]{0.0d, 151.3d, 165.3d, 172.2d, 258.29999999999995d};
            } else if (age <= 14.0d) {
                return new double[]{0.0d, 152.8d, 166.7d, 173.7d, 260.54999999999995d};
            } else if (age <= 14.5d) {
                return new double[]{0.0d, 154.0d, 167.8d, 174.7d, 262.04999999999995d};
            } else if (age <= 15.0d) {
                return new double[]{0.0d, 154.8d, 168.5d, 175.4d, 263.1d};
            } else if (age <= 15.5d) {
                return new double[]{0.0d, 155.4d, 169.0d, 175.9d, 263.85d};
            } else if (age <= 16.0d) {
                return new double[]{0.0d, 155.7d, 169.3d, 176.1d, 264.15d};
            } else if (age <= 16.5d) {
                return new double[]{0.0d, 156.0d, 169.5d, 176.2d, 264.29999999999995d};
            } else if (age <= 17.0d) {
                return new double[]{0.0d, 156.2d, 169.5d, 176.2d, 264.29999999999995d};
            } else if (age <= 17.5d) {
                return new double[]{0.0d, 156.3d, 169.6d, 176.3d, 264.45000000000005d};
            } else if (age <= 18.0d) {
                return new double[]{0.0d, 156.5d, 169.7d, 176.3d, 264.45000000000005d};
            }
        } else if (age <= 2.0d) {
            return new double[]{0.0d, 84.8d, 90.9d, 93.9d, 140.85000000000002d};
        } else if (age <= 2.5d) {
            return new double[]{0.0d, 88.5d, 95.3d, 98.7d, 148.05d};
        } else if (age <= 3.0d) {
            return new double[]{0.0d, 92.4d, 99.8d, 103.5d, 155.25d};
        } else if (age <= 3.5d) {
            return new double[]{0.0d, 95.9d, 103.8d, 107.8d, 161.7d};
        } else if (age <= 4.0d) {
            return new double[]{0.0d, 99.1d, 107.5d, 111.7d, 167.55d};
        } else if (age <= 4.5d) {
            return new double[]{0.0d, 102.3d, 111.1d, 115.5d, 173.25d};
        } else if (age <= 5.0d) {
            return new double[]{0.0d, 105.3d, 114.6d, 119.2d, 178.8d};
        } else if (age <= 5.5d) {
            return new double[]{0.0d, 108.2d, 117.7d, 122.4d, 183.60000000000002d};
        } else if (age <= 6.0d) {
            return new double[]{0.0d, 111.0d, 120.9d, 125.8d, 188.7d};
        } else if (age <= 6.5d) {
            return new double[]{0.0d, 113.8d, 124.0d, 129.1d, 193.64999999999998d};
        } else if (age <= 7.0d) {
            return new double[]{0.0d, 116.4d, 127.0d, 132.3d, 198.45000000000002d};
        } else if (age <= 7.5d) {
            return new double[]{0.0d, 119.1d, 130.0d, 135.5d, 203.25d};
        } else if (age <= 8.0d) {
            return new double[]{0.0d, 121.6d, 132.9d, 138.6d, 207.89999999999998d};
        } else if (age <= 8.5d) {
            return new double[]{0.0d, 124.1d, 135.8d, 141.6d, 212.39999999999998d};
        } else if (age <= 9.0d) {
            return new double[]{0.0d, 126.6d, 138.6d, 144.6d, 216.89999999999998d};
        } else if (age <= 9.5d) {
            return new double[]{0.0d, 129.0d, 141.4d, 147.6d, 221.39999999999998d};
        } else if (age <= 10.0d) {
            return new double[]{0.0d, 131.4d, 144.2d, 150.5d, 225.75d};
        } else if (age <= 10.5d) {
            return new double[]{0.0d, 133.8d, 146.9d, 153.5d, 230.25d};
        } else if (age <= 11.0d) {
            return new double[]{0.0d, 136.4d, 149.8d, 156.6d, 234.89999999999998d};
        } else if (age <= 11.5d) {
            return new double[]{0.0d, 139.1d, 152.9d, 159.8d, 239.70000000000002d};
        } else if (age <= 12.0d) {
            return new double[]{0.0d, 142.0d, 156.2d, 163.3d, 244.95000000000002d};
        } else if (age <= 12.5d) {
            return new double[]{0.0d, 145.2d, 159.7d, 167.0d, 250.5d};
        } else if (age <= 13.0d) {
            return new double[]{0.0d, 148.6d, 163.5d, 170.9d, 256.35d};
        } else if (age <= 13.5d) {
            return new double[]{0.0d, 152.1d, 167.3d, 174.8d, 262.20000000000005d};
        } else if (age <= 14.0d) {
            return new double[]{0.0d, 155.5d, 170.9d, 178.6d, 267.9d};
        } else if (age <= 14.5d) {
            return new double[]{0.0d, 158.5d, 174.1d, 181.8d, 272.70000000000005d};
        } else if (age <= 15.0d) {
            return new double[]{0.0d, 161.2d, 176.8d, 184.6d, 276.9d};
        } else if (age <= 15.5d) {
            return new double[]{0.0d, 163.3d, 178.9d, 186.8d, 280.20000000000005d};
        } else if (age <= 16.0d) {
            return new double[]{0.0d, 165.1d, 180.7d, 188.4d, 282.6d};
        } else if (age <= 16.5d) {
            return new double[]{0.0d, 166.5d, 181.9d, 189.7d, 284.54999999999995d};
        } else if (age <= 17.0d) {
            return new double[]{0.0d, 167.5d, 182.8d, 190.4d, 285.6d};
        } else if (age <= 17.5d) {
            return new double[]{0.0d, 168.2d, 183.3d, 190.9d, 286.35d};
        } else if (age <= 18.0d) {
            return new double[]{0.0d, 168.7d, 183.6d, 191.1d, 286.65d};
        }
        // The fallback is the same array as the first table's youngest row, whichever sex was
        // passed.
        return new double[]{0.0d, 83.2d, 89.6d, 92.9d, 139.35000000000002d};
    }

    /**
     * Returns a new array and leaves the input untouched. Each entry is treated as a percent of
     * the inherited weight. For example, at 70 kg the value 51.9 becomes 51.9 × 70 / 100 = 36.33.
     * An empty range yields an empty array.
     */
    private double[] scaleByWeight(double[] range) {
        double[] scaled = new double[range.length];
        for (int i = 0; i < range.length; i++) {
            scaled[i] = (range[i] * this.weight) / 100.0d;
        }
        return scaled;
    }

    /**
     * Creates the instance on the first call and stores it in the static field. Later calls return
     * that same object, so its result and inherited state persist between measurements.
     */
    public static FatCalculator getInstance() {
        FatCalculator singleton = instance;
        if (singleton == null) {
            singleton = new FatCalculator();
            instance = singleton;
        }
        return singleton;
    }

    /**
     * These result getters return BodyResult fields unchanged. If markAdult returned early for an
     * invalid device, they still expose the previous measurement.
     */
    @Override
    public double getFatMass() {
        return this.result.b;
    }

    @Override
    public double getProteinMass() {
        return this.result.f;
    }

    @Override
    public double getBoneMass() {
        return this.result.a;
    }

    @Override
    public double getSkeletalMuscleMass() {
        return this.result.c;
    }

    // Maps the library's body type code onto a body shape
    @Override
    public BodyEnums.BodyShape getBodyShape() {
        // Hidden fat is the fallback. Any code outside 2 through 9, such as 0, 1 or 10, keeps it.
        BodyEnums.BodyShape shape = BodyEnums.BodyShape.VT_BODY_SHAPE_HIDDEN_FAT;
        switch (this.result.y) {
            case 2:
                shape = BodyEnums.BodyShape.VT_BODY_SHAPE_CHUBBY;
                break;
            case 3:
                shape = BodyEnums.BodyShape.VT_BODY_SHAPE_BEEFY;
                break;
            case 4:
                shape = BodyEnums.BodyShape.VT_BODY_SHAPE_SLIM;
                break;
            case 5:
                shape = BodyEnums.BodyShape.VT_BODY_SHAPE_FIT;
                break;
            case 6:
                shape = BodyEnums.BodyShape.VT_BODY_SHAPE_ATHLETIC;
                break;
            case 7:
                shape = BodyEnums.BodyShape.VT_BODY_SHAPE_SLENDER;
                break;
            case 8:
                shape = BodyEnums.BodyShape.VT_BODY_SHAPE_LEAN;
                break;
            case 9:
                shape = BodyEnums.BodyShape.VT_BODY_SHAPE_WELL_BUILT;
                break;
            default:
                break;
        }
        return shape;
    }

    @Override
    public double getWaterMass() {
        return this.result.e;
    }

    @Override
    public double getLeanBodyMass() {
        return this.result.d;
    }

    /**
     * The int getters truncate toward zero, so a stored 3.9 is returned as 3.
     */
    @Override
    public int getBasalMetabolicRate() {
        return (int) this.result.m;
    }

    @Override
    public int getBodyAge() {
        return (int) this.result.i;
    }

    @Override
    public int getVisceralFatLevel() {
        return (int) this.result.h;
    }

    @Override
    public int getBodyScore() {
        return (int) this.result.s;
    }

    @Override
    public double getFatControl() {
        return this.result.u;
    }

    @Override
    public double getMuscleControl() {
        return this.result.l;
    }

    @Override
    public double getTargetWeight() {
        return this.result.k;
    }

    /**
     * Returns the same field as getTargetWeight, so the two always agree.
     */
    @Override
    public double getStandardWeight() {
        return this.result.k;
    }

    /**
     * A positive value means the inherited weight is above the standard weight. For example, 72 −
     * 65 = 7.
     */
    @Override
    public double getWeightControl() {
        return this.weight - getStandardWeight();
    }

    public double getResultV() {
        return this.result.v;
    }

    /**
     * The library stores these values as fractions, and each percent getter multiplies by 100. For
     * example, 0.235 is returned as 23.5.
     */
    @Override
    public double getBodyFatRate() {
        return this.result.q * 100.0d;
    }

    @Override
    public double getSubcutaneousFatRate() {
        return this.result.r * 100.0d;
    }

    @Override
    public double getWaterRate() {
        return this.result.n * 100.0d;
    }

    @Override
    public double getMuscleRate() {
        return this.result.o * 100.0d;
    }

    @Override
    public double getProteinRate() {
        return this.result.t * 100.0d;
    }

    @Override
    public double getSkeletalMuscleRate() {
        return this.result.p * 100.0d;
    }

    /**
     * Prefers the library's own BMI. Only an exact 0.0 triggers the local formula.
     */
    @Override
    public double calcBmi() {
        double bmi = this.result.j;
        // Height is in centimetres, hence the factor 10000. For example, 70 kg at 175 cm gives
        // 700000 / 30625 ≈ 22.86. A zero height gives an infinite or NaN double rather than an
        // exception.
        if (bmi == 0.0d) {
            return (10000.0d * this.weight) / (this.height * this.height);
        }
        return bmi;
    }

    /**
     * Fixed band boundaries, independent of sex and of any measurement.
     */
    @Override
    public int[] getAgeSteps() {
        return new int[]{0, 59, 69, 79, 89, 100};
    }

    /**
     * Returns four entries {0, low, mid, high}, where high is 1.5 × mid: 68 × 1.5 = 102 for males
     * and 60 × 1.5 = 90 otherwise. getFatRange turns these percents into weights.
     */
    @Override
    public double[] getWaistRange() {
        double min;
        double low;
        double mid;
        double high;
        if (isMale()) {
            min = 0.0d;
            low = 51.9d;
            mid = 68.0d;
            high = 102.0d;
        } else {
            min = 0.0d;
            low = 44.9d;
            mid = 60.0d;
            high = 90.0d;
        }
        return new double[]{min, low, mid, high};
    }

    /**
     * Same four-entry layout as the waist range, with high at 1.5 × mid (48.1 × 1.5 = 72.15).
     * getQuadRange rescales it by weight.
     */
    @Override
    public double[] getHipRange() {
        double min;
        double low;
        double mid;
        double high;
        if (isMale()) {
            min = 0.0d;
            low = 42.1d;
            mid = 48.1d;
            high = 72.15d;
        } else {
            min = 0.0d;
            low = 35.0d;
            mid = 40.8d;
            high = 61.199999999999996d;
        }
        return new double[]{min, low, mid, high};
    }

    /**
     * Chooses the row by inherited height, with 159 and 169 cm as inclusive upper bounds. The top
     * bound is computed as 1.5 × mid; for a 175 cm male that gives {0, 49.4, 59.3, 88.95}.
     */
    @Override
    public double[] getArmRange() {
        double low;
        double mid;
        if (isMale()) {
            if (this.height <= 159.0d) {
                low = 38.4d;
                mid = 46.4d;
            } else if (this.height <= 169.0d) {
                low = 43.9d;
                mid = 52.3d;
            } else {
                low = 49.4d;
                mid = 59.3d;
            }
        } else if (this.height <= 159.0d) {
            low = 29.0d;
            mid = 34.6d;
        } else if (this.height <= 169.0d) {
            low = 32.8d;
            mid = 37.4d;
        } else {
            low = 36.4d;
            mid = 42.4d;
        }
        return new double[]{0.0d, low, mid, 1.5d * mid};
    }

    /**
     * The top bound is a fixed 100 for both sexes rather than a multiple of mid.
     */
    @Override
    public double[] getShoulderRange() {
        return isMale() ? new double[]{0.0d, 70.9d, 81.0d, 100.0d} : new double[]{0.0d, 60.9d, 71.0d, 100.0d};
    }

    /**
     * High is 1.5 × mid, as in the waist range: 20 × 1.5 = 30 and 17 × 1.5 = 25.5. getHeadRange
     * rescales it by weight.
     */
    @Override
    public double[] getChestRange() {
        return isMale() ? new double[]{0.0d, 15.9d, 20.0d, 30.0d} : new double[]{0.0d, 12.9d, 17.0d, 25.5d};
    }

    /**
     * Same for every user, and its top bound 60 is not derived from mid.
     */
    @Override
    public double[] getThighRange() {
        return new double[]{0.0d, 8.0d, 14.0d, 60.0d};
    }

    /**
     * Uses five entries, unlike the four of the preceding ranges. Age bands end inclusively at 39
     * and 59. The last entry is 1.5 × high; for a 45-year-old male that is 19.1 × 1.5 = 28.65.
     */
    @Override
    public double[] getCalfRange() {
        double low;
        double mid;
        double high;
        if (isMale()) {
            if (this.age <= 39.0d) {
                low = 7.1d;
                mid = 15.1d;
                high = 18.4d;
            } else if (this.age <= 59.0d) {
                low = 7.8d;
                mid = 15.1d;
                high = 19.1d;
            } else {
                low = 9.1d;
                mid = 16.4d;
                high = 19.7d;
            }
        } else if (this.age <= 39.0d) {
            low = 14.0d;
            mid = 23.4d;
            high = 26.7d;
        } else if (this.age <= 59.0d) {
            low = 14.7d;
            mid = 24.1d;
            high = 27.4d;
        } else {
            low = 15.3d;
            mid = 24.7d;
            high = 28.1d;
        }
        return new double[]{0.0d, low, mid, high, 1.5d * high};
    }

    /**
     * Age bands are inclusive upper bounds, with separate child rows for each sex and adult rows
     * at 39 and 59. The result is {0, low, mid, high, 1.5 × high}. For a 30-year-old non-male it
     * is {0, 20.9, 34.9, 39.9, 59.85}. getBodyFatRange converts it to weights.
     */
    @Override
    public double[] getLimbRange() {
        double low;
        double mid;
        double high;
        if (isMale()) {
            if (this.age <= 7.0d) {
                low = 6.9d;
                mid = 24.9d;
                high = 29.9d;
            } else if (this.age <= 11.0d) {
                low = 6.9d;
                mid = 25.9d;
                high = 29.9d;
            } else if (this.age <= 13.0d) {
                low = 6.9d;
                mid = 24.9d;
                high = 29.9d;
            } else if (this.age <= 14.0d) {
                low = 6.9d;
                mid = 24.9d;
                high = 28.9d;
            } else if (this.age <= 15.0d) {
                low = 7.9d;
                mid = 23.9d;
                high = 28.9d;
            } else if (this.age <= 16.0d) {
                low = 7.9d;
                mid = 23.9d;
                high = 27.9d;
            } else if (this.age <= 17.0d) {
                low = 8.9d;
                mid = 22.9d;
                high = 27.9d;
            } else if (this.age <= 39.0d) {
                low = 10.9d;
                mid = 22.9d;
                high = 27.9d;
            } else if (this.age <= 59.0d) {
                low = 11.9d;
                mid = 22.9d;
                high = 28.9d;
            } else {
                low = 13.9d;
                mid = 24.9d;
                high = 29.9d;
            }
        } else if (this.age <= 6.0d) {
            low = 7.9d;
            mid = 24.9d;
            high = 28.9d;
        } else if (this.age <= 7.0d) {
            low = 8.9d;
            mid = 24.9d;
            high = 29.9d;
        } else if (this.age <= 8.0d) {
            low = 9.9d;
            mid = 25.9d;
            high = 30.9d;
        } else if (this.age <= 9.0d) {
            low = 9.9d;
            mid = 27.9d;
            high = 31.9d;
        } else if (this.age <= 10.0d) {
            low = 10.9d;
            mid = 28.9d;
            high = 32.9d;
        } else if (this.age <= 11.0d) {
            low = 12.9d;
            mid = 30.9d;
            high = 34.9d;
        } else if (this.age <= 12.0d) {
            low = 13.9d;
            mid = 31.9d;
            high = 35.9d;
        } else if (this.age <= 13.0d) {
            low = 14.9d;
            mid = 33.9d;
            high = 37.9d;
        } else if (this.age <= 14.0d) {
            low = 16.9d;
            mid = 34.9d;
            high = 38.9d;
        } else if (this.age <= 15.0d) {
            low = 17.9d;
            mid = 35.9d;
            high = 39.9d;
        } else if (this.age <= 16.0d) {
            low = 18.9d;
            mid = 36.9d;
            high = 40.9d;
        } else if (this.age <= 17.0d) {
            low = 19.9d;
            mid = 36.9d;
            high = 40.9d;
        } else if (this.age <= 39.0d) {
            low = 20.9d;
            mid = 34.9d;
            high = 39.9d;
        } else if (this.age <= 59.0d) {
            low = 21.9d;
            mid = 35.9d;
            high = 40.9d;
        } else {
            low = 22.9d;
            mid = 36.9d;
            high = 41.9d;
        }
        return new double[]{0.0d, low, mid, high, 1.5d * high};
    }

    /**
     * Treats the limb percents as fractions of weight. At 60 kg, 20.9 becomes 12.54.
     */
    @Override
    public double[] getBodyFatRange() {
        return scaleByWeight(getLimbRange());
    }

    /**
     * Hip percents scaled by weight. At 80 kg, a male's mid 48.1 becomes 38.48.
     */
    public double[] getQuadRange() {
        return scaleByWeight(getHipRange());
    }

    /**
     * Chest percents scaled by weight. At 50 kg, a non-male's mid 17 becomes 8.5.
     */
    @Override
    public double[] getHeadRange() {
        return scaleByWeight(getChestRange());
    }

    /**
     * The coefficient drops with age band (12, 15, 17, 29, 49, then older) and is higher for males
     * in every band.
     */
    @Override
    public double[] getBoneRange() {
        double coef;
        if (this.age <= 12.0d) {
            if (isMale()) {
                coef = 36.0d;
            } else {
                coef = 34.0d;
            }
        } else if (this.age <= 15.0d) {
            if (isMale()) {
                coef = 30.0d;
            } else {
                coef = 29.0d;
            }
        } else if (this.age <= 17.0d) {
            if (isMale()) {
                coef = 26.0d;
            } else {
                coef = 24.0d;
            }
        } else if (this.age <= 29.0d) {
            if (isMale()) {
                coef = 23.0d;
            } else {
                coef = 21.0d;
            }
        } else if (this.age <= 49.0d) {
            if (isMale()) {
                coef = 21.0d;
            } else {
                coef = 19.0d;
            }
        } else if (isMale()) {
            coef = 20.0d;
        } else {
            coef = 18.0d;
        }
        // Unlike the percent-based ranges, this product is not divided by 100. A 25-year-old male
        // at 70 kg gets 23 × 70 = 1610 and an upper bound of 2415, in a three-entry array.
        double baseMass = coef * this.weight;
        return new double[]{0.0d, baseMass, 1.5d * baseMass};
    }

    /**
     * Built from age alone. At age 30 the result is {0, 30, 31, 46.5}.
     */
    @Override
    public double[] getWeightRangeBase() {
        return new double[]{0.0d, this.age, this.age + 1.0d, 1.5d * (this.age + 1.0d)};
    }

    /**
     * The three thresholds are percents of weight, picked per sex and inclusive age band.
     */
    @Override
    public double[] getMuscleRange() {
        double minM;
        double highM;
        double dinFat;
        if (isMale()) {
            if (this.age <= 7.0d) {
                minM = 70.0d;
                highM = 75.0d;
                dinFat = 93.0d;
            } else if (this.age <= 11.0d) {
                minM = 70.0d;
                highM = 74.0d;
                dinFat = 93.0d;
            } else if (this.age <= 13.0d) {
                minM = 70.0d;
                highM = 75.0d;
                dinFat = 93.0d;
            } else if (this.age <= 14.0d) {
                minM = 71.0d;
                highM = 75.0d;
                dinFat = 93.0d;
            } else if (this.age <= 15.0d) {
                minM = 71.0d;
                highM = 76.0d;
                dinFat = 92.0d;
            } else if (this.age <= 16.0d) {
                minM = 72.0d;
                highM = 76.0d;
                dinFat = 92.0d;
            } else if (this.age <= 17.0d) {
                minM = 72.0d;
                highM = 77.0d;
                dinFat = 91.0d;
            } else if (this.age <= 39.0d) {
                minM = 72.0d;
                highM = 77.0d;
                dinFat = 89.0d;
            } else if (this.age <= 59.0d) {
                minM = 71.0d;
                highM = 77.0d;
                dinFat = 88.0d;
            } else {
                minM = 70.0d;
                highM = 75.0d;
                dinFat = 86.0d;
            }
        } else if (this.age <= 6.0d) {
            minM = 71.0d;
            highM = 75.0d;
            dinFat = 92.0d;
        } else if (this.age <= 7.0d) {
            minM = 70.0d;
            highM = 75.0d;
            dinFat = 91.0d;
        } else if (this.age <= 8.0d) {
            minM = 69.0d;
            highM = 74.0d;
            dinFat = 90.0d;
        } else if (this.age <= 9.0d) {
            minM = 68.0d;
            highM = 72.0d;
            dinFat = 90.0d;
        } else if (this.age <= 10.0d) {
            minM = 67.0d;
            highM = 71.0d;
            dinFat = 89.0d;
        } else if (this.age <= 11.0d) {
            minM = 65.0d;
            highM = 69.0d;
            dinFat = 87.0d;
        } else if (this.age <= 12.0d) {
            minM = 64.0d;
            highM = 68.0d;
            dinFat = 86.0d;
        } else if (this.age <= 13.0d) {
            minM = 62.0d;
            highM = 66.0d;
            dinFat = 85.0d;
        } else if (this.age <= 14.0d) {
            minM = 61.0d;
            highM = 65.0d;
            dinFat = 83.0d;
        } else if (this.age <= 15.0d) {
            minM = 60.0d;
            highM = 64.0d;
            dinFat = 82.0d;
        } else if (this.age <= 16.0d) {
            minM = 59.0d;
            highM = 63.0d;
            dinFat = 81.0d;
        } else if (this.age <= 17.0d) {
            minM = 59.0d;
            highM = 63.0d;
            dinFat = 80.0d;
        } else if (this.age <= 39.0d) {
            minM = 60.0d;
            highM = 65.0d;
            dinFat = 79.0d;
        } else if (this.age <= 59.0d) {
            minM = 59.0d;
            highM = 64.0d;
            dinFat = 78.0d;
        } else {
            minM = 58.0d;
            highM = 63.0d;
            dinFat = 77.0d;
        }
        // Each threshold is scaled by weight / 100, and a fifth entry at 1.5 × the last is added.
        // A 30-year-old male at 70 kg gets {0, 50.4, 53.9, 62.3, 93.45}.
        return new double[]{0.0d, (minM * this.weight) / 100.0d, (highM * this.weight) / 100.0d, (dinFat * this.weight) / 100.0d, 1.5d * ((dinFat * this.weight) / 100.0d)};
    }

    /**
     * Waist percents scaled by weight. A 70 kg male gets {0, 36.33, 47.6, 71.4}.
     */
    @Override
    public double[] getFatRange() {
        return scaleByWeight(getWaistRange());
    }

    // Converts the BMI range into a weight range for the current height
    @Override
    public double[] getMuscleWeight() {
        // Calls this class's getBmiRange through dynamic dispatch and multiplies each BMI by
        // height² / 10000 with height in cm. For an adult at 170 cm, 18.4 becomes 18.4 × 28900 /
        // 10000 = 53.176 kg and the 90 cap becomes 260.1 kg.
        double[] base = getBmiRange();
        double[] r = new double[base.length];
        for (int i = 0; i < base.length; i++) {
            r[i] = base[i] * this.height * this.height / 10000.0d;
        }
        return r;
    }

    /**
     * The age rows are inclusive upper bounds. Any age at or below 2, including a negative one,
     * takes the first row of its branch.
     */
    @Override
    public double[] getBmiRange() {
        // These starting values survive only when no comparison matches, which among the branches
        // below happens only for a NaN age. They then give {0, 14.7, 18.1, 19.8, 29.7}.
        double minBmi = 14.7d;
        double midBmi = 18.1d;
        double maxBmi = 19.8d;
        if (!isMale()) {
            if (this.age <= 2.0d) {
                minBmi = 14.4d;
                midBmi = 17.9d;
                maxBmi = 20.4d;
            } else if (this.age <= 3.0d) {
                minBmi = 14.2d;
                midBmi = 17.8d;
                maxBmi = 20.4d;
            } else if (this.age <= 4.0d) {
                minBmi = 14.2d;
                midBmi = 17.8d;
                maxBmi = 20.9d;
            } else if (this.age <= 5.0d) {
                minBmi = 14.1d;
                midBmi = 17.9d;
                maxBmi = 21.7d;
            } else if (this.age <= 6.0d) {
                minBmi = 14.2d;
                midBmi = 18.2d;
                maxBmi = 22.8d;
            } else if (this.age <= 7.0d) {
                minBmi = 14.4d;
                midBmi = 18.5d;
                maxBmi = 24.1d;
            } else if (this.age <= 8.0d) {
                minBmi = 14.8d;
                midBmi = 19.1d;
                maxBmi = 25.8d;
            } else if (this.age <= 9.0d) {
                minBmi = 15.3d;
                midBmi = 19.7d;
                maxBmi = 27.6d;
            } else if (this.age <= 10.0d) {
                minBmi = 15.9d;
                midBmi = 20.5d;
                maxBmi = 29.4d;
            } else if (this.age <= 11.0d) {
                minBmi = 16.6d;
                midBmi = 21.4d;
                maxBmi = 31.2d;
            } else if (this.age <= 12.0d) {
                minBmi = 17.4d;
                midBmi = 22.4d;
                maxBmi = 32.8d;
            } else if (this.age <= 13.0d) {
                minBmi = 18.2d;
                midBmi = 23.4d;
                maxBmi = 34.2d;
            } else if (this.age <= 14.0d) {
                minBmi = 18.9d;
                midBmi = 24.2d;
                maxBmi = 35.2d;
            } else if (this.age <= 15.0d) {
                minBmi = 19.4d;
                midBmi = 24.9d;
                maxBmi = 35.9d;
            } else if (this.age <= 16.0d) {
                minBmi = 19.8d;
                midBmi = 25.4d;
                maxBmi = 36.2d;
            } else if (this.age <= 17.0d) {
                minBmi = 20.1d;
                midBmi = 25.7d;
                maxBmi = 36.3d;
            } else if (this.age <= 18.0d) {
                minBmi = 20.3d;
                midBmi = 25.9d;
                maxBmi = 36.2d;
            }
        } else if (this.age <= 2.0d) {
            minBmi = 14.7d;
            midBmi = 18.1d;
            maxBmi = 20.2d;
        } else if (this.age <= 3.0d) {
            minBmi = 14.3d;
            midBmi = 17.7d;
            maxBmi = 19.8d;
        } else if (this.age <= 4.0d) {
            minBmi = 14.1d;
            midBmi = 17.6d;
            maxBmi = 20.0d;
        } else if (this.age <= 5.0d) {
            minBmi = 14.2d;
            midBmi = 17.7d;
            maxBmi = 20.4d;
        } else if (this.age <= 6.0d) {
            minBmi = 14.3d;
            midBmi = 17.9d;
            maxBmi = 21.2d;
        } else if (this.age <= 7.0d) {
            minBmi = 14.5d;
            midBmi = 18.3d;
            maxBmi = 22.2d;
        } else if (this.age <= 8.0d) {
            minBmi = 14.8d;
            midBmi = 18.7d;
            maxBmi = 23.6d;
        } else if (this.age <= 9.0d) {
            minBmi = 15.2d;
            midBmi = 19.2d;
            maxBmi = 25.3d;
        } else if (this.age <= 10.0d) {
            minBmi = 15.6d;
            midBmi = 19.9d;
            maxBmi = 27.2d;
        } else if (this.age <= 11.0d) {
            minBmi = 16.2d;
            midBmi = 20.6d;
            maxBmi = 29.2d;
        } else if (this.age <= 12.0d) {
            minBmi = 16.8d;
            midBmi = 21.4d;
            maxBmi = 31.0d;
        } else if (this.age <= 13.0d) {
            minBmi = 17.6d;
            midBmi = 22.4d;
            maxBmi = 32.6d;
        } else if (this.age <= 14.0d) {
            minBmi = 18.4d;
            midBmi = 23.3d;
            maxBmi = 33.7d;
        } else if (this.age <= 15.0d) {
            minBmi = 19.1d;
            midBmi = 24.2d;
            maxBmi = 34.5d;
        } else if (this.age <= 16.0d) {
            minBmi = 19.8d;
            midBmi = 25.0d;
            maxBmi = 35.1d;
        } else if (this.age <= 17.0d) {
            minBmi = 20.4d;
            midBmi = 25.7d;
            maxBmi = 35.4d;
        } else if (this.age <= 18.0d) {
            minBmi = 20.9d;
            midBmi = 26.2d;
            maxBmi = 35.5d;
        }
        // Adults share one fixed range
        if (this.age > 18.0d) {
            // The fifth entry is a fixed 90 here rather than 1.5 × 34.9, so adult upper caps
            // differ in form from the child rows.
            return new double[]{0.0d, 18.4d, 24.9d, 34.9d, 90.0d};
        }
        // A non-male aged 10.5 takes the ≤11 row and gets {0, 16.6, 21.4, 31.2, 46.8}.
        return new double[]{0.0d, minBmi, midBmi, maxBmi, 1.5d * maxBmi};
    }

    /**
     * Selects the row by inherited weight with inclusive upper bounds: 60 and 74.9 kg for males,
     * 45 and 60 kg otherwise.
     */
    @Override
    public double[] getWaterRange() {
        double minBw;
        double lowBw;
        if (isMale()) {
            if (this.weight <= 60.0d) {
                minBw = 2.3d;
                lowBw = 2.8d;
            } else if (this.weight <= 74.9d) {
                minBw = 2.7d;
                lowBw = 3.2d;
            } else {
                minBw = 3.0d;
                lowBw = 3.5d;
            }
        } else if (this.weight <= 45.0d) {
            minBw = 1.6d;
            lowBw = 2.1d;
        } else if (this.weight <= 60.0d) {
            minBw = 2.0d;
            lowBw = 2.5d;
        } else {
            minBw = 2.3d;
            lowBw = 2.8d;
        }
        // A male at 80 kg gets {0, 3.0, 3.5, 5.25}. The top entry is always 1.5 × the second
        // bound.
        return new double[]{0.0d, minBw, lowBw, 1.5d * lowBw};
    }

    // Runs the body composition calculation and records the resulting error code
    @Override
    public FatCalculator markAdult(ScaleDevice device, double weight, double resistance) {
        // The parent call runs first, for every device, before the validity check.
        super.markAdult(device, weight, resistance);
        // For an invalid device the method returns before result, height and the report are
        // touched, so they keep their values from the previous call.
        if (device.isInvalid()) {
            return this;
        }
        int sex = device.getSex();
        // Age and resistance are truncated to int before reaching the library. For example, 42.9
        // becomes 42 and 512.7 becomes 512.
        BodyParams params = new BodyParams(device.getHeight(), weight, (int) device.getAge(), (int) resistance, sex);
        // The new BodyResult is stored before its calculation runs. The int that a() returns is
        // the error number mapped below.
        int error = (this.result = new BodyResult()).a(params);
        // Height is set before the report ranges are filled. calcBmi, getArmRange and
        // getMuscleWeight in this class read this field.
        this.height = device.getHeight();
        // The super calls invoke NutritionCalculator's own versions, not the overrides in this
        // class, so editing getMuscleWeight or getBmiRange here does not change these two report
        // ranges.
        super.result.setWeightRange(super.getMuscleWeight());
        super.result.setStandardRange(super.getBmiRange());
        Logger.debug("1019Calc", "execueSenhe:getError1 " + error);
        BodyEnums target;
        int code;
        // Maps error numbers to report codes: 0 becomes 0; 1, 2 and 4 become 4006; 3 becomes 4013
        // and 5 becomes 4008, each only when age is over 18. Any other number, or 3 or 5 at age 18
        // or below, returns without setting a code, leaving whatever the report already held.
        if (error != 0) {
            if (error != 1 && error != 2) {
                if (error == 3) {
                    // Age is compared as the double from the device, so 18.0 exactly counts as not
                    // adult and skips the code.
                    if (!(device.getAge() > 18.0d)) {
                        return this;
                    }
                    target = super.result;
                    code = 4013;
                } else if (error != 4) {
                    // Reached for error 5 and for any number above 5 or below 0. Only 5 with an
                    // adult age falls through to set 4008.
                    if (error != 5 || !(device.getAge() > 18.0d)) {
                        return this;
                    }
                    target = super.result;
                    code = 4008;
                } else {
                    target = super.result;
                    code = 4006;
                }
            } else {
                target = super.result;
                code = 4006;
            }
        } else {
            target = super.result;
            code = 0;
        }
        // The single place where this method writes the error code. Every mapped branch assigns
        // target and code before reaching it.
        target.setErrorCode(code);
        // Returns this object so a caller can chain getters directly after the calculation,
        // whatever the error outcome.
        return this;
    }
}
