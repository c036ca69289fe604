/*
 * Holds one result as plain mutable fields that the calculators fill and the BLE devices report:
 * int codes and scores, double masses and rates, reference-range arrays, a heart-rate Bounds and
 * an extra JSONObject. reset, which the constructor also runs, puts the outputs back to INVALID or
 * null but keeps the inputs, so an object can be reused for the next reading. toJson walks the
 * declared instance fields by reflection and maps each one through jsonValue, so a field added to
 * the class shows up in the JSON under its own name with no further code.
 */
package bodydata;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import app.meltato.NutritionCalculator.Bounds;

/**
 * The result of one body-data calculation or scale reading: the inputs it was made from, the
 * error code (0 when the figures are valid), the body metrics and the reference ranges. A metric
 * that was not worked out holds INVALID (-10000).
 */
public class BodyEnums {

    /**
     * The sentinel that reset writes into each output metric and the value of each enum's first
     * constant; toJson writes it as the plain number -10000 (or -10000.0), never as null.
     */
    public static final int INVALID = -10000;

    /**
     * Values run INVALID, then 0 for an error, then 1 to 9 for the shapes; the bodyShape field
     * holds the value, not the constant.
     */
    public enum BodyShape {
        VT_BODY_SHAPE_INVALID(INVALID), VT_BODY_SHAPE_ERROR(0), VT_BODY_SHAPE_HIDDEN_FAT(1),
                VT_BODY_SHAPE_CHUBBY(2),
        VT_BODY_SHAPE_BEEFY(3), VT_BODY_SHAPE_SLIM(4), VT_BODY_SHAPE_FIT(5),
                VT_BODY_SHAPE_ATHLETIC(6),
        VT_BODY_SHAPE_SLENDER(7), VT_BODY_SHAPE_LEAN(8), VT_BODY_SHAPE_WELL_BUILT(9);

        /**
         * Distinct for each constant, so an int read from bodyShape matches at most one constant
         * when compared against this.
         */
        public final int value;

        BodyShape(int value) {
            this.value = value;
        }
    }

    /**
     * Values run INVALID, then 0 for an error, then 1 to 6 in order from severe malnutrition to
     * severe overnutrition, so a larger value means more nourished.
     */
    public enum NutritionState {
        VT_NUTRITRUE_STATE_INVALID(INVALID), VT_NUTRITRUE_STATE_ERROR(0),
                VT_NUTRITRUE_STATE_SEVERELY_MALNUTRITION(1),
        VT_NUTRITRUE_STATE_MODERATE_MALNUTRITION(2), VT_NUTRITRUE_STATE_MALNUTRITION(3),
                VT_NUTRITRUE_STATE_NORMAL(4),
        VT_NUTRITRUE_STATE_OVERNUTRITION(5), VT_NUTRITRUE_STATE_SEVERLY_OVERNUTRITION(6);

        public final int value;

        NutritionState(int value) {
            this.value = value;
        }
    }

    /**
     * Has no error constant: values run INVALID, then 1 to 6 from LIGHT to SEVERE.
     */
    public enum ObesityLevel {
        VT_OBESITY_LEVEL_INVALID(INVALID), VT_OBESITY_LEVEL_LIGHT(1), VT_OBESITY_LEVEL_NORMAL(2),
        VT_OBESITY_LEVEL_OVERWEIGHT(3), VT_OBESITY_LEVEL_MILD(4), VT_OBESITY_LEVEL_MODERATE(5),
        VT_OBESITY_LEVEL_SEVERE(6);

        public final int value;

        ObesityLevel(int value) {
            this.value = value;
        }
    }

    /**
     * errorCode, category, type, height and state describe the reading; from nutritionState on,
     * the ints are outputs, with nutritionState, obesityLevel and bodyShape holding the enums'
     * values.
     */
    private int errorCode, category, type, height, state, nutritionState, obesityLevel, bodyShape,
            bodyScore, bodyAge, basalMetabolicRate, visceralFatLevel;
    /**
     * measurement, age, weight and rValue are inputs; from bmi on, the doubles are outputs, where
     * -10000.0 means not worked out rather than a real value.
     */
    private double measurement, age, weight, rValue, bmi, standardWeight, muscleMass, fatMass,
            bodyFatRate, skeletalMuscleRate, subcutaneousFatRate, waterRate, boneMass, proteinMass,
            skeletalMuscleMass, waterMass, weightControl, targetWeight, leanBodyMass, fatControl,
            muscleControl, muscleRate, proteinRate;
    /**
     * BaseBleDevice copies this, together with state, rValue and extInfo, from the reading onto
     * the calculated result.
     */
    private long time;
    /**
     * Put into the JSON as the object itself, so its own keys nest under extInfo.
     */
    private JSONObject extInfo;
    /**
     * Null after reset, which the JSON shows as null rather than as an empty pair.
     */
    private Bounds heartRateZone;
    /**
     * Reference ranges of any length; each setter keeps the caller's array itself, not a copy, so
     * changing that array later also changes this result and what toJson writes.
     */
    private double[] bmiWeightRange, standardRange, weightRange, bodyTypeRange, limbRange,
            bodyFatRange, waistRange, proteinRange, shoulderRange, armRange, chestRange, headRange,
            waterRange, thighRange, calfRange, hipRange, fatRange, boneRange, muscleRange,
            weightRangeBase;
    /**
     * The only int array; its elements skip the non-finite check because ints cannot hold such
     * values.
     */
    private int[] ageSteps;

    /**
     * Starting from reset, outputs begin at INVALID and ranges at null, while inputs keep Java
     * defaults (0, 0.0, null) until they are set.
     */
    public BodyEnums() {
        reset();
    }

    /** Clears the error code and sets every metric to INVALID and every range to none. */
    public void reset() {
        // Zero is the no-error code, so a reset result counts as valid until a caller sets an
        // error.
        errorCode = 0;
        // category, type, height, state, measurement, age, weight, rValue, time and extInfo are
        // not in these chains, so a reused object keeps the inputs of its last reading.
        nutritionState = obesityLevel = bodyShape = bodyScore = bodyAge = basalMetabolicRate =
                visceralFatLevel = INVALID;
        bmi = standardWeight = muscleMass = fatMass = bodyFatRate = skeletalMuscleRate =
                subcutaneousFatRate = waterRate = boneMass = proteinMass = skeletalMuscleMass =
                waterMass = weightControl = targetWeight = leanBodyMass = fatControl =
                muscleControl = muscleRate = proteinRate = INVALID;
        // heartRateZone is an object, so it is cleared to null rather than to INVALID.
        heartRateZone = null;
        bmiWeightRange = standardRange = weightRange = bodyTypeRange = limbRange = bodyFatRange =
                waistRange = proteinRange = shoulderRange = armRange = chestRange = headRange =
                waterRange = thighRange = calfRange = hipRange = fatRange = boneRange =
                muscleRange = weightRangeBase = null;
        ageSteps = null;
    }

    /**
     * Only the code changes; the metrics keep whatever they held, so a reader must check the code
     * before trusting them.
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getCategory() {
        return category;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Stored as an int, unlike age and weight, which are doubles and can carry fractions.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    /**
     * BaseBleDevice.calculateBodyData copies this from the reading onto the calculated result, so
     * the report keeps the reading's state.
     */
    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    /**
     * Takes the raw int: store a NutritionState's value, for example 4 for NORMAL, whose ordinal
     * is 5.
     */
    public void setNutritionState(int nutritionState) {
        this.nutritionState = nutritionState;
    }

    public int getNutritionState() {
        return nutritionState;
    }

    /**
     * Takes the raw int; for ObesityLevel the value equals the ordinal for each constant except
     * INVALID (value -10000, ordinal 0).
     */
    public void setObesityLevel(int obesityLevel) {
        this.obesityLevel = obesityLevel;
    }

    public int getObesityLevel() {
        return obesityLevel;
    }

    /**
     * Takes the raw int: VT_BODY_SHAPE_SLIM stores 4, its value, not 5, its ordinal.
     */
    public void setBodyShape(int bodyShape) {
        this.bodyShape = bodyShape;
    }

    public int getBodyShape() {
        return bodyShape;
    }

    public void setBodyScore(int bodyScore) {
        this.bodyScore = bodyScore;
    }

    public int getBodyScore() {
        return bodyScore;
    }

    public void setBodyAge(int bodyAge) {
        this.bodyAge = bodyAge;
    }

    public int getBodyAge() {
        return bodyAge;
    }

    public void setBasalMetabolicRate(int basalMetabolicRate) {
        this.basalMetabolicRate = basalMetabolicRate;
    }

    public int getBasalMetabolicRate() {
        return basalMetabolicRate;
    }

    public void setVisceralFatLevel(int visceralFatLevel) {
        this.visceralFatLevel = visceralFatLevel;
    }

    public int getVisceralFatLevel() {
        return visceralFatLevel;
    }

    public void setMeasurement(double measurement) {
        this.measurement = measurement;
    }

    public double getMeasurement() {
        return measurement;
    }

    public void setAge(double age) {
        this.age = age;
    }

    public double getAge() {
        return age;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getWeight() {
        return weight;
    }

    /**
     * The resistance that BaseBleDevice passes to the calculator along with the weight; its JSON
     * key is the field name, rValue.
     */
    public void setRValue(double rValue) {
        this.rValue = rValue;
    }

    public double getRValue() {
        return rValue;
    }

    public void setBmi(double bmi) {
        this.bmi = bmi;
    }

    public double getBmi() {
        return bmi;
    }

    public void setStandardWeight(double standardWeight) {
        this.standardWeight = standardWeight;
    }

    public double getStandardWeight() {
        return standardWeight;
    }

    public void setMuscleMass(double muscleMass) {
        this.muscleMass = muscleMass;
    }

    public double getMuscleMass() {
        return muscleMass;
    }

    public void setFatMass(double fatMass) {
        this.fatMass = fatMass;
    }

    public double getFatMass() {
        return fatMass;
    }

    public void setBodyFatRate(double bodyFatRate) {
        this.bodyFatRate = bodyFatRate;
    }

    public double getBodyFatRate() {
        return bodyFatRate;
    }

    public void setSkeletalMuscleRate(double skeletalMuscleRate) {
        this.skeletalMuscleRate = skeletalMuscleRate;
    }

    public double getSkeletalMuscleRate() {
        return skeletalMuscleRate;
    }

    public void setSubcutaneousFatRate(double subcutaneousFatRate) {
        this.subcutaneousFatRate = subcutaneousFatRate;
    }

    public double getSubcutaneousFatRate() {
        return subcutaneousFatRate;
    }

    public void setWaterRate(double waterRate) {
        this.waterRate = waterRate;
    }

    public double getWaterRate() {
        return waterRate;
    }

    public void setBoneMass(double boneMass) {
        this.boneMass = boneMass;
    }

    public double getBoneMass() {
        return boneMass;
    }

    public void setProteinMass(double proteinMass) {
        this.proteinMass = proteinMass;
    }

    public double getProteinMass() {
        return proteinMass;
    }

    public void setSkeletalMuscleMass(double skeletalMuscleMass) {
        this.skeletalMuscleMass = skeletalMuscleMass;
    }

    public double getSkeletalMuscleMass() {
        return skeletalMuscleMass;
    }

    public void setWaterMass(double waterMass) {
        this.waterMass = waterMass;
    }

    public double getWaterMass() {
        return waterMass;
    }

    public void setWeightControl(double weightControl) {
        this.weightControl = weightControl;
    }

    public double getWeightControl() {
        return weightControl;
    }

    public void setTargetWeight(double targetWeight) {
        this.targetWeight = targetWeight;
    }

    public double getTargetWeight() {
        return targetWeight;
    }

    public void setLeanBodyMass(double leanBodyMass) {
        this.leanBodyMass = leanBodyMass;
    }

    public double getLeanBodyMass() {
        return leanBodyMass;
    }

    public void setFatControl(double fatControl) {
        this.fatControl = fatControl;
    }

    public double getFatControl() {
        return fatControl;
    }

    public void setMuscleControl(double muscleControl) {
        this.muscleControl = muscleControl;
    }

    public double getMuscleControl() {
        return muscleControl;
    }

    public void setMuscleRate(double muscleRate) {
        this.muscleRate = muscleRate;
    }

    public double getMuscleRate() {
        return muscleRate;
    }

    public void setProteinRate(double proteinRate) {
        this.proteinRate = proteinRate;
    }

    public double getProteinRate() {
        return proteinRate;
    }

    /**
     * Copied from the reading; toJson writes it as a plain number.
     */
    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    /**
     * Kept by reference: later puts on the object show up in this result and in toJson.
     */
    public void setExtInfo(JSONObject extInfo) {
        this.extInfo = extInfo;
    }

    public JSONObject getExtInfo() {
        return extInfo;
    }

    /**
     * toJson reads only its low and high fields.
     */
    public void setHeartRateZone(Bounds heartRateZone) {
        this.heartRateZone = heartRateZone;
    }

    public Bounds getHeartRateZone() {
        return heartRateZone;
    }

    /**
     * Null is allowed and becomes JSON null; the same holds for each range setter below.
     */
    public void setBmiWeightRange(double[] bmiWeightRange) {
        this.bmiWeightRange = bmiWeightRange;
    }

    public double[] getBmiWeightRange() {
        return bmiWeightRange;
    }

    public void setStandardRange(double[] standardRange) {
        this.standardRange = standardRange;
    }

    public double[] getStandardRange() {
        return standardRange;
    }

    public void setWeightRange(double[] weightRange) {
        this.weightRange = weightRange;
    }

    public double[] getWeightRange() {
        return weightRange;
    }

    public void setBodyTypeRange(double[] bodyTypeRange) {
        this.bodyTypeRange = bodyTypeRange;
    }

    public double[] getBodyTypeRange() {
        return bodyTypeRange;
    }

    public void setLimbRange(double[] limbRange) {
        this.limbRange = limbRange;
    }

    public double[] getLimbRange() {
        return limbRange;
    }

    public void setBodyFatRange(double[] bodyFatRange) {
        this.bodyFatRange = bodyFatRange;
    }

    public double[] getBodyFatRange() {
        return bodyFatRange;
    }

    public void setWaistRange(double[] waistRange) {
        this.waistRange = waistRange;
    }

    public double[] getWaistRange() {
        return waistRange;
    }

    public void setProteinRange(double[] proteinRange) {
        this.proteinRange = proteinRange;
    }

    public double[] getProteinRange() {
        return proteinRange;
    }

    public void setShoulderRange(double[] shoulderRange) {
        this.shoulderRange = shoulderRange;
    }

    public double[] getShoulderRange() {
        return shoulderRange;
    }

    public void setArmRange(double[] armRange) {
        this.armRange = armRange;
    }

    public double[] getArmRange() {
        return armRange;
    }

    public void setChestRange(double[] chestRange) {
        this.chestRange = chestRange;
    }

    public double[] getChestRange() {
        return chestRange;
    }

    public void setHeadRange(double[] headRange) {
        this.headRange = headRange;
    }

    public double[] getHeadRange() {
        return headRange;
    }

    public void setWaterRange(double[] waterRange) {
        this.waterRange = waterRange;
    }

    public double[] getWaterRange() {
        return waterRange;
    }

    public void setThighRange(double[] thighRange) {
        this.thighRange = thighRange;
    }

    public double[] getThighRange() {
        return thighRange;
    }

    public void setCalfRange(double[] calfRange) {
        this.calfRange = calfRange;
    }

    public double[] getCalfRange() {
        return calfRange;
    }

    public void setHipRange(double[] hipRange) {
        this.hipRange = hipRange;
    }

    public double[] getHipRange() {
        return hipRange;
    }

    public void setFatRange(double[] fatRange) {
        this.fatRange = fatRange;
    }

    public double[] getFatRange() {
        return fatRange;
    }

    public void setBoneRange(double[] boneRange) {
        this.boneRange = boneRange;
    }

    public double[] getBoneRange() {
        return boneRange;
    }

    public void setMuscleRange(double[] muscleRange) {
        this.muscleRange = muscleRange;
    }

    public double[] getMuscleRange() {
        return muscleRange;
    }

    public void setWeightRangeBase(double[] weightRangeBase) {
        this.weightRangeBase = weightRangeBase;
    }

    public double[] getWeightRangeBase() {
        return weightRangeBase;
    }

    /**
     * Kept by reference, as the ranges are; toJson lists its ints in their order.
     */
    public void setAgeSteps(int[] ageSteps) {
        this.ageSteps = ageSteps;
    }

    public int[] getAgeSteps() {
        return ageSteps;
    }

    /**
     * Every field under its own name: numbers as numbers (a NaN or infinite one as null), ranges
     * as arrays, the heart-rate zone as [low, high] and extInfo as the object it was given.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // getDeclaredFields gives only the fields declared in BodyEnums, in no order the
            // language fixes; a JSONObject's key order is not fixed either.
            for (Field field : BodyEnums.class.getDeclaredFields()) {
                // Skips INVALID, the one static field here, so the sentinel itself never becomes a
                // key.
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                // A private field can be read here without setAccessible because the caller is
                // BodyEnums itself; an int comes back as an Integer and a double as a Double
                // before jsonValue maps it.
                json.put(field.getName(), jsonValue(field.get(this)));
            }
        } catch (IllegalAccessException | JSONException e) {
            // Non-finite doubles are already null by this point, so put meets no number org.json
            // rejects; any checked exception that still occurs is rethrown unchecked, which keeps
            // toJson free of throws clauses.
            throw new IllegalStateException(e);
        }
        return json;
    }

    /**
     * Maps one field value to something JSONObject and JSONArray accept; it calls itself for each
     * element of a double array.
     */
    private static Object jsonValue(Object value) throws JSONException {
        // Returns JSONObject.NULL rather than plain null, because putting null under a key removes
        // the key instead of keeping it with a null value.
        if (value == null) {
            return JSONObject.NULL;
        }
        // org.json rejects NaN and infinite numbers, so these become null; for example 1.0/0.0 is
        // written as null instead of failing the whole toJson call.
        if (value instanceof Double && (((Double) value).isNaN() || ((Double) value).isInfinite())) {
            return JSONObject.NULL;
        }
        if (value instanceof Bounds) {
            return new JSONArray().put(((Bounds) value).low).put(((Bounds) value).high);
        }
        // Each element goes back through jsonValue as a Double, so a non-finite element becomes
        // null in place and the length stays the same: {1.5, NaN} gives [1.5, null].
        if (value instanceof double[]) {
            JSONArray array = new JSONArray();
            for (double d : (double[]) value) {
                array.put(jsonValue(d));
            }
            return array;
        }
        // Ints are always finite, so they go in unchecked.
        if (value instanceof int[]) {
            JSONArray array = new JSONArray();
            for (int i : (int[]) value) {
                array.put(i);
            }
            return array;
        }
        // Integer, Long, Double and JSONObject pass through as they are, so extInfo nests as an
        // object.
        return value;
    }
}
