package scale;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;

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

    /** The bytes as upper-case hex, two digits each, nothing between. */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02X", b & 0xff));
        }
        return hex.toString();
    }

    /** The text whose bytes (ISO 8859-1) the hex digits spell. */
    public static String hexToString(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }

    /** The low 16 bits of the value, big-endian. */
    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    /** The low count bytes of the value, big-endian. */
    public static byte[] longToBytes(long value, int count) {
        byte[] bytes = new byte[count];
        for (int i = 0; i < count; i++) {
            bytes[i] = (byte) (value >> 8 * (count - 1 - i));
        }
        return bytes;
    }

    /** The value times the scale, rounded to a whole number: 72.5 at scale 100 is 7250. */
    public static int toScaledInt(double value, int scale) {
        return (int) Math.round(value * scale);
    }

    /** The six bytes of a MAC address written "AA:BB:CC:DD:EE:FF". */
    public static byte[] macToBytes(String mac) {
        String[] parts = mac.split(":");
        byte[] bytes = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            bytes[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return bytes;
    }

    /** The low byte of the sum of data[from] to data[to], both included. */
    public static byte checksum(byte[] data, int from, int to) {
        int sum = 0;
        for (int i = from; i <= to; i++) {
            sum += data[i] & 0xff;
        }
        return (byte) sum;
    }
}
