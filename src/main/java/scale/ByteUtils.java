package scale;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number helpers shared by the calculators and the scale devices.
 */
public class ByteUtils {

    /** Rounds half up to the given number of decimals; NaN and infinities come back unchanged. */
    public static double round(double value, int places) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        return new BigDecimal(Double.toString(value)).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    /** A copy of the array with one entry replaced; the array passed in stays as it was. */
    public static double[] withValue(double[] array, int index, double value) {
        double[] copy = array.clone();
        copy[index] = value;
        return copy;
    }
}
