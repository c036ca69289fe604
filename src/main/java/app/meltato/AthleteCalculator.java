/*
 * Keeps one lazily created AthleteCalculator in its own static field, apart from
 * NutritionCalculator.instance.
 */
package app.meltato;

public class AthleteCalculator extends NutritionCalculator {

    public static AthleteCalculator instance;

    public static AthleteCalculator getInstance() {
        if (instance == null) {
            instance = new AthleteCalculator();
        }
        return instance;
    }
}
