package bodydata;

/**
 * The user profile a body-data calculation runs on: age in years, height in cm and the gender
 * code (0 and 2 are male; 4 and 5 use the month-age reference tables). The calculators read the
 * gender code as type, gender or sex.
 */
public class ScaleDevice {
    private double age;
    private int gender;
    private int height;

    public ScaleDevice setAge(double age) {
        this.age = age;
        return this;
    }

    public ScaleDevice setGender(int gender) {
        this.gender = gender;
        return this;
    }

    public ScaleDevice setHeight(int height) {
        this.height = height;
        return this;
    }

    public double getAge() {
        return age;
    }

    public int getHeight() {
        return height;
    }

    public int getType() {
        return gender;
    }

    public int getGender() {
        return gender;
    }

    public int getSex() {
        return gender;
    }

    /** A profile without a positive age and height cannot be calculated on. */
    public boolean isInvalid() {
        return !(age > 0) || height <= 0;
    }
}
