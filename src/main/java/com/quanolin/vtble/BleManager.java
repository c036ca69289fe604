package com.quanolin.vtble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

import scale.ScaleConfig;

/**
 * The one scale manager: scans for the given scale kinds with Android's BluetoothLeScanner for a
 * set time and tells its listener what happens.
 */
public class BleManager {
    private static BleManager instance;

    public Context context;
    public ScanListener scanListener;
    public String key;
    public List<ScaleConfig> scaleConfigs;
    public BluetoothLeScanner scanner;
    public boolean scanning;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scanTimeout = this::stopScan;
    private final ScanCallback scanCallback = new ScanCallback() {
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
