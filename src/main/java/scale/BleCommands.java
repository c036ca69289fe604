package scale;

/**
 * The GATT scale's service and its two characteristics: commands are written to WRITE_UUID,
 * frames arrive as notifications of NOTIFY_UUID.
 */
public class BleCommands {
    public static final String SERVICE_UUID = "0000ffb0-0000-1000-8000-00805f9b34fb";
    public static final String WRITE_UUID = "0000ffb1-0000-1000-8000-00805f9b34fb";
    public static final String NOTIFY_UUID = "0000ffb2-0000-1000-8000-00805f9b34fb";
}
