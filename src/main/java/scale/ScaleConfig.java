package scale;

/**
 * One kind of scale that a scan looks for: protocol version, type, sub-type and vendor, each one
 * byte, read back as 0 to 255.
 */
public class ScaleConfig {
    private final int version;
    private final int type;
    private final int subType;
    private final int vendor;

    public ScaleConfig(byte version, byte type, byte subType, byte vendor) {
        this.version = version & 0xff;
        this.type = type & 0xff;
        this.subType = subType & 0xff;
        this.vendor = vendor & 0xff;
    }

    public int getVersion() {
        return version;
    }

    public int getType() {
        return type;
    }

    public int getSubType() {
        return subType;
    }

    public int getVendor() {
        return vendor;
    }

    /** The protocol code: version times 1000 plus type, so version 2, type 2 is 2002. */
    public int getCode() {
        return version * 1000 + type;
    }
}
