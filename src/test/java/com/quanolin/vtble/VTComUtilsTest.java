/*
 * Tests VTComUtils weight conversions between kilograms, jin, pounds and stone:pound text, where
 * the rounding depends on the digit and unit arguments. Results are compared within 1e-9, so each
 * expected value fixes the exact rounding, not an approximation.
 */
package com.quanolin.vtble;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VTComUtilsTest {
    private static final double D = 1e-9;

    @Test
    public void kgToJinAndBack() {
        // Two jin to the kilogram: 70.25 kg is 140.5 jin, and 141 jin is 70.5 kg.
        assertEquals(140.5, VTComUtils.kg2Jin(70.25, 1), D);
        assertEquals(140.47, VTComUtils.kg2Jin(70.234, 2, 0), D); // rounded half up to kgCount
        assertEquals(70.5, VTComUtils.jin2Kg(141, 1), D);
    }

    @Test
    public void kgToLbByUnit() {
        // The second argument is the number of decimals, and the unit code in the third changes
        // how the last decimal is settled.
        assertEquals(99.2, VTComUtils.kg2Lb(45, 1, 14), D);    // odd tenth raised to even
        assertEquals(154.3, VTComUtils.kg2Lb(70, 1, 40), D);   // nearest tenth
        assertEquals(154.32, VTComUtils.kg2Lb(70, 2, 1), D);   // other units: hundredths
        assertEquals(154.3, VTComUtils.kg2Lb(70.03, 1, 1), D); // 154.38 truncated, not rounded
    }

    @Test
    public void kgToStlbInBothForms() {
        // Stone, colon, pounds with one decimal: 70 kg is about 154.3 lb, which is 11 stone of 14
        // lb plus 0.3.
        assertEquals("11:0.3", VTComUtils.kg2Stlb(70, 0));
        assertEquals("11:0.3", VTComUtils.kg2Stlb(70, 40));
        assertEquals("11:2", VTComUtils.kg2Stlb(70.76, 41)); // zero tenth dropped
    }

    @Test
    public void stlbToKgSubtractsPoundsOfNegativeStone() {
        assertEquals(156 / VTComUtils.LB_PER_KG, VTComUtils.stlb2Kg("11:2", 1), D);
        // The pounds take the sign of the stone: -1 stone and 3 lb is -14 - 3 = -17 lb.
        assertEquals(-17 / VTComUtils.LB_PER_KG, VTComUtils.stlb2Kg("-1:3", 1), D);
    }

    @Test
    public void stlbDiffIsNegativeOnlyWhenFirstIsSmallerAndFlagUnset() {
        // The difference is always taken as larger minus smaller in stone:pound text: 12:3 minus
        // 10:1 is 2:2.0. Text after the pounds, such as "st", does not change the result.
        assertEquals("2:2.0", VTComUtils.getStlbDiff("12:3", "10:1", false));
        assertEquals("0:0.8", VTComUtils.getStlbDiff("11:2.8st", "11:2", false));
        assertEquals("-0:0.8", VTComUtils.getStlbDiff("11:2", "11:2.8", false));
        assertEquals("0:0.8", VTComUtils.getStlbDiff("11:2", "11:2.8", true));
    }

    @Test
    public void stLbKgConversions() {
        assertEquals(11, VTComUtils.kg2St(154 / VTComUtils.LB_PER_KG, 1), D);
        assertEquals(154 / VTComUtils.LB_PER_KG, VTComUtils.st2Kg(11, 1), D);
        assertEquals(154, VTComUtils.st2Lb(11, 1), D);
        assertEquals(70, VTComUtils.lb2Kg(70 * VTComUtils.LB_PER_KG, 1), D);
        assertEquals(11, VTComUtils.lb2St(154, 1), D);
    }
}
