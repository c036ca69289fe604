/*
 * Handles a Bluetooth weight scale: it decodes packets from onDataChanged into serial-number
 * replies, time-sync and history acknowledgements, history records or live weight readings. Live
 * readings are converted to kilograms and passed on through notifyData. The first stable frame
 * after an unstable one becomes a body-data calculation once user info is known, so it is
 * processed either when it arrives or later from setUserInfo. Time sync and history reading run as
 * a chain. writeTime and readHistory each post a retry task on the shared handler, and matching
 * acknowledgements cancel the retry, move to the next step, or end the history and publish the
 * collected records.
 */
package com.quanolin.vtble;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Calendar;

import bodydata.BodyEnums;
import bodydata.ScaleDevice;
import scale.BleCommands;
import scale.ByteUtils;
import scale.Logger;
import scale.MeasurementEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeightScaleDevice extends BaseBleDevice {

    public static final String TAG = "";
    /**
     * Null until setUserInfo runs; while it is null, stable frames are reported as plain
     * measurements instead of being turned into body data.
     */
    public ScaleDevice userInfo;
    /**
     * Latest decoded weight in kilograms, capped at 183, and overwritten by every packet of at
     * least 9 bytes that reaches the decoding step, including history packets.
     */
    public double weight;
    /**
     * Unit flag of the latest weight packet: 2 when bit 0 of byte 0 is clear, 1 when it is set.
     */
    public int dataScale = 2;
    /**
     * Every packet of at least 2 bytes is stored here before dispatch, so it can be newer than
     * stableFrame when handleStableWeight runs from setUserInfo.
     */
    public byte[] lastPacket;
    /**
     * Last live packet whose status bits marked it stable; cleared by any unstable live packet.
     */
    public byte[] stableFrame;
    /**
     * Delay in milliseconds before a retry task re-checks whether its acknowledgement arrived.
     */
    public int retryDelay = 500;
    //retry write time count
    public int writeTimeRetries;
    //read history retry count
    public int readHistoryRetries;
    public boolean timeSynced = false;//同步时间
    public boolean historyEnded = false;//同步历史数据
    /**
     * The handler only forwards messages; it exists to schedule the two retry runnables with
     * postDelayed and to cancel them with removeCallbacks.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Filled by 13-byte history packets and published under the key "result" of historyResult when
     * the end-of-history acknowledgement arrives, then set back to null.
     */
    public JSONArray historyRecords;
    public JSONObject historyResult;
    //number of stable frames handled since the last unstable frame
    public int stableState;

    /**
     * Time of the last history packet that was seen, used to skip a packet that repeats the
     * previous time; reset to 0 when history ends.
     */
    public long lastHistoryTime = 0L;

    public Runnable readHistoryTask = new Runnable() {
        @Override
        public void run() {

            // Re-sends the history request while no end acknowledgement has arrived. Because
            // readHistory increments the counter before posting, at most six requests go out for
            // each reset of the counter.
            if (!historyEnded && readHistoryRetries <= 5) {
                Logger.log(TAG, "mReadHistoryTask");
                readHistory();
            }
        }
    };

    public Runnable writeTimeTask = new Runnable() {
        @Override
        public void run() {

            // Same bound as the history retry: after the first writeTime call sets the counter to
            // 1, the task resends at counts 1 to 5, so at most six writes are sent until an 0xB6
            // acknowledgement sets timeSynced.
            if (!timeSynced && writeTimeRetries <= 5) {
                Logger.log(TAG, "mWriteTimeTask");
                writeTime();
            }
        }
    };

    public WeightScaleDevice(BluetoothDevice device, Context context) {
        super(device, context);
    }


    /**
     * Sends an empty payload on the write characteristic after the base read; the reply is decoded
     * in onDataChanged by the branch for packets starting with 0xCC.
     */
    @Override
    public void readSn() {
        super.readSn();
        Logger.log(TAG, "read sn");
        writeCharacteristic(BleCommands.SERVICE_UUID, BleCommands.WRITE_UUID, new byte[]{}, false);
    }

    /**
     * Builds the user profile from the optional height, age and gender keys; optInt and optDouble
     * give 0 or NaN for missing keys instead of throwing.
     */
    @Override
    public void setUserInfo(JSONObject jsonObject) {
        super.setUserInfo(jsonObject);
        userInfo = new ScaleDevice();
        userInfo.setHeight(jsonObject.optInt("height"));
        userInfo.setAge(jsonObject.optDouble("age"));
        userInfo.setGender(jsonObject.optInt("gender"));
        // Processes a stable frame that arrived before the user info was set, so such a weighing
        // is not lost.
        handleStableWeight();
    }

    /**
     * 处理稳定体重数据包
     */
    private void handleStableWeight() {
        // Needs a 17-byte stable frame and at least 7 bytes in lastPacket, because
        // buildStablePacket reads bytes 5 and 6 of that packet.
        if (stableFrame == null || stableFrame.length != 17) return;
        if (lastPacket == null || lastPacket.length < 7) return;
        // The time is a little-endian value from bytes 1 to 4; for example, bytes 00 10 00 00 give
        // 0x1000 = 4096. Bytes 5 and 6 form the r value in the same order.
        long time = ((stableFrame[1] & 0xFF) | ((stableFrame[2] & 0xFF) << 8) | ((stableFrame[3] & 0xFF) << 16) | ((stableFrame[4] & 0xFF) << 24));
        double r = ((stableFrame[5] & 0xFF) | ((stableFrame[6] & 0xFF) << 8));
        // Bits 4 and 5 of byte 0 form the status; the value 3, with both bits set, marks a stable
        // reading.
        int flag = (stableFrame[0] & 0x30) >> 4;
        if (flag == 0x03) {
            // Only the first stable frame since stableState was last reset to 0 triggers the
            // calculation, so repeated stable frames from the same weighing are ignored.
            if (stableState == 0) {
                stableState++;
                BodyEnums body = new BodyEnums();
                body.setState(0);
                body.setRValue(r);
                // 得到体重
                body.setWeight(weight);
                try {
                    JSONObject extInfo = new JSONObject();
                    extInfo.put("deviceMac", getDevice().getAddress());
                    extInfo.put("deviceSubType", getDeviceInfo().getSubType());
                    extInfo.put("deviceVendor", getDeviceInfo().getVendor());
                    extInfo.put("deviceSN", getSn());
                    body.setTime(time);
                    body.setExtInfo(extInfo);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                Log.d("vtble.log ", "receive stable weight： " + weight + " ,name: " + getDeviceName() + " ,address: " + getAddress());

                calculateBodyData(body, userInfo, buildStablePacket(), stableFrame, dataScale, 1002, "", "");
            }

        }
    }

    /**
     * Builds an 18-byte record: the header bytes 0xFF 0xFE, the device subtype and vendor, six MAC
     * bytes, the constants 0xAA and 0x20, and two weight bytes. Bytes 14 and 15 are left at zero,
     * and bytes 6 and 5 of lastPacket are placed in that order at the end.
     */
    private byte[] buildStablePacket() {
        byte subType = (byte) getDeviceInfo().getSubType();//设备子类型
        byte vendor = (byte) getDeviceInfo().getVendor();//设备厂商
        byte[] address = ByteUtils.macToBytes(getDevice().getAddress());
        // The weight is scaled by 100 before conversion, so 72.35 kg becomes 7235, and only the
        // first two bytes of the resulting array are copied.
        byte[] weightValue = ByteUtils.intToBytes(ByteUtils.toScaledInt(weight, 100));
        byte[] result = new byte[18];
        result[0] = (byte) 0xFF;
        result[1] = (byte) 0xFE;
        result[2] = subType;
        result[3] = vendor;
        result[4] = address[0];
        result[5] = address[1];
        result[6] = address[2];
        result[7] = address[3];
        result[8] = address[4];
        result[9] = address[5];
        result[10] = (byte) 0xAA;
        result[11] = 0x20;
        result[12] = weightValue[0];
        result[13] = weightValue[1];
        result[16] = lastPacket[6];
        result[17] = lastPacket[5];
        return result;
    }

    /**
     * 设置是否主动推送模式
     */
    public void setNotifyEnabled(boolean enabled) {
        setNotification(BleCommands.SERVICE_UUID, BleCommands.NOTIFY_UUID, enabled);
    }

    /**
     * Reads the notify characteristic; the value, if delivered, goes through the same packet
     * handling as notifications.
     */
    public void readUnit() {
        Logger.log(TAG, "read unit ");
        readCharacteristic(BleCommands.SERVICE_UUID, BleCommands.NOTIFY_UUID);
    }

    /**
     * Dispatch order matters. First come the short acknowledgements for the serial write (0xCA),
     * modify (0xCB) and clear (0xCE) commands, which are keyed on byte 1 and shorter than 9 bytes.
     * The serial read reply (0xCC) is keyed on byte 0, followed by 2- and 3-byte time and history
     * acknowledgements. Anything else under 9 bytes is dropped, and the remaining packets are
     * weight data.
     */
    @Override
    public void onDataChanged(String service, String characteristic, byte[] v) {
        super.onDataChanged(service, characteristic, v);
        // Packets shorter than 2 bytes are ignored and are not stored in lastPacket.
        if (v == null || v.length < 2) {
            return;
        }
        Logger.log(TAG, "dataChangedNotify:" + ByteUtils.bytesToHex(v));
        this.lastPacket = v;
        try {
            JSONObject jsonObject = new JSONObject();
            if ((v[1] & 0xFF) == 0xCA && v.length < 9) {
                if (v.length < 3) {
                    return;
                }
                if ((v[2] & 0xFF) == 0) {
                    Log.d("vtble.log ", "write sn: failed");
                    jsonObject.put("result", false);
                    notifyResult("", jsonObject);
                }

                if ((v[2] & 0xFF) == 1) {
                    Log.d("vtble.log ", "write sn: ok");
                    jsonObject.put("result", true);
                    notifyResult("", jsonObject);
                }
                return;
            }

            if ((v[1] & 0xFF) == 0xCB && v.length < 9) {
                if (v.length < 3) {
                    return;
                }
                if ((v[2] & 0xFF) == 0) {
                    Log.d("vtble.log ", "modify sn: failed");
                    jsonObject.put("result", false);
                    notifyResult("vt_sn_modify", jsonObject);
                }

                if ((v[2] & 0xFF) == 1) {
                    Log.d("vtble.log ", "modify sn: ok");
                    jsonObject.put("result", true);
                    notifyResult("vt_sn_modify", jsonObject);
                }
                return;
            }

            // In the read reply, byte 1 equal to 0 means failure. Otherwise bytes 2 to 17 hold the
            // 16-byte serial, which is turned into hex and then back into text before setSn.
            if ((v[0] & 0xFF) == 0xCC) {
                if ((v[1] & 0xFF) == 0) {
                    Log.d("vtble.log ", "read sn: failed");
                    jsonObject.put("result", false);
                    notifyResult("", jsonObject);
                } else {
                    if (v.length < 18) {
                        return;
                    }
                    byte[] snByte = new byte[16];
                    System.arraycopy(v, 2, snByte, 0, 16);
                    Logger.log(TAG, "snByte: " + ByteUtils.bytesToHex(snByte));
                    String snHex = ByteUtils.bytesToHex(snByte);
                    Logger.log(TAG, "snHex: " + snHex);
                    String snText = ByteUtils.hexToString(snHex);
                    Logger.log(TAG, "read sn: ok: " + snText);
                    setSn(snText);
                    jsonObject.put("result", true);
                    notifyResult("", jsonObject);
                }
                return;
            }

            if ((v[1] & 0xFF) == 0xCE && v.length < 9) {
                if (v.length < 3) {
                    return;
                }
                if ((v[2] & 0xFF) == 0) {
                    Logger.log(TAG, "clear sn:failed ");
                    jsonObject.put("result", false);
                    notifyResult("", jsonObject);
                }

                if ((v[2] & 0xFF) == 1) {
                    Logger.log(TAG, "clear sn:success ");
                    jsonObject.put("result", true);
                    notifyResult("", jsonObject);
                }
                return;
            }

            // Reaching this point, byte 1 matched none of the short command codes, so 2- and
            // 3-byte packets are acknowledgements identified by their first byte. Replies starting
            // with 0x01 or 0x05 are accepted without action.
            if (v.length == 2 || v.length == 3) {
                //时间同步、查询历史
                Logger.log(TAG, "dataChangedNotify:: time|history" + ByteUtils.bytesToHex(v));

                if (v[0] == 0x01) {
                    return;
                } else if (v[0] == 0x05) {
                    return;
                } else if (v[0] == 0x02) {
                    //时间同步应答
                    if (v[1] == (byte) 0xB6) {
                        // A time acknowledgement stops the write retries and starts the history
                        // chain, which is how history reading begins after a sync.
                        timeSynced = true;
                        writeTimeRetries = 0;
                        handler.removeCallbacks(writeTimeTask);
                        Logger.log("vtble.log ", "write time end");
                        //时间同步完成后读取历史
                        readHistory();
                    }
                } else if (v[0] == 0x03 && v.length == 3) {
                    // The third byte says whether more history remains: 1 resets the retry budget
                    // and requests the next record, and 0 ends the history read.
                    if (v[1] == (byte) 0xB7 && v[2] == (byte) 0x01) {
                        //历史中还有数据，可以继续读取历史
                        readHistoryRetries = 0;
                        readHistory();
                        return;
                    } else if (v[1] == (byte) 0xB7 && v[2] == (byte) 0x00) {
                        //遍历完成，没有历史
                        historyEnded = true;
                        readHistoryRetries = 0;
                        handler.removeCallbacks(readHistoryTask);

                        try {
                            if (historyResult == null) {
                                historyResult = new JSONObject();
                            }
                            // If no record was collected, historyRecords is null, and org.json's
                            // put with a null value removes the key instead of storing it.
                            historyResult.put("result", historyRecords);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.d("vtble.log ", "History end ");

                        // The page is notified through event 3 only when at least one record
                        // survived the filters; an empty history ends quietly.
                        if (historyRecords != null && historyRecords.length() > 0) {
                            for (int i = 0; i < historyRecords.length(); i++) {
                                JSONObject weightItem = (JSONObject) historyRecords.get(i);
                                Log.d("vtble.log ", "history, " + i + " , weight: " + weightItem.get("weight"));
                            }

                            //通知到页面
                            notifyEvent(3, historyResult.toString());
                        } else {
                            Log.d("vtble.log ", "History is null ");
                        }

                        // Clearing this state lets the next history read start with no duplicate
                        // filter and a fresh record list.
                        lastHistoryTime = 0;
                        Logger.log(TAG, "history end: " + historyResult.toString());
                        historyResult = null;
                        historyRecords = null;
                    }
                }
                return;
            }

            if (v.length < 9) {
                return;
            }
            // Byte 0 carries the status in bits 4 and 5 and the unit in bit 0. Bytes 7 and 8 form
            // a little-endian raw weight.
            int flag = ((v[0] & 0x30) >> 4);
            int unit = (v[0] & 0x01);
            long time = ((v[1] & 0xFF) | ((v[2] & 0xFF) << 8) | ((v[3] & 0xFF) << 16) | ((v[4] & 0xFF) << 24));
            double r = ((v[5] & 0xFF) | ((v[6] & 0xFF) << 8));
            long weightX100 = (v[7] & 0xFF) | ((v[8] & 0xFF) << 8);

            weight = weightX100;
            // In kilogram mode the raw value is hundredths of a kilogram: bytes 10 27 give 0x2710
            // = 10000, which is 100.0 kg. Otherwise it is tenths of a pound, so 2205 becomes 220.5
            // before being passed to VTComUtils.lb2Kg.
            if (unit == 0) {
                dataScale = 2;
                weight = weight / 100;
            } else {
                dataScale = 1;
                weight = VTComUtils.lb2Kg(weight / 10, 1);
            }
            Logger.log(TAG, "dataChangedNotify: weight:" + weight + ",rValue:" + r + ",unit: " + unit);
            // Any reading of 183 kg or more is stored as 183 before it is reported or saved.
            if (weight >= 183) {
                weight = 183;
            }
            // Only a length of exactly 13 marks a history record; all other lengths of 9 or more
            // are treated as live data.
            if (v.length == 13) {
                // 包长度=13 历史数据包
                Logger.log(TAG, "dataChangedNotify history！！::" + ByteUtils.bytesToHex(v));
                JSONObject history = new JSONObject();
                try {
                    history.put("time", time);
                    history.put("rValue", r);
                    history.put("weight", weight);

                    JSONObject deviceInfo = new JSONObject();
                    deviceInfo.put("dataScale", dataScale);
                    deviceInfo.put("deviceName", getDeviceName());
                    deviceInfo.put("deviceSN", getSn());
                    deviceInfo.put("deviceMac", getAddress());
                    deviceInfo.put("deviceSubType", getDeviceInfo().getSubType() + "");
                    deviceInfo.put("deviceType", getDeviceInfo().getType() + "");
                    deviceInfo.put("deviceVendor", getDeviceInfo().getVendor() + "");
                    history.put("deviceInfo", deviceInfo);

                    // Only a packet whose time differs from the previous one is kept, so
                    // consecutive repeats are skipped while an identical time that recurs later is
                    // kept.
                    if (this.lastHistoryTime != time) {

                        // The time is recorded before the age check, so a record dropped as too
                        // old still suppresses an immediate repeat.
                        this.lastHistoryTime = time;
                        if (historyRecords == null) {
                            historyRecords = new JSONArray();
                        }
                        // Age in whole days, using the packet time as seconds. A record 40 days
                        // old gives 40 and is discarded, while one that is 30 days and some hours
                        // old gives 30 and is kept.
                        long ageDays = (System.currentTimeMillis() / 1000 - time) / (24 * 60 * 60);
                        //超过30天的数据丢弃掉
                        if (ageDays <= 30) {
                            historyRecords.put(history);
                        } else {
                            Log.d("vtble.log ", "receive history data:time is  " + time + ", > 1 month ,data is invalid ,weight is " + weight);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                //设备上传的实时数据
                if (flag == 0x03) {
                    //稳定数据包
                    this.stableFrame = v;
                    // With a profile, the frame may become body data. Without one, the stable
                    // reading is reported as a plain measurement and the counter is cleared, so a
                    // later stable frame can still trigger the calculation.
                    if (this.userInfo != null) {
                        handleStableWeight();
                    } else {
                        this.stableState = 0;
                        MeasurementEvent event = new MeasurementEvent(weight, r, dataScale, false);
                        notifyData(event.build(time));
                    }
                } else {
                    // An unstable frame resets the counter and drops the held stable frame, ending
                    // the current weighing.
                    this.stableState = 0;
                    this.stableFrame = null;
                    //其他数据包只上传给客户端处理
                    MeasurementEvent event = new MeasurementEvent(weight, r, dataScale, false);
                    notifyData(event.build(time));
                }
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sends an 0xB6 command holding the current Unix time in seconds. The four time bytes are
     * copied in reverse order from the array that longToBytes returns, and the checksum of bytes 2
     * to 5 fills the last byte.
     */
    public void writeTime() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        byte[] setData = new byte[7];
        setData[0] = (byte) 0xB6;
        setData[1] = 0x04;

        long time = System.currentTimeMillis();
        time = time / 1000;
        byte[] timeBytes = ByteUtils.longToBytes(time, 4);
        setData[2] = timeBytes[3];
        setData[3] = timeBytes[2];
        setData[4] = timeBytes[1];
        setData[5] = timeBytes[0];
        byte checkSum = ByteUtils.checksum(setData, 2, 5);
        setData[6] = checkSum;

        Logger.log(TAG, "writeTime: " + ByteUtils.bytesToHex(setData) + " , currentTime: " + time);

        // The retry is scheduled before the write is sent, so it also covers the case where the
        // write produces no acknowledgement.
        writeTimeRetries++;
        handler.postDelayed(writeTimeTask, retryDelay);
        writeCharacteristic(BleCommands.SERVICE_UUID, BleCommands.WRITE_UUID, setData, false);
    }

    @Override
    public void onCharacteristicChanged(String service, String characteristic, byte[] v) {
        super.onCharacteristicChanged(service, characteristic, v);

    }

    /**
     * Each call uses one attempt from the retry budget and sends an empty write as the history
     * request. The reply is a 13-byte record or a 3-byte 0xB7 acknowledgement.
     */
    public void readHistory() {
        readHistoryRetries++;
        // Removing the pending task first keeps only one history retry queued, even when a reply
        // triggers a new request before the delay ends.
        handler.removeCallbacks(readHistoryTask);
        handler.postDelayed(readHistoryTask, retryDelay);
        Logger.log(TAG, "readHistoryRecord:" + readHistoryRetries);
        Log.d("vtble.log ", "read History");
        writeCharacteristic(BleCommands.SERVICE_UUID, BleCommands.WRITE_UUID, new byte[]{}, false);
    }
}
