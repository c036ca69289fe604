/*
 * Creates the ElderCalculator on the first getInstance call and returns that same object
 * afterwards.
 */
package app.meltato;

public class ElderCalculator extends NutritionCalculator {

    public static ElderCalculator instance;

    public static ElderCalculator getInstance() {
        if (instance == null) {
            instance = new ElderCalculator();
        }
        return instance;
    }
}
