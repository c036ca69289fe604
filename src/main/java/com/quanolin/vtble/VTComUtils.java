/*
 * Static helpers convert body weight between kilograms, jin, pounds, stones and "st:lb" text. The
 * pound and "st:lb" conversions choose a rounding scheme from an integer unit code. Codes 14, 6,
 * 16 and 30 round pounds to even tenths. Codes 40, 41, 42, 46 and 47 use a 2.2046 factor with
 * half-up rounding, and any other code uses the fixed-point factor 144480/65536. Rounded results
 * pass through a BigDecimal built from the double's printed text, so the shown decimals are
 * rounded rather than the binary value.
 */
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
    public static final double LB_PER_KG = 2.204622622;

    /**
     * 获取斤.
     */
    public static double kg2Jin(double kg, int kgCount) {
        return kg * 2;
    }

    public static double kg2Jin(double kg, int kgCount, int bodyUnit) {
        double jin = kg * 2;
        String jinText = jin + "";
        BigDecimal bigDecimal = new BigDecimal(jinText);
        // Rounds half-up to kgCount decimals, e.g. 35.125 kg gives 70.25 jin, which becomes 70.3
        // when kgCount is 1.
        BigDecimal rounded = bigDecimal.setScale(kgCount, RoundingMode.HALF_UP);
        return rounded.doubleValue();
    }

    public static String getStlbDiff(String stlb1, String stlb2, boolean unsigned) {
        double lb1 = 0;
        double lb2 = 0;
        String[] parts1 = stlb1.split(":");
        // Each "st:lb" input becomes total pounds, e.g. "11:2.8" gives 11*14+2.8 = 156.8; split
        // drops any "st" suffix from the pound part.
        lb1 = Integer.parseInt(parts1[0]) * 14 + Double.valueOf(parts1[1].replace("st", ""));
        //11:2.8
        String[] parts2 = stlb2.split(":");
        lb2 = Integer.parseInt(parts2[0]) * 14 + Double.valueOf(parts2[1].replace("st", ""));
        //11:2
        double diff = Math.abs(lb1 - lb2);
        // The absolute difference splits into whole stones and remaining pounds, e.g. 156.8 and
        // 156 give "0:0.8". A leading "-" is added only when the first value is smaller and
        // unsigned is false.
        int st = (int) (diff / 14);

        String lbText = String.valueOf(diff - st * 14);
        BigDecimal bigDecimal = new BigDecimal(lbText);
        BigDecimal rounded = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);
        lbText = rounded.toString();
        if (lb1 < lb2 && !unsigned) {
            return "-" + st + ":" + lbText;
        } else {
            return st + ":" + lbText;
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
        // The unit code picks the rounding scheme described above.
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
            long hundredthsKg = bigDecimal.longValue();
            // Hundredths of a kilogram times 144480/65536 (about 2.2046) give hundredths of a
            // pound by integer division. For example, 70 kg gives 7000*144480/65536 = 15432, or
            // 154.32 lb, which truncates to 154.3 when lbCount is 1.
            double lb = hundredthsKg * 144480L / 65536 / 100.0;
            temp = lb + "";
            bigDecimal = new BigDecimal(temp);
            return bigDecimal.setScale(lbCount, RoundingMode.DOWN).doubleValue();
        }
    }

    private static double kg2Lb3(double kg) {
        // Tenths of a pound use 2.204 and are truncated, and an odd tenth is bumped up to even.
        // For example, 70 kg gives 1542, or 154.2 lb.
        int result = (int) (kg * 2.204 * 10);
        if (result % 2 != 0) {
            result += 1;
        }
        String temp = (double) result / 10 + "";
        BigDecimal bigDecimal = new BigDecimal(temp);
        return bigDecimal.setScale(1, RoundingMode.HALF_UP).doubleValue();
    }

    private static double kg2Lb4(double kg, int lbCount) {
        // Adding 5 before the division by 10 rounds hundredths of a pound half-up to tenths. For
        // example, 70 kg gives (15432.2+5)/10, which truncates to 1543, or 154.3 lb.
        int result = ((int) ((kg * 100 * 22046 / 10000.0 + 5) / 10));
        String temp = (double) result / 10 + "";
        BigDecimal bigDecimal = new BigDecimal(temp);
        return bigDecimal.setScale(lbCount, RoundingMode.HALF_UP).doubleValue();
    }

    private static double kg2Lbs(double kg) {
        int result = (int) ((kg * 10 * 22046.0 / 1000 + 5) / 10);
        // Clearing the lowest bit rounds the tenths down to an even count.
        result = result & 0xfffe;
        return result / 10.0;
    }

    /**
     * 获取st.
     */
    public static double kg2St(double kg, int stCount) {
        // For example, 70 kg gives about 154.32/14, or 11.02 st.
        return kg * LB_PER_KG / 14;
    }

    /**
     * 获取stlb.
     */
    public static String kg2Stlb(double kg, int unit) {
        if (unit == 40 || unit == 41 ||
                unit == 42 || unit == 46 || unit == 47) {
            return kg2Stlb2(kg);
        }
        // Uses the same fixed-point factor as kg2Lb. A stone is 1400 hundredths, and the remainder
        // is cut to tenths. For example, 70 kg gives 15432, so st is 11 and the remainder is 32,
        // which formats as "11:0.3".
        int temp = (int) (kg * 100);
        long hundredthsLb = (long) temp * 144480L / 65536;
        int st = (int) (hundredthsLb / 1400);
        temp = (int) (hundredthsLb % 1400 / 10);
        return String.format("%d:%d.%d", st, temp / 10, temp % 10);
    }

    private static String kg2Stlb2(double kg) {
        int tenthsLb = (int) ((kg * 100 * 22046 / 10000.0 + 5) / 10);
        int st = tenthsLb / 140;
        int restTenths = tenthsLb - st * 140;
        int tenth = restTenths % 10;
        String result;
        // A zero tenth is left out, so 1540 tenths becomes "11:0" and not "11:0.0".
        if (tenth == 0) {
            result = String.format("%d:%d", st, restTenths / 10);
        } else {
            result = String.format("%d:%d.%d", st, restTenths / 10, tenth);
        }
        return result;
    }

    public static double st2Kg(double st, int kgCount) {
        return st * 14 / LB_PER_KG;
    }

    public static double st2Lb(double st, int lbCount) {
        return st * 14;
    }

    public static double lb2Kg(double lb, int kgCount) {
        return lb / LB_PER_KG;
    }

    public static double lb2St(double lb, int lb2stCount) {
        return lb / 14;
    }

    public static double stlb2Kg(String stlb, int stlbCount) {
        String[] stlbs = stlb.split(":");
        double st = Double.valueOf(stlbs[0]);
        double lb = Double.valueOf(stlbs[1]);
        double restLb = lb;
        lb = st * 14;
        // For a negative stone value the pounds are subtracted, so "-1:4" gives -18 lb.
        if (st >= 0) {
            lb = lb + restLb;
        } else {
            lb = lb - restLb;
        }
        return lb / LB_PER_KG;
    }

    public static void write(String data) {
        Date now = new Date();
        // The pattern gives a 24-hour time with milliseconds after a colon, and a new formatter is
        // built on each call.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        String time = format.format(now);
    }
}
