package com.quanolin.vtble;

import androidx.annotation.Keep;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;

@Keep
public class VTComUtils {

    /**
     * 每公斤的磅数.
     */
    public static final double k = 2.204622622;

    /**
     * 获取斤.
     */
    public static double kg2Jin(double kg, int kgCount) {
        return kg * 2;
    }

    public static double kg2Jin(double kg, int kgCount, int bodyUnit) {
        double temp = kg * 2;
        String str = temp + "";
        BigDecimal bigDecimal = new BigDecimal(str);
        BigDecimal bigDecimal2 = bigDecimal.setScale(kgCount, RoundingMode.HALF_UP);
        return bigDecimal2.doubleValue();
    }

    public static String getStlbDiff(String stlb1, String stlb2, boolean isSp서stlb) {
        double v1 = 0;
        double v2 = 0;
        String[] tmp1 = stlb1.split(":");
        // Input must be "st:lb" with an optional "st" suffix. Without ':' this throws
        // ArrayIndexOutOfBoundsException.
        v1 = Integer.parseInt(tmp1[0]) * 14 + Double.valueOf(tmp1[1].replace("st", ""));
        //11:2.8
        String[] tmp2 = stlb2.split(":");
        v2 = Integer.parseInt(tmp2[0]) * 14 + Double.valueOf(tmp2[1].replace("st", ""));
        //11:2
        double diff = Math.abs(v1 - v2);
        int z = (int) (diff / 14);

        String xStr = String.valueOf(diff - z * 14);
        BigDecimal bigDecimal = new BigDecimal(xStr);
        BigDecimal bigDecimal2 = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);
        xStr = bigDecimal2.toString();
        // The minus sign appears only when the first value is smaller and the flag is false.
        if (v1 < v2 && !isSp서stlb) {
            return "-" + z + ":" + xStr;
        } else {
            return z + ":" + xStr;
        }
    }

    /**
     * 获取kg.
     */
    public static double jin2Kg(double jin, int kgCount) {
        return (jin / 2);
    }

    /**
     * @param unit 单位类型，决定换算方式.
     * @param kg   kg.
     */
    public static double kg2Lb(double kg, int lbCount, int unit) {
        // Unlisted unit codes use the truncating path below.
        if (14 == unit || 6 == unit
                || 16 == unit || 30 == unit) {
            return kg2Lb3(kg);
        } else if (40 == unit ||
                41 == unit ||
                42 == unit ||
                46 == unit ||
                47 == unit) {
            return kg2Lb4(kg, lbCount);
        } else {
            String temp = kg + "";
            BigDecimal bigDecimal = new BigDecimal(temp);
            bigDecimal = bigDecimal.multiply(new BigDecimal("100"));
            long tempLong = bigDecimal.longValue();
            // This works in whole hundredths. 70 kg gives 7000, and 7000 * 144480 / 65536 = 15432
            // with long division, so 154.32.
            double temp9 = tempLong * 144480L / 65536 / 100.0;
            temp = temp9 + "";
            bigDecimal = new BigDecimal(temp);
            // DOWN truncates, so the last kept digit is never rounded up.
            return bigDecimal.setScale(lbCount, RoundingMode.DOWN).doubleValue();
        }
    }

    private static double kg2Lb3(double kg) {
        int result = (int) (kg * 2.204 * 10);
        // An odd tenth is raised to the next even one: 45 kg gives 991, then 992, so 99.2.
        if (result % 2 != 0) {
            result += 1;
        }
        String temp = (double) result / 10 + "";
        BigDecimal bigDecimal = new BigDecimal(temp);
        return bigDecimal.setScale(1, RoundingMode.HALF_UP).doubleValue();
    }

    private static double kg2Lb4(double kg, int kgCount) {
        // Adding 5 before dividing by 10 rounds to the nearest tenth. 70 kg gives (15432.2 + 5) /
        // 10 = 1543, so 154.3.
        int result = ((int) ((kg * 100 * 22046 / 10000.0 + 5) / 10));
        String temp = (double) result / 10 + "";
        BigDecimal bigDecimal = new BigDecimal(temp);
        return bigDecimal.setScale(kgCount, RoundingMode.HALF_UP).doubleValue();
    }

    private static double kg2Lbs(double kg) {
        int result = (int) ((kg * 10 * 22046.0 / 1000 + 5) / 10);
        // Masking off the lowest bit leaves an even count of tenths, so odd values drop by one
        // tenth. Only the low 16 bits are kept.
        result = result & 0xfffe;
        double resultD = result / 10.0;
        return resultD;
    }

    /**
     * 获取st.
     */
    public static double kg2St(double kg, int stCount) {
        double st = kg * k / 14;
        return st;
    }

    /**
     * 获取stlb.
     */
    public static String kg2Stlb(double kg, int unit) {
        if (unit == 40 || unit == 41 ||
                unit == 42 || unit == 46 || unit == 47) {
            return kg2Stlb2(kg);
        }
        // 70 kg gives 15432 hundredths, which is 11 st with 32 left over, so "11:0.3".
        int temp = (int) (kg * 100);
        long value = (long) temp * 144480L / 65536;
        int st = (int) (value / 1400);
        temp = (int) (value % 1400 / 10);
        String result = String.format("%d:%d.%d", st, temp / 10, temp % 10);
        return result;
    }

    private static String kg2Stlb2(double kg) {
        int temp = (int) ((kg * 100 * 22046 / 10000.0 + 5) / 10);
        int lb = temp / 140;
        int ounce = (temp - lb * 140);
        int lastOceTemp = ounce % 10;
        String result;
        // A zero tenth is dropped, so the result reads "11:2" rather than "11:2.0".
        if (lastOceTemp == 0) {
            result = String.format("%d:%d", lb, ounce / 10);
        } else {
            result = String.format("%d:%d.%d", lb, ounce / 10, lastOceTemp);
        }
        return result;
    }

    public static double st2Kg(double st, int kgCount) {
        double kg = st * 14 / k;
        return kg;
    }

    public static double st2Lb(double st, int lbCount) {
        double lb = st * 14;
        return lb;
    }

    public static double lb2Kg(double lb, int kgCount) {
        double kg = lb / k;
        return kg;
    }

    public static double lb2St(double lb, int lb2stCount) {
        double st = lb / 14;
        return st;
    }

    public static double stlb2Kg(String stlb, int stlbCount) {
        String[] stlbs = stlb.split(":");
        double st = Double.valueOf(stlbs[0]);
        double lb = Double.valueOf(stlbs[1]);
        double ouce = lb;
        lb = st * 14;
        // With a negative stone count the pounds are subtracted, so "-1:3" gives -17 lb.
        if (st >= 0) {
            lb = lb + ouce;
        } else {
            lb = lb - ouce;
        }
        double kg = lb / k;
        return kg;
    }

    public static void write(String data) {
        Date date1 = new Date();
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        String td = sdf2.format(date1);
    }
}
