/*
 * Holds a single PregnancyCalculator, made on the first getInstance call and reused on every later
 * one.
 */
package app.meltato;

public class PregnancyCalculator extends NutritionCalculator {

    public static PregnancyCalculator instance;

    public static PregnancyCalculator getInstance() {
        if (instance == null) {
            instance = new PregnancyCalculator();
        }
        return instance;
    }
}
