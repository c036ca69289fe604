/*
 * Creates the ObeseCalculator on the first getInstance call and hands back that object afterwards.
 */
package app.meltato;

public class ObeseCalculator extends NutritionCalculator {

    public static ObeseCalculator instance;

    public static ObeseCalculator getInstance() {
        if (instance == null) {
            instance = new ObeseCalculator();
        }
        return instance;
    }
}
