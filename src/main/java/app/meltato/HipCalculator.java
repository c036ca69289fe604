/*
 * Holds a single HipCalculator, made on the first getInstance call and reused after that.
 */
package app.meltato;

public class HipCalculator extends NutritionCalculator {

    public static HipCalculator instance;

    public static HipCalculator getInstance() {
        if (instance == null) {
            instance = new HipCalculator();
        }
        return instance;
    }
}
