package bodydata;

/**
 * The inputs of one body-fat calculation: height in cm, weight in kg, age in years, impedance in
 * ohm and the gender code of the profile (0 and 2 are male).
 */
public class BodyParams {
    public final double height;
    public final double weight;
    public final int age;
    public final int impedance;
    public final int sex;

    public BodyParams(double height, double weight, int age, int impedance, int sex) {
        this.height = height;
        this.weight = weight;
        this.age = age;
        this.impedance = impedance;
        this.sex = sex;
    }
}
