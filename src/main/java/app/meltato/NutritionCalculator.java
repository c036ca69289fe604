/*
 * Computes body-measurement results for one scale reading. A caller gets a calculator from forType
 * (often with a code from readTypeCode), may call one of the mark methods, then calls calculate.
 * calculate copies height, age and type from the ScaleDevice into instance fields and fills a
 * BodyEnums result; every range and indicator method reads those fields, so they only give
 * meaningful values after calculate or calculateSimple has set them. Validation runs in a fixed
 * order and returns at the first failure with an error code. The base indicator getters return
 * -10000, and the classes forType returns are assignable to this type, so they can override them.
 */
package app.meltato;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import bodydata.BodyEnums;
import bodydata.ScaleDevice;
import scale.ByteUtils;
import scale.Logger;

/**
 * 身体指标计算器
 * 
 * 功能说明：
 * 1. 根据用户身体数据（身高、体重、类型、年龄）计算各项身体指标
 * 2. 提供统一的基础计算逻辑，供各个具体计算器继承
 * 3. 支持根据不同类型代码切换计算器
 */
public class NutritionCalculator {

    /**
     * 范围区间类
     * 用于存储下限和上限组成的区间
     */
    public static class Bounds {
        /**
         * getHeartRateZone stores the truncated 60% of maximum heart rate here.
         */
        public int low;   // 下限
        /**
         * getHeartRateZone stores the truncated 80% of maximum heart rate here.
         */
        public int high;  // 上限

        public Bounds(int low, int high) {
            this.low = low;
            this.high = high;
        }

        public int getHigh() {
            return high;
        }

        public int getLow() {
            return low;
        }
    }

    // 用户类型（0、2 为男性；4、5 使用月龄参考表）
    public int type;
    /**
     * Like the other mark flags below, this one is only ever set to true in this class. It
     * therefore stays in force for every later calculate call on the same instance.
     */
    public boolean isZoneMode;         // 由 markZoneMode 设置
    public boolean isAdultMode;        // 由 markAdult 设置
    public boolean isSpecialMode;      // 由 markSpecial 设置
    public boolean isChild = false;    // 由 markChild 设置
    public boolean isBabyData = false; // 由 markBabyData 设置
    /**
     * calculate clears this on entry. It sets it again for the fat12 sentinels, and for a
     * measurement of 0 or 65535 outside child mode.
     */
    public boolean isFat12 = false;    // 是否为 fat12 无效测量
    public boolean isElderly = false;  // 由 markElderly 设置
    
    // 计算结果
    public BodyEnums result;  // 统一的身体指标计算结果
    /**
     * Set from the device in centimetres. calcBmi and the weight-range methods square it and
     * divide by 10000 to work in square metres.
     */
    public double height;     // 身高（单位：cm）
    /**
     * Used as the divisor in weightPercent and weightsToPercents, and as the multiplier in most
     * range methods.
     */
    public double weight;     // 体重（单位：kg）
    /**
     * calculate stores its auxValue argument here; calculateWithoutFat passes 0.
     */
    public double auxValue;   // 辅助值

    /**
     * Compared as years in thresholds such as 19, 41 and 61. For types 4 and 5, age × 100
     * truncated to an int selects the reference table row.
     */
    public double age;         // 年龄
    /**
     * Compared with 0, 0xFFFFFF and 65535 to decide isFat12, and copied into the result unchanged.
     */
    public double measurement; // 测量值
    
    // 参考 BMI 表（类型 4），按 (int)(age * 100) 索引，范围 0-42
    public double[][] referenceTableFemale = {
            {10.2, 11.1, 14.8, 16.3, 18.1},
            {11.3, 12.4, 16.3, 17.8, 19.4},
            {12.5, 13.7, 17.8, 19.4, 21.1},
            {13.1, 14.3, 18.4, 20.0, 21.8},
            {13.4, 14.5, 18.7, 20.3, 22.1},
            {13.5, 14.7, 18.8, 20.5, 22.3},
            {13.6, 14.7, 18.8, 20.5, 22.3},
            {13.7, 14.8, 18.8, 20.5, 22.3},
            {13.6, 14.7, 18.7, 20.4, 22.2},
            {13.6, 14.7, 18.6, 20.3, 22.1},
            {13.5, 14.6, 18.5, 20.1, 22.0},
            {13.4, 14.5, 18.4, 20.0, 21.8},
            {13.4, 14.4, 18.2, 19.8, 21.6},
            {13.3, 14.3, 18.1, 19.7, 21.5},
            {13.2, 14.2, 18.0, 19.6, 21.3},
            {13.1, 14.1, 17.8, 19.4, 21.2},
            {13.1, 14.0, 17.7, 19.3, 21.0},
            {13.0, 13.9, 17.6, 19.1, 20.9},
            {12.9, 13.9, 17.5, 19.0, 20.8},
            {12.9, 13.8, 17.4, 18.9, 20.7},
            {12.8, 13.7, 17.3, 18.8, 20.6},
            {12.8, 13.7, 17.2, 18.7, 20.5},
            {12.7, 13.6, 17.2, 18.7, 20.4},
            {12.7, 13.6, 17.1, 18.6, 20.3},
            {12.7, 13.6, 17.0, 18.5, 20.3},
            {12.8, 13.8, 17.3, 18.8, 20.5},
            {12.8, 13.7, 17.3, 18.8, 20.5},
            {12.7, 13.7, 17.2, 18.7, 20.4},
            {12.7, 13.6, 17.2, 18.7, 20.4},
            {12.7, 13.6, 17.1, 18.6, 20.3},
            {12.6, 13.6, 17.1, 18.6, 20.2},
            {12.6, 13.5, 17.1, 18.5, 20.2},
            {12.5, 13.5, 17.0, 18.5, 20.1},
            {12.5, 13.5, 17.0, 18.5, 20.1},
            {12.5, 13.4, 17.0, 18.4, 20.0},
            {12.4, 13.4, 16.9, 18.4, 20.0},
            {12.4, 13.4, 16.9, 18.4, 20.0},
            {12.4, 13.3, 16.9, 18.3, 19.9},
            {12.3, 13.3, 16.8, 18.3, 19.9},
            {12.3, 13.3, 16.8, 18.3, 19.9},
            {12.3, 13.2, 16.8, 18.2, 19.9},
            {12.2, 13.2, 16.8, 18.2, 19.9},
            {12.2, 13.2, 16.8, 18.2, 19.8},
    };

    // 参考 BMI 表（类型 5），按 (int)(age * 100) 索引，范围 0-42
    public double[][] referenceTableMale = {
            {10.1, 11.1, 14.6, 16.1, 17.7},
            {10.8, 12.0, 16.0, 17.5, 19.1},
            {11.8, 13.0, 17.3, 19.0, 20.7},
            {12.4, 13.6, 17.9, 19.7, 21.5},
            {12.7, 13.9, 18.3, 20.0, 22.0},
            {12.9, 14.1, 18.4, 20.2, 22.2},
            {13.0, 14.1, 18.5, 20.3, 22.3},
            {13.0, 14.2, 18.5, 20.3, 22.3},
            {13.0, 14.1, 18.4, 20.2, 22.2},
            {12.9, 14.1, 18.3, 20.1, 22.1},
            {12.9, 14.0, 18.2, 19.9, 21.9},
            {12.8, 13.9, 18.0, 19.8, 21.8},
            {12.7, 13.8, 17.9, 19.6, 21.6},
            {12.6, 13.7, 17.7, 19.5, 21.4},
            {12.6, 13.6, 17.6, 19.3, 21.3},
            {12.5, 13.5, 17.5, 19.2, 21.1},
            {12.4, 13.5, 17.4, 19.1, 21.0},
            {12.4, 13.4, 17.3, 18.9, 20.9},
            {12.3, 13.3, 17.2, 18.8, 20.8},
            {12.3, 13.3, 17.1, 18.8, 20.7},
            {12.2, 13.2, 17.0, 18.7, 20.6},
            {12.2, 13.2, 17.0, 18.6, 20.5},
            {12.2, 13.1, 16.9, 18.5, 20.4},
            {12.2, 13.1, 16.9, 18.5, 20.4},
            {12.1, 13.1, 16.8, 18.4, 20.3},
            {12.4, 13.3, 17.1, 18.7, 20.6},
            {12.3, 13.3, 17.0, 18.7, 20.6},
            {12.3, 13.3, 17.0, 18.6, 20.5},
            {12.3, 13.3, 17.0, 18.6, 20.5},
            {12.3, 13.2, 17.0, 18.6, 20.4},
            {12.3, 13.2, 16.9, 18.5, 20.4},
            {12.2, 13.2, 16.9, 18.5, 20.4},
            {12.2, 13.2, 16.9, 18.5, 20.4},
            {12.2, 13.1, 16.9, 18.5, 20.3},
            {12.2, 13.1, 16.8, 18.5, 20.3},
            {12.1, 13.1, 16.8, 18.4, 20.3},
            {12.1, 13.1, 16.8, 18.4, 20.3},
            {12.1, 13.1, 16.8, 18.4, 20.3},
            {12.1, 13.0, 16.8, 18.4, 20.3},
            {12.0, 13.0, 16.8, 18.4, 20.3},
            {12.0, 13.0, 16.8, 18.2, 19.9},
            {12.0, 13.0, 16.8, 18.4, 20.4},
            {12.0, 12.9, 16.8, 18.4, 20.4},
    };

    // 类型代码映射表
    public static Map typeCodes = new HashMap();

    // 初始化类型代码映射表（key 为保存在 SharedPreferences 中的类型编号）
    static {
        // Keys are the strings read back by readTypeCode and values are codes for forType. Some
        // codes repeat: "11" and "13" both give 1015, "4" and "16" give 1011, and "12" and "26"
        // give 1004. A key not listed, such as "15", makes readTypeCode return -10000.
        typeCodes.put("1", 1013);
        typeCodes.put("2", 1002);
        typeCodes.put("3", 1000);
        typeCodes.put("4", 1011);
        typeCodes.put("5", 1007);
        typeCodes.put("6", 1005);
        typeCodes.put("7", 1014);
        typeCodes.put("8", 1003);
        typeCodes.put("9", 1006);
        typeCodes.put("10", 1012);
        typeCodes.put("11", 1015);
        typeCodes.put("12", 1004);
        typeCodes.put("13", 1015);
        typeCodes.put("14", 1008);
        typeCodes.put("16", 1011);
        typeCodes.put("19", 1018);
        typeCodes.put("24", 1019);
        typeCodes.put("25", 1020);
        typeCodes.put("26", 1004);
        typeCodes.put("30", 1021);
    }

    // ==================== 单例模式相关方法 ====================

    /**
     * 从 SharedPreferences 读取类型代码（根据存储的 key 获取对应的类型值）
     */
    public static int readTypeCode(Context context, String key) {
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
        SharedPreferences prefs = context.getSharedPreferences("vtblesp", 0);
        // A missing key yields the empty default, which the next check turns into -10000.
        String typeStr = prefs.getString(key, "");
        // 如果类型值为空，返回无效值
        if (TextUtils.isEmpty(typeStr)) {
            // -10000 matches no case in forType, so a missing preference ends at the shared base
            // calculator.
            return -10000;
        }
        // 如果映射表中没有对应类型，返回无效值
        if (typeCodes.get(typeStr) == null) {
            // typeCodes is a raw Map, so get returns Object. Every value put in the static block
            // is an Integer, which makes the cast below hold.
            return -10000;
        } else {
            // 返回对应的计算器类型值
            return (Integer) typeCodes.get(typeStr);
        }
    }

    // 当前使用的计算器实例
    public static NutritionCalculator instance;
    // 未知类型代码共用的基础计算器
    public static NutritionCalculator baseInstance;
    /**
     * Every listed code returns the getInstance result of its class. Any other code falls to the
     * default branch, including -10000 from readTypeCode and the unlisted 1010 and 1017.
     */
    public static NutritionCalculator forType(int typeCode) {
        Log.d("vtble.log ", " base cale : "+typeCode);
        NutritionCalculator calculator = null;
        switch (typeCode) {
            case 1000: calculator = InfantCalculator.getInstance(); break;
            case 1001: calculator = DefaultCalculator.getInstance(); break;
            case 1002: calculator = ChildCalculator.getInstance(); break;
            case 1003: calculator = AdultCalculator.getInstance(); break;
            case 1004: calculator = PregnancyCalculator.getInstance(); break;
            case 1005: calculator = ElderCalculator.getInstance(); break;
            case 1008: calculator = AthleteCalculator.getInstance(); break;
            case 1006: calculator = ObeseCalculator.getInstance(); break;
            case 1007: calculator = MeltaTo.getInstance(); break;
            case 1009: calculator = SeniorCalculator.getInstance(); break;
            case 1011: calculator = BodyCompositionCalculator2.getInstance(); break;
            case 1012: calculator = MeltaToCalculator2.getInstance(); break;
            case 1013: calculator = BabyCalculator.getInstance(); break;
            case 1014: calculator = ToddlerCalculator.getInstance(); break;
            case 1015: calculator = BoneCalculator.getInstance(); break;
            case 1016: calculator = WaistCalculator.getInstance(); break;
            case 1018: calculator = HipCalculator.getInstance(); break;
            case 1019: calculator = FatCalculator.getInstance(); break;
            case 1020: calculator = BodyIndexCalculator.getInstance(); break;
            case 1021: calculator = MeltaToCalculator.getInstance(); break;
            default: {
                // The base calculator is created once and then reused. It keeps its mark flags and
                // fields from earlier calls until clearInstance drops it.
                if (baseInstance == null) {
                    baseInstance = new NutritionCalculator();
                }
                calculator = baseInstance;
            }
        }
        // Set on every path, so instance always names the calculator from the latest forType call.
        instance = calculator;

        return calculator;
    }

    /**
     * 清空实例（释放内存）
     */
    public static void clearInstance() {
        // After this, the next default-branch forType call builds a fresh base calculator whose
        // mark flags all start false.
        instance = null;
        baseInstance = null;
    }

    /**
     * 判断是否为男性
     * @return true 为男性，false 为女性
     */
    public boolean isMale() {
        // Types 1, 3, 4 and 5 all take the female branches of the range methods, although type 5
        // reads the male reference table.
        return this.type == 0 || this.type == 2;
    }

    /**
     * 判断类型是否大于 1
     */
    public boolean isOverTwo() {
        // True for every type from 2 upward, so 2, 3, 4 and 5 all return true.
        return this.type > 1;
    }

    /**
     * 计算 BMI 值：体重 * 10000 / 身高(cm)^2
     * @return BMI 值，身高无效时返回 0
     */
    public double calcBmi() {
        Logger.debug("0000Calc", "calcBmi: Height " + this.height);
        // Without this guard a height of 0 would divide by zero. The returned 0 then counts as
        // below 10 in isOutOfRange.
        if (height <= 0) {
            return 0;
        }
        // Multiplying by 10000 converts centimetres to metres squared. For example, 70 kg at 175
        // cm gives 700000 / 30625 ≈ 22.86.
        return weight * 10000 / (height * height);
    }

    /**
     * 将质量换算为占体重的百分比
     */
    public double weightPercent(double mass) {
        // There is no zero check. With weight 0 the double division gives Infinity or NaN instead
        // of throwing.
        return mass * 100.0 / this.weight;
    }

    /**
     * 主要计算方法：根据设备数据、重量、测量值和辅助值计算所有身体指标
     * @param device 设备对象
     * @param weight 重量（单位：kg）
     * @param measurement 测量值
     * @param auxValue 辅助值
     * @param bfMethod 体脂计算方法
     * @return 计算结果对象，包含所有身体指标
     */
    public BodyEnums calculate(ScaleDevice device, double weight, double measurement, double auxValue, String bfMethod) {
        // The instance is reused across readings, so this reset stops a sentinel seen in the
        // previous call from carrying over.
        this.isFat12 = false;
        // 如果脂肪方法是 "fat12" 且测量值是特定值（0xFFFFFF 或 0），则标记为 fat12
        if ("fat12".equals(bfMethod) && (measurement == 0xFFFFFF || measurement == 0)) {
            // Only the "fat12" method uses these two sentinels here; 0xFFFFFF is 16777215.
            this.isFat12 = true;
        }
        // 未处于任何标记模式时，创建新的结果对象
        if (!(isBabyData || this.isChild || this.isElderly || this.isZoneMode || this.isAdultMode || this.isSpecialMode)) {
            // With any mark flag set, the result created by the mark method is kept and filled.
            // Otherwise each call starts from a new object.
            this.result = new BodyEnums();
        }

        if (device == null) {
            // This returns before any field is read from the device, so height, age and type keep
            // their values from the previous call.
            this.result.setErrorCode(4004);
            return this.result;
        }

        // These fields must be set before any getter below runs, because the getters read instance
        // fields, not parameters.
        this.height = device.getHeight();       // 获取身高
        this.age = device.getAge();             // 获取年龄
        this.type = device.getType();           // 获取类型
        this.weight = weight;                   // 设置重量
        this.measurement = measurement;         // 设置测量值
        this.auxValue = auxValue;               // 设置辅助值
        this.result.setMeasurement(measurement); // 将测量值保存到结果对象
        this.result.setCategory(0);             // 设置类别为0（完整数据计算）
        this.result.setAge(this.age);           // 将年龄保存到结果对象
        this.result.setType(this.type);         // 将类型保存到结果对象
        this.result.setHeight((int) this.height);  // 将身高保存到结果对象
        this.result.setWeight(weight);          // 将重量保存到结果对象
        // Uses the age just read: an age of 20 gives a zone of 120 to 160.
        this.result.setHeartRateZone(getHeartRateZone());  // 计算并保存心率区间
        // Types 4 and 5 get the fixed BMI 15.0 rather than a computed one; the type-4/5 branch
        // below stores it again.
        if(isPregnantOrLactating()){
            this.result.setBmi(15.0);
        }else{
            this.result.setBmi(calcBmi());
        }

        // In marked modes the result came from the mark method. Any non-zero error code it already
        // holds stops the calculation here, with the basic fields already filled.
        if (this.isZoneMode || this.isElderly || this.isChild || isBabyData || this.isAdultMode || this.isSpecialMode) {
            Log.e("vtble.log ", "parse: " +  this.result.getErrorCode());
            if (this.result.getErrorCode() != 0) {
                return this.result;
            }
        }

        // 类型 >= 4 时要求 0 < age*100 <= 42
        if (this.type >= 4){
            // The tests are negated comparisons, so a NaN age also fails. Type 4 with age 0.3
            // gives 30 and passes; age 0.5 gives 50 and age 0 gives 0, and both return 4006.
            if (!(( this.age * 100) > 0) || !(( this.age * 100 ) <= 42)) {
                this.result.setErrorCode(4006); // 参数错误
                return this.result;
            }
        }

        // 类型 < 4 时 age*100 不能落在 (0, 42] 内
        if (( this.age * 100) > 0 && ( this.age * 100) <= 42 && this.type < 4) {
            // This mirrors the check above for types 0 to 3: age 0.2 (20) returns 4006, while age
            // 1 (100) passes.
            this.result.setErrorCode(4006); // 参数错误
            return this.result;
        }

        // Ranges are filled before the remaining checks. Results that later get 4013, 4006, 4008
        // or 4007 therefore still carry BMI and weight ranges.
        fillResult();

        // 儿童（0.42 < age <= 10）只计算 BMI 和营养状态
        if (isYoungChildAge() && !this.isChild) {
            // Only types 0 to 3 with age above 0.42 and at most 10 reach this branch, and child
            // mode bypasses it.
            this.result.setBmi(calcBmi());
            // In this class getNutritionState returns the invalid state; an overriding class can
            // supply a real one.
            this.result.setNutritionState(getNutritionState().value);

            // The code is forced to 0 first, so 4007 is the only error this branch can leave.
            this.result.setErrorCode(0);
            if (isOutOfRange(calcBmi())) {
                this.result.setErrorCode(4007);
            }
            // "child" keeps the nutrition state set above and sets every other indicator to
            // -10000.
            makeOtherDataInvalid("child");

            return this.result;
        }

        // This is the upper weight limit in kg for the 4013 check. TextUtils.equals handles a null
        // bfMethod, which keeps 180.
        int limit = 180;
        if (TextUtils.equals("xhtjhw", bfMethod)) {
            limit = 250;
        }
        if (!this.isElderly && !this.isAdultMode) {
            // Types 4 and 5 stop here with BMI 15 and error 0, and every indicator, nutrition
            // state included, is invalid. They never meet the weight limit unless elderly or adult
            // mode is on.
            if (isPregnantOrLactating()) {
                this.result.setBmi(15.0);
                this.result.setErrorCode(0);
                makeOtherDataInvalid("baby");
                return this.result;
            }
            // With the limit at 180, weights of 24.9 and 180.5 return 4013, while 25 and 180 pass.
            if (!this.isChild && (weight < 25 || weight > limit)) {
                this.result.setErrorCode(4013);
                return this.result;
            }
        }

        // Child or elderly results with a non-zero code get their ranges filled again and skip
        // every check below.
        if ((this.isChild || this.isElderly) && this.result.getErrorCode() != 0) {
            fillResult();                         // 重新填充范围数据
        } else {

            // 【验证1】身高范围检查(10-226cm)
            if (!this.isChild && (this.height < 10 || this.height > 226)) {
                // Both bounds are inclusive, so 10 and 226 cm pass; child mode skips this check.
                this.result.setErrorCode(4006);
                return this.result;
            }

            // 【验证2】年龄范围检查(0<age<=150)
            if ((this.age <= 0) || this.age > 150) {
                // Ages just above 0 up to and including 150 pass; 0 and negative ages fail.
                this.result.setErrorCode(4006);
                return this.result;
            }

            // 【验证3】类型检查(0-5)
            if (this.type > 5 || this.type < 0) {
                // Types outside 0 to 5 are rejected only here, after fillResult has already built
                // ranges with that type.
                this.result.setErrorCode(4006);
                return this.result;
            }

            // 【验证4】测量值为 0 或 65535 时视为 fat12
            if (!this.isChild && (this.measurement == 0 || this.measurement == 65535)) {
                // Unlike the check on entry, this applies whatever bfMethod is, but child mode
                // skips it.
                isFat12 = true;
            }

            // Adult mode with age under 18 ignores the fat12 flag. isOutOfRange is false in adult
            // mode, so such a reading goes straight to the indicators.
            if (isFat12 && !(isAdultMode && this.age < 18)) {
                this.result.setErrorCode(4008);
            }
            else if (!(isElderly || this.isChild) && isOutOfRange(calcBmi())) {
                // Elderly and child modes skip this BMI range test.
                this.result.setErrorCode(4007);
            } else {
                // 【基础指标】标准体重和肥胖等级
                this.result.setStandardWeight(getStandardWeight());
                // The obesity level is derived from getStandardWeight, which is -10000 in this
                // class (see getObesityLevel).
                this.result.setObesityLevel(getObesityLevel().value);

                // 【详细指标计算】仅当没有错误且指标 X > 0 时计算
                if (this.result.getErrorCode() == 0 && getBodyFatRate() > 0) {

                    // getBodyFatRate returns -10000 here, so this block runs only when an
                    // overriding class returns a positive rate.
                    this.result.setBodyFatRate(getBodyFatRate());
                    this.result.setMuscleMass(getMuscleMass());
                    this.result.setWaterRate(getWaterRate());
                    this.result.setWaterMass(getWaterMass());
                    this.result.setBoneMass(getBoneMass());
                    this.result.setMuscleRate(getMuscleRate());

                    // getFatMass is built on getMuscleRate and getMuscleMass on getBodyFatRate;
                    // see those methods.
                    this.result.setFatMass(getFatMass());
                    this.result.setProteinMass(getProteinMass());
                    this.result.setProteinRate(getProteinRate());
                    this.result.setBasalMetabolicRate(getBasalMetabolicRate());
                    this.result.setBodyAge(getBodyAge());
                    this.result.setVisceralFatLevel(getVisceralFatLevel());

                    this.result.setSubcutaneousFatRate(getSubcutaneousFatRate());
                    this.result.setTargetWeight(getTargetWeight());
                    this.result.setLeanBodyMass(getLeanBodyMass());
                    this.result.setSkeletalMuscleRate(getSkeletalMuscleRate());
                    this.result.setSkeletalMuscleMass(getSkeletalMuscleMass());
                    this.result.setWeightControl(getWeightControl());
                    this.result.setFatControl(getFatControl());
                    this.result.setMuscleControl(getMuscleControl());

                    this.result.setBodyShape(getBodyShape().value);
                    this.result.setNutritionState(getNutritionState().value);
                    this.result.setBodyScore(getBodyScore());

                }
            }
        }
        // The object stays in the result field. The next unmarked calculate call replaces it,
        // while calculateSimple leaves it alone.
        return this.result;
    }

    /**
     * 不带辅助值的计算（辅助值按 0 处理）
     */
    public BodyEnums calculateWithoutFat(ScaleDevice device, double weight, double measurement, String bfMethod) {
        return calculate(device, weight, measurement, 0.0, bfMethod);
    }

    /**
     * 只计算基础指标（BMI、范围、心率区间、肥胖等级、标准体重、营养状态、评分）
     */
    public BodyEnums calculateSimple(ScaleDevice device, double weight, String mode) {
        // Unlike calculate, there is no null check, so a null device throws NullPointerException
        // here.
        this.height = device.getHeight();
        this.age = device.getAge();
        this.type = device.getType();
        this.weight = weight;
        // A separate object is built, so this.result and any earlier calculate output are left
        // untouched.
        BodyEnums basic = new BodyEnums();
        basic.reset();
        // Category 1 marks the basic-only result, where calculate uses 0.
        basic.setCategory(1);
        basic.setWeight(weight);
        basic.setBmi(calcBmi());
        // Only the exact string "senhe" selects the age and sex table with height-based weights.
        // Any other mode, null included, uses the fixed BMI table unless adult mode redirects it.
        if ("senhe".equals(mode)) {
            basic.setWeightRange(getWeightRangeByHeight());
            basic.setStandardRange(getStandardRange());
        } else {
            basic.setWeightRange(getMuscleWeight());
            basic.setStandardRange(getBmiRange());
        }
        basic.setHeartRateZone(getHeartRateZone());
        basic.setObesityLevel(getObesityLevel().value);
        // Standard and target weight both come from getIdealWeight here, not from
        // getStandardWeight as in calculate.
        basic.setStandardWeight(getIdealWeight());
        basic.setTargetWeight(getIdealWeight());
        // Nutrition here always comes from BMI thresholds, not from the overridable
        // getNutritionState.
        basic.setNutritionState(getBmiNutritionState().value);
        basic.setBodyScore(getScoreValue());
        return basic;
    }

    /**
     * Sets the flag and a new result that calculate will reuse. While the flag is on, calculate
     * skips the weight limit, the type-4/5 shortcut and the BMI range test.
     */
    public NutritionCalculator markElderly(ScaleDevice device, double weight, double measurement) {
        this.isElderly = true;
        this.result = new BodyEnums();
        return this;
    }

    /**
     * Child mode makes calculate skip the young-child shortcut, the weight limit, the height
     * bounds, the 0/65535 sentinel and the BMI range test.
     */
    public NutritionCalculator markChild(ScaleDevice device, double weight, int first, int second, int third, int fourth, int fifth, int sixth, boolean flag) {
        this.result = new BodyEnums();
        this.isChild = true;
        return this;
    }

    /**
     * Besides keeping the created result, this flag only enables the early error return in
     * calculate; every other check runs as in unmarked use.
     */
    public NutritionCalculator markBabyData(ScaleDevice device, byte[] data) {
        this.result = new BodyEnums();
        this.isBabyData = true;
        return this;
    }

    /**
     * Adult mode skips the weight limit and the type-4/5 shortcut and makes isOutOfRange false. It
     * switches getBmiRange and getMuscleWeight to the age-based table and lets fat12 readings
     * under 18 be calculated.
     */
    public NutritionCalculator markAdult(ScaleDevice device, double weight, double measurement) {
        this.isAdultMode = true;
        this.result = new BodyEnums();
        return this;
    }

    /**
     * calculate reads this flag only to keep the created result and to allow the early error
     * return.
     */
    public NutritionCalculator markSpecial(ScaleDevice device, double weight, double measurement) {
        this.isSpecialMode = true;
        this.result = new BodyEnums();
        return this;
    }

    /**
     * Like markSpecial, this affects only result reuse and the early error return in calculate.
     */
    public NutritionCalculator markZoneMode(ScaleDevice device, double weight, double measurement) {
        this.isZoneMode = true;
        this.result = new BodyEnums();
        return this;
    }

    /**
     * 将其他指标设置为无效值
     * @param type "baby" 时营养状态也置为无效
     */
    public final void makeOtherDataInvalid(String type) {
        Logger.info("0000Calc", "makeOtherDataInvalid: ");
        // A null type throws NullPointerException here. Strings other than "baby" leave the
        // nutrition state as it was.
        if (type.equals("baby")) {
            this.result.setNutritionState(-10000);
        } else if (type.equals("child")) {
            // 儿童保留营养状态
        }
        // BMI, height, weight, the ranges and the heart rate zone set earlier stay as they are;
        // only these indicators become -10000.
        this.result.setBodyFatRate(-10000.0);
        this.result.setMuscleMass(-10000.0);
        this.result.setWaterRate(-10000.0);
        this.result.setWaterMass(-10000.0);
        this.result.setBoneMass(-10000.0);
        this.result.setMuscleRate(-10000.0);
        this.result.setFatMass(-10000.0);
        this.result.setProteinMass(-10000.0);
        this.result.setProteinRate(-10000.0);
        this.result.setBasalMetabolicRate(-10000);
        this.result.setBodyAge(-10000);
        this.result.setVisceralFatLevel(-10000);
        this.result.setSubcutaneousFatRate(-10000.0);
        this.result.setTargetWeight(-10000.0);
        this.result.setLeanBodyMass(-10000.0);
        this.result.setSkeletalMuscleRate(-10000.0);
        this.result.setSkeletalMuscleMass(-10000.0);
        this.result.setWeightControl(-10000.0);
        this.result.setFatControl(-10000.0);
        this.result.setMuscleControl(-10000.0);
        this.result.setBodyShape(-10000);
        this.result.setStandardWeight(-10000.0);
        this.result.setBodyScore(-10000);
    }

    // 判断是否为儿童年龄（type < 4 且 0.42 < age <= 10）
    public final boolean isYoungChildAge() {
        // The lower bound is exclusive and the upper bound inclusive. Types 4 and 5 never match,
        // which keeps them on the reference-table path.
        return this.type < 4 && this.age > 0.42 && this.age <= 10;
    }

    /**
     * 默认指标：返回 -10000 表示无效，由子类覆盖
     */

    public double getSkeletalMuscleRate() {
        return -10000;
    }

    public double getSubcutaneousFatRate() {
        return -10000;
    }

    public double getWaterRate() {
        return -10000;
    }

    public double getBoneMass() {
        return -10000;
    }

    public double getProteinMass() {
        return -10000;
    }

    public double getSkeletalMuscleMass() {
        return -10000;
    }

    public double getWaterMass() {
        return -10000;
    }

    public double getWeightControl() {
        return -10000;
    }

    /**
     * Target weight follows standard weight unless overridden, so it is -10000 in this class.
     */
    public double getTargetWeight() {
        return getStandardWeight();  // 使用标准体重
    }

    public double getLeanBodyMass() {
        return -10000;
    }

    public double getFatControl() {
        return -10000;
    }

    public double getMuscleControl() {
        return -10000;
    }

    /**
     * calculate fills the detailed indicators only when this is positive, so with this default
     * they stay unset.
     */
    public double getBodyFatRate() {
        return -10000;
    }

    /**
     * getFatMass multiplies this value by weight.
     */
    public double getMuscleRate() {
        return -10000;
    }

    public double getProteinRate() {
        return -10000;
    }

    public int getBodyAge() {
        return -10000;
    }

    public int getBasalMetabolicRate() {
        return -10000;
    }

    public int getVisceralFatLevel() {
        return -10000;
    }

    public int getBodyScore() {
        return -10000;
    }

    public int getScoreValue() {
        // The score stays 50 only when weight exceeds twice the ideal weight. A weight of 0 or
        // below falls into the second formula: 0 kg gives 99 + 49 = 148.
        int score = 50;   // 超过理想体重两倍时的分数
        double idealWeight = getIdealWeight(); // 根据身高、性别计算的理想体重
        double actualWeight = this.weight;   // 实际体重
        // Worked example, male at 175 cm: the ideal is about 69.82 kg and twice it about 139.65.
        // 60 kg scores (int)(70 + 29/69.82 × 60) = 94, 70 kg scores (int)(99 − 49/69.82 × 0.18) =
        // 98, and 140 kg keeps 50.
        double doubleIdeal = 2 * idealWeight;        // 理想体重的两倍

        // 按照不同区间计算评分
        if (actualWeight > 0.0D && actualWeight <= idealWeight) {
            // 体重在 0 到理想体重之间：评分范围 70-99 分
            score = (int) (70 + 29 / (idealWeight - 0.0D) * actualWeight);
        } else if (actualWeight <= doubleIdeal) {
            // 体重在理想体重到 2 倍理想体重之间：评分范围 50-99 分
            score = (int) (99 + -49 / (doubleIdeal - idealWeight) * (actualWeight - idealWeight));
        }

        // The int casts truncate. With height 0 the ideal weight is 0, so any positive weight
        // keeps 50.
        return score;
    }

    // ==================== 数据填充方法 ====================

    /**
     * 填充计算结果对象中的各项范围
     */
    public final void fillResult() {
        // 设置 BMI 体重范围（基于不同 BMI 值对应的体重）
        this.result.setBmiWeightRange(getBmiWeightRange());
        // Types 4 and 5 get only the BMI weight range plus the reference ranges. Every body-part,
        // fat, water, bone and muscle range stays unset for them.
        if (isPregnantOrLactating()) {
            // 使用月龄参考表
            this.result.setStandardRange(getReferenceRange());
            this.result.setWeightRange(getReferenceWeightRange());
        } else {
            this.result.setStandardRange(getBmiRange());
            this.result.setWeightRange(getMuscleWeight());
            // 设置身体类型范围
            this.result.setBodyTypeRange(getBodyTypeRange());
            // 设置肢体范围
            this.result.setLimbRange(getLimbRange());
            // 设置体脂范围
            this.result.setBodyFatRange(getBodyFatRange());
            // 设置腰围范围
            this.result.setWaistRange(getWaistRange());
            // 设置蛋白质范围
            this.result.setProteinRange(getProteinRange());
            // 设置肩部范围
            this.result.setShoulderRange(getShoulderRange());
            // 设置手臂范围
            this.result.setArmRange(getArmRange());
            // 设置胸部范围
            this.result.setChestRange(getChestRange());
            // 设置头部范围
            this.result.setHeadRange(getHeadRange());
            // 设置水分范围
            this.result.setWaterRange(getWaterRange());
            // 设置腿部范围
            this.result.setThighRange(getThighRange());
            // 设置小腿范围
            this.result.setCalfRange(getCalfRange());
            // 设置臀部范围
            this.result.setHipRange(getHipRange());
            // 设置脂肪百分比范围
            this.result.setFatRange(getFatRange());
            // 设置骨量范围
            this.result.setBoneRange(getBoneRange());
            // 设置肌肉范围
            this.result.setMuscleRange(getMuscleRange());
            // 设置体重基础范围
            this.result.setWeightRangeBase(getWeightRangeBase());

            // These steps are constants and do not depend on any field.
            this.result.setAgeSteps(getAgeSteps());
        }
    }

    /**
     * Scales by age, not weight: age 30 gives 0, 30, 45.
     */
    public double[] getWeightRangeBase() {
        return new double[]{0.00, this.age, 1.5 * this.age};
    }

    public int[] getAgeSteps() {
        return new int[]{0, 60, 70, 80, 90, 100};
    }

    /**
     * Index 0 keeps the 0.0 that Java gives a new array.
     */
    public double[] getBmiWeightRange() {
        double[] result = new double[5];
        // 体重 = BMI * 身高(m)^2
        result[1] = Math.pow(this.height / 100, 2) * 18.5;  // BMI 18.5 对应的体重
        // At 175 cm the height is 3.0625 m², giving 56.66, 76.56 and 91.88 kg, then 137.81 at
        // index 4.
        result[2] = Math.pow(this.height / 100, 2) * 25;    // BMI 25 对应的体重
        result[3] = Math.pow(this.height / 100, 2) * 30;    // BMI 30 对应的体重
        result[4] = 1.5 * result[3];                       // 最高范围
        return result;
    }

    /**
     * 获取体型类型范围（基于 BMI）
     * @return [0, 18.5, 25, 30, 45]
     */
    public double[] getBodyTypeRange() {
        // Fixed BMI thresholds; no field is read.
        return new double[]{0.0, 18.5, 25.0, 30.0, 45.0};
    }

    /**
     * Returns fat mass in kg as a share of weight, chosen by sex and age band (under 19, 41, 61,
     * then older). Index 0 stays 0. A male of 30 at 70 kg gives about 7.0, 14.7 and 18.2, then
     * 27.3.
     */
    public double[] getBodyFatRange(){
        double[] results = new double[5];

        double getBodyFatMin = 0;
        double getBodyFatMax = 0;
        double getBodyFatHigh = 0;

        if (isMale()) {
            if (this.age < 19) {
                getBodyFatMin = this.weight * 0.09f;
                getBodyFatMax = this.weight * 0.20f;
                getBodyFatHigh = this.weight * 0.25;
            } else if (this.age < 41) {
                getBodyFatMin = this.weight * 0.10f;
                getBodyFatMax = this.weight * 0.21f;
                getBodyFatHigh = this.weight * 0.26f;
            }else if (this.age < 61) {
                getBodyFatMin = this.weight * 0.11f;
                getBodyFatMax = this.weight * 0.22f;
                getBodyFatHigh = this.weight * 0.27f;
            } else {
                getBodyFatMin = this.weight * 0.13f;
                getBodyFatMax = this.weight * 0.23f;
                getBodyFatHigh = this.weight * 0.29f;
            }
        } else {
            if (this.age < 19) {
                getBodyFatMin = this.weight * 0.19f;
                getBodyFatMax = this.weight * 0.33f;
                getBodyFatHigh = this.weight * 0.38f;
            } else if (this.age < 41) {
                getBodyFatMin = this.weight * 0.20f;
                getBodyFatMax = this.weight * 0.34f;
                getBodyFatHigh = this.weight * 0.39f;
            }else if (this.age < 61) {
                getBodyFatMin = this.weight * 0.21f;
                getBodyFatMax = this.weight * 0.35f;
                getBodyFatHigh = this.weight * 0.40f;
            } else {
                getBodyFatMin = this.weight * 0.22f;
                getBodyFatMax = this.weight * 0.36f;
                getBodyFatHigh = this.weight * 0.41f;
            }
        }
        // The float factors widen to double with small errors, for example 0.09f, which this
        // rounding to one decimal removes.
        results[1] = ByteUtils.round(getBodyFatMin, 1);
        results[2] = ByteUtils.round(getBodyFatMax, 1);
        results[3] = ByteUtils.round(getBodyFatHigh, 1);
        results[4] = ByteUtils.round(getBodyFatHigh * 1.5, 1);
        return results;
    }

    /**
     * 获取心率区域范围
     * @return 区间 [最大心率的 60%，最大心率的 80%]
     */
    public Bounds getHeartRateZone() {
        // Age 20 gives a maximum of 200 and a zone of 120 to 160. The int cast truncates any
        // fractional bound.
        double maxHeartRate = 220.0 - this.age;  // 最大心率 = 220 - 年龄
        return new Bounds((int)(0.6 * maxHeartRate), (int)(maxHeartRate * 0.8));
    }

    /**
     * Depends only on sex and whether age is under 19, never on weight, and yields four entries:
     * 0, min, max, max × 1.5.
     */
    public double[] getChestRange(){//胸部
        if (isMale()) {
            if (this.age < 19) {
               return buildRange4(10.75, 46.875);
            } else {
               return buildRange4(15.625, 34.375);
            }
        } else {
            if (this.age < 19) {
               return buildRange4(15.625, 40.625);
            } else {
               return buildRange4(12.5, 34.375);
            }
        }
    }

    public double[] getShoulderRange(){//肩部
        if (isMale()) {
            if (this.age < 19) {
               return buildRange4(30.0, 75.0);
            } else {
               return buildRange4(25.0, 55.0);
            }
        } else {
            if (this.age < 19) {
               return buildRange4(25.0, 65.0);
            } else {
               return buildRange4(20.0, 55.0);
            }
        }
    }

    /**
     * Literal arrays with no rounding; the last value is 1.5 times the middle one (59 gives 88.5,
     * 50 gives 75).
     */
    public double[] getHipRange(){//臀部
        if (isMale()) {
            return new double[]{0.0, 49.0, 59.0, 88.5};
        } else {
            return new double[]{0.0, 40.0, 50.0, 75.0};
        }
    }

    /**
     * The same four values for both sexes and all ages.
     */
    public double[] getCalfRange(){//小腿
        return new double[]{0.0, 10.0, 15, 22.5};
    }

    //大腿
    public double[] getThighRange(){
        // The same for both sexes and all ages, ending at 23.0.
        return new double[]{0.0, 10.0, 15.0, 23.0};
    }

    /**
     * Bands are chosen by weight, not age. A male at 70 kg falls in the middle band, giving 0,
     * 2.5, 7.5 and 7.5 × 1.5 rounded.
     */
    public double[] getWaterRange(){//水分
        if (isMale()) {
            if (this.weight < 60.0d) {
               return buildRange2(0.5f, 4.5f);
            } else if (this.weight < 75.0d) {
               return buildRange2(2.5f, 7.5f);
            } else {
               return buildRange2( 2.0f, 6.0f);
            }
        } else {
            if (this.weight < 45.0d) {
               return buildRange2(0.5f, 3f);
            } else if (this.weight < 60.0d) {
               return buildRange2( 1.8f, 4.2f);
            } else {
               return buildRange2( 2.0f, 6.5f);
            }
        }
    }

    /**
     * Uses the same fractions as getChestRange but multiplied by weight: an adult male at 60 kg
     * gives 9.375 and 20.625 before rounding.
     */
    public double[] getHeadRange(){//头部
        if (isMale()) {
            if (this.age < 19.0d) {
               return buildRange4(0.1075f * this.weight, 0.46875f * this.weight);
            } else {
               return buildRange4(0.15625f * this.weight, 0.34375f * this.weight);
            }
        } else {
            if (this.age < 19.0d) {
               return buildRange4(0.15625f * this.weight, 0.40625f * this.weight);
            } else {
               return buildRange4(0.125f * this.weight, 0.34375f * this.weight);
            }
        }
    }

    /**
     * An adult male at 60 kg gives 15 and 33, then 49.5.
     */
    public double[] getArmRange(){//手臂
        if (isMale()) {
            if (this.age < 19.0d) {
                return buildRange4(0.3f * this.weight, 0.75f * this.weight);
            } else {
                return buildRange4(0.25f * this.weight, 0.55f * this.weight);
            }
        } else {
            if (this.age < 19.0d) {
                return buildRange4(0.25f * this.weight, 0.65f * this.weight);
            } else {
                return buildRange4(0.2f * this.weight, 0.55f * this.weight);
            }
        }
    }
    
    /**
     * 获取蛋白质范围（根据性别和年龄）
     */
    public double[] getProteinRange() {
        // Uses five age bands (under 19, 31, 41, 61, then older), finer than the fat ranges. A
        // female of 25 at 50 kg gives about 26.75 and 29.75 before rounding.
        if (isMale()) {
            if (this.age < 19) {
                return buildRangeRounded(0.57f * this.weight, 0.62f * this.weight);
            } else if (this.age<31) {
                return buildRangeRounded(0.565f * this.weight, 0.615f * this.weight);
            } else if (this.age<41) {
                return buildRangeRounded(0.56f * this.weight, 0.61f * this.weight);
            } else if (this.age<61) {
                return buildRangeRounded(0.555f * this.weight, 0.605f * this.weight);
            } else {
                return buildRangeRounded(0.55f * this.weight, 0.6f * this.weight);
            }
        } else {
            if (this.age < 19) {
                return buildRangeRounded(0.54f * this.weight, 0.6f * this.weight);
            } else if (this.age<31) {
                return buildRangeRounded(0.535f * this.weight, 0.595f * this.weight);
            } else if (this.age<41) {
                return buildRangeRounded(0.53f * this.weight, 0.59f * this.weight);
            } else if (this.age<61) {
                return buildRangeRounded(0.525f * this.weight, 0.585f * this.weight);
            } else {
                return buildRangeRounded(0.52f * this.weight, 0.58f * this.weight);
            }
        }
    }

    /**
     * 获取腰围范围（根据性别和年龄）
     */
    public double[] getWaistRange(){
        // The same age bands as getProteinRange, but with constants that ignore weight.
        if (isMale()) {
            if (this.age < 19) {
                return buildRangeRounded(57 , 62);
            } else if (this.age<31) {
                return buildRangeRounded(56.5 , 61.5);
            } else if (this.age<41) {
                return buildRangeRounded(56,61);
            } else if (this.age<61) {
                return buildRangeRounded(55.5,60.5);
            } else {
                return buildRangeRounded(55,60);
            }
        } else {
            if (this.age < 19) {
                return buildRangeRounded(54,60);
            } else if (this.age<31) {
                return buildRangeRounded(53.5,59.5);
            } else if (this.age<41) {
                return buildRangeRounded(53,59);
            } else if (this.age<61) {
                return buildRangeRounded(52.5,58.5);
            } else {
                return buildRangeRounded(52,58);
            }
        }
    }

    /**
     * 获取肢体范围（根据性别和年龄）
     */
    public double[] getLimbRange(){
        // Uses the same percentages as getBodyFatRange, unscaled and unrounded: a male of 30 gives
        // 0, 10, 21, 26, 39.
        double type1 = 0, type2 = 0, type3 = 0;
        if (isMale()) {
            if (this.age < 19) {
                type1 = 9;
                type2 = 20;
                type3 = 25;
            } else if (this.age<41) {
                type1 = 10;
                type2 = 21;
                type3 = 26;
            } else if (this.age<61) {
                type1 = 11;
                type2 = 22;
                type3 = 27;
            } else{
                type1 = 13;
                type2 = 24;
                type3 = 29;
            }

        }else{
            if (this.age < 19) {
                type1 = 19;
                type2 = 33;
                type3 = 38;
            } else if (this.age<41) {
                type1 = 20;
                type2 = 34;
                type3 = 39;
            } else if (this.age<61) {
                type1 = 21;
                type2 = 35;
                type3 = 40;
            } else{
                type1 = 22;
                type2 = 36;
                type3 = 41;
            }
        }
        return new double[]{0,type1,type2,type3,type3*1.5};
    }

    /**
     * 构建基于下限和上限的4值范围
     * @param minValue 下限值
     * @param maxValue 上限值
     * @return [0, min, max, max*1.5]（四舍五入到小数点后1位）
     */
    public double[] buildRange4(double minValue,double maxValue){
        // Each entry is rounded on its own; the last is computed from the unrounded max.
        return new double[]{0.0, ByteUtils.round(minValue, 1), ByteUtils.round(maxValue, 1), ByteUtils.round(maxValue * 1.5, 1)};
    }

    /**
     * 构建基于下限和上限的4值范围（四舍五入）
     * @param minValue 下限值
     * @param maxValue 上限值
     * @return [0, min, max, max*1.5]（四舍五入到小数点后1位）
     */
    public double[] buildRangeRounded(double minValue,double maxValue){
        // Performs exactly the computation of buildRange4.
        return new double[]{0.0, ByteUtils.round(minValue, 1), ByteUtils.round(maxValue, 1), ByteUtils.round(maxValue * 1.5, 1)};
    }

    /**
     * 构建基于下限和上限的4值范围
     * @param minValue 下限值
     * @param maxValue 上限值
     * @return [0, min, max, max*1.5]（最后一项四舍五入到小数点后1位）
     */
    public double[] buildRange2(double minValue,double maxValue){
        // Min and max pass through unrounded, so float arguments keep their error: 1.8f arrives as
        // about 1.7999999523.
        return new double[]{0.0f, minValue, maxValue, ByteUtils.round(maxValue*1.5, 1)};
    }

    /**
     * Returns five entries, with the middle argument at index 2. getMuscleRange passes falling
     * values, so index 1 holds the largest.
     */
    public double[] buildRange3(double minValue, double middleValue, double maxValue) {
        return new double[]{
            0.0f,
            ByteUtils.round(minValue, 1),
            ByteUtils.round(middleValue, 1),
            ByteUtils.round(maxValue, 1),
            ByteUtils.round(maxValue * 1.5f, 1)
        };
    }

    /**
     * 将百分比数组换算为体重下的质量
     */
    public double[] percentsToWeights(double[] percents) {
        // 20 at 70 kg gives 14 kg. A null array throws NullPointerException on the length read.
        double[] weights = new double[percents.length];
        for (int i = 0; i < percents.length; i++) {
            weights[i] = percents[i] * this.weight / 100.0;
        }
        return weights;
    }

    /**
     * 将质量数组换算为占体重的百分比
     */
    public double[] weightsToPercents(double[] weights) {
        // Inverse of percentsToWeights: 14 kg at 70 kg gives 20. A weight of 0 yields Infinity or
        // NaN.
        double[] percents = new double[weights.length];
        for (int i = 0; i < weights.length; i++) {
            percents[i] = weights[i] * 100.0 / this.weight;
        }
        return percents;
    }

    /**
     * 根据体重百分比计算脂肪范围
     */
    public double[] getFatRange(){
        if (isMale()) {
            // A male of 30 at 70 kg gives about 12.425 and 27.335 before rounding.
            return this.age<19 ? buildRange4(this.weight*0.213f,this.weight*0.5325f) : buildRange4(this.weight*0.1775f,this.weight*0.3905f);
        }else{
            return this.age<19 ? buildRange4(this.weight*0.1775f,this.weight*0.4615f) : buildRange4(this.weight*0.142f,this.weight*0.3905f);
        }
    }

    /**
     * 根据体重比例计算肌肉范围（基于性别、年龄）
     */
    public double[] getMuscleRange() {
        if (isMale()) {
            if (this.age < 19) {
                // A male of 17 at 70 kg gives about 61.6, 58.1 and 54.6, then 81.9.
                return buildRange3(this.weight * 0.88f, this.weight * 0.83f, this.weight * 0.78f);
            } else if (this.age<31) {
                return buildRange3(this.weight * 0.876f, this.weight * 0.82f, this.weight * 0.77f);
            } else if (this.age<41) {
                return buildRange3(this.weight * 0.87f, this.weight * 0.816f, this.weight * 0.77f);
            } else if (this.age<61) {
                return buildRange3(this.weight * 0.866f, this.weight * 0.81f, this.weight * 0.766f);
            } else {
                return buildRange3(this.weight * 0.86f, this.weight * 0.806f, this.weight * 0.76f);
            }
        } else {
            if (this.age < 19) {
                return buildRange3(this.weight * 0.85f, this.weight * 0.78f, this.weight * 0.736f);
            } else if (this.age<31) {
                return buildRange3(this.weight * 0.846f, this.weight * 0.77f, this.weight * 0.73f);
            } else if (this.age<41) {
                return buildRange3(this.weight * 0.84f, this.weight * 0.766f, this.weight * 0.726f);
            } else if (this.age<61) {
                return buildRange3(this.weight * 0.836f, this.weight * 0.76f, this.weight * 0.72f);
            } else {
                return buildRange3(this.weight * 0.83f, this.weight * 0.756f, this.weight * 0.716f);
            }
        }
    }

    /**
     * 获取骨量范围（根据性别和年龄）
     * @return [0, 基准值, 基准值*1.5]
     */
    public double[] getBoneRange(){
        // Uses its own age bands (under 19, 30, 50, 70, then older) and returns three entries
        // without rounding.
        double base;
        if (isMale()) {
            // A male of 45 gets 1561, so the array is 0, 1561, 2341.5.
            base = this.age < 19 ? 1620 : this.age < 30 ? 1560 : this.age < 50 ? 1561 : this.age < 70 ? 1501 : 1398;
        } else {
            base = this.age < 19 ? 1265 : this.age < 30 ? 1298 : this.age < 50 ? 1302 : this.age < 70 ? 1242 : 1035;
        }
        return new double[]{0.0, base, 1.5 * base};
    }

    /**
     * 获取标准 BMI 范围（根据性别和年龄，18 岁以上使用固定范围）
     * @return [0, 偏瘦上限, 正常上限, 超重上限, 最高范围]
     */
    public double[] getStandardRange(){
        double low = 14.7D;
        double normal = 18.1D;
        double high = 19.8D;
        // Bands use <=, so age 2.0 falls in the first band and 2.5 in the next. Ages of 0 or below
        // also land in the first band.
        if (this.isMale()) {
            if (this.age <= 2.0D) {
                low = 14.7D; normal = 18.1D; high = 20.2D;
            } else if (this.age <= 3.0D) {
                low = 14.3D; normal = 17.7D; high = 19.8D;
            } else if (this.age <= 4.0D) {
                low = 14.1D; normal = 17.6D; high = 20.0D;
            } else if (this.age <= 5.0D) {
                low = 14.2D; normal = 17.7D; high = 20.4D;
            } else if (this.age <= 6.0D) {
                low = 14.3D; normal = 17.9D; high = 21.2D;
            } else if (this.age <= 7.0D) {
                low = 14.5D; normal = 18.3D; high = 22.2D;
            } else if (this.age <= 8.0D) {
                low = 14.8D; normal = 18.7D; high = 23.6D;
            } else if (this.age <= 9.0D) {
                low = 15.2D; normal = 19.2D; high = 25.3D;
            } else if (this.age <= 10.0D) {
                low = 15.6D; normal = 19.9D; high = 27.2D;
            } else if (this.age <= 11.0D) {
                low = 16.2D; normal = 20.6D; high = 29.2D;
            } else if (this.age <= 12.0D) {
                low = 16.8D; normal = 21.4D; high = 31.0D;
            } else if (this.age <= 13.0D) {
                low = 17.6D; normal = 22.4D; high = 32.6D;
            } else if (this.age <= 14.0D) {
                low = 18.4D; normal = 23.3D; high = 33.7D;
            } else if (this.age <= 15.0D) {
                low = 19.1D; normal = 24.2D; high = 34.5D;
            } else if (this.age <= 16.0D) {
                low = 19.8D; normal = 25.0D; high = 35.1D;
            } else if (this.age <= 17.0D) {
                low = 20.4D; normal = 25.7D; high = 35.4D;
            } else if (this.age <= 18.0D) {
                low = 20.9D; normal = 26.2D; high = 35.5D;
            }
        } else if (this.age <= 2.0D) {
            low = 14.4D; normal = 17.9D; high = 20.4D;
        } else if (this.age <= 3.0D) {
            low = 14.2D; normal = 17.8D; high = 20.4D;
        } else if (this.age <= 4.0D) {
            low = 14.2D; normal = 17.8D; high = 20.9D;
        } else if (this.age <= 5.0D) {
            low = 14.1D; normal = 17.9D; high = 21.7D;
        } else if (this.age <= 6.0D) {
            low = 14.2D; normal = 18.2D; high = 22.8D;
        } else if (this.age <= 7.0D) {
            low = 14.4D; normal = 18.5D; high = 24.1D;
        } else if (this.age <= 8.0D) {
            low = 14.8D; normal = 19.1D; high = 25.8D;
        } else if (this.age <= 9.0D) {
            low = 15.3D; normal = 19.7D; high = 27.6D;
        } else if (this.age <= 10.0D) {
            low = 15.9D; normal = 20.5D; high = 29.4D;
        } else if (this.age <= 11.0D) {
            low = 16.6D; normal = 21.4D; high = 31.2D;
        } else if (this.age <= 12.0D) {
            low = 17.4D; normal = 22.4D; high = 32.8D;
        } else if (this.age <= 13.0D) {
            low = 18.2D; normal = 23.4D; high = 34.2D;
        } else if (this.age <= 14.0D) {
            low = 18.9D; normal = 24.2D; high = 35.2D;
        } else if (this.age <= 15.0D) {
            low = 19.4D; normal = 24.9D; high = 35.9D;
        } else if (this.age <= 16.0D) {
            low = 19.8D; normal = 25.4D; high = 36.2D;
        } else if (this.age <= 17.0D) {
            low = 20.1D; normal = 25.7D; high = 36.3D;
        } else if (this.age <= 18.0D) {
            low = 20.3D; normal = 25.9D; high = 36.2D;
        }

        if (this.age > 18.0D) {
            // Above 18 sex is ignored and this fixed array is returned.
            return new double []{0.0D, 18.4D, 24.9D, 34.9D, 90.0D};
        } else {
            // A female of 6.5 gives 14.4, 18.5 and 24.1, then 36.15.
            return new double []{0.0D, low, normal, high,  1.5*high};
        }
    }

    /**
     * 获取 BMI 范围
     * @return [0, 18.5, 24, 28, 42]，标记 isAdultMode 时使用 getStandardRange
     */
    public double[] getBmiRange(){
        // Adult mode routes to the age and sex table; every other case gets the fixed thresholds.
        if (isAdultMode) {
            return getStandardRange();
        } else {
            return new double[]{0.0f,18.50f,24.00f,28.00f,42.00f};
        }
    }

    /**
     * 获取月龄参考 BMI 范围（类型 4、5）
     * @return 参考范围，月龄超出 0-42 时全部为 -10000
     */
    public double[] getReferenceRange(){
        double[] bmiRange = new double[5];
        // The cast truncates toward zero: 0.255 gives 25. Negative ages give negative rows and
        // take the invalid branch.
        int row = (int) (this.age * 100);
        // Each table has 43 rows, indexed 0 to 42.
        if (row >= 0 && row <= 42) {
            // 根据类型选择参考表
            if (this.type == 4) {
                // If type is neither 4 nor 5, the zero-filled array created above is used instead.
                bmiRange = this.referenceTableFemale[row];
            }
            if (this.type == 5) {
                bmiRange = this.referenceTableMale[row];
            }
            // 首项置 0，末项扩展至 1.5 倍
            bmiRange = ByteUtils.withValue(bmiRange, 0, 0.0);
            // For example, row 0 of the type 4 table becomes 0, 11.1, 14.8, 16.3 and 18.1 × 1.5 =
            // 27.15.
            bmiRange = ByteUtils.withValue(bmiRange, bmiRange.length - 1, bmiRange[bmiRange.length - 1] * 1.5);
        } else {
            // 超出范围，返回无效值
            bmiRange[0] = -10000.0;
            // All five entries are set to -10000; getReferenceWeightRange repeats the same row
            // test.
            bmiRange[1] = -10000.0;
            bmiRange[2] = -10000.0;
            bmiRange[3] = -10000.0;
            bmiRange[4] = -10000.0;
        }

        return bmiRange;
    }

    /**
     * 将月龄参考 BMI 范围换算为体重范围（kg）
     */
    public final double[] getReferenceWeightRange(){
        // Each BMI is converted at height² / 10000: at 60 cm the factor is 0.36, so a BMI of 14.8
        // becomes 5.328 kg.
        double[] bmiRange = getReferenceRange();
        double[] range = new double[bmiRange.length];
        // This uses the same truncation and bounds as getReferenceRange, so the two methods agree
        // on which ages are out of range.
        int index = (int) (this.age * 100);
        if (index >= 0 && index <= 42) {
            for (int i = 0; i < bmiRange.length; i++) {
                range[i] = bmiRange[i] * this.height * this.height / 10000.0;
            }
        } else {
            // 超出月龄范围，返回无效值
            range[0] = -10000.0;
            range[1] = -10000.0;
            range[2] = -10000.0;
            range[3] = -10000.0;
            range[4] = -10000.0;
        }
        return range;
    }

    /**
     * 根据身高和标准范围计算体重范围
     * 原理：BMI = 体重 / (身高^2)，所以 体重 = BMI * 身高^2
     * @return 体重范围数组（kg）
     */
    public double[] getWeightRangeByHeight(){
        // 先获取 BMI 范围作为基准
        double[] bmiRange = getStandardRange();
        // For an adult at 175 cm: 18.4 gives 56.35, 24.9 gives 76.26, 34.9 gives 106.88 and 90
        // gives 275.63 kg.
        double[] weightRange = new double[bmiRange.length];

        // 将 BMI 范围转换为体重范围
        for (int i = 0; i < bmiRange.length; i++) {
            // 体重(kg) = BMI * 身高(cm)^2 / 10000
            weightRange[i] = bmiRange[i] * this.height * this.height / 10000.0;
        }
        return weightRange;
    }

    /**
     * 根据 BMI 18.5/24/28 计算体重范围
     * @return 体重范围数组（kg）
     */
    public double[] getMuscleWeight(){
        // Adult mode uses the age and sex BMI table; otherwise the fixed 18.5, 24 and 28
        // thresholds apply.
        if(isAdultMode){
            return getWeightRangeByHeight();
        }else{
            double[] weightRange = new double[5];
            // At 170 cm (2.89 m²) this gives 53.47, 69.36 and 80.92 kg, then 121.38; index 0 stays
            // 0.
            weightRange[1] = Math.pow((this.height / 100), 2) * 18.5;
            weightRange[2] = Math.pow((this.height / 100), 2) * 24.0;
            weightRange[3] = Math.pow((this.height / 100), 2) * 28.0;
            weightRange[4] = 1.5*weightRange[3];
            return weightRange;
        }
    }

    // 判断是否使用月龄参考表（type == 4 或 5）
    public final boolean isPregnantOrLactating(){
        // This type test selects the reference tables in fillResult and the fixed BMI 15 in
        // calculate.
        return type == 4 || type == 5;
    }


    // 判断BMI是否超出 10-60 范围（isAdultMode 时不判断）
    public final boolean isOutOfRange(double bmi){
        // In adult mode no BMI counts as out of range.
        if(isAdultMode){
            return false;
        }
        // Both limits are inclusive, so 10 and 60 pass. NaN fails both comparisons and is not out
        // of range, while the 0 from an invalid height is.
        return (bmi > 60 || bmi < 10);
    }

    // 标准体重，默认无效，由子类覆盖
    public double getStandardWeight(){
        return -10000;
    }

    /**
     * 理想体重计算
     * 男性：理想体重 = 身高(m) * 身高(m) * 22.8
     * 女性：理想体重 = 身高(m) * 身高(m) * 20
     * @return 理想体重（kg）
     */
    public double getIdealWeight(){
        // 22.8f widens to about 22.7999992. A female at 170 cm gets 20 × 28900 / 10000 = 57.8 kg.
        double bmiFactor = isMale() ? 22.8f : 20;
        return bmiFactor * this.height * this.height / 10000f;
    }

    // 肥胖等级计算
    public BodyEnums.ObesityLevel getObesityLevel(){
        // INVALID is returned only when overRate is NaN, for example when weight and standard
        // weight are both 0, because every comparison then fails.
        BodyEnums.ObesityLevel level = BodyEnums.ObesityLevel.VT_OBESITY_LEVEL_INVALID;
        // 计算体重超出率：(当前体重 - 标准体重) / 标准体重 * 100%
        double overRate = ((this.weight - getStandardWeight()) / getStandardWeight()) * 100;
        // Standard 60 kg at 70 kg gives 16.67%, which is OVERWEIGHT. With this class's -10000,
        // overRate is −(weight + 10000) / 100, so any positive weight is LIGHT. A standard of 0
        // gives Infinity, which is SEVERE.
        if (overRate < -15) {
            // 超出率 < -15%：体重偏轻
            level = BodyEnums.ObesityLevel.VT_OBESITY_LEVEL_LIGHT;
        } else if (overRate <= 15) {
            // -15% <= 超出率 <= 15%：正常体重
            level = BodyEnums.ObesityLevel.VT_OBESITY_LEVEL_NORMAL;
        } else if (overRate <= 32) {
            // 15% < 超出率 <= 32%：超重
            level = BodyEnums.ObesityLevel.VT_OBESITY_LEVEL_OVERWEIGHT;
        } else if (overRate <= 52) {
            // 32% < 超出率 <= 52%：轻度肥胖
            level = BodyEnums.ObesityLevel.VT_OBESITY_LEVEL_MILD;
        } else if (overRate <= 74) {
            // 52% < 超出率 <= 74%：中度肥胖
            level = BodyEnums.ObesityLevel.VT_OBESITY_LEVEL_MODERATE;
        } else if (overRate > 74) {
            // 超出率 > 74%：重度肥胖
            level = BodyEnums.ObesityLevel.VT_OBESITY_LEVEL_SEVERE;
        }
        return level;
    }

    // 身材类型，默认无效
    public BodyEnums.BodyShape getBodyShape(){
        // Always the invalid shape here; an overriding class can replace it.
        BodyEnums.BodyShape bodyShape = BodyEnums.BodyShape.VT_BODY_SHAPE_INVALID;

        return bodyShape;
    }

    // 营养状态，默认无效
    public BodyEnums.NutritionState getNutritionState() {
        // Always invalid here, so the young-child branch of calculate stores the invalid state
        // unless overridden.
        BodyEnums.NutritionState nutritionState = BodyEnums.NutritionState.VT_NUTRITRUE_STATE_INVALID;

        return nutritionState;
    }

    // 根据 BMI 判断营养状态
    public BodyEnums.NutritionState getBmiNutritionState() {
        // Upper bounds are inclusive: 18.5 is MALNUTRITION and 24.0 is NORMAL. A BMI of 0 from an
        // invalid height gives severe malnutrition, and 22.86 gives NORMAL.
        double bmi = calcBmi();
        if (bmi <= 16.0) {
            return BodyEnums.NutritionState.VT_NUTRITRUE_STATE_SEVERELY_MALNUTRITION;
        }
        if (bmi <= 17.5) {
            return BodyEnums.NutritionState.VT_NUTRITRUE_STATE_MODERATE_MALNUTRITION;
        }
        if (bmi <= 18.5) {
            return BodyEnums.NutritionState.VT_NUTRITRUE_STATE_MALNUTRITION;
        }
        if (bmi <= 24.0) {
            return BodyEnums.NutritionState.VT_NUTRITRUE_STATE_NORMAL;
        }
        if (bmi <= 28.0) {
            return BodyEnums.NutritionState.VT_NUTRITRUE_STATE_OVERNUTRITION;
        }
        // Every BMI above 28, including Infinity, ends here.
        return BodyEnums.NutritionState.VT_NUTRITRUE_STATE_SEVERLY_OVERNUTRITION;
    }

    // 肌肉量 = 指标 X(%) * 体重 / 100
    public double getMuscleMass(){
        // Multiplies getBodyFatRate, not a muscle rate, by weight. With this class's -10000 at 70
        // kg that would be -7000, which calculate avoids through its positive-rate gate.
        return getBodyFatRate() * this.weight / 100.0;
    }

    // 脂肪量 = 指标 Y(%) * 体重 / 100
    public double getFatMass(){
        // Multiplies getMuscleRate by weight: a rate of 40 at 70 kg gives 28.
        return getMuscleRate() * this.weight / 100.0;
    }

}
