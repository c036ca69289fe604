package com.quanolin.vtble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.meltato.NutritionCalculator;
import scale.AdvPacket;
import scale.AdvParserFactory;
import scale.LenovoScaleDevice;
import scale.ScaleConfig;
import scale.WisedaScaleDevice;

/**
 * The one scale manager: scans for the given scale kinds with Android's BluetoothLeScanner for a
 * set time, makes a device for each advertisement that matches one of them and tells its listener
 * what happens.
 * <p>
 * Matching: an advertisement matches a kind when the payload of its manufacturer-specific data
 * (after the two-byte company id, whatever the company) starts with the kind's version, type,
 * sub-type and vendor bytes; the bytes after these four are the advertised frame. Type 14 is the
 * advertising scale LenovoScaleDevice reads; a frame AdvParserFactory parses with the kind's code
 * is the one WisedaScaleDevice reads; any other kind is a WeightScaleDevice, which connects over
 * GATT (once per address while connected) and gets its frames as notifications.
 */
public class BleManager {
    private static BleManager instance;

    public Context context;
    public ScanListener scanListener;
    public String key;
    public List<ScaleConfig> scaleConfigs;
    public BluetoothLeScanner scanner;
    public boolean scanning;
    /** The GATT scales made by the scan and not yet disconnected, by address. */
    public final Map<String, WeightScaleDevice> gattDevices = new HashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scanTimeout = this::stopScan;
    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            ScanRecord record = result.getScanRecord();
            SparseArray<byte[]> data = record == null ? null : record.getManufacturerSpecificData();
            for (int i = 0; data != null && i < data.size(); i++) {
                ScaleConfig config = match(data.valueAt(i));
                if (config != null) {
                    makeDevice(result, config, data.valueAt(i));
                    return;
                }
            }
        }
    };

    public static synchronized BleManager getInstance() {
        if (instance == null) {
            instance = new BleManager();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setScanListener(ScanListener listener) {
        this.scanListener = listener;
    }

    /** The key under which the app stores this user's calculator type. */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Ends a scan still running from before and takes the LE scanner of the context's Bluetooth
     * adapter; there is none while Bluetooth is off.
     */
    public void init() {
        stopScan();
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
    }

    /**
     * Scans for the given kinds of scale for the given seconds. Called while a scan runs, it
     * restarts the time. Without a scanner (Bluetooth off, or released) nothing happens.
     */
    public void startScan(int seconds, List<ScaleConfig> configs) {
        if (scanner == null) {
            return;
        }
        scaleConfigs = configs;
        handler.removeCallbacks(scanTimeout);
        if (!scanning) {
            ScanSettings settings = new ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
            scanner.startScan(null, settings, scanCallback);
            scanning = true;
            scanListener.onScanStarted();
        }
        handler.postDelayed(scanTimeout, seconds * 1000L);
    }

    /** Stops a running scan; the listener then hears that the scan stopped. */
    public void stopScan() {
        handler.removeCallbacks(scanTimeout);
        if (!scanning) {
            return;
        }
        scanning = false;
        scanner.stopScan(scanCallback);
        scanListener.onScanStopped();
    }

    /** The scale kind whose version, type, sub-type and vendor the payload starts with, or null. */
    private ScaleConfig match(byte[] payload) {
        for (int i = 0; scaleConfigs != null && payload.length >= 4 && i < scaleConfigs.size(); i++) {
            ScaleConfig c = scaleConfigs.get(i);
            if (c.getVersion() == (payload[0] & 0xff) && c.getType() == (payload[1] & 0xff)
                    && c.getSubType() == (payload[2] & 0xff) && c.getVendor() == (payload[3] & 0xff)) {
                return c;
            }
        }
        return null;
    }

    /**
     * Makes the device that speaks the matched kind's protocol, tells the listener it was
     * discovered and is ready, and lets it measure: an advertising scale reports its frame's
     * weight, a GATT scale connects.
     */
    private void makeDevice(ScanResult result, ScaleConfig config, byte[] payload) {
        BluetoothDevice found = result.getDevice();
        AdvPacket packet = new AdvPacket(payload[1] & 0xff, Arrays.copyOfRange(payload, 4, payload.length));
        if (packet.getType() == 14) {
            LenovoScaleDevice scale = new LenovoScaleDevice(found, context, packet);
            ready(scale, config, result.getRssi());
            scale.reportMeasurement();
        } else if (AdvParserFactory.parse(payload, config.getCode(), 4, null) != null) {
            WisedaScaleDevice scale = new WisedaScaleDevice(found, context, packet);
            ready(scale, config, result.getRssi());
            scale.emitMeasurement();
        } else if (!gattDevices.containsKey(found.getAddress())) {
            WeightScaleDevice scale = new WeightScaleDevice(found, context);
            gattDevices.put(found.getAddress(), scale);
            ready(scale, config, result.getRssi());
            scale.connect();
        }
    }

    private void ready(BaseBleDevice device, ScaleConfig config, int rssi) {
        device.deviceInfo = config;
        scanListener.onDeviceDiscovered(device, rssi);
        scanListener.onDeviceReady(device);
        device.measurementEnabled = true;
    }

    /**
     * A device's GATT link is up (its services found) or down. The listener hears it on the main
     * thread; a GATT scale that comes up gets its notifications on and its clock set.
     */
    public void onConnectionChanged(BaseBleDevice device, boolean connected) {
        if (!connected) {
            gattDevices.remove(device.getAddress());
        }
        handler.post(() -> {
            if (scanListener != null && connected) {
                scanListener.onDeviceConnected(device);
            } else if (scanListener != null) {
                scanListener.onDeviceDisconnected(device);
            }
        });
        WeightScaleDevice scale = gattDevices.get(device.getAddress());
        if (connected && scale != null) {
            scale.setNotifyEnabled(true);
            scale.writeTime();
        }
    }

    /** The calculator code stored for the key startScan was given; -10000 when none is. */
    public int getDeviceType(BaseBleDevice device) {
        return NutritionCalculator.readTypeCode(context, key);
    }

    /** A new measurement's body data comes next: the shared calculator starts afresh. */
    public void prepareMeasurement() {
        NutritionCalculator.clearInstance();
    }

    /** Stops any scan and forgets the context, listener, key, scale kinds and scanner. */
    public void release() {
        stopScan();
        context = null;
        scanListener = null;
        key = null;
        scaleConfigs = null;
        scanner = null;
    }

    /** Hears what the scan and the devices it finds do. */
    public interface ScanListener {
        void onBluetoothStateChanged(boolean enabled);

        void onDeviceReady(BaseBleDevice device);

        void onScanStarted();

        void onDeviceDiscovered(BaseBleDevice device, int rssi);

        void onScanStopped();

        void onDeviceConnected(BaseBleDevice device);

        void onDeviceDisconnected(BaseBleDevice device);

        void onDeviceConnectFailed(BaseBleDevice device);

        void onBluetoothUnavailable();

        void onScanFailed(String reason);
    }
}
