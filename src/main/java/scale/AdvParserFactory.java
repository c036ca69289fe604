package scale;

import java.util.Arrays;

import bodydata.AdvData;

/**
 * Parses an advertised frame by its protocol code. Code 2002 is the only one known: status (0xaa
 * weight with resistance, 0xbb weight only, anything else still measuring), weight decimals,
 * weight count (big-endian), resistance (big-endian, 65535 for none).
 */
public class AdvParserFactory {

    /**
     * Parses the frame that starts at offset (0 when null) and runs for length bytes (to the end
     * when null); null for an unknown code or a frame shorter than six bytes.
     */
    public static AdvData parse(byte[] data, int code, Integer offset, Integer length) {
        int from = offset == null ? 0 : offset;
        int to = length == null ? data.length : from + length;
        if (code != 2002 || to - from < 6) {
            return null;
        }
        byte[] frame = Arrays.copyOfRange(data, from, to);
        int precision = frame[1] & 0xff;
        int count = (frame[2] & 0xff) << 8 | frame[3] & 0xff;
        int resistance = (frame[4] & 0xff) << 8 | frame[5] & 0xff;
        return new AdvData(frame[0] & 0xff, count / Math.pow(10, precision), resistance, precision, frame);
    }
}
