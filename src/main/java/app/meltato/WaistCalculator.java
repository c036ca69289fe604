/*
 * Creates the WaistCalculator on the first getInstance call and returns that same object
 * afterwards.
 */
package app.meltato;

public class WaistCalculator extends NutritionCalculator {

    public static WaistCalculator instance;

    public static WaistCalculator getInstance() {
        if (instance == null) {
            instance = new WaistCalculator();
        }
        return instance;
    }
}
