/*
 * Drives the scale code end to end under Robolectric. startScan goes through the method channel,
 * advertisements are fed to the shadow BLE scanner, and GATT notifications are fed to the
 * connected device's callback. Results are read from the events the activity sends to Flutter. The
 * advertising scales (types 14 and 2) carry a weight in each advertisement. A version-1, type-3
 * scale is connected over GATT, and its notifications carry realtime frames, serial-number replies
 * and history records. The tests pin which frames give an onReceiveWeigh event, when one
 * onReceiveReport follows, and what those reports carry.
 */
package com.weltenix.jmxq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Looper;

import com.quanolin.vtble.BaseBleDevice;
import com.quanolin.vtble.BleManager;
import com.quanolin.vtble.VTComUtils;
import com.quanolin.vtble.WeightScaleDevice;

import app.meltato.BodyIndexCalculator;
import io.flutter.plugin.common.BinaryMessenger;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import scale.BleCommands;

/** The scales, from "startScan" with advertisements and GATT traffic fed through the shadows. */
@RunWith(RobolectricTestRunner.class)
public class ScalesTest {
    BinaryMessenger dart;
    final List<Map<String, String>> events = new ArrayList<>();
    /**
     * Set by connect: the GATT object the scale opened, its shadow for driving callbacks, and the
     * notify characteristic that notify writes to.
     */
    BluetoothGatt gatt;
    ShadowBluetoothGatt shadowGatt;
    BluetoothGattCharacteristic notifier;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() {
        // Each test gets a fresh activity; its engine's messenger acts as the Dart side for calls
        // and events.
        dart = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine().getDartExecutor().getBinaryMessenger();
        // Every event is kept as its map of "event" and "data" strings, in arrival order.
        dart.listen(MainActivityTest.EVENTS, null, e -> events.add((Map<String, String>) e));
    }

    /** Starts a scan for the kind (sub-type 2, vendor 200) with the advertisement waiting. */
    void scan(String key, int version, int type, String address, int... frame) {
        Map<String, Object> arguments = MainActivityTest.scanArguments();
        arguments.put("key", key);
        arguments.put("version", version);
        arguments.put("type", type);
        dart.invokeMethod(MainActivityTest.METHODS, "startScan", arguments, null);
        ((ShadowBluetoothLeScanner) Shadow.extract(BleManager.getInstance().scanner))
                .addScanResult(result(version, type, address, frame));
        // The result is queued on the shadow scanner before the one-second delay runs out, so the
        // scan that starts then can report it.
        MainActivityTest.advance(1);
    }

    /** Manufacturer data (company 0x1234): version, type, sub-type, vendor, then the frame. */
    static ScanResult result(int version, int type, String address, int... frame) {
        // Record layout: an AD length byte, type 0xff, the company id low byte first, four header
        // bytes, then the frame. For a 13-byte frame the length byte is 20 and the record is 21
        // bytes.
        byte[] record = new byte[frame.length + 8];
        int[] head = {frame.length + 7, 0xff, 0x34, 0x12, version, type, 2, 200};
        for (int i = 0; i < record.length; i++) {
            record[i] = (byte) (i < 8 ? head[i] : frame[i - 8]);
        }
        // Fixed RSSI of -60 and timestamp 0; the address picks the remote device that the scale is
        // keyed by.
        return new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address),
                ScanRecord.parseFromBytes(record), -60, 0);
    }

    void advertise(int version, int type, String address, int... frame) {
        // Delivers the result straight to each registered scan callback, as a further
        // advertisement during a scan that is already running.
        for (ScanCallback callback : ((ShadowBluetoothLeScanner) Shadow.extract(BleManager.getInstance().scanner)).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result(version, type, address, frame));
        }
    }

    /**
     * Event data is kept as raw strings, since connection events carry empty data that is not
     * JSON.
     */
    List<String> raw(String event) {
        List<String> found = new ArrayList<>();
        for (Map<String, String> e : events) {
            if (e.get("event").equals(event)) {
                found.add(e.get("data"));
            }
        }
        return found;
    }

    List<JSONObject> data(String event) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (String data : raw(event)) {
            found.add(new JSONObject(data));
        }
        return found;
    }

    /**
     * Weigh events use code 200. The weight is compared within 0.001 to allow for unit conversion,
     * and precision is the number of decimals in the reported weight.
     */
    static void assertWeigh(JSONObject weigh, double weight, double rValue, int precision, boolean stable) throws Exception {
        assertEquals(200, weigh.getInt("code"));
        assertEquals(weight, weigh.getDouble("weight"), 0.001);
        assertEquals(rValue, weigh.getDouble("rValue"), 0);
        assertEquals(precision, weigh.getInt("precision"));
        assertEquals(stable, weigh.getBoolean("stable"));
    }

    @Test
    public void typeFourteenAdvertGivesWeighThenBodyDataOncePerWeight() throws Exception {
        // status 0xaa, 14500 halved (flag bits 3-4 = 1) = 72.50 kg, resistance 0, flag bit 5 = 0
        int[] frame = {1, 2, 3, 4, 5, 6, 0, 0xaa, 0x38, 0xa4, 0, 0, 0x08};
        // The first advertisement gives an onDeviceDiscovered event with empty data, a stable
        // weigh, and a code-201 report whose type is the calculator code 1002.
        scan("user-14", 0, 14, "14:00:00:00:00:01", frame);
        assertEquals(List.of(""), raw("onDeviceDiscovered"));
        assertWeigh(data("onReceiveWeigh").get(0), 72.5, 500, 2, true);
        JSONObject report = data("onReceiveReport").get(0);
        assertEquals(201, report.getInt("code"));
        assertEquals(1002, report.getInt("type"));
        assertEquals("FFFE0E3A010203040506BB201C52000001F4", report.getString("packet"));
        assertEquals(1, report.getJSONObject("body").getInt("category"));
        assertEquals(72.5, report.getJSONObject("body").getDouble("weight"), 0);

        // The same frame again gives another weigh but no second report. With status 0 the weigh
        // is unstable, and still no report follows.
        advertise(0, 14, "14:00:00:00:00:01", frame);
        assertEquals(2, data("onReceiveWeigh").size());
        assertEquals(1, data("onReceiveReport").size());
        frame[7] = 0;
        advertise(0, 14, "14:00:00:00:00:01", frame);
        assertWeigh(data("onReceiveWeigh").get(2), 72.5, 500, 2, false);
        assertEquals(1, data("onReceiveReport").size());
        // the same weight after the clear, now 725 at one decimal, resistance 450 and flag bit 5
        advertise(0, 14, "14:00:00:00:00:01", 1, 2, 3, 4, 5, 6, 0, 0xaa, 0x02, 0xd5, 0x01, 0xc2, 0x20);
        assertWeigh(data("onReceiveWeigh").get(3), 72.5, 450, 1, true);
        report = data("onReceiveReport").get(1);
        // With resistance 450 this report has category 0, full body data with the resistance as
        // its measurement, unlike the first report's category 1.
        assertEquals(0, report.getJSONObject("body").getInt("category"));
        assertEquals(450, report.getJSONObject("body").getDouble("measurement"), 0);
        // 6582 at two decimals (unit bits 2) = 65.82 kg, whose count must come back as 19B6
        advertise(0, 14, "14:00:00:00:00:01", 1, 2, 3, 4, 5, 6, 0, 0xaa, 0x19, 0xb6, 0x01, 0xc2, 0x24);
        assertWeigh(data("onReceiveWeigh").get(4), 65.82, 450, 2, true);
        assertEquals("FFFE0E3A010203040506AA2019B6000001C2", data("onReceiveReport").get(2).getString("packet"));
    }

    @Test
    public void advertOf2002ProtocolGivesSpecialBodyDataOrWeightOnlyData() throws Exception {
        // The static instance is cleared first, so the check below sees the calculator this
        // advertisement created.
        BodyIndexCalculator.instance = null;
        // 0xaa, one decimal, 655 = 65.5 kg, resistance 520
        scan("user-2002", 2, 2, "20:02:00:00:00:01", 0xaa, 1, 0x02, 0x8f, 0x02, 0x08);
        assertWeigh(data("onReceiveWeigh").get(0), 65.5, 520, 1, true);
        JSONObject report = data("onReceiveReport").get(0);
        // Type 1020 is the code forType maps to BodyIndexCalculator; raw holds the frame bytes as
        // upper-case hex.
        assertEquals(1020, report.getInt("type"));
        assertEquals("AA01028F0208", report.getString("raw"));
        assertEquals(0, report.getJSONObject("body").getInt("category"));
        // The 0xaa frame puts the calculator in special mode and gives full body data (category
        // 0).
        assertTrue(BodyIndexCalculator.instance.isSpecialMode);

        // 0xbb, 70.0 kg, no resistance
        advertise(2, 2, "20:02:00:00:00:01", 0xbb, 1, 0x02, 0xbc, 0xff, 0xff);
        // The 0xbb frame is an unstable weigh with rValue 0, and its report is weight-only
        // (category 1).
        assertWeigh(data("onReceiveWeigh").get(1), 70, 0, 1, false);
        report = data("onReceiveReport").get(1);
        assertEquals(1020, report.getInt("type"));
        assertEquals(1, report.getJSONObject("body").getInt("category"));
        assertEquals(70, report.getJSONObject("body").getDouble("weight"), 0);
    }

    @Test
    public void getDeviceTypeGivesTheCalculatorStoredForTheScanKey() {
        // Under the scan key "user-type", the stored "2" maps to calculator code 1002. The default
        // key has nothing stored, so the first scan gives -10000.
        RuntimeEnvironment.getApplication().getSharedPreferences("vtblesp", 0).edit().putString("user-type", "2").commit();
        dart.invokeMethod(MainActivityTest.METHODS, "startScan", MainActivityTest.scanArguments(), null);
        assertEquals(-10000, BleManager.getInstance().getDeviceType(null));
        Map<String, Object> arguments = MainActivityTest.scanArguments();
        arguments.put("key", "user-type");
        dart.invokeMethod(MainActivityTest.METHODS, "startScan", arguments, null);
        assertEquals(1002, BleManager.getInstance().getDeviceType(null));
    }

    /** Scans for a GATT scale (version 1, type 3) and lets it connect with the scale's service. */
    WeightScaleDevice connect(String address) {
        // After the scan, the manager keeps the scale in gattDevices by address, and the scale has
        // opened one GATT connection.
        scan("user-gatt", 1, 3, address);
        WeightScaleDevice scale = BleManager.getInstance().gattDevices.get(address);
        gatt = shadowOf(scale.getDevice()).getBluetoothGatts().get(0);
        shadowGatt = Shadow.extract(gatt);
        // A service with a write-without-response characteristic and a notify characteristic with
        // its descriptor, made discoverable on the shadow.
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(BleCommands.SERVICE_UUID), 0);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(BleCommands.WRITE_UUID),
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        notifier = new BluetoothGattCharacteristic(UUID.fromString(BleCommands.NOTIFY_UUID),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notifier.addDescriptor(new BluetoothGattDescriptor(BaseBleDevice.NOTIFY_DESCRIPTOR, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notifier);
        shadowGatt.addDiscoverableService(service);
        shadowGatt.allowCharacteristicNotification(notifier);
        shadowGatt.notifyConnection(address);
        // Runs the connection work queued on the main looper before the test sends any data.
        shadowOf(Looper.getMainLooper()).idle();
        return scale;
    }

    /**
     * Packs the ints into bytes and calls onCharacteristicChanged directly, as if the scale had
     * sent a notification.
     */
    void notify(int... bytes) {
        byte[] value = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            value[i] = (byte) bytes[i];
        }
        notifier.setValue(value);
        shadowGatt.getGattCallback().onCharacteristicChanged(gatt, notifier, value);
    }

    /** A 17-byte realtime frame, or a 13-byte history record: flags, time, resistance, weight (LE). */
    void frame(int length, int flags, long time, int r, int weight) {
        int[] v = new int[length];
        // Only the first nine bytes are set: flags, a 32-bit time, a 16-bit resistance and a
        // 16-bit weight, each low byte first; time 1000 becomes 0xe8, 0x03, 0, 0.
        int[] head = {flags, (int) time, (int) (time >> 8), (int) (time >> 16), (int) (time >> 24), r, r >> 8, weight, weight >> 8};
        for (int i = 0; i < head.length; i++) {
            v[i] = head[i] & 0xff;
        }
        notify(v);
    }

    @Test
    public void gattScaleConnectsWeighsInKgOrLbGivesBodyDataOnceAndDisconnects() throws Exception {
        connect("00:11:22:33:44:55");
        assertEquals(List.of("00:11:22:33:44:55"), raw("onDeviceConnected"));
        // With flags 0, the count 7250 is 72.50 kg, an unstable weigh carrying the frame's time.
        // Flag 1 reads the count as pounds at one decimal, so 1600 is 160.0 lb, converted by
        // lb2Kg.
        frame(17, 0x00, 1000, 500, 7250);
        assertWeigh(data("onReceiveWeigh").get(0), 72.5, 500, 2, false);
        assertEquals(1000, data("onReceiveWeigh").get(0).getLong("time"));
        frame(17, 0x01, 1000, 500, 1600);
        assertWeigh(data("onReceiveWeigh").get(1), VTComUtils.lb2Kg(160, 1), 500, 1, false);
        frame(17, 0x01, 1000, 500, 4500);
        assertWeigh(data("onReceiveWeigh").get(2), 183, 500, 1, false);
        // a time whose low byte is a reply code (0xCA) still gives a weight
        frame(17, 0x00, 0x3ca, 500, 7250);
        assertEquals(0x3ca, data("onReceiveWeigh").get(3).getLong("time"));
        // Realtime frames with flags 0 or 1 only ever give weigh events, never a report.
        assertTrue(data("onReceiveReport").isEmpty());

        // Flags 0x30 give a report and no weigh event, and the repeated identical frame adds no
        // second report.
        frame(17, 0x30, 2000, 480, 7000);
        frame(17, 0x30, 2000, 480, 7000);
        assertEquals(4, data("onReceiveWeigh").size());
        assertEquals(1, data("onReceiveReport").size());
        JSONObject report = data("onReceiveReport").get(0);
        assertEquals(1002, report.getInt("type"));
        assertEquals("FFFE02C8001122334455AA201B58000001E0", report.getString("packet"));
        JSONObject body = report.getJSONObject("body");
        assertEquals(70, body.getDouble("weight"), 0);
        // The body carries the frame's time and resistance, with the scale's MAC in extInfo.
        assertEquals(2000, body.getLong("time"));
        assertEquals(480, body.getDouble("rValue"), 0);
        assertEquals("00:11:22:33:44:55", body.getJSONObject("extInfo").getString("deviceMac"));

        // Disconnection emits an event with empty data and removes the scale from gattDevices.
        shadowGatt.notifyDisconnection("00:11:22:33:44:55");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(""), raw("onDeviceDisconnected"));
        assertNull(BleManager.getInstance().gattDevices.get("00:11:22:33:44:55"));
    }

    @Test
    public void gattScaleReportsItsSerialNumberAnswers() throws Exception {
        WeightScaleDevice scale = connect("00:11:22:33:44:56");
        // Serial-number reply: 0xcc, status 1, then the serial's 16 characters as bytes.
        int[] read = new int[18];
        read[0] = 0xcc;
        read[1] = 1;
        for (int i = 0; i < 16; i++) {
            read[i + 2] = "SN20240601000042".charAt(i);
        }
        notify(read);
        // Each of these notifications, and the serial reply above, gives one code-202 report.
        // Paired in order with the expected list, status 1 reads as true and 0 as false, and only
        // the 0xcb reply carries a name.
        notify(0xcc, 0);
        notify(0, 0xca, 1);
        notify(0, 0xcb, 0);
        notify(0, 0xce, 1);
        assertEquals("SN20240601000042", scale.getSn());
        List<JSONObject> reports = data("onReceiveReport");
        String[] expected = {"\"\"true", "\"\"false", "\"\"true", "\"vt_sn_modify\"false", "\"\"true"};
        assertEquals(expected.length, reports.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(202, reports.get(i).getInt("code"));
            assertEquals(expected[i], JSONObject.quote(reports.get(i).getString("name")) + reports.get(i).getBoolean("result"));
        }
    }

    @Test
    public void gattScaleSyncsTimeThenReadsHistoryAndReportsTheLastThirtyDays() throws Exception {
        connect("00:11:22:33:44:57");
        // On connecting, the scale is sent a 7-byte time sync: 0xb6, one more byte, a 32-bit time
        // low byte first, and a checksum that is the low byte of the sum of the four time bytes.
        byte[] sync = shadowGatt.getLatestWrittenBytes();
        assertEquals(7, sync.length);
        assertEquals((byte) 0xb6, sync[0]);
        assertEquals((byte) (sync[2] + sync[3] + sync[4] + sync[5]), sync[6]);
        long now = (sync[2] & 0xff) | (sync[3] & 0xff) << 8 | (sync[4] & 0xff) << 16 | (long) (sync[5] & 0xff) << 24;
        // Half a second later the latest write is still a 0xb6 command.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals((byte) 0xb6, shadowGatt.getLatestWrittenBytes()[0]);

        // Once the 0xb6 reply arrives, the latest write is empty; 13-byte history records follow.
        notify(0x02, 0xb6);
        assertEquals(0, shadowGatt.getLatestWrittenBytes().length);
        // Of the three records sent before the 0xb7 notification, the duplicate is counted once
        // and the 40-day-old one is left out.
        frame(13, 0, now - 86400, 500, 7100);
        frame(13, 0, now - 86400, 500, 7100);
        frame(13, 0, now - 40 * 86400, 500, 6900);
        // A 0xb7 notification with byte 1 does not end the history: the record after it is still
        // collected, and no report is sent yet.
        notify(0x03, 0xb7, 0x01);
        frame(13, 0, now - 2 * 86400, 510, 7200);
        assertTrue(data("onReceiveReport").isEmpty());
        // 0xb7 with byte 0 ends the history, and a single code-203 report, event 3, carries the
        // kept records as JSON under "result".
        notify(0x03, 0xb7, 0x00);

        List<JSONObject> reports = data("onReceiveReport");
        assertEquals(1, reports.size());
        assertEquals(203, reports.get(0).getInt("code"));
        assertEquals(3, reports.get(0).getInt("event"));
        JSONArray records = new JSONObject(reports.get(0).getString("data")).getJSONArray("result");
        assertEquals(2, records.length());
        assertEquals(71, records.getJSONObject(0).getDouble("weight"), 0);
        assertEquals(now - 2 * 86400, records.getJSONObject(1).getLong("time"));
        assertEquals("00:11:22:33:44:57", records.getJSONObject(1).getJSONObject("deviceInfo").getString("deviceMac"));
        // History records never produce weigh events.
        assertTrue(raw("onReceiveWeigh").isEmpty());
    }
}
