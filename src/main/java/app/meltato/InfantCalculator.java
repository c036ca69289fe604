/*
 * Keeps one lazily created InfantCalculator in its own static field, separate from
 * NutritionCalculator.instance.
 */
package app.meltato;

public class InfantCalculator extends NutritionCalculator {

    public static InfantCalculator instance;

    public static InfantCalculator getInstance() {
        if (instance == null) {
            instance = new InfantCalculator();
        }
        return instance;
    }
}
