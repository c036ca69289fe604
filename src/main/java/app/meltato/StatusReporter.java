package app.meltato;

/**
 * Reports on the calculator in use (NutritionCalculator.instance): its body-fat, muscle and water
 * percentages, and the error code of its current result.
 */
public class StatusReporter {

    public static double getMuscleRate() {
        return NutritionCalculator.instance.getBodyFatRate();
    }

    public static double getFatRate() {
        return NutritionCalculator.instance.getMuscleRate();
    }

    public static double getMetricIRate() {
        return NutritionCalculator.instance.getWaterRate();
    }

    public static double getComponentRate() {
        return NutritionCalculator.instance.getWaterRate();
    }

    public static void setErrorCode(int code) {
        NutritionCalculator.instance.result.setErrorCode(code);
    }

    public void onError(int code) {
        setErrorCode(code);
    }
}
