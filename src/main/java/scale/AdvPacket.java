package scale;

/**
 * An advertised frame: the scale type it was advertised under and the frame's bytes.
 */
public class AdvPacket {
    private final int type;
    private final byte[] data;

    public AdvPacket(int type, byte[] data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public byte[] getData() {
        return data;
    }
}
