/*
 * Holds one parsed advertised reading in final fields that only the constructor sets, with getters
 * only; status, weight, resistance and precision are stored exactly as given.
 */
package bodydata;

/**
 * An advertised frame of the 2002 protocol, as AdvParserFactory read it.
 */
public class AdvData {
    private final int status;
    private final double weight;
    private final double resistance;
    private final int precision;
    /**
     * The caller's array itself is kept and returned, not a copy, so later changes to it by either
     * side show here.
     */
    private final byte[] rawData;

    public AdvData(int status, double weight, double resistance, int precision, byte[] rawData) {
        this.status = status;
        this.weight = weight;
        this.resistance = resistance;
        this.precision = precision;
        this.rawData = rawData;
    }

    public int getStatus() {
        return status;
    }

    public double getWeight() {
        return weight;
    }

    public double getResistance() {
        return resistance;
    }

    public int getPrecision() {
        return precision;
    }

    public byte[] getRawData() {
        return rawData;
    }
}
