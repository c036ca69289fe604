package com.quanolin.vtble;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import org.json.JSONObject;

/**
 * A scale found by the scan. Each device class speaks its scale's protocol and sends what it
 * reads, as JSON text, to its data listener.
 */
public class BaseBleDevice {
    public final BluetoothDevice device;
    public final Context context;
    public DataListener dataListener;

    public BaseBleDevice(BluetoothDevice device, Context context) {
        this.device = device;
        this.context = context;
    }

    public String getAddress() {
        return device.getAddress();
    }

    public void setDataListener(DataListener listener) {
        this.dataListener = listener;
    }

    /**
     * Gives the device the user's age, height and gender after a weight reading; each device
     * class overrides it to work out and report the body data.
     */
    public void setUserInfo(JSONObject userInfo) {
    }

    /**
     * Hears what a device reports. Each method does nothing here; a listener overrides those it
     * needs.
     */
    public static class DataListener {
        /** A reading or report as JSON text; its "code" says which (200 is a weight). */
        public void onDataReceived(String data) {
        }

        public void onError(int code, String why) {
        }

        public void onStateChanged(int state) {
        }
    }
}
