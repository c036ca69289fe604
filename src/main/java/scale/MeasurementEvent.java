package scale;

import com.quanolin.vtble.BaseBleDevice;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A weight reading: weight in kg, resistance, the weight's decimals and whether the frame is a
 * final one.
 */
public class MeasurementEvent {
    public final double weight;
    public final double rValue;
    public final int precision;
    public final boolean stable;

    public MeasurementEvent(double weight, double rValue, int precision, boolean stable) {
        this.weight = weight;
        this.rValue = rValue;
        this.precision = precision;
        this.stable = stable;
    }

    /** The reading as code-200 JSON text, stamped with the time in seconds. */
    public String build(long time) {
        try {
            return new JSONObject().put("code", BaseBleDevice.CODE_WEIGHT).put("weight", weight).put("rValue", rValue)
                    .put("precision", precision).put("stable", stable).put("time", time).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
