/*
 * Keeps one lazily created SeniorCalculator in its own static field, apart from
 * NutritionCalculator.instance.
 */
package app.meltato;

public class SeniorCalculator extends NutritionCalculator {

    public static SeniorCalculator instance;

    public static SeniorCalculator getInstance() {
        if (instance == null) {
            instance = new SeniorCalculator();
        }
        return instance;
    }
}
