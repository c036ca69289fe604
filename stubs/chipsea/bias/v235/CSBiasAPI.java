/*
 * Stand-in for the chipsea "bias v2.3.5" body-composition library (CSBiasAPI.cs_bias_v235), which
 * no package registry serves. BodyIndexCalculator.markSpecial calls it. It works out the figures
 * from its inputs with ordinary published estimates: fat-free mass from the BIA equation of Sun et
 * al. (2003), skeletal muscle from Janssen et al. (2000), body water as 73 % of fat-free mass, bone
 * mineral as 5.5 % of it, protein as the rest of it (four-compartment model), basal metabolism by
 * Katch-McArdle, metabolic body age by the ratio of Mifflin-St Jeor to Katch-McArdle, and the
 * standard weight at BMI 22.
 */
package chipsea.bias.v235;

public class CSBiasAPI {

    /** The library's answer; rates are percentages of body weight, masses kg. */
    public static class CSBiasV235Resp {
        public int result;               // 0 = worked out, -1 = inputs out of range
        public double bodyFatRate;
        public double subcutaneousFatRate;
        public int visceralFat;
        public double waterRate;
        public double muscleRate;
        public double muscleMass;
        public double skeletalMuscleMass;
        public double proteinRate;
        public double boneMass;
        public int bmr;
        public int bodyAge;
        public int score;
        public double standardWeight;
    }

    /**
     * @param mode      measurement mode (only the whole-body mode 0 exists here)
     * @param sex       1 male, 0 female
     * @param age       years
     * @param height    cm
     * @param weight    0.1 kg
     * @param impedance 0.1 ohm
     * @param year      algorithm year the caller asks for (the one set of equations here)
     */
    public static CSBiasV235Resp cs_bias_v235(int mode, int sex, int age, int height, int weight, int impedance, int year) {
        CSBiasV235Resp resp = new CSBiasV235Resp();
        double w = weight / 10.0;
        double r = impedance / 10.0;
        if (age <= 0 || height <= 0 || w <= 0 || r <= 0) {
            resp.result = -1;
            return resp;
        }
        boolean male = sex == 1;
        double index = height * height / r;
        double ffm = male ? -10.68 + 0.65 * index + 0.26 * w + 0.02 * r
                : -9.53 + 0.69 * index + 0.17 * w + 0.02 * r;
        ffm = Math.min(Math.max(ffm, 0.4 * w), 0.97 * w);
        double fat = w - ffm;
        double water = 0.73 * ffm;
        double bone = 0.055 * ffm;
        double skeletal = 0.401 * index + (male ? 3.825 : 0) - 0.071 * age + 5.102;
        double bmi = w * 10000.0 / (height * height);
        resp.bodyFatRate = fat * 100.0 / w;
        resp.subcutaneousFatRate = 0.9 * resp.bodyFatRate;
        resp.visceralFat = (int) Math.max(1, Math.round((bmi - 18.0) * 0.8 + age * 0.1 + (male ? 2 : 0)));
        resp.waterRate = water * 100.0 / w;
        resp.muscleMass = ffm - bone;
        resp.muscleRate = resp.muscleMass * 100.0 / w;
        resp.skeletalMuscleMass = skeletal;
        resp.proteinRate = (ffm - water - bone) * 100.0 / w;
        resp.boneMass = bone;
        resp.bmr = (int) Math.round(370 + 21.6 * ffm);
        double mifflin = 10 * w + 6.25 * height - 5 * age + (male ? 5 : -161);
        resp.bodyAge = (int) Math.round(age * mifflin / resp.bmr);
        double idealFat = male ? 15 : 23;
        resp.score = (int) Math.round(Math.max(10, Math.min(100,
                100 - 1.5 * Math.abs(resp.bodyFatRate - idealFat) - 2 * Math.abs(bmi - 22))));
        resp.standardWeight = 22.0 * height * height / 10000.0;
        return resp;
    }
}
