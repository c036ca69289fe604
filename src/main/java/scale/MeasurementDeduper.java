package scale;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers the last weight handled for each scale address, so that the same weight is handled
 * once.
 */
public class MeasurementDeduper {
    private static MeasurementDeduper instance;

    private final Map<String, Double> lastWeights = new HashMap<>();

    public static synchronized MeasurementDeduper getInstance() {
        if (instance == null) {
            instance = new MeasurementDeduper();
        }
        return instance;
    }

    /** True when the weight is the one last handled for the address; otherwise it becomes that one. */
    public synchronized boolean isDuplicate(String address, double weight) {
        Double last = lastWeights.put(address, weight);
        return last != null && last == weight;
    }

    public synchronized void clear(String address) {
        lastWeights.remove(address);
    }
}
