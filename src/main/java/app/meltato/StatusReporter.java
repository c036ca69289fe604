package app.meltato;

/**
 * Reports on the calculator in use (NutritionCalculator.instance): its body-fat, muscle and water
 * percentages, and the error code of its current result.
 */
public class StatusReporter {

    public static double getBodyFatRate() {
        return NutritionCalculator.instance.getBodyFatRate();
    }

    public static double getMuscleRate() {
        return NutritionCalculator.instance.getMuscleRate();
    }

    public static double getWaterRate() {
        return NutritionCalculator.instance.getWaterRate();
    }

    public static void setErrorCode(int code) {
        NutritionCalculator.instance.result.setErrorCode(code);
    }

    public void onError(int code) {
        setErrorCode(code);
    }
}
