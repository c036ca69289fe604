package com.quanolin.vtble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.UUID;

import app.meltato.NutritionCalculator;
import bodydata.BodyEnums;
import bodydata.ScaleDevice;
import scale.ByteUtils;
import scale.MeasurementEvent;
import scale.ScaleConfig;

/**
 * A scale found by the scan. Each device class speaks its scale's protocol and sends what it
 * reads, as JSON text, to its data listener: a weight as code 200, body data as code 201, a
 * command's result as code 202 and an event (such as the history) as code 203.
 */
public class BaseBleDevice {
    public static final int CODE_WEIGHT = 200;
    public static final int CODE_BODY_DATA = 201;
    public static final int CODE_RESULT = 202;
    public static final int CODE_EVENT = 203;
    /** The client characteristic configuration descriptor, which switches notifications on. */
    public static final UUID NOTIFY_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final BluetoothDevice device;
    public final Context context;
    public DataListener dataListener;
    /** The kind of scale the scan matched it to. */
    public ScaleConfig deviceInfo;
    public String sn;
    /** Set by the manager once the device is handed to its listener; frames before count for nothing. */
    public boolean measurementEnabled;
    public BluetoothGatt gatt;

    /** Hears the GATT link; a link is reported connected once its services are found. */
    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                g.close();
                gatt = null;
                BleManager.getInstance().onConnectionChanged(BaseBleDevice.this, false);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BleManager.getInstance().onConnectionChanged(BaseBleDevice.this, true);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            BaseBleDevice.this.onCharacteristicChanged(c.getService().getUuid().toString(), c.getUuid().toString(), c.getValue());
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            onDataChanged(c.getService().getUuid().toString(), c.getUuid().toString(), c.getValue());
        }
    };

    public BaseBleDevice(BluetoothDevice device, Context context) {
        this.device = device;
        this.context = context;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getAddress() {
        return device.getAddress();
    }

    public String getDeviceName() {
        return device.getName();
    }

    public ScaleConfig getDeviceInfo() {
        return deviceInfo;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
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

    /** Asks the scale for its serial number; a device class that can overrides it. */
    public void readSn() {
    }

    /** Opens the GATT link; the callback carries on from there. */
    public void connect() {
        gatt = device.connectGatt(context, false, gattCallback);
    }

    private BluetoothGattCharacteristic find(String service, String characteristic) {
        BluetoothGattService s = gatt == null ? null : gatt.getService(UUID.fromString(service));
        return s == null ? null : s.getCharacteristic(UUID.fromString(characteristic));
    }

    /** Writes the bytes, waiting for the scale's response or not; false while not connected. */
    public boolean writeCharacteristic(String service, String characteristic, byte[] data, boolean withResponse) {
        BluetoothGattCharacteristic c = find(service, characteristic);
        if (c == null) {
            return false;
        }
        c.setWriteType(withResponse ? BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                : BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        c.setValue(data);
        return gatt.writeCharacteristic(c);
    }

    /** Reads the characteristic; its value arrives in onDataChanged. */
    public boolean readCharacteristic(String service, String characteristic) {
        BluetoothGattCharacteristic c = find(service, characteristic);
        return c != null && gatt.readCharacteristic(c);
    }

    /** Turns the characteristic's notifications on or off, on the phone and on the scale. */
    public boolean setNotification(String service, String characteristic, boolean enabled) {
        BluetoothGattCharacteristic c = find(service, characteristic);
        if (c == null || !gatt.setCharacteristicNotification(c, enabled)) {
            return false;
        }
        BluetoothGattDescriptor d = c.getDescriptor(NOTIFY_DESCRIPTOR);
        if (d == null) {
            return true;
        }
        d.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        return gatt.writeDescriptor(d);
    }

    /** A notification from the scale; it goes on to onDataChanged. */
    public void onCharacteristicChanged(String service, String characteristic, byte[] value) {
        onDataChanged(service, characteristic, value);
    }

    /** Bytes the scale sent, by notification or read; each device class reads its frames here. */
    public void onDataChanged(String service, String characteristic, byte[] value) {
    }

    /** Hands JSON text to the data listener. */
    public void notifyData(String data) {
        if (dataListener != null) {
            dataListener.onDataReceived(data);
        }
    }

    /** A weight reading, stamped with the current time in seconds: code 200. */
    public void notifyMeasurement(MeasurementEvent event) {
        notifyData(event.build(System.currentTimeMillis() / 1000));
    }

    /**
     * Works out the body data for the reading in body (weight, resistance) with the type's
     * calculator and reports it, keeping the reading's state, resistance, time and extra details.
     */
    public void calculateBodyData(BodyEnums body, ScaleDevice user, byte[] packet, byte[] raw, int precision,
                                  int type, String method, String remark) {
        BodyEnums result = NutritionCalculator.forType(type).calculateWithoutFat(user, body.getWeight(), body.getRValue(), method);
        result.setState(body.getState());
        result.setRValue(body.getRValue());
        result.setTime(body.getTime());
        result.setExtInfo(body.getExtInfo());
        notifyBodyData(result, user, packet, raw, precision, type, method, remark);
    }

    /**
     * Reports body data as code 201: the calculator type, weight precision, method and remark,
     * the 18-byte frame and the received bytes as hex, and the result under "body". The user is
     * the profile the data was worked out for.
     */
    public void notifyBodyData(BodyEnums body, ScaleDevice user, byte[] packet, byte[] raw, int precision,
                               int type, String method, String remark) {
        notifyData(report(CODE_BODY_DATA).put("type", type).put("precision", precision).put("method", method)
                .put("remark", remark).put("packet", ByteUtils.bytesToHex(packet))
                .put("raw", ByteUtils.bytesToHex(raw)).put("body", body.toJson()).json.toString());
    }

    /** Reports a command's result as code 202: its name and the result's fields. */
    public void notifyResult(String name, JSONObject result) {
        Report report = report(CODE_RESULT).put("name", name);
        for (Iterator<String> keys = result.keys(); keys.hasNext(); ) {
            String key = keys.next();
            report.put(key, result.opt(key));
        }
        notifyData(report.json.toString());
    }

    /** Reports an event as code 203: its number and its data as text. */
    public void notifyEvent(int event, String data) {
        notifyData(report(CODE_EVENT).put("event", event).put("data", data).json.toString());
    }

    private static Report report(int code) {
        return new Report().put("code", code);
    }

    /** A JSON object built without checked exceptions; a value JSON cannot hold is a fault here. */
    private static class Report {
        final JSONObject json = new JSONObject();

        Report put(String key, Object value) {
            try {
                json.put(key, value);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }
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
