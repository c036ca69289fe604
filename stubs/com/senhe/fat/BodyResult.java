/*
 * Stand-in for the senhe body-fat library's result class (com.senhe.fat.BodyResult), which no
 * package registry serves. FatCalculator.markAdult calls a(BodyParams) and reads the fields. The
 * figures come from ordinary published estimates: fat-free mass from the BIA equation of Sun et al.
 * (2003), skeletal muscle from Janssen et al. (2000), body water as 73 % of fat-free mass, bone
 * mineral as 5.5 % of it, protein as the rest of it (four-compartment model), basal metabolism by
 * Mifflin-St Jeor, metabolic body age by the ratio of Mifflin-St Jeor to Katch-McArdle, and the
 * standard weight at BMI 22.
 */
package com.senhe.fat;

import bodydata.BodyParams;

public class BodyResult {
    // masses in kg
    public double a;   // bone mineral
    public double b;   // muscle (fat-free mass without bone)
    public double c;   // skeletal muscle
    public double d;   // fat-free mass
    public double e;   // body water
    public double f;   // protein
    public double k;   // standard weight
    public double l;   // muscle to gain to the standard
    public double u;   // fat to lose to the standard
    public double v;   // fat
    // fractions of body weight
    public double n;   // water
    public double o;   // muscle
    public double p;   // skeletal muscle
    public double q;   // body fat
    public double r;   // subcutaneous fat
    public double t;   // protein
    // ratings
    public double h;   // visceral-fat level
    public double i;   // body age
    public double j;   // BMI
    public double m;   // basal metabolism, kcal
    public double s;   // body score
    public int y;      // body type: 1-3 high fat, 4-6 normal fat, 7-9 low fat; low, normal, high muscle

    /**
     * Works out every field from the parameters. Returns 0, or the first input out of range: 1
     * height (90-220 cm), 2 age (6-99), 3 weight (10-200 kg), 4 gender code (0-5), 5 impedance
     * (200-1200 ohm); then the fields stay 0.
     */
    public int a(BodyParams params) {
        double w = params.weight;
        double ht = params.height;
        int age = params.age;
        double res = params.impedance;
        if (ht < 90 || ht > 220) return 1;
        if (age < 6 || age > 99) return 2;
        if (w < 10 || w > 200) return 3;
        if (params.sex < 0 || params.sex > 5) return 4;
        if (res < 200 || res > 1200) return 5;
        boolean male = params.sex == 0 || params.sex == 2;
        double index = ht * ht / res;
        d = male ? -10.68 + 0.65 * index + 0.26 * w + 0.02 * res : -9.53 + 0.69 * index + 0.17 * w + 0.02 * res;
        d = Math.min(Math.max(d, 0.4 * w), 0.97 * w);
        v = w - d;
        a = 0.055 * d;
        b = d - a;
        c = 0.401 * index + (male ? 3.825 : 0) - 0.071 * age + 5.102;
        e = 0.73 * d;
        f = d - e - a;
        j = w * 10000.0 / (ht * ht);
        k = 22.0 * ht * ht / 10000.0;
        q = v / w;
        r = 0.9 * q;
        n = e / w;
        o = b / w;
        p = c / w;
        t = f / w;
        double idealFat = male ? 0.15 : 0.23;
        u = Math.max(0, v - d * idealFat / (1 - idealFat));
        l = Math.max(0, k * (1 - idealFat) * (1 - 0.055) - b);
        m = Math.round(10 * w + 6.25 * ht - 5 * age + (male ? 5 : -161));
        i = Math.round(age * m / (370 + 21.6 * d));
        h = Math.max(1, Math.round((j - 18.0) * 0.8 + age * 0.1 + (male ? 2 : 0)));
        s = Math.round(Math.max(10, Math.min(100, 100 - 150 * Math.abs(q - idealFat) - 2 * Math.abs(j - 22))));
        int fatTier = q * 100 < idealFat * 100 - 5 ? 1 : (q * 100 <= idealFat * 100 + 5 ? 2 : 3);
        double muscleLow = male ? 0.36 : 0.30;
        int muscleTier = p < muscleLow ? 1 : (p <= muscleLow + 0.08 ? 2 : 3);
        y = (3 - fatTier) * 3 + muscleTier;
        return 0;
    }
}
